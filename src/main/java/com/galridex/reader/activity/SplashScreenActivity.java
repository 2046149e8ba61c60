/*
 * Runs the launch sequence that sends the user to sign-up completion, a welcome screen, a book
 * reader, or through organisation checks into login or home. On the main path onCreate shows the
 * splash and then starts one of two tasks: DomainCheckTask for a returning user on the same or an
 * older version code, or DomainRefreshTask on first launch or a newer build. Either task loads
 * organisation data and calls checkDeviceSecurity. After the clone, screen-cast, root and
 * SafetyNet checks, proceedAfterLinkCheck turns a dynamic or deep link into targetTab or a direct
 * screen. proceedToLogin then refreshes the saved session with LoginTask or opens home, login or
 * the no-connection screen.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.bumptech.glide.Glide;
import com.gdclive.courses.R;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AttestationStatement;

import app.common.AnalyticsTracker;
import utils.AppUtils;
import common.AttestationParser;
import app.common.Logger;
import app.common.UserSession;

import api.ApiClient;
import api.ApiResponse;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.home.HomeTab;

import com.google.android.gms.tasks.Task;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.google.firebase.FirebaseOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Process-wide holder for the organisation id, user id and tokens. LoginTask fills it from the
     * server response, and the offline path in proceedToLogin fills it from the saved session with
     * blank tokens.
     */
    private ApplicationLevel app;

    /**
     * Session store that the routing decisions here read from and that the domain tasks and
     * LoginTask write to.
     */
    private UserSession session;

    /**
     * Becomes true once the user presses back. LoginTask's result handler then shows only a toast
     * for most results, and the offline path in proceedToLogin skips the no-connection screen.
     */
    private boolean backPressed = false;

    /**
     * Data string of the launch intent, captured in onCreate. handleDeepLink falls back to it when
     * no dynamic link supplies a URL.
     */
    private String dataUri;

    /**
     * Name of the HomeTab to open next. handleDeepLink sets it, proceedToLogin gives it a default
     * when it is still null, and it is passed as GO_TO_TAB to home or login.
     */
    private String targetTab;

    /**
     * True only when the session records no earlier launch. It selects DomainRefreshTask, limits
     * that task's country fetch and restart, and sends builds that require login to the welcome or
     * login screen.
     */
    private boolean firstLaunch = false;

    /**
     * Read from a boolean resource. When true, organisation selection and Firebase setup from the
     * stored config apply, and the clone check and the support check are bypassed.
     */
    private boolean isGalridexApp;

    /**
     * User details from the session. Its email, password, organisation_id and user_id entries
     * become LoginTask's four parameters, in that order.
     */
    private HashMap<String, String> sessionData;

    /**
     * Kept as a field so the connection callback can read the referrer and then close the
     * connection.
     */
    private InstallReferrerClient referrerClient;

    /**
     * Most recently started LoginTask. Any earlier one is cancelled before a new one starts.
     */
    private LoginTask loginTask;

    /**
     * Installed version code, left at 0 if the package lookup fails. It is compared with the saved
     * code to choose the domain task and is passed to saveOrganisationData.
     */
    int versionCode = 0;

    /**
     * FCM token delivered on the main thread by storePushToken. DomainCheckTask registers it only
     * if it arrived before the task reached its registration step.
     */
    private String pushToken = null;

    @Override
    public void onBackPressed() {
        // Recorded before the default handling finishes the activity, so background tasks that
        // complete later still see it.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        ImageView iv = findViewById(R.id.splash_screen_bg);

        // checkDeviceSecurity treats a window without FLAG_SECURE as tampered and shows the
        // cloned-app alert, so the flag has to be set here before any check runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        logKeyHash();

        app = ApplicationLevel.getInstance();
        session = UserSession.getInstance(getApplicationContext());

        // The device category is computed only while none is stored, so later launches reuse the
        // saved value.
        if (session.getPreference("device_category").isEmpty()) {
            session.setPreference("device_category", AppUtils.getDeviceCategory(this));
        }

        com.google.android.gms.common.GoogleApiAvailability playServicesHelper = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        // A status other than 0 (success) makes Play services prompt the user to install or update
        // it; the launch continues either way.
        if (playServicesHelper.isGooglePlayServicesAvailable(this) != 0) {
            playServicesHelper.makeGooglePlayServicesAvailable(this);
        }

        isGalridexApp = getResources().getBoolean(R.bool.is_galridex_app);

        // Routing order: an unfinished sign-up, with both user and token saved, comes first. Next,
        // an isGalridexApp build with no organisation chosen goes to the welcome screen. Only
        // otherwise does the normal launch run.
        if ((session.getPendingSignUpUser() != null && session.getPendingSignUpToken() != null)) {
            startActivity(new Intent(this, CreateNewAccountActivity.class));
            finish();
        } else if (isGalridexApp && session.getSelectedOrganisation().isEmpty()) {
            startActivity(new Intent(this, CourseWelcomeScreenActivity.class));
            finish();
        } else {
            if (isGalridexApp) {
                try {
                    // Firebase is started by hand from the stored JSON config only when no
                    // FirebaseApp exists yet. databaseURL may be absent. A missing apiKey, appId,
                    // projectId, messagingSenderId or storageBucket throws JSONException, which is
                    // printed and leaves Firebase uninitialised.
                    if (com.google.firebase.FirebaseApp.getApps(this).isEmpty()) {
                        JSONObject configObj = new JSONObject(session.getFirebaseConfig());
                        FirebaseOptions options = new FirebaseOptions.Builder()
                                .setApiKey(configObj.getString("apiKey"))
                                .setApplicationId(configObj.getString("appId"))
                                .setProjectId(configObj.getString("projectId"))
                                .setDatabaseUrl(configObj.optString("databaseURL", ""))
                                .setGcmSenderId(configObj.getString("messagingSenderId"))
                                .setStorageBucket(configObj.getString("storageBucket"))
                                .build();
                        com.google.firebase.FirebaseApp.initializeApp(this, options);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Because && binds tighter than ||, this reads: the data string is present and
            // non-empty, or the activity was not brought to front. dataUri is always assigned
            // because it is the first operand. An existing task brought to front without data
            // skips the splash and only finishes, opening the community chat tab when the source
            // extra asks for it.
            if ((dataUri = getIntent().getDataString()) != null && !dataUri.isEmpty() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {

                // The string resource decides whether Glide loads the background, which plays a
                // GIF, or a plain static image is set.
                if (this.getString(R.string.is_gif_splash_image).equalsIgnoreCase("true")) {
                    Glide.with(this).load(R.drawable.splash_screen_bg).into(iv);
                } else {
                    iv.setImageResource(R.drawable.splash_screen_bg);
                }

                ImageView ivSplash = findViewById(R.id.SplashImageView);

                // A full-page splash hides the centred image; otherwise the centred image is
                // loaded and shown.
                if (this.getResources().getString(R.string.is_full_page_splash_image).equalsIgnoreCase("true")) {
                    ivSplash.setVisibility(View.GONE);
                } else {
                    Glide.with(this).load(R.drawable.bg_splash_screen).into(ivSplash);
                    ivSplash.setVisibility(View.VISIBLE);
                }

                if (session.isFeatureEnabled("isGalridexBranding")) {
                    findViewById(R.id.galridex_branding_layout).setVisibility(View.VISIBLE);
                }

                try {
                    // On NameNotFoundException versionCode keeps its default of 0.
                    versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // onResume sets these values again if the unique id is found empty.
                app.setUniqueId(AppUtils.getUniqueId());
                app.setBuildVersion(AppUtils.getBuildVersion());

                installSecurityProvider();

                // When the intent carries BOOK_TYPE, this opens a reader and calls finish().
                // finish() does not return from onCreate, so the steps below still run.
                openBookFromIntent();

                if (!session.hasLaunchedBefore()) {
                    firstLaunch = true;
                }

                // A new install marks intro, tutorial and hints as pending and reads the install
                // referrer for utm_source.
                if (firstLaunch) {
                    session.setIntroPending(true);
                    session.setTutorialPending(true);
                    session.setHintsPending(true);

                    // Read utm_source from the install referrer
                    readInstallReferrer();
                }


                // A returning user on the same or an older version code gets DomainCheckTask. A
                // first launch or a build whose versionCode is above the saved one takes the else
                // branch, which clears cached data and runs DomainRefreshTask. Example: saved 41
                // and installed 42 refreshes; saved 42 and installed 42 checks.
                if (!firstLaunch && versionCode <= session.getSavedVersionCode()) {

                    // When offline, a returning user skips the server check and goes straight to
                    // checkDeviceSecurity using the organisation data already saved in the
                    // session.
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        checkDeviceSecurity();
                        return;
                    }

                    // The token is fetched only while no FCM token is saved. registerPushToken
                    // saves it only after a 200 response, so a failed registration is tried again
                    // on a later launch.
                    if (!firstLaunch && session.getFcmToken().isEmpty()) {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::storePushToken);
                    }

                    if (this.getResources().getString(R.string.is_gif_splash_image).equalsIgnoreCase("true")) {
                        Handler handler = new Handler();

                        // With an animated splash the check starts 5000 ms later, so the animation
                        // stays on screen at least that long.
                        handler.postDelayed(this::startDomainCheck, 5000);
                    } else {
                        new DomainCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } else {
                    // A first launch or an upgrade needs the server. When offline it opens the
                    // no-connection screen, which also finishes this activity.
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        openNoConnection();
                        return;
                    }

                    // Cached data is cleared before DomainRefreshTask saves fresh organisation
                    // data.
                    session.clearCachedData();

                    if (this.getResources().getString(R.string.is_gif_splash_image).equalsIgnoreCase("true")) {
                        Handler handler = new Handler();

                        handler.postDelayed(this::startDomainRefresh, 5000);
                    } else {
                        new DomainRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            } else {
                if (isHowlerSource()) {
                    openHomeTab(HomeTab.COMMUNITY_CHAT.name());
                }

                finish();
            }
        }
    }

    /**
     * Wrapped as a method so it can be posted as a Runnable to the Handler.
     */
    private void startDomainCheck() {
        new DomainCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startDomainRefresh() {
        new DomainRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Connects to the Play install referrer service and, on OK, stores the first utm_source value
     * found. Other response codes are ignored.
     */
    private void readInstallReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(SplashScreenActivity.this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established

                        try {
                            String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();

                            if (referrerUrl != null) {

                                // The whole referrer is URL-decoded once, then split on '&'. A
                                // part that contains '=' or has no '-' is split on '='; any other
                                // part is split on '-'. Example:
                                // 'utm_source=newsletter&utm_medium=email' yields the key
                                // 'utm_source' and the value 'newsletter'. 'utm_source-partner'
                                // yields 'partner'.
                                String rUrl = URLDecoder.decode(referrerUrl, "UTF-8");
                                String[] arr = rUrl.split("&");

                                for (String s : arr) {
                                    if (!TextUtils.isEmpty(s)) {
                                        String[] arrTemp;
                                        if (s.contains("=") || !s.contains("-")) {
                                            arrTemp = s.split("=");
                                        } else {
                                            arrTemp = s.split("-");
                                        }

                                        // A part with no value, such as 'utm_source=', splits to
                                        // one element and is skipped. Key and value are decoded
                                        // once more, and the loop stops at the first utm_source.
                                        if (arrTemp.length > 1) {
                                            if (URLDecoder.decode(arrTemp[0], "UTF-8").equals("utm_source")) {
                                                session.setPreference("utm_source", URLDecoder.decode(arrTemp[1], "UTF-8"));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The connection is closed only after a successful read attempt in the OK
                        // case.
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Disconnection needs no handling
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Replacing the stored intent makes later getIntent() calls in handleDeepLink,
        // isHowlerSource and the extras copies see the newest launch data.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        com.google.android.gms.common.GoogleApiAvailability playServicesHelper = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        // Repeats the Play services prompt each time the activity comes back to the foreground.
        if (playServicesHelper.isGooglePlayServicesAvailable(this) != 0) {
            playServicesHelper.makeGooglePlayServicesAvailable(this);
        }

        // If the unique id is empty, both it and the build version are set again, the same way
        // onCreate sets them.
        if (app.getUniqueId().length() <= 0) {
            app.setUniqueId(AppUtils.getUniqueId());
            app.setBuildVersion(AppUtils.getBuildVersion());
        }
    }

    /**
     * Refreshes the saved login on a background thread. params are email, password, organisation
     * id and user id. doInBackground returns one of: 'login' when no usable credential is stored;
     * 'true' after login and the profile fetch both succeed for the same organisation; 'false'
     * when the returned organisation differs or the profile is not fetched; '403' with the server
     * message; or null for any other status or error. onPostExecute maps each result to a screen
     * or a logout.
     */
    public class LoginTask extends AsyncTask<String, String, String> {

        /**
         * Default response that is kept if the login request throws.
         */
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
        /**
         * Message from a 403 body; it is passed to the login screen as ERROR_MESSAGE.
         */
        String errorMessage;
        /**
         * Set in doInBackground and read in onPostExecute to choose SSO-specific logout handling.
         */
        boolean isSsoLogin = false;

        @Override
        protected String doInBackground(String... params) {

            ApiResponse gSession = null;
            Map<String, String> queryMap = new HashMap<>();

            // Ids from the saved session are placed on app before the request; on success the
            // server's values replace them.
            app.setOrganisationId(params[2]);
            app.setUserId(params[3]);

            // SSO applies only to builds where isGalridexApp is false and ssoEnabled is set. The
            // stored SSO token is sent as email, with group SSOTOKEN and an empty password. An
            // empty token means the user must log in again.
            if (!isGalridexApp && session.getConfigFlag("ssoEnabled", false)) {
                queryMap.put("email", session.getSsoToken());
                queryMap.put("password", "");
                queryMap.put("group", "SSOTOKEN");

                isSsoLogin = true;
                if (session.getSsoToken().isEmpty()) {
                    return "login";
                }
            } else {
                // With no login type, the saved email and the password from params[1] are sent.
                // With type 'otp', the phone is sent under group otp. Any other type sends the
                // email. Both typed cases also send the stored loginToken.
                if (TextUtils.isEmpty(session.getLoginType())) {
                    if (session.getLoginEmail().isEmpty()) {
                        return "login";
                    }
                    queryMap.put("email", session.getLoginEmail());
                    queryMap.put("password", params[1]);
                } else {
                    if (session.getLoginType().equals("otp")) {
                        queryMap.put("group", "otp");
                        queryMap.put("phone", session.getPhone());
                    } else {
                        if (session.getLoginEmail().isEmpty()) {
                            return "login";
                        }
                        queryMap.put("email", session.getLoginEmail());
                    }
                    queryMap.put("loginToken", session.getStoredValue("loginToken"));
                }
            }

            queryMap.put("app", "android");
            queryMap.put("deviceId", AppUtils.getDeviceId(SplashScreenActivity.this));
            queryMap.put("model", AppUtils.getDeviceName());
            queryMap.put("osversion", app.getBuildVersion());

            // pubId is sent only when a publisher id is stored.
            if (session.getPublisherId().length() > 0) {
                queryMap.put("pubId", session.getPublisherId());
            }

            try {
                response = ApiClient.post("login", queryMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            try {
                // A 200 response counts only if the returned _id matches the organisation id in
                // params[2]; a different organisation ends in 'false', which logs the user out.
                if (response.getStatusCode() == 200) {
                    JSONObject object = new JSONObject(response.getBody());

                    if (object.getString("_id").equals(params[2])) {
                        app.setOrganisationId(object.getString("_id"));
                        app.setUserId(object.getString("userId"));
                        app.setSessionToken(object.getString("authToken"));
                        // optString is used here, so the micro and community tokens may be empty
                        // strings when absent.
                        app.setMicroToken(object.optString("microserviceAuthToken"));
                        app.setCommunityToken(object.optString("communityToken"));

                        // Analytics is refreshed after the new session token is in place.
                        AnalyticsTracker.instance.refresh();

                        if (object.has("booksLastReadLocation")) {
                            session.setBooksLastReadLocation(object.getJSONObject("booksLastReadLocation").toString());
                        }

                        // downloadedBooks takes precedence; downloadedCourses is read only when
                        // downloadedBooks is absent.
                        if (object.has("downloadedBooks")) {
                            session.setDownloadedBooks(object.getJSONArray("downloadedBooks").toString());
                            session.syncDownloadedBooks(SplashScreenActivity.this, object.getString("userId"));
                        } else if (object.has("downloadedCourses")) {
                            session.setDownloadedCourses(object.getJSONArray("downloadedCourses").toString());
                        }

                        // Tags Crashlytics and analytics with the email from params[0] now that
                        // app holds the user id.
                        SplashScreenActivity.this.logUserForCrashlytics(params[0]);

                        try {
                            queryMap.clear();
                            // Only builds whose packageName resource contains a particular
                            // substring send the Widevine id to the profile endpoint; that
                            // response is not checked.
                            if (getString(R.string.packageName).contains("esaral")) {
                                final JSONObject objectTemp = new JSONObject();
                                objectTemp.put("cwidevineid", AppUtils.getWidevineId());

                                queryMap.put("userData", objectTemp.toString());
                                ApiClient.post("/users/" + app.getUserId() + "/profile", queryMap);
                            }
                            queryMap.clear();
                            // The profile fetch decides the outcome. A 200 response stores the
                            // profile and returns 'true'. Any other status, or an IOException,
                            // falls through to 'false'.
                            gSession = ApiClient.getApi("/user/getById", queryMap);
                            if (gSession.getStatusCode() == 200) {
                                session.setUserProfile(gSession.getBody());
                                // For SSO, a local login session is created from the response's
                                // email and phone, with empty password fields.
                                if (isSsoLogin) {
                                    final String email = object.has("userEmail") ? object.getString("userEmail") : "";
                                    session.createLoginSession(email, "", object.optString("phone", ""), "", app.getUserId(), app.getSessionId());
                                }
                                return "true";
                            }
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    return "false";
                } else if (response.getStatusCode() == 403) {
                    final JSONObject object403 = new JSONObject(response.getBody());
                    errorMessage = object403.optString("message", "");
                    return "403";
                }

                // Any status other than 200 or 403 returns null. JSON errors are caught below and
                // also give null.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if ("login".equalsIgnoreCase(result) && !backPressed) {
                    session.logout(getString(R.string.login_again_msg));

                    SplashScreenActivity.this.finish();
                } else if ("true".equalsIgnoreCase(result) && !backPressed) {
                    Intent in = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK makes home the root of a fresh task, so
                    // back does not return here.
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("GO_TO_TAB", targetTab);

                    // Extras are copied from the launch intent after GO_TO_TAB is set, so a
                    // GO_TO_TAB extra in the launch intent replaces targetTab.
                    in.putExtras(getIntent());
                    SplashScreenActivity.this.startActivity(in);
                    SplashScreenActivity.this.finish();
                } else if ("false".equalsIgnoreCase(result)) {
                    session.logout("");

                    SplashScreenActivity.this.finish();
                } else if ("403".equals(result) && !SplashScreenActivity.this.isFinishing()) {
                    // An SSO 403 logs out with the bg_sso_login marker and returns without opening
                    // login or finishing.
                    if (isSsoLogin) {
                        session.logout("bg_sso_login");
                        return;
                    }

                    Intent mainActivityIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivityIntent.putExtra("IS_CART_READY", "false");
                    mainActivityIntent.putExtra("GO_TO_TAB", targetTab);
                    mainActivityIntent.putExtra("IS_SIGN_UP", true);
                    mainActivityIntent.putExtra("ERROR_MESSAGE", errorMessage);
                    // The session is cleared before the login screen opens.
                    session.clearSession();

                    startActivity(mainActivityIntent);

                    SplashScreenActivity.this.finish();
                } else {
                    // After back was pressed, failures only show a toast and navigate nowhere.
                    if (backPressed) {
                        Toast.makeText(SplashScreenActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Logout message choice: none for SSO, the password-changed alert when online,
                    // and the no-internet text when offline.
                    if (isSsoLogin) {
                        session.logout("");
                    } else if (AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                        session.logout(getString(R.string.password_changed_alert));
                    } else {
                        session.logout(app.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"));
                    }

                    SplashScreenActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gate that runs once organisation data is available, or directly from saved data when
     * offline. It first sets the logging and offline flags from the screenshot settings. It then
     * stops with an alert on a clone, a missing FLAG_SECURE, screen casting or an unsupported
     * organisation. Otherwise it proceeds, starts SafetyNet attestation, or shows the
     * rooted-device alert.
     */
    public void checkDeviceSecurity() {
        final boolean isScreenshotsRestricted = session.getBooleanSetting("blockScreenshotsCompApp", false);
        app.setLoggingEnabled(isScreenshotsRestricted);
        // blockScreenshotsCompApp defaults to false and drives logging. Offline is enabled when
        // either setting is true; blockScreenshotsContentScreen defaults to true, so offline is
        // enabled when neither setting is saved.
        app.setOfflineEnabled(session.getBooleanSetting("blockScreenshotsCompApp", false) || session.getBooleanSetting("blockScreenshotsContentScreen", true));

        String alertMsg = getString(R.string.app_cloned_alert);

        // The clone check runs only when isGalridexApp is false; a missing FLAG_SECURE triggers
        // the alert in any build.
        if ((!isGalridexApp && isClonedApp()) || (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
            showAlert(alertMsg);
            return;
        }

        // isScreenCasting shows its own alert, so this branch only returns.
        if (isScreenshotsRestricted && isScreenCasting()) {
            return;
        }

        final boolean isAppSupported = session.isFeatureEnabled("galridexAndroidAppSupport");

        // Continues for isGalridexApp builds, for organisations that do not require login, or when
        // galridexAndroidAppSupport is enabled; otherwise the user is told to contact the app
        // admin.
        if (isGalridexApp || !session.isLoginRequired() || isAppSupported) {
            app.setOrganisationId(session.getOrganisationId());
            final boolean isDebug = session.isDebugMode();
            com.google.android.gms.common.GoogleApiAvailability playServicesHelper = com.google.android.gms.common.GoogleApiAvailability.getInstance();

            // The code argument tells the failing checks apart in the rooted-device message. 001
            // is local root detection. 002 is missing Play services for builds whose packageName
            // contains a particular substring, or an attestation that failed integrity or the
            // package match. 003 is an attestation error other than ApiException.
            if (getString(R.string.packageName).contains("stucor") && playServicesHelper.isGooglePlayServicesAvailable(this) != 0) {
                showAlert(getString(R.string.rooted_device_alert_msg, session.getOrgSetting("supportEmailBCC"), "002"));
            } else if (!session.isStoreEnabled() || isDebug || session.getBooleanSetting("allowRootedDevices", false) || playServicesHelper.isGooglePlayServicesAvailable(this) != 0) {
                proceedAfterLinkCheck();
            } else if (!AppUtils.isDeviceRooted(this)) {
                // The nonce is 24 random bytes followed by the organisation id and the current
                // time in milliseconds. Both callbacks are bound to this activity.
                byte[] nonce = createNonce(session.getOrganisationId() + System.currentTimeMillis());
                SafetyNet.getClient(this).attest(nonce, getString(R.string.safety_net_key))
                        .addOnSuccessListener(this, this::onAttestationSuccess)
                        .addOnFailureListener(this, this::onAttestationFailure);
            } else {
                alertMsg = getString(R.string.rooted_device_alert_msg, session.getOrgSetting("supportEmailBCC"), "001");
                showAlert(alertMsg);
            }
        } else {
            alertMsg = getString(R.string.contact_app_admin_msg, session.getOrgSetting("supportEmailBCC"));
            showAlert(alertMsg);
        }
    }


    /**
     * A data_url extra takes precedence over dynamic links. When the screen is not interactive,
     * the dynamic-link lookup is skipped. A missing PowerManager counts as interactive.
     */
    private void proceedAfterLinkCheck() {
        if (getIntent().hasExtra("data_url")) {
            handleDeepLink("android.intent.action.VIEW", getIntent().getStringExtra("data_url"));
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isInteractive = powerManager == null || powerManager.isInteractive();

        if (isInteractive) {
            com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, this::handleDynamicLink)
                    .addOnFailureListener(this, this::onDynamicLinkFailure);
        } else {
            // Passing two empty strings makes handleDeepLink fall back to the launch intent's
            // action and dataUri.
            handleDeepLink("", "");
        }
    }

    /**
     * Extracts the target URL from a dynamic link and passes it to handleDeepLink; with no link it
     * falls back to the launch intent.
     */
    private void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
        Uri dynamicLink = null;
        if (pendingDynamicLinkData != null) {
            dynamicLink = pendingDynamicLinkData.getLink();
        }

        if (dynamicLink != null) {
            String deepLink = dynamicLink.toString();

            if (deepLink.contains("?link=")) {
                // Example: 'host/?link=X&apn=Y' splits on '/?link=' to 'X&apn=Y', then on '&apn='
                // to 'X'.
                deepLink = deepLink.split("/?link=")[1];

                if (deepLink.contains("&apn=")) {
                    deepLink = deepLink.split("&apn=")[0];
                }

            } else if (deepLink.contains("?referCode=")) {
                // Refer-code links are passed on unchanged
            }

            if (deepLink != null) {
                handleDeepLink("android.intent.action.VIEW", deepLink);
            } else {
                handleDeepLink("", "");
            }
        } else {
            handleDeepLink("", "");
        }
    }

    /**
     * Decides targetTab, or opens a screen directly, from a URL and action. Both values empty
     * means the launch intent's action and dataUri are used instead. Paths that do not open a
     * screen directly end in proceedToLogin.
     */
    private void handleDeepLink(String action, String url) {
        Intent intent = getIntent();

        if (action.equals("") && url.equals("")) {
            action = intent.getAction();
            url = dataUri;
        }

        // Precedence: the source extra, then an explicit GO_TO_TAB extra, then a VIEW URL.
        if (isHowlerSource()) {
            Log.d("SplashScreenActivity", "checkForDeepLinks: Commuity");

            targetTab = HomeTab.COMMUNITY_CHAT.name();
        } else if (intent.hasExtra("GO_TO_TAB")) {
            targetTab = intent.getStringExtra("GO_TO_TAB");
        } else if (Intent.ACTION_VIEW.equals(action) && url != null && url.length() > 0) {
            // A shared-book URL opens the book directly, using the last path segment as the book
            // id. Example: '.../store/eBooks/read/abc123' gives 'abc123'.
            if (url.contains("/store/eBooks/read")) {
                openSharedBook(url.substring(url.lastIndexOf("/") + 1));

                return;
            } else if (url.contains("/static/offers")) {
                targetTab = HomeTab.REFERRERS.name();
            } else if (url.contains("/library/books") || url.contains("/library/assessments") || url.contains("/library/videos")) {
                targetTab = HomeTab.LIBRARY.name();
            } else if (url.contains("/static/news") && !url.contains("/static/news/description")) {
                targetTab = HomeTab.REFERRERS.name();
            } else if (url.contains("/discussion")) {
                // When online and logged in, LoginTask starts here with the COMMUNITY tab.
                // Otherwise the flow falls through to proceedToLogin with targetTab unchanged.
                if (AppUtils.isNetworkAvailable(this) && session.isLoggedIn()) {
                    sessionData = session.getUserDetails();

                    targetTab = HomeTab.COMMUNITY.name();

                    AppUtils.isRefreshing = false;
                    final String[] params = new String[]{sessionData.get("email"), sessionData.get("password"), sessionData.get("organisation_id"), sessionData.get("user_id")};

                    if (this.loginTask != null) {
                        this.loginTask.cancel(true);
                    }

                    loginTask = new LoginTask();
                    loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

                    return;
                }
            } else if (url.contains("/static/news/description")) {
                // Query parameters are URL-decoded and passed with an empty id and both flags
                // false, so clean_regex becomes the item's clean regex.
                final HashMap<String, String> params = AppUtils.parseQueryParams(url);
                try {
                    openNewsDetail("", URLDecoder.decode(params.get("page_url"), "UTF-8"),
                            URLDecoder.decode(params.get("title"), "UTF-8"),
                            URLDecoder.decode(params.get("clean_regex"), "UTF-8"),
                            URLDecoder.decode(params.get("pub_date"), "UTF-8"),
                            false,
                            false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                finish();

                return;
            } else {
                if (url.contains("?referCode=")) {
                    if (!session.isLoggedIn()) {
                        // Example: 'host/?referCode=ABC' splits on '/?referCode=' to 'ABC'. It is
                        // stored only for a user who is not logged in, and the flow continues to
                        // proceedToLogin.
                        String refCode = url.split("/?referCode=")[1];
                        session.setReferCode(refCode);
                    }
                } else {
                    // Any other URL is handed to AppUtils.openUrl and the splash finishes.
                    AppUtils.openUrl(this, url, false);
                    finish();

                    return;
                }
            }
        }

        proceedToLogin();
    }

    private void onAttestationSuccess(SafetyNetApi.AttestationResponse response) {
        AttestationStatement as = AttestationParser.parse(response.getJwsResult());
        // Passing requires basic integrity and an APK package name equal to the packageName
        // resource; success is recorded in the session before continuing.
        if (as.hasBasicIntegrity() && as.getApkPackageName() != null && as.getApkPackageName().equals(getString(R.string.packageName))) {
            session.setAttestationPassed();

            proceedAfterLinkCheck();
        } else {
            showAlert(getString(R.string.rooted_device_alert_msg, session.getOrgSetting("supportEmailBCC"), "002"));
        }
    }

    private void onAttestationFailure(Exception e) {
        // An ApiException from the attestation API lets the launch continue; any other failure
        // shows the 003 alert.
        if (e instanceof com.google.android.gms.common.api.ApiException) {
            proceedAfterLinkCheck();
        } else {
            showAlert(getString(R.string.rooted_device_alert_msg, session.getOrgSetting("supportEmailBCC"), "003"));
        }
    }

    /**
     * Dismissing any alert ends the activity, so each alert stops the launch.
     */
    private void onAlertDismissed(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        finish();
    }

    private void onDynamicLinkFailure(Exception e) {
        handleDeepLink("", "");
    }

    private boolean hasWelcomeScreens() {
        // Welcome screens are used only when the resource string equals 'true', ignoring case.
        return this.getResources().getString(R.string.has_welcome_screen_images).equalsIgnoreCase("true");
    }

    private void logUserForCrashlytics(String email) {
        // Runs only with a non-empty email and a user id already on app. It sets the Crashlytics
        // email key and user id, and identifies the user in analytics when analytics is enabled.
        if (email != null && !email.isEmpty() && !app.getUserId().isEmpty()) {
            Logger.logError("SplashScreenActivity", "within logUserForCrashalytics >> doInBackground start");
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("email", email);
            crashlytics.setUserId(app.getUserId());
            if (app.isAnalyticsEnabled()) {
                Analytics.with(this).identify(app.getUserId(), new Traits().putEmail(email), null);
            }
        }
    }

    /**
     * Returns false for isGalridexApp builds. Otherwise the expected package comes from the id
     * parameter of the organisation's Play Store URL, or from the packageName resource. Example:
     * '...details?id=com.example.app&hl=en' gives 'com.example.app'. A package that differs from
     * the running one, ignoring case, counts as a clone, as does a files directory path containing
     * '999'.
     */
    private boolean isClonedApp() {
        boolean isWorkProfile = false;
        boolean isGalridex = getResources().getBoolean(R.bool.is_galridex_app);

        if (isGalridex) {
            return false;
        }

        String dataPackageName = "";
        String dataDir = getFilesDir().getPath();
        String androidAppUrl = session.getOrgSetting("androidAppUrl");

        if (!androidAppUrl.isEmpty() && androidAppUrl.contains("play.google.com/store/apps/details")) {
            dataPackageName = androidAppUrl.split("id=")[1];

            if (dataPackageName.contains("&")) {
                dataPackageName = dataPackageName.split("&")[0];
            }
        } else {
            dataPackageName = getString(R.string.packageName);
        }

        if (!dataPackageName.equalsIgnoreCase(getPackageName())) {
            isWorkProfile = true;
        } else if (dataDir.contains("999")) {
            isWorkProfile = true;
        }

        return isWorkProfile;
    }

    /**
     * Example: a salt of 17 ASCII characters gives a nonce of 24 + 17 = 41 bytes. The salt uses
     * the platform default charset, and the method returns null if a write throws.
     */
    private byte[] createNonce(String salt) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] nonce = new byte[24];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(nonce);
        try {
            bytes.write(nonce);
            bytes.write(salt.getBytes());
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    private void showAlert(String alertMessage) {
        // No dialog is built while the activity is finishing. The dialog cannot be cancelled, so
        // the OK button, which finishes the activity, is the only way out.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    onAlertDismissed(dialog, id);
                }).show();
    }


    /**
     * Updates the security provider through Play services. A repairable error shows a
     * notification, and unavailable Play services is ignored.
     */
    private void installSecurityProvider() {
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            com.google.android.gms.common.GoogleApiAvailability.getInstance().showErrorNotification(this, e.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException e) {
            /* Nothing */
        }
    }

    /**
     * Fetches the book description, parses the first 'data' element as an eBook, and opens it as a
     * non-downloaded sample. A fixed book opens in the fixed-format reader and any other type
     * opens in the reflow reader. A failed fetch or parse continues with proceedToLogin.
     */
    private void openSharedBook(final String bookId) {

        AsyncTask<Void, Void, BookEntity> getBookDescription = new AsyncTask<Void, Void, BookEntity>() {

            @Override
            protected BookEntity doInBackground(Void... voids) {

                Map<String, String> queryMap = new HashMap<>();
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

                try {
                    // The book id is URL-encoded because it comes straight from the shared link's
                    // last path segment.
                    response = ApiClient.getApi("books/description/" + URLEncoder.encode(bookId, "UTF-8"), queryMap);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                BookEntity book;

                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject temp = new JSONObject(response.getBody());
                        book = AppUtils.parseBook(temp.getJSONArray("data").getJSONObject(0), "eBooks", null);

                        return book;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(BookEntity book) {
                super.onPostExecute(book);

                if (book != null) {
                    Intent intent;

                    if (!book.getBookType().equals("fixed")) {
                        intent = new Intent(SplashScreenActivity.this, ReflowReaderActivity.class);
                    } else if (book.getBookType().equals("fixed")) {
                        intent = new Intent(SplashScreenActivity.this, FixedFormatReaderActivity.class);
                    } else {
                        return;
                    }

                    intent.putExtra("BOOK_ID_EXIST", book.getBookIdExist());
                    intent.putExtra("BOOK_TITLE", book.getTitle());
                    intent.putExtra("BOOK_DOWNLOAD_FLAG", false);
                    intent.putExtra("IS_SAMPLE", true);
                    intent.putExtra("BOOK_WEB_URL", book.getWebUrlId());

                    SplashScreenActivity.this.startActivity(intent);

                    SplashScreenActivity.this.finish();
                } else {
                    proceedToLogin();
                }
            }
        };

        getBookDescription.execute(null, null, null);
    }

    /**
     * A first launch of a build where isGalridexApp is false and login is required goes to the
     * welcome screens or sign-up. Otherwise a default tab is chosen. A logged-in user is refreshed
     * with LoginTask online, or sent home offline. A user who is not logged in is routed to login,
     * home or the no-connection screen.
     */
    private void proceedToLogin() {
        if (!isGalridexApp && session.isLoginRequired() && firstLaunch) {
            Intent mainActivityIntent;
            if (hasWelcomeScreens()) {
                mainActivityIntent = new Intent(this, CourseWelcomeScreenActivity.class);
            } else {
                mainActivityIntent = new Intent(this, LoginActivity.class);
                mainActivityIntent.putExtra("IS_SIGN_UP", true);
            }
            startActivity(mainActivityIntent);

            finish();
            return;
        }

        if (targetTab == null) {
            // Default tab: an organisation of type coaching gets the coaching home tab. Otherwise
            // the default home tab is used when login is required, and STORE when it is not.
            targetTab = session.getOrgType().equals("coaching") ?
                    AppUtils.getCoachingHomeTab(this) :
                    session.isLoginRequired() ? AppUtils.getDefaultHomeTab(this) : HomeTab.STORE.name();
        }

        if (session.isLoggedIn()) {
            Logger.logError("SplashScreenActivity", "within proceedToLogin >> session.isLoggedIn() true");

            sessionData = session.getUserDetails();

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                AppUtils.isRefreshing = false;

                final String[] params = new String[]{sessionData.get("email"), sessionData.get("password"), sessionData.get("organisation_id"), sessionData.get("user_id")};

                if (this.loginTask != null) {
                    this.loginTask.cancel(true);
                }

                loginTask = new LoginTask();
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                // Offline, a logged-in user enters home with blank tokens and the refresh flag
                // set. The tab is STORE or LIBRARY depending on the store setting; targetTab is
                // not used.
                AppUtils.isRefreshing = true;

                app.setUserId(sessionData.get("user_id"));
                app.setOrganisationId(sessionData.get("organisation_id"));
                app.setSessionToken("");
                app.setMicroToken("");
                app.setCommunityToken("");

                Intent in = new Intent(SplashScreenActivity.this, HomeActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtras(getIntent());
                in.putExtra("GO_TO_TAB", session.isStoreEnabled() ? HomeTab.STORE.name() : HomeTab.LIBRARY.name());

                SplashScreenActivity.this.startActivity(in);
                SplashScreenActivity.this.finish();
            }
        } else {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                AppUtils.isRefreshing = false;

                // Online without a login: coaching organisations, and LIBRARY targets when login
                // is required, go to login. Everything else opens the target tab.
                if (session.getOrgType().equals("coaching")) {
                    openLoginScreen();
                } else if (session.isLoginRequired() && targetTab.equalsIgnoreCase(HomeTab.LIBRARY.name())) {
                    openLoginScreen();
                } else {
                    openHomeTab(targetTab);
                }
            } else {
                AppUtils.isRefreshing = true;

                // Offline without a login: offline access opens REFERRERS. Otherwise the
                // no-connection screen opens, unless back was pressed.
                if (session.isOfflineAccessEnabled()) {
                    targetTab = HomeTab.REFERRERS.name();
                    openHomeTab(targetTab);
                    finish();
                } else if (!backPressed) {
                    openNoConnection();
                }
            }

            // openLoginScreen and openHomeTab do not finish the activity themselves, so the splash
            // is closed here.
            SplashScreenActivity.this.finish();
        }
    }

    public void openNoConnection() {

        // Opening the no-connection screen always finishes the splash.
        Intent mainActivityIntent = new Intent(this, NoConnectionActivity.class);
        this.startActivity(mainActivityIntent);
        this.finish();
    }

    private void openHomeTab(String tabName) {
        // A null tab opens STORE. REFERRERS clears the whole task; other tabs clear only the
        // activities above home. Launch extras are copied after GO_TO_TAB, so a GO_TO_TAB in the
        // launch intent wins.
        if (tabName == null) {
            tabName = HomeTab.STORE.name();
        }

        Intent in = new Intent(SplashScreenActivity.this, HomeActivity.class);
        in.addFlags(tabName.equals(HomeTab.REFERRERS.name()) ||
                tabName.equals(HomeTab.REFERRERS.name()) ?
                Intent.FLAG_ACTIVITY_CLEAR_TASK :
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("GO_TO_TAB", tabName);

        in.putExtras(getIntent());
        SplashScreenActivity.this.startActivity(in);
    }

    private void openLoginScreen() {
        // Opens sign-up mode with the pending tab; the caller is responsible for finishing the
        // splash.
        Intent mainActivityIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        mainActivityIntent.putExtra("IS_CART_READY", "false");
        mainActivityIntent.putExtra("IS_SIGN_UP", true);
        mainActivityIntent.putExtra("GO_TO_TAB", targetTab);

        startActivity(mainActivityIntent);
    }

    private void openNewsDetail(String id, String urlId, String title, String description, String dateAdded, boolean isFromBlog, boolean isCover) {

        // Builds an RSSItem for the news screen; the item's description is set to the title. Only
        // a blog cover reads image height and width from the description JSON; every other case
        // stores the description as the clean regex.
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        RSSItem item = new RSSItem();
        item.setTitle(title);
        item.setLink(urlId);
        item.setPubdate(dateAdded);
        item.setDescription(title);
        item.setId(id);
        item.setCover(isCover);

        if (isCover && isFromBlog) {
            try {
                JSONObject object = new JSONObject(description);
                item.setImgHeight(object.getInt("height"));
                item.setImgWidth(object.getInt("width"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            item.setCleanRegex(description);
        }

        intent.putExtra("ITEM", item);
        intent.putExtra("IS_OFFLINE", false);
        intent.putExtra("IS_FROM_BLOG", isFromBlog);
        startActivity(intent);
    }

    private boolean isScreenCasting() {
        // Runs only when more than one display exists. Displays that are on and are not the
        // built-in screen, the pen display or screencap are collected with leading commas.
        // Example: ',TV' becomes 'TV' in the alert. The method returns true only when that alert
        // was shown.
        if (androidx.core.hardware.display.DisplayManagerCompat.getInstance(this).getDisplays().length > 1) {
            Display[] presentationDisplays = androidx.core.hardware.display.DisplayManagerCompat.getInstance(this).getDisplays();
            String screenCastingDevices = "";
            boolean isScreenCasting = false;

            for (Display display : presentationDisplays) {
                if (display.getState() == Display.STATE_ON &&
                        !display.getName().contains("Built-in") &&
                        !display.getName().equalsIgnoreCase("Digital Pen off-screen display") &&
                        !display.getName().equalsIgnoreCase("screencap")) {
                    screenCastingDevices += "," + display.getName();
                    isScreenCasting = true;
                }
            }

            if (isScreenCasting) {
                showAlert(getString(R.string.screen_cast_alert, screenCastingDevices.substring(1)));
                return true;
            }
        }
        return false;
    }

    private boolean isHowlerSource() {
        // True only when the source extra is present, non-empty and equal to a fixed value. That
        // value routes the user to the community chat tab.
        return getIntent().hasExtra("source") &&
                !TextUtils.isEmpty(getIntent().getStringExtra("source")) &&
                getIntent().getStringExtra("source").equals("howler");
    }

    private void storePushToken(Task<String> task) {

        // A failed token fetch leaves pushToken null, so DomainCheckTask registers nothing.
        if (!task.isSuccessful()) {
            return;
        }

        pushToken = task.getResult();
    }

    /**
     * Runs on DomainCheckTask's background thread. The token is saved to the session only on a 200
     * response, which stops onCreate from fetching it again on later launches.
     */
    private void registerPushToken(@NonNull String pushToken) {

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("token", pushToken);
        queryMap.put("platform", "ANDROID");

        ApiResponse response = null;
        try {
            response = ApiClient.post("fcm/token", queryMap);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (response != null && response.getStatusCode() == 200) {
            session.setFcmToken(pushToken);
        }
    }

    /**
     * Used for returning users. It reloads organisation data by domain name, fetches country data
     * only when that data changed, registers a pending push token, and reports 'true', 'restart',
     * 'no_internet' or 'false' for onPostExecute.
     */
    private class DomainCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            final Map<String, String> queryMap = new HashMap<>();
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

            queryMap.clear();
            queryMap.put("domainName", app.getDomainName());
            try {
                response = ApiClient.getApi("/organizations/domainName", queryMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    // saveOrganisationData reports whether the stored organisation data changed,
                    // and that decides whether country data is fetched again. A JSONException
                    // while saving returns 'false'.
                    final boolean isDataChanged = session.saveOrganisationData(response.getBody(), versionCode);
                    // Analytics is refreshed here only while no session token is set; LoginTask
                    // refreshes it after login otherwise.
                    if (TextUtils.isEmpty(app.sessionToken)) {
                        AnalyticsTracker.instance.refresh();
                    }

                    if (isDataChanged) {
                        try {
                            queryMap.put("token", "YOUR_IP_COUNTRY_TOKEN");
                            queryMap.put("orgId", app.getDomainName());
                            response = ApiClient.getApi("/ip/country/get", queryMap);
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                        }

                        if (response.getStatusCode() == 200) {
                            session.setCountryData(response.getBody());
                        }
                    }

                } catch (JSONException e) {
                    return "false";
                }

                if (pushToken != null && !pushToken.isEmpty()) {
                    registerPushToken(pushToken);
                }

                // Checked after saving and registration, so a restart still keeps the new data.
                if (session.needsRestart(SplashScreenActivity.this)) {
                    return "restart";
                }

                return "true";
            }
            // A failed request is reported as no_internet when the network is down, and as a
            // generic failure otherwise.
            if (!AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                return "no_internet";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            Toast toast;

            switch (result) {
                case "true":
                    checkDeviceSecurity();
                    break;
                // Restart opens the no-connection screen in restart mode with IS_FIRST false,
                // without finishing the splash; the toast results also leave the splash open.
                case "restart":
                    Intent intent = new Intent(SplashScreenActivity.this, NoConnectionActivity.class);
                    intent.putExtra("restart", true);
                    intent.putExtra("IS_FIRST", false);
                    SplashScreenActivity.this.startActivity(intent);
                    break;
                case "no_internet":
                    toast = Toast.makeText(SplashScreenActivity.this, getString(R.string.nointernet), Toast.LENGTH_LONG);
                    toast.show();
                    break;
                default:
                    toast = Toast.makeText(SplashScreenActivity.this, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
            }
        }
    }

    /**
     * Used on first launch or after an upgrade. It reloads organisation data and, only on first
     * launch, fetches country data when the session asks for it and may request a restart. Any
     * failure opens the no-connection screen.
     */
    private class DomainRefreshTask extends AsyncTask<Void, Void, String> {

        /**
         * Kept as a field so the country request can reuse it after the organisation request.
         */
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... voids) {

            final Map<String, String> queryMap = new HashMap<>();

            queryMap.put("domainName", app.getDomainName());
            try {
                response = ApiClient.getApi("/organizations/domainName", queryMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {

                try {
                    session.saveOrganisationData(response.getBody(), versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }

                // The country fetch and the restart check apply only to a first launch; after an
                // upgrade only the organisation data is refreshed.
                if (firstLaunch && session.shouldFetchCountry()) {

                    try {
                        queryMap.clear();
                        queryMap.put("token", "YOUR_IP_COUNTRY_TOKEN");
                        queryMap.put("orgId", app.getDomainName());
                        response = ApiClient.getApi("/ip/country/get", queryMap);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }

                    if (response.getStatusCode() == 200) {
                        session.setCountryData(response.getBody());
                    }
                }

                if (firstLaunch && session.needsRestart(SplashScreenActivity.this)) {
                    return "restart";
                }
                return "true";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("true")) {
                checkDeviceSecurity();
            } else if (result.equals("restart")) {
                Intent intent = new Intent(SplashScreenActivity.this, NoConnectionActivity.class);
                intent.putExtra("restart", true);
                // IS_FIRST is true here, unlike the restart path of DomainCheckTask.
                intent.putExtra("IS_FIRST", true);
                SplashScreenActivity.this.startActivity(intent);
            } else {
                SplashScreenActivity.this.openNoConnection();
            }
        }
    }

    /**
     * Logs the package name and the Base64 SHA digest of each signing signature. Flag 0 is
     * Base64.DEFAULT, which ends each value with a newline. Every failure is only logged.
     */
    private void logKeyHash() {
        Log.d("TAG", "getKeyHash: " + getPackageName());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("TAG", "getKeyHash: " + new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    private void openBookFromIntent() {
        // Runs only when a BOOK_TYPE extra is present. 'fixed' and 'pdf', ignoring case, pick
        // those readers; any other type opens the reflow reader. The download flag defaults to
        // true, and BOOK_WEB_URL is copied only when present, except for pdf, which always copies
        // it.
        if (getIntent().hasExtra("BOOK_TYPE")) {
            String bookType = getIntent().getStringExtra("BOOK_TYPE");
            Intent intent;
            if (bookType.equalsIgnoreCase("fixed")) {
                intent = new Intent(this, FixedFormatReaderActivity.class);
                intent.putExtra("BOOK_ID_EXIST", getIntent().getStringExtra("BOOK_ID_EXIST"));
                intent.putExtra("BOOK_TITLE", getIntent().getStringExtra("BOOK_TITLE"));
                intent.putExtra("BOOK_DOWNLOAD_FLAG", getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", true));
                intent.putExtra("IS_SAMPLE", false);
                if (getIntent().getStringExtra("BOOK_WEB_URL") != null) {
                    intent.putExtra("BOOK_WEB_URL", getIntent().getStringExtra("BOOK_WEB_URL"));
                }
            } else if (bookType.equalsIgnoreCase("pdf")) {
                intent = new Intent(this, MainPdfReaderActivity.class);
                intent.putExtra("BOOK_ID_EXIST", getIntent().getStringExtra("BOOK_ID_EXIST"));
                intent.putExtra("BOOK_TITLE", getIntent().getStringExtra("BOOK_TITLE"));
                intent.putExtra("BOOK_WEB_URL", getIntent().getStringExtra("BOOK_WEB_URL"));
            } else {
                intent = new Intent(this, ReflowReaderActivity.class);
                intent.putExtra("BOOK_ID_EXIST", getIntent().getStringExtra("BOOK_ID_EXIST"));
                intent.putExtra("BOOK_TITLE", getIntent().getStringExtra("BOOK_TITLE"));
                intent.putExtra("BOOK_DOWNLOAD_FLAG", getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", true));
                intent.putExtra("IS_SAMPLE", false);
                if (getIntent().getStringExtra("BOOK_WEB_URL") != null) {
                    intent.putExtra("BOOK_WEB_URL", getIntent().getStringExtra("BOOK_WEB_URL"));
                }
            }
            startActivity(intent);
            finish();
        }
    }
}
