/*
 * Sends HTTPS requests to a fixed reader API base URL and returns the reply text in an ApiResponse
 * made of the body and the status code, plus raw bytes or an open stream for a few callers. Most
 * request methods first write the organisation id, user id, session token, platform and device
 * values from ApplicationLevel into the caller's map; GET sends them in the query string and POST
 * sends them in the form body. getApi, getUrl and post open the maintenance screen and return null
 * on status 503. When getApi or post gets the exact body "Session time out", it calls doLogin,
 * which posts the saved credentials to "login", stores the new ids and tokens in ApplicationLevel,
 * and then the request is sent once more. The volatile sessionRefreshing flag is set while doLogin
 * runs, and getWhenLoggedIn polls it so that a second caller waits for a login already under way.
 */
package api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import utils.AppUtils;
import app.common.Logger;
import app.common.UserSession;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AppMaintenanceActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Set to true by post whenever it is handed an absolute URL; nothing in this class sets it
     * back to false, and only post's hostname verifier reads it.
     */
    private static boolean trustAllHosts = false;
    /**
     * Volatile so that a thread polling in getWhenLoggedIn sees the value that doLogin writes on
     * another thread.
     */
    private static volatile boolean sessionRefreshing = false;
    /**
     * In milliseconds; every connection here uses it except openStream, which uses 5000.
     */
    private static int connectTimeout = 10000;  //10sec

    /**
     * Returns the whole reply body as bytes, the error body when the status is not 200; it has no
     * 503 handling and no session retry, and it adds its six entries to the caller's map, so the
     * map must be mutable.
     */
    public static byte[] fetchBytes(String extendedUrl, Map<String, String> map) throws IOException {

        ApplicationLevel app = ApplicationLevel.getInstance();

        // These puts replace any entries the caller already had under the same keys; unlike
        // getApi, null values are not skipped when the query is built, so each getter here must
        // return non-null.
        map.put("orgId", app.getOrganisationId());
        map.put("userId", app.getUserId());
        map.put("authToken", app.getSessionId());
        map.put("mobile", "mobile");
        map.put("os", "android");
        map.put("version", app.getDeviceId());
        StringBuilder sbParams = new StringBuilder("https://reader.example/readerapi/" + extendedUrl);
        sbParams.append("?");
        // Parameter order follows the map's iteration order, which a HashMap does not fix.
        for (Map.Entry<String, String> entry : map.entrySet()) {

            sbParams.append(entry.getKey());
            sbParams.append("=");
            // The one-argument encode uses the platform's default charset; for example "a b&c"
            // becomes "a+b%26c".
            sbParams.append(URLEncoder.encode(entry.getValue()));
            // Each pair ends with "&", so the URL ends with a trailing one, as in
            // "...?os=android&version=9&".
            sbParams.append("&");
        }
        Logger.logError("URL=======", sbParams.toString());

        final URL url = new URL(sbParams.toString());
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            // Delegates to the default verifier, so hostnames are checked exactly as they would be
            // without this call.
            connection.setHostnameVerifier((s, sslSession) -> {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            });
            int status = connection.getResponseCode();
            InputStream responseData ;
            // Only 200 reads the normal stream; any other status, including other 2xx codes, reads
            // the error stream.
            if(status == 200){
                responseData = connection.getInputStream();
            } else {
                responseData = connection.getErrorStream();
            }

            // The full body is buffered in memory before the finally block disconnects.
            final byte[] data = IOUtils.toByteArray(responseData);
            return data;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }
    }

    /**
     * Returns an open stream that the caller must read and close, or null when opening or
     * connecting throws an IOException; HttpsURLConnection throws from getInputStream on a 4xx or
     * 5xx status, so those cases also give null.
     */
    public static InputStream openStream(URL url)  {
        InputStream in = null;
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setHostnameVerifier((s, sslSession) -> {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            });
            connection.connect();
            InputStream stream = connection.getInputStream();
            // Clearing the reference keeps the finally block from disconnecting, which would cut
            // off the stream handed back.
            connection = null; // the caller reads and closes the stream
            return stream;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GET with the session values in the query string; returns null after opening the maintenance
     * screen on 503, and sends at most one retry after a session timeout.
     */
    public static ApiResponse getApi(String extendedUrl, Map<String, String> map) throws IOException {

        ApplicationLevel app = ApplicationLevel.getInstance();

        String baseUrl = "https://reader.example/readerapi/";
        if (extendedUrl.contains("t/api/")) {
            baseUrl = baseUrl.replace("readerapi/", ""); // remove only the word "readerapi/" if present
        }

        map.put("orgId", app.getOrganisationId());
        map.put("userId", app.getUserId());
        map.put("authToken", app.getSessionId());
        map.put("mobile", "mobile");
        map.put("os", "android");
        map.put("version", app.getDeviceId());

        StringBuilder sbParams;
        // Also matches "https"; such URLs are used as given, with the session parameters still
        // appended.
        if (extendedUrl.startsWith("http")) {
            sbParams = new StringBuilder(extendedUrl);
        } else {
            sbParams = new StringBuilder(baseUrl + extendedUrl);
        }
        sbParams.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with null values are left out of the query entirely rather than sent empty.
            if (entry.getValue() != null) {
                sbParams.append(entry.getKey());
                sbParams.append("=");
                sbParams.append(URLEncoder.encode(entry.getValue()));
                sbParams.append("&");
            }
        }
        Logger.logError("URL=======", sbParams.toString());
        HttpsURLConnection connection = null;

        try {
            final URL url = new URL(sbParams.toString());
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setHostnameVerifier((s, sslSession) -> {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            });
            int statusCode = connection.getResponseCode();
            BufferedReader in;
            // Statuses other than 200 and 503 still produce an ApiResponse, built from the error
            // stream, so callers must check the status.
            if (statusCode == 200) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            } else if (statusCode == 503) {
                // Starts the maintenance activity and returns null before any body is read.
                openMaintenanceScreen();
                return null;
            } else {
                in = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8));
            }
            final String content = IOUtils.toString(in);

            Logger.logDebug("URL=======Response", content);

            ApiResponse tempResponse;
            // Only a body that is exactly this text counts; a JSON body containing it does not
            // trigger a new login.
            if (content.equals("Session time out")) {
                try {
                    // A JSONException from the login reply is printed and swallowed, so the retry
                    // still runs, with whatever values ApplicationLevel now holds.
                    doLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the token and user id are refreshed from ApplicationLevel; all other
                // entries keep the values put at the start.
                map.put("authToken", app.getSessionId());
                map.put("userId", app.getUserId());
                sbParams = new StringBuilder(extendedUrl.startsWith("http") ? extendedUrl : baseUrl + extendedUrl);
                sbParams.append("?");
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    sbParams.append(entry.getKey());
                    sbParams.append("=");
                    sbParams.append(URLEncoder.encode(entry.getValue()));
                    sbParams.append("&");
                }
                final URL retryUrl = new URL(sbParams.toString());
                connection = (HttpsURLConnection) retryUrl.openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                connection.setHostnameVerifier((s, sslSession) -> {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                });
                // The retry's result is returned as it is, with no 503 check and no further
                // timeout check, so a second "Session time out" body reaches the caller.
                int retryStatusCode = connection.getResponseCode();
                in = new BufferedReader(new InputStreamReader(retryStatusCode == 200 ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8));
                final String result = IOUtils.toString(in);
                tempResponse= new ApiResponse(result, retryStatusCode);
            } else {
                tempResponse = new ApiResponse(content, statusCode);
            }

            return tempResponse;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Makes sure a session exists before calling getApi when shouldBeLoggedIn is true; it blocks
     * the calling thread while it waits or logs in.
     */
    public static ApiResponse getWhenLoggedIn(final String extendedUrl, final Map<String, String> map, boolean shouldBeLoggedIn) throws IOException {
        final ApplicationLevel app = ApplicationLevel.getInstance();
        if (shouldBeLoggedIn) {
            // Either value being empty is enough to trigger the wait or the login.
            if (app.getUserId().equals("") || app.getSessionId().equals("")) {
                // Another thread is already logging in, so this one waits for it instead of
                // starting a second login.
                if (sessionRefreshing) {
                    // Polls every two seconds until the flag drops or a session id shows up; an
                    // interrupt is printed and the loop continues.
                    while (sessionRefreshing && app.getSessionId().equals("")) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Clears the flag even when the loop ended because a session id appeared while
                    // the other login was still running.
                    sessionRefreshing = false;
                    return getApi(extendedUrl, map);
                }
                try {
                    // Runs on the calling thread; if the login fails, getApi below still runs with
                    // the empty values.
                    doLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return getApi(extendedUrl, map);
    }


    /**
     * GETs a full URL exactly as given, adding no session parameters and making no retry on
     * timeout; returns null on 503.
     */
    public static ApiResponse getUrl(String extendedUrl) throws IOException {
        StringBuilder sbParams;

        sbParams = new StringBuilder(extendedUrl);
        final String urlString = sbParams.toString();
        Logger.logError("URL=======", sbParams.toString());

        final URL url = new URL(urlString);
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) url.openConnection();

            connection.setConnectTimeout(connectTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setHostnameVerifier((s, sslSession) -> {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            });
            int statusCode = connection.getResponseCode();
            BufferedReader in;
            if (statusCode == 200) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            } else if (statusCode == 503) {
                openMaintenanceScreen();
                return null;
            } else {
                in = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8));
            }
            final String content = IOUtils.toString(in);
            return new ApiResponse(content, statusCode);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Logs in again with the stored credentials; sessionRefreshing stays true for the whole call
     * and the finally block clears it even when an exception escapes.
     */
    public static void doLogin() throws JSONException {
        sessionRefreshing = true;
        try {
        // Kept only when post throws an IOException; its status is taken from
        // AppUtils.sessionCount.
        ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
        final ApplicationLevel app = ApplicationLevel.getInstance();
        final UserSession session = UserSession.getInstance(app.getApplicationContext());
        final HashMap<String, String> userData = session.getLoginCredentials();
        boolean ssoEnabled = session.getBoolean("ssoEnabled", false);
        final Map<String, String> map = new HashMap<>();
        // Both tokens are emptied before the request, so they stay empty if the login does not
        // return 200.
        app.setSessionToken("");
        app.setMicroToken("");

        // SSO sends the saved email with an empty password; a stored login type sends phone for
        // "otp" or email otherwise, plus the saved login token; with no login type the saved email
        // and password are sent.
        if (ssoEnabled) {
            map.put("email", session.getSsoEmail());
            map.put("password", "");
            map.put("group", "SSOTOKEN");
        } else {
            if (!TextUtils.isEmpty(session.getLoginType())) {
                if (session.getLoginType().equals("otp")) {
                    map.put("group", "otp");
                    map.put("phone", session.getPhone());
                } else {
                    map.put("email", session.getEmail());
                }
                map.put("loginToken", session.getString("loginToken"));
            } else {
                map.put("email", userData.get("email"));
                map.put("password", userData.get("password"));
            }
        }
        map.put("app", "android");
        map.put("deviceId", AppUtils.getDeviceId(app.getApplicationContext()));
        map.put("model", app.getUniqueId());
        map.put("osversion", app.getBuildVersion());
        // pubId is sent only when the stored value is non-empty.
        if (session.getPubId().length() > 0) {
            map.put("pubId", session.getPubId());
        }

        try {
            apiResponse = post("login", map);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // post returns null when the server is under maintenance
        if (apiResponse != null && apiResponse.getStatusCode() == 200) {
            final JSONObject json = new JSONObject(apiResponse.getBody());
            String userEmail = "";

            if (json.has("userEmail")) {
                userEmail = json.getString("userEmail");
            }
            // getString throws JSONException when the key is absent, which leaves doLogin after
            // the finally block; the optString fields fall back to empty strings instead.
            app.setOrganisationId(json.getString("_id"));
            app.setUserId(json.getString("userId"));
            app.setSessionToken(json.getString("authToken"));
            app.setCommunityToken(json.optString("communityToken"));
            app.setMicroToken(json.optString("microserviceAuthToken"));

            Log.d("ApiClient", "doLoginTask: " + userEmail);
            // SSO saves an empty password and reads the ids back from ApplicationLevel; otherwise
            // the saved password and the ids from the reply are stored.
            if (ssoEnabled) {
                session.saveUser(userEmail, "", json.optString("phone", ""), "", app.getUserId(), app.getSessionId());
            } else {
                session.saveUser(userEmail, userData.get("password"), json.optString("phone", ""), "", json.getString("userId"),
                        json.getString("authToken"));
            }
        }
        } finally {
            sessionRefreshing = false;
        }
    }

    /**
     * POSTs the map as a form-encoded body rather than a query string, with the same 503 and
     * session timeout handling as getApi.
     */
    public static ApiResponse post(final String extendedUrl, final Map<String, String> map) throws IOException {
        final ApplicationLevel app = ApplicationLevel.getInstance();
        map.put("orgId", app.getOrganisationId());
        map.put("userId", app.getUserId());
        map.put("authToken", app.getSessionId());
        // "mobile" is set only when missing, so unlike the GET methods a caller's own value is
        // kept; the other keys are always replaced.
        if(!map.containsKey("mobile")){
            map.put("mobile", "mobile");
        }
        map.put("os", "android");
        map.put("version", app.getDeviceId());

        final StringBuilder parameters = new StringBuilder();
        for (final Map.Entry<String, String> pair : map.entrySet()) {
            if(pair.getValue() != null && pair.getValue() !=null) {
                parameters.append(pair.getKey());
                parameters.append("=");
                parameters.append(URLEncoder.encode(pair.getValue()));
                parameters.append("&");
            }
        }
        Logger.logDebug("URL=======Params=== ", parameters.toString());
        HttpsURLConnection connection = null;
        try {
            final String urlString;
            if (extendedUrl.startsWith("http")) {
                // Absolute URLs bypass the base URL and set the shared flag read by the verifier
                // below.
                trustAllHosts = true;
                urlString = extendedUrl;

            } else {
                urlString = "https://reader.example/readerapi/" + extendedUrl;
            }
            Logger.logDebug("URL=======", urlString);
            final URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setHostnameVerifier((s, sslSession) -> {
                if (trustAllHosts) {
                    // absolute URLs point to other hosts, so check them the standard way
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                } else {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
            // Getting the output stream opens the connection; the request is completed and sent
            // when getResponseCode is called.
            final OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(parameters.toString());
            writer.flush();
            BufferedReader in;
            int statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));

            } else if (statusCode == 503) {
                openMaintenanceScreen();
                return null;
            } else {
                // Statuses below 400 read the normal stream and others the error stream; a null
                // stream becomes an empty body, so for example a 204 reply yields "".
                InputStream body = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                in = new BufferedReader(new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8));
            }
            final String content = IOUtils.toString(in);

            Logger.logDebug("URL=======Response Code === ", ("" + statusCode));

            Logger.logDebug("URL=======Response=== ", content);
            // Same exact-text check as getApi; the retry below goes to the same URL with a fresh
            // connection and a rebuilt body.
            if (content.equals("Session time out")) {
                try {
                    doLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the token is refreshed before the body is rebuilt; the user id and all
                // other entries keep their earlier values.
                map.put("authToken", app.getSessionId());
                final StringBuilder sbParams = new StringBuilder();
                for (final Map.Entry<String, String> pair : map.entrySet()) {
                    if (pair.getValue() != null) {
                        sbParams.append(pair.getKey());
                        sbParams.append("=");
                        sbParams.append(URLEncoder.encode(pair.getValue()));
                        sbParams.append("&");
                    }
                }
                connection = (HttpsURLConnection) url.openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setHostnameVerifier((s, sslSession) -> {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                });

                final OutputStreamWriter finalWriter = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
                finalWriter.write(sbParams.toString());
                finalWriter.flush();
                statusCode = connection.getResponseCode();
                // The retry repeats the 503 and stream choices of the first attempt, but its reply
                // is returned without another timeout check.
                if (statusCode == 200) {
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                } else if (statusCode == 503) {
                    openMaintenanceScreen();
                    return null;
                } else {
                    InputStream body = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                    in = new BufferedReader(new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8));
                }
                final String result = IOUtils.toString(in);
                return new ApiResponse(result, statusCode);
            } else {
                return new ApiResponse(content, statusCode);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Uploads one file as multipart form data, with the session values in the query string and
     * each map entry as a text part; it has no 503 handling and no session retry.
     */
    public static ApiResponse uploadFile(String extendedURL, Map<String, String> map, byte[] data, String fileName, String contentType) throws IOException {

        ApplicationLevel app = ApplicationLevel.getInstance();
        HttpsURLConnection connection = null;
        DataOutputStream outputStream;
        String pathToOurFile = "";
        String urlServer = "";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        pathToOurFile = fileName;

        urlServer = "https://reader.example/readerapi/";

        // These values are appended without URL encoding, and no "os" parameter is sent, unlike
        // the other methods.
        StringBuilder sbParams = new StringBuilder(urlServer + extendedURL);
        sbParams.append("?");
        sbParams.append("orgId=");
        sbParams.append(app.getOrganisationId());
        sbParams.append("&userId=");
        sbParams.append(app.getUserId());
        sbParams.append("&authToken=");
        sbParams.append(app.getSessionId());
        sbParams.append("&mobile=");
        sbParams.append("mobile");
        sbParams.append("&version=");
        sbParams.append(app.getDeviceId());
        Logger.logError("URL=======", sbParams.toString());

        URL endpoint = new URL(sbParams.toString());
        try {
            connection = (HttpsURLConnection) endpoint.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setHostnameVerifier((s, sslSession) -> {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            });
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            // The boundary named here must match the "--*****" delimiters written below, and the
            // body ends with "--*****--".
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");

            outputStream = new DataOutputStream(connection.getOutputStream());

            // writeBytes keeps only the low eight bits of each char, so the headers, file name and
            // text values go out one byte per character.
            outputStream.writeBytes(twoHyphens + "*****" + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + pathToOurFile + "\"" + lineEnd);
            outputStream.writeBytes("Content-Type:" + contentType + "" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The file bytes are written unchanged between the part headers and the next
            // delimiter.
            outputStream.write(data);
            outputStream.writeBytes(lineEnd);

            // One text part per map entry follows the file part, in the map's iteration order.
            for (String key : map.keySet()) {
                String value = map.get(key);
                outputStream.writeBytes(twoHyphens + "*****" + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value);
                outputStream.writeBytes(lineEnd);
            }
            // The closing delimiter has two extra hyphens; the stream is closed before the status
            // is read.
            outputStream.writeBytes(twoHyphens + "*****" + twoHyphens + lineEnd);
            outputStream.flush();
            outputStream.close();

            int statusCode = connection.getResponseCode();
            BufferedReader in;
            if (statusCode == 200) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            } else {
                in = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8));
            }
            final String content = IOUtils.toString(in);
            return new ApiResponse(content, statusCode);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shows the maintenance screen in place of whatever is open; FLAG_ACTIVITY_NEW_TASK is
     * required to start an activity from the application context, and FLAG_ACTIVITY_CLEAR_TASK
     * empties the task first.
     */
    private static void openMaintenanceScreen() {

        ApplicationLevel app = ApplicationLevel.getInstance();
        Context mContext = app.getApplicationContext();
        Intent intent = new Intent(mContext, AppMaintenanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /** Whether the organisation turned on the community's audio rooms. */
    public static boolean isAudioRoomsEnabled() {
        // Reads the "audioRooms" feature flag from UserSession; here the ApplicationLevel instance
        // itself is passed, where doLogin passes its application context.
        return UserSession.getInstance(ApplicationLevel.getInstance()).isFeatureEnabled("audioRooms");
    }
}
