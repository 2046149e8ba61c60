/*
 * Hosts a single sign-on page in a WebView and turns the token it redirects with into an app
 * login. onCreate configures the WebView and loads either a logout page or the sign-in page, with
 * a returnurl that points back at the domain's login path. The WebViewClient watches each
 * navigation for a URL on the stored domain that carries ssoToken. When it finds one, it saves the
 * token, copies cookies and starts SsoLoginTask. That task calls the login API and stores the
 * returned tokens and profile, and onPostExecute then opens course detail, billing, home or login
 * depending on its result string and the intent extras.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class SSOActivity extends AppCompatActivity {

    private String url = "",domain,loginUrl,courseWebUrl;
    private WebView webView;
    private UserSession userPrefs;
    private ApplicationLevel appLevel;
    private ProgressBar progressBar;
    /**
     * Raw intent extras, read again in onPostExecute to choose the next screen; either may be null
     * when the caller did not set it.
     */
    private String isCartReady,goToTab;

    @Override
    public void onBackPressed() {
        // Before the default back handling finishes this activity, Home is started on the saved
        // landing tab whenever AppUtils.isTopActivity reports this activity as top.
        if(AppUtils.isTopActivity(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            String SAVED_DEFAULT_MENU = AppUtils.getLandingScreen(SSOActivity.this);
            intent.putExtra("GO_TO_TAB",SAVED_DEFAULT_MENU);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instamojo_pay);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress_bar);
        userPrefs = UserSession.getInstance(this);
        appLevel = ApplicationLevel.getInstance();

        // Declared final because the anonymous WebViewClient reads it later in onPageFinished to
        // detect logout mode.
        final Intent intent = getIntent();
        isCartReady = intent.getStringExtra("IS_CART_READY");
        goToTab = intent.getStringExtra("GO_TO_TAB");
        url = intent.getStringExtra("URL");
        if(intent.hasExtra("COURSE_WEB_URL"))
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        domain = userPrefs.getDomainName();
        loginUrl = "https://"+domain+"/login/";

        final WebSettings settings = webView.getSettings();

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cookies, including third-party ones, are accepted so the sign-in provider's session
        // cookies are stored and can be read back when the token redirect arrives.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView,true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            // The progress bar is shown at every page start and hidden again in onPageFinished.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String ssoUrl) {
                // The token is taken only when the host equals domain (case-insensitive) and the
                // URL contains "?ssoToken="; every other navigation gets the default handling.
                if (domain != null && domain.equalsIgnoreCase(Uri.parse(ssoUrl).getHost()) && ssoUrl.contains("?ssoToken=")) {
                    // Takes the text between the first and second '='. For example,
                    // ".../?ssoToken=abc" yields "abc".
                    String ssoToken = ssoUrl.split("=")[1];
                    userPrefs.setSsoToken(ssoToken);
                    // The WebView is hidden while the login task runs, and returning true below
                    // keeps it from loading the redirect itself.
                    webView.setVisibility(View.GONE);
                    // The cookies held for the redirect URL are copied onto the fixed
                    // client-registration URL, so requests to that address carry the same session.
                    String cookie = cookieManager.getCookie(ssoUrl);
                    cookieManager.setCookie("https://eaccount.partner.example/clientregistration",cookie);

                    // Runs on the thread pool rather than the serial default executor, so it does
                    // not wait behind other AsyncTasks.
                    new SsoLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    return true;

                }
                return super.shouldOverrideUrlLoading(view, ssoUrl);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Flushes the cookie store after each page so cookies set by that page are kept.
                CookieSyncManager.getInstance().sync();
                progressBar.setVisibility(View.GONE);

                // In logout mode, the first finished page means the logout URL has loaded, so the
                // activity hands over to Home and finishes. The local intent here shadows the
                // outer one.
                if(intent.hasExtra("LOGOUT_URL")){
                    Intent intent = new Intent(SSOActivity.this, HomeActivity.class);
                    String SAVED_DEFAULT_MENU = AppUtils.getLandingScreen(SSOActivity.this);
                    intent.putExtra("GO_TO_TAB",SAVED_DEFAULT_MENU);
                    startActivity(intent);
                    finish();
                }

            }
        });

        // A logout extra takes precedence over the sign-in URL.
        if(intent.hasExtra("LOGOUT_URL"))
            webView.loadUrl(intent.getStringExtra("LOGOUT_URL"));
        else {
            String loadUrl = url.contains("?") ? url + "&returnurl=" + URLEncoder.encode(loginUrl) :
                    url + "?returnurl=" + URLEncoder.encode(loginUrl);
            webView.loadUrl(loadUrl);
        }

    }

    /**
     * Performs the login on a worker thread and reports one of "login", "true", "false" or "403",
     * which onPostExecute turns into navigation.
     */
    public class SsoLoginTask extends AsyncTask<Void, Void, String> {
        /**
         * Set only for a 403 response and passed on to LoginActivity.
         */
        String errorMessage;
        @Override
        protected String doInBackground(Void... voids) {
            // A placeholder response, so the status check below still runs if the post throws.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> params = new HashMap<>();
            // Without a stored email, no request is made and the user is asked to log in again.
            if (userPrefs.getEmail().isEmpty()) {
                return "login";
            } else {
                params.put("email", userPrefs.getEmail());
            }
            params.put("password", "");
            params.put("group", "SSOTOKEN");
            params.put("app", "android");
            params.put("deviceId", AppUtils.getDeviceId(SSOActivity.this));
            params.put("model", appLevel.getUniqueId());
            params.put("osversion", appLevel.getBuildVersion());
            try {
                apiResponse = ApiClient.post("login", params);
            } catch (IllegalStateException | IOException ve) {
                ve.printStackTrace();
            }
            try {
                // Statuses other than 200 and 403 fall through to "false".
                if (apiResponse.getStatusCode() == 200) {
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    String userEmail = "";
                    if (jsonObject.has("userEmail"))
                        userEmail = jsonObject.getString("userEmail");
                    String userId;
                    // getString throws JSONException when _id, userId or authToken is missing, and
                    // the outer catch then yields "false". The optString tokens become "" when
                    // absent.
                    String orgId = jsonObject.getString("_id");
                    appLevel.setOrganisationId(orgId);
                    userId = jsonObject.getString("userId");
                    appLevel.setUserId(userId);
                    String sessionToken = jsonObject.getString("authToken");
                    appLevel.setSessionToken(sessionToken);
                    String microserviceAuthToken = jsonObject.optString("microserviceAuthToken");
                    appLevel.setMicroToken(microserviceAuthToken);
                    String communityToken = jsonObject.optString("communityToken");
                    appLevel.setCommunityToken(communityToken);

                    if (jsonObject.has("booksLastReadLocation")) {
                        JSONObject booksLastReadLocation = jsonObject.getJSONObject("booksLastReadLocation");
                        userPrefs.saveBooksLastReadLocation(booksLastReadLocation.toString());
                    }

                    // downloadedCourses is read only when downloadedBooks is absent.
                    if (jsonObject.has("downloadedBooks")) {
                        JSONArray downloadedBooks = jsonObject.getJSONArray("downloadedBooks");
                        userPrefs.saveDownloadedBooks(downloadedBooks.toString());
                        userPrefs.syncDownloadedBooks(SSOActivity.this,jsonObject.getString("userId"));
                    } else if (jsonObject.has("downloadedCourses")) {
                        JSONArray downloadedCourses = jsonObject.getJSONArray("downloadedCourses");
                        userPrefs.saveDownloadedCourses(downloadedCourses.toString());
                    }

                    // A second request fetches the profile. The session is saved and "true"
                    // returned only if it answers 200; otherwise the result is "false", even
                    // though the tokens above are already set on appLevel.
                    try {
                        params.clear();
                        apiResponse = ApiClient.getApi("/user/getById", params);
                        if (apiResponse.getStatusCode() == 200) {
                            userPrefs.saveUserProfile(apiResponse.getBody());
                            userPrefs.saveSession(userEmail, "", jsonObject.optString("phone", ""), "", appLevel.getUserId(), appLevel.getSessionId());
                            AppUtils.registerFcmToken(userPrefs.getFcmToken());
                            return "true";
                        }

                    }  catch (IllegalStateException | IOException ve) {
                        ve.printStackTrace();
                    }

                } else if(apiResponse.getStatusCode()==403){
                    // The server's message from the 403 body is shown later by LoginActivity.
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    errorMessage = jsonObject.getString("message");
                    return "403";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The branches are checked in order: "login", "true", "false", "403". Any
                // exception thrown while starting the next screen is caught and printed.
                if (result.equalsIgnoreCase("login")) {
                    userPrefs.showError(appLevel.getLocalizedString(R.string.login_again_msg, "login_again_msg"));
                    finish();

                } else if (result.equalsIgnoreCase("true")) {
                    Intent intent;
                    // On success, a course web URL wins first, then a ready cart, otherwise Home.
                    // NEW_TASK | CLEAR_TASK drops the existing task so back cannot return to the
                    // sign-in page.
                    if(courseWebUrl!=null && !courseWebUrl.isEmpty()) {
                        intent = new Intent(SSOActivity.this, StoreCourseDetailActivity.class);
                        intent.putExtra("COURSE_WEB_URL", courseWebUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SSOActivity.this.startActivity(intent);
                        finish();
                    }else if(isCartReady.equals("true")) {
                        intent = new Intent(SSOActivity.this, BillingDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SSOActivity.this.startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(SSOActivity.this, HomeActivity.class);
                        // Falls back to the saved landing screen when no tab was requested.
                        if(goToTab==null || goToTab.isEmpty()) {
                            goToTab = AppUtils.getLandingScreen(SSOActivity.this);
                        }
                        intent.putExtra("GO_TO_TAB", goToTab);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SSOActivity.this.startActivity(intent);
                        finish();
                    }
                } else if (result.equalsIgnoreCase("false")) {
                    // A failed login shows an error with an empty message, then closes.
                    userPrefs.showError("");
                    finish();

                } else if (result.equals("403")) {
                    // Skipped when the activity is already finishing, so LoginActivity is not
                    // started after the screen has gone.
                    if (!isFinishing()) {
                        Intent intent = new Intent(SSOActivity.this,LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("IS_CART_READY","false");
                        intent.putExtra("GO_TO_TAB", goToTab);
                        intent.putExtra("ERROR_MESSAGE", errorMessage);
                        startActivity(intent);
                        finish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
