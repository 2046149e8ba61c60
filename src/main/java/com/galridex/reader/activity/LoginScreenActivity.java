/*
 * Runs the sign-in screen. It reads navigation extras from the launching intent, then either
 * forwards straight to single sign-on or builds an email/password form with optional Google and
 * Facebook buttons that re-validates as the user types. Email login, social login and password
 * reset each run as an AsyncTask: it posts to the API on a background thread and reacts on the UI
 * thread. All three tasks share one progress dialog field, which onPreExecute creates or reuses
 * and onPostExecute dismisses. After a successful login the tasks store tokens and the profile,
 * reconcile books already on disk for that user and record analytics. They then route to course
 * detail, billing or home using the extras saved in onCreate.
 */
package com.galridex.reader.activity;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.facebook.GraphRequest;
import com.facebook.CallbackManager;
import com.facebook.GraphResponse;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.gdclive.courses.R;
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.DownloadUtils;
import utils.KeyboardVisibilityHelper;
import app.common.GoogleSignInHelper;
import utils.AppUtils;
import app.common.UserSession;

/**
 * Social sign-in results arrive by two routes. Google returns through the registered result
 * launcher, and Facebook through onActivityResult, which forwards to the callback manager. Both
 * routes end in SocialLoginTask with a group name and the provider's credentials.
 */
public class LoginScreenActivity extends AppCompatActivity {
    private EditText emailField, passwordField;
    private TextInputLayout emailLayout, passwordLayout;
    /**
     * Shared by LoginTask, SocialLoginTask and ResetPasswordTask. It is built lazily in
     * onPreExecute and set back to null after dismissal in onPostExecute, so the next task builds
     * a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Message passed in by the caller under ERROR_MESSAGE, shown in an error dialog at the end of
     * onCreate when non-empty. The inner tasks declare their own errorMessage fields, which hide
     * this one inside them.
     */
    private String errorMessage = null;
    /**
     * Organization type captured in onCreate. A value of "coaching" makes a 403 login result show
     * the plain error dialog instead of the sign-up offer.
     */
    private String loginType = "";
    /**
     * From BOOK_ENTITY_FLAG. When true, and no course URL or ready cart is pending, a successful
     * login just finishes this screen instead of opening home.
     */
    private boolean isBookEntity;
    /**
     * isCartReady is a string that is only compared against "true" and otherwise forwarded
     * unchanged. An empty alternateLoginLabel means email-only mode. A non-empty one switches
     * validation messages, skips the email-format check and changes how LoginTask builds the email
     * parameter.
     */
    private String isCartReady, alternateLoginLabel = "";
    private CallbackManager facebookCallbackManager;
    private com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient;
    /**
     * The only read permission requested from Facebook. The Graph request that follows asks for
     * nothing but the user id.
     */
    private String facebookPermission = "email";
    private UserSession userPrefs;
    private ApplicationLevel appLevel;
    private LoginManager facebookLoginManager;
    /**
     * Tab to open on home. It is taken from the intent and can be replaced in onCreate from the
     * library-tab or landing-screen settings.
     */
    private String goToTab;
    /**
     * When set, successful login opens course detail for this URL ahead of every other
     * destination.
     */
    private String courseWebUrl;

    /**
     * Registered in a field initializer so the launcher exists before the activity reaches
     * STARTED, which AndroidX requires. Each result is handed to onGoogleSignInResult.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> googleSignInLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> onGoogleSignInResult(result)
    );

    /**
     * Only RESULT_OK is parsed into a sign-in account task. Any other code, such as the user
     * backing out of the account picker, shows a hint to log in via email instead.
     */
    private void onGoogleSignInResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            handleGoogleSignInResult(task);
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the keyboard's Done key on the password field submit the form. Returning true consumes
     * the action; any other action returns false so the default handling still runs.
     */
    private boolean onPasswordEditorAction(TextView v, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return true;
        }
        return false;
    }

    /**
     * Hides the social-login row while the soft keyboard is up and shows it again when it closes,
     * so the form fields keep the visible space.
     */
    private static void toggleLayoutForKeyboard(LinearLayoutCompat socialLoginLayout, boolean isKeyboardVisible) {
        Log.d("keyboard", "keyboard visible: " + isKeyboardVisible);
        socialLoginLayout.setVisibility(
                isKeyboardVisible ? View.GONE : View.VISIBLE
        );
    }

    /**
     * Requires setupGoogleLogin to have run, since googleSignInClient is only built there. The
     * button is only made visible in the same branch that calls setupGoogleLogin.
     */
    private void onGoogleLoginClicked(View v) {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        googleSignInLauncher.launch(signInIntent);
    }

    /**
     * Starts Facebook login. The outcome comes back through onActivityResult to the callback
     * registered in setupFacebookLogin.
     */
    private void onFacebookLoginClicked(View v) {
        facebookLoginManager.logInWithReadPermissions(this, Arrays.asList(facebookPermission));
    }

    /**
     * Forwards the cart and book flags to the institute login screen and finishes this one, so
     * Back does not return here.
     */
    private void onInstituteLoginClicked(View v) {
        Intent intent = new Intent(LoginScreenActivity.this, InstituteUserLoginActivity.class);
        intent.putExtra("IS_CART_READY", isCartReady);
        intent.putExtra("BOOK_ENTITY_FLAG", isBookEntity);
        startActivity(intent);
        finish();
    }

    private void onLoginClicked(View v) {
        attemptLogin();
    }

    /**
     * Network availability is checked only when the user confirms, not when the dialog opens.
     * Without a connection no request is made and a toast is shown.
     */
    private void onResetPasswordConfirmed(String email, DialogInterface dialog, int which) {
        if (AppUtils.isNetworkConnected(this)) {
            new ResetPasswordTask().execute(email);
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The reset needs a well-formed address, so empty or malformed input stops at an error dialog.
     * Otherwise a confirmation dialog appears whose single neutral button starts the reset with
     * the trimmed address. Cancelling the dialog does nothing.
     */
    private void onForgotPasswordClicked(View v) {
        String email = emailField.getText().toString().trim();
        String validationMessage = "";
        if (email.length() == 0 || !AppUtils.isValidEmail(email)) {
            validationMessage = appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert");
        }
        if (validationMessage.length() != 0) {
            AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.error, "error"), validationMessage);
        } else {
            new AlertDialog.Builder(LoginScreenActivity.this)
                    .setTitle(appLevel.getLocalizedString(R.string.reset_password, "reset_password"))
                    .setMessage(appLevel.getLocalizedString(R.string.resetpasswordconfmsg, "resetpasswordconfmsg"))
                    .setCancelable(true)
                    .setNeutralButton(appLevel.getLocalizedString(R.string.ok, "ok"), (dialog2, which) -> onResetPasswordConfirmed(email, dialog2, which))
                    .show();
        }
    }

    /**
     * Carries all navigation context to registration (cart flag, book flag, target tab and course
     * URL when present) so that flow can resume where login would have. It finishes this screen
     * and applies a bottom-in transition.
     */
    private void onSignUpClicked(View v) {
        Intent intent = new Intent(LoginScreenActivity.this, CreateNewAccountActivity.class);
        intent.putExtra("IS_CART_READY", isCartReady);
        intent.putExtra("BOOK_ENTITY_FLAG", isBookEntity);
        intent.putExtra("GO_TO_TAB", goToTab);
        if (courseWebUrl != null) {
            intent.putExtra("COURSE_WEB_URL", courseWebUrl);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    // Focuses the field and forces the soft keyboard to show
    private void focusViewWithInput(View view) {
        // If the view refuses focus, the soft-input mode is left unchanged and the keyboard is not
        // forced.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The Facebook SDK delivers its login result through onActivityResult. The callback manager
     * only exists when Facebook login was set up, hence the null check before forwarding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here. Extras are read first so the SSO branch can forward them. The SSO branch
     * returns before setContentView, so no view or field below it is initialized in that case.
     * Listeners are attached only after the visibility and tab decisions have been made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;

        appLevel = ApplicationLevel.getInstance();
        userPrefs = UserSession.getInstance(LoginScreenActivity.this);
        if (appLevel.isLoggingEnabled()) {
            // Applied only when isLoggingEnabled returns true for this app.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);// turn on secure flag
        }
        intent = getIntent();
        // Read without a hasExtra check, so it is null when the caller passed nothing. Later code
        // compares it with "true".equals, which tolerates null.
        isCartReady = intent.getStringExtra("IS_CART_READY");
        if (intent.hasExtra("ERROR_MESSAGE")) {
            errorMessage = intent.getStringExtra("ERROR_MESSAGE");
        }
        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        }
        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB");
        }
        if (intent.hasExtra("BOOK_ENTITY_FLAG")) {
            isBookEntity = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false);
        }

        // With SSO enabled this screen never renders: it opens SSOActivity with the stored login
        // URL, plus the stored logout URL when the caller flagged a logout.
        if (userPrefs.getBoolean("ssoEnabled", false)) {
            Intent SSOIntent = new Intent(LoginScreenActivity.this, SSOActivity.class);
            SSOIntent.putExtra("IS_CART_READY", this.isCartReady);
            SSOIntent.putExtra("GO_TO_TAB", goToTab);
            if (intent.hasExtra("is_logout")) {
                if (intent.getBooleanExtra("is_logout", false)) {
                    SSOIntent.putExtra("LOGOUT_URL", userPrefs.getString("ssoLogoutUrl"));
                }
            }
            // The course URL is forwarded to SSO only for book entities, unlike the normal flow,
            // which keeps it in courseWebUrl whatever the book flag.
            if (isBookEntity && intent.hasExtra("COURSE_WEB_URL")) {
                SSOIntent.putExtra("COURSE_WEB_URL", intent.getStringExtra("COURSE_WEB_URL"));
            }
            SSOIntent.putExtra("URL", userPrefs.getString("ssoLoginUrl"));
            startActivity(SSOIntent);
            finish();
            return;
        }

        appLevel = ApplicationLevel.getInstance();
        // The first point where the layout exists; every findViewById below depends on it.
        setContentView(R.layout.activity_login_screen);

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
        // The request is made only when at least one permission is missing. It is asynchronous, so
        // setup continues without waiting for the user's answer.
        if (!AppUtils.hasPermissions(LoginScreenActivity.this, permissions)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 1);
        }

        TextView lblLogin = (TextView) findViewById(R.id.loginLabel);
        lblLogin.setText(appLevel.getLocalizedString(R.string.log_in, "log_in"));

        MaterialButton loginButton = (MaterialButton) findViewById(R.id.loginButton);
        LinearLayoutCompat signUpLayout=(LinearLayoutCompat)findViewById(R.id.ll_signup);
        androidx.appcompat.widget.AppCompatTextView signUpLabel=findViewById(R.id.signUpLabel);
        androidx.appcompat.widget.AppCompatTextView signUpButton = findViewById(R.id.signUp_text);
        TextView instituteLoginButton = (TextView) findViewById(R.id.institute_login_button);
        TextView forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        LinearLayout loginSignupSeparator = (LinearLayout) findViewById(R.id.login_signup_seperator);

        passwordField = (EditText) findViewById(R.id.password);
        emailField = (EditText) findViewById(R.id.emailId);

        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_password);

        LinearLayoutCompat llSocialLogin = (LinearLayoutCompat) findViewById(R.id.ll_social_login);
        ImageButton googleLoginButton = (AppCompatImageButton) findViewById(R.id.googleLoginButton);
        ImageButton fbLoginButton = (AppCompatImageButton) findViewById(R.id.fbLoginButton);

        passwordField.setOnEditorActionListener((v, id, keyEvent) -> onPasswordEditorAction(v, id, keyEvent));

        // Keyboard visibility changes drive the social row through toggleLayoutForKeyboard for the
        // life of the activity.
        KeyboardVisibilityHelper.setVisibilityListener(this, isKeyboardVisible -> toggleLayoutForKeyboard(llSocialLogin, isKeyboardVisible));
        loginButton.setText(appLevel.getLocalizedString(R.string.login, "login"));

        signUpLabel.setText(appLevel.getLocalizedString(R.string.signup_label, "signup_label"));
        signUpButton.setText(appLevel.getLocalizedString(R.string.signup_, "signup_"));
        passwordField.setHint(appLevel.getLocalizedString(R.string.password, "password"));
        forgotPassword.setText(appLevel.getLocalizedString(R.string.forgotpassword, "forgotpassword"));
        emailField.setHint(appLevel.getLocalizedString(R.string.email, "email"));

        // Each field gets its own watcher, so typing in one field re-validates only that field.
        emailField.addTextChangedListener(new FieldValidationWatcher(emailField));
        passwordField.addTextChangedListener(new FieldValidationWatcher(passwordField));

        // Alternate login accepts an identifier other than an email. With an email string "Email"
        // and a display name "Roll No", for example, the hint becomes "Email/Roll No", and that
        // same label feeds the later messages and checks.
        if (userPrefs.getString("alternateLoginSupport").equalsIgnoreCase("true")) {
            alternateLoginLabel = appLevel.getLocalizedString(R.string.email, "email") + "/" + userPrefs.getString("altLoginDispName");
            emailField.setHint(alternateLoginLabel);
        }

        // The separator starts hidden and is shown only when at least one social button is
        // enabled. The coaching branch below hides it again.
        loginSignupSeparator.setVisibility(View.GONE);
        // Google login also needs a non-empty client id, because setupGoogleLogin uses it to
        // request the ID token that is sent to the server.
        if (userPrefs.getString("loginWithGoogle").equalsIgnoreCase("true") && !TextUtils.isEmpty(userPrefs.getString("googleLoginClientIdAndroid"))) {
            googleLoginButton.setVisibility(View.VISIBLE);
            setupGoogleLogin();
            loginSignupSeparator.setVisibility(View.VISIBLE);
        }
        if (userPrefs.getString("loginWithFb").equalsIgnoreCase("true")) {
            fbLoginButton.setVisibility(View.VISIBLE);
            loginSignupSeparator.setVisibility(View.VISIBLE);
            setupFacebookLogin();
        }
        // Always hidden here; its click listener is still registered below but a GONE view
        // receives no clicks.
        instituteLoginButton.setVisibility(View.GONE);

        TextView txtAdditionalRemark = (TextView) findViewById(R.id.additional_remark);
        // The extra remark is shown only when the packageName string resource contains a
        // particular substring.
        String pkg = getResources().getString(R.string.packageName);
        if (pkg.contains("iitianspace")) {
            txtAdditionalRemark.setVisibility(View.VISIBLE);
        } else {
            txtAdditionalRemark.setVisibility(View.GONE);
        }

        loginType = userPrefs.getOrganizationType();
        // Coaching organizations get no sign-up entry and always land on the default library tab,
        // overriding any GO_TO_TAB extra. Other types keep a passed tab and fall back to the
        // landing screen only when none was given and V2 is enabled.
        if (userPrefs.getOrganizationType().equals("coaching")) {
            signUpLayout.setVisibility(View.GONE);
            loginSignupSeparator.setVisibility(View.GONE);
            goToTab = AppUtils.getDefaultLibraryTab(this);
        } else {
            if (goToTab == null || goToTab.isEmpty()) {
                if (userPrefs.isV2Enabled()) {
                    goToTab = AppUtils.getLandingScreen(this);
                }
            }
        }


        googleLoginButton.setOnClickListener(v -> onGoogleLoginClicked(v));
        fbLoginButton.setOnClickListener(v -> onFacebookLoginClicked(v));
        instituteLoginButton.setOnClickListener(v -> onInstituteLoginClicked(v));
        loginButton.setOnClickListener(v -> onLoginClicked(v));
        forgotPassword.setOnClickListener(v -> onForgotPasswordClicked(v));
        signUpLayout.setOnClickListener(v -> onSignUpClicked(v));

        // Shown last so the dialog appears over the fully built form.
        if (errorMessage != null && errorMessage.length() > 0) {
            AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.error, "error"), errorMessage);
        }
    }

    /**
     * GoogleSignInHelper.clearSession is called before the Facebook callback is registered. The
     * callback manager created here is the one onActivityResult forwards to, so Facebook results
     * are dropped unless this method has run.
     */
    private void setupFacebookLogin() {
        GoogleSignInHelper.clearSession();
        facebookCallbackManager = CallbackManager.Factory.create();
        facebookLoginManager = LoginManager.getInstance();
        facebookLoginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("LoginScreenActivity", "onSuccess: " + loginResult.toString());
                // A successful login yields only a token, so a Graph "me" request fetches the
                // Facebook user id asynchronously before anything is sent to the server.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> handleFacebookProfile(loginResult, object, response));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Builds SocialLoginTask's Facebook parameter layout: group "fb", then the user id
            // from the Graph response, then the access token. Any exception while reading the id,
            // for example when the response carries no JSON, falls back to a toast suggesting
            // email login.
            private void handleFacebookProfile(LoginResult loginResult, JSONObject object, GraphResponse response) {
                try {
                    String userId = response.getJSONObject().getString("id");
                    String[] params = new String[3];
                    params[0] = "fb";
                    params[1] = userId;
                    params[2] = loginResult.getAccessToken().getToken();
                    new SocialLoginTask().execute(params);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
                }
            }

            // Cancellation is only logged; the user sees no message and the form stays as it was.
            @Override
            public void onCancel() {
                Log.d("LoginScreenActivity", "onCancel: ");
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
    }

    /**
     * Asks Google for the email and an ID token issued for the configured client id. The resulting
     * client is what onGoogleLoginClicked launches.
     */
    private void setupGoogleLogin() {
        GoogleSignInHelper.signInWithGoogle(userPrefs.getString("googleLoginClientIdAndroid"));
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(userPrefs.getString("googleLoginClientIdAndroid"))
                .build();

        googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);
    }

    /**
     * Walks two levels under the user's download directory. Each first-level folder name is
     * recorded as a download folder, and each second-level directory is marked DOWNLOADED under
     * that folder with -1 as the last argument. It returns true if at least one second-level
     * directory was found; an unreadable or empty directory returns false.
     */
    private boolean markDownloadedBooks(File dir) {
        boolean isFound = false;
        File directory = dir;
        File[] files = directory.listFiles();
        if (files == null) {
            return isFound;
        }
        for (File folder : files) {
            if (folder.isDirectory()) {
                File[] bookFiles = folder.listFiles();
                userPrefs.addDownloadFolder(folder.getName());
                for (File file : bookFiles) {
                    if (file.isDirectory()) {
                        DownloadUtils.updateDownloadStatus(userPrefs, folder.getName(), file.getName(), "DOWNLOADED", -1);
                        isFound = true;
                    }
                }
            }
        }
        return isFound;
    }

    /**
     * Counts second-level directories the same way markDownloadedBooks walks them, without
     * changing any state. For example, folder A with two subdirectories and folder B with one
     * subdirectory and one file give 3.
     */
    private int countDownloadedBooks(File dir) {
        File directory = dir;
        File[] files = directory.listFiles();
        int totalBooksCount = 0;
        if (files == null) {
            return totalBooksCount;
        }
        for (File folder : files) {
            if (folder.isDirectory()) {
                File[] bookFiles = folder.listFiles();
                for (File file : bookFiles) {
                    if (file.isDirectory()) {
                        totalBooksCount = totalBooksCount + 1;
                    }
                }
            }
        }
        return totalBooksCount;
    }

    /**
     * An empty (after trimming) identifier sets an inline error and focuses the field. The wording
     * depends on alternate login: the plain email alert, or a message formatted with the alternate
     * label. Non-empty input clears and disables the error. Format is not checked here, only
     * presence.
     */
    private boolean validateEmailField() {
        String msg = "";
        if (emailField.getText().toString().trim()
                .trim().isEmpty()) {
            if (alternateLoginLabel.length() == 0) {
                msg = appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert");
            } else {
                msg = appLevel.getFormattedString(R.string.please_enter_post_parameter, "please_enter_post_parameter", alternateLoginLabel);
            }
            emailLayout.setError(msg);
            focusViewWithInput(emailField);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Emptiness is judged after trimming, so a password of only spaces fails. The value actually
     * sent keeps its spaces.
     */
    private boolean validatePasswordField() {
        if (passwordField.getText().toString().trim().isEmpty()) {
            passwordLayout.setError(appLevel.getLocalizedString(R.string.please_enter_password, "please_enter_password"));
            focusViewWithInput(passwordField);
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validation stops at the first failing field, so only one field gets focus and an error at a
     * time. Email format is enforced only in email-only mode; with alternate login any non-empty
     * identifier passes. The keyboard is hidden before the task starts so the progress dialog is
     * not covered.
     */
    private void attemptLogin() {
        if (!validateEmailField()) {
            return;
        }

        if (!validatePasswordField()) {
            return;
        }

        String emailText = emailField.getText().toString().trim();
        String passwordText = passwordField.getText().toString();
        // In email-only mode a non-empty but malformed address, such as "me@", stops here with the
        // email alert.
        if (alternateLoginLabel.isEmpty() && !AppUtils.isValidEmail(emailText)) {
            emailLayout.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
            focusViewWithInput(emailField);
            return;
        } else {
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                new LoginTask().execute(emailText, passwordText);
            } else {
                Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * getResult throws ApiException when Google sign-in failed, which lands in the catch. A
     * signed-in account without an ID token also falls back to the email-login hint, because the
     * server login needs that token.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(com.google.android.gms.common.api.ApiException.class);
            String googleIdToken = account.getIdToken();
            if (googleIdToken == null) {
                Toast.makeText(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
            } else {
                // Google's SocialLoginTask parameters are just the group "google" and the ID
                // token.
                String[] params = new String[2];
                params[0] = "google";
                params[1] = googleIdToken;
                new SocialLoginTask().execute(params);
            }
        } catch (com.google.android.gms.common.api.ApiException e) {
            e.printStackTrace();
            Toast.makeText(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drops the reference so a task finishing after destruction finds null and skips dismissal.
     */
    @Override
    public void onDestroy() {
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Dismisses a showing progress dialog when the screen leaves the foreground but keeps the
     * reference. The next task's onPreExecute therefore reuses and re-shows the same dialog.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Email/password login. doInBackground returns "true" after both the login and the profile
     * fetch succeed, "403" for a refused login, and "false" for anything else. onPostExecute maps
     * these to navigation, dialogs or toasts.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        /**
         * Placeholder response. If ApiClient.post throws, this object's status code decides the
         * branch instead of a null dereference.
         */
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
        /**
         * Holds the email actually used for login. It is overwritten by the server's userEmail
         * when present and then saved with the login details.
         */
        String email = "";
        String password = "";
        String errorMessage;
        int errorCode = 0;

        /**
         * Runs on the UI thread. It dismisses and clears the shared dialog before acting on the
         * result, so a later task starts with a fresh one.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Success path: finish this screen, identify and track the sign-in when analytics is
            // enabled, reconcile downloaded books, then navigate.
            if (result.equals("true")) {
                finish();
                if (appLevel.isAnalyticsEnabled()) {
                    Analytics.with(LoginScreenActivity.this)
                            .identify(appLevel.getUserId(),
                                    new Traits().putEmail(userPrefs.getUserEmail())
                                            .putName(userPrefs.getUserDetail("fname"))
                                            .putPhone(userPrefs.getUserDetail("phone"))
                                            .putCreatedAt(AppUtils.formatTimestampLocal(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")), null);
                    Analytics.with(LoginScreenActivity.this).track("user_sign_in",
                            new Properties().putValue("userId", appLevel.getUserId())
                                    .putValue("createdAt", AppUtils.formatTimestampLocal(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"))
                                    .putValue("deviceCategory", userPrefs.getValue("device_category"))
                                    .putValue("deviceType", "Android"));
                }

                // No stored download path means a first login on this install. The default
                // directory is switched to its hidden ".Download" form and the user's folder is
                // scanned. The path is persisted only if books are actually found there.
                if (userPrefs.getDownloadPath("").isEmpty()) {
                    String path = DownloadUtils.getDownloadDirectory(LoginScreenActivity.this);
                    // String.replace changes every "Download" occurrence. For example
                    // "/storage/x/Download" becomes "/storage/x/.Download"; a path that already
                    // contains ".Download" is left alone.
                    if (!path.contains(".Download")) {
                        path = path.replace("Download", ".Download");
                    }
                    File f = new File(path + "/" + appLevel.getUserId());
                    boolean isFound = false;
                    if (f.exists()) {
                        isFound = markDownloadedBooks(f);
                        if (isFound) {
                            userPrefs.setDownloadPath(path, "");
                            userPrefs.commitDownloadPath();
                        }
                    }
                } else {
                    // With a stored path, the books already recorded are compared with the
                    // directories on disk. A rescan happens only when the disk holds more, for
                    // example 5 on disk against 3 recorded; equal or fewer skips it.
                    int prevBooksCount = DownloadUtils.getDownloadedBooksCount(userPrefs);
                    String path = userPrefs.getDownloadPath("");
                    // Appends the user id when the stored path does not already contain it. For
                    // example "/a/.Download" with user "u42" becomes "/a/.Download/u42".
                    if (!path.contains(appLevel.getUserId())) {
                        path = userPrefs.getDownloadPath("") + "/" + appLevel.getUserId();
                    }
                    File f = new File(path);
                    if (f.exists()) {
                        int curBooksCount = countDownloadedBooks(f);
                        if (curBooksCount > prevBooksCount) {
                            markDownloadedBooks(f);
                        }
                    }
                }
                Intent intent;
                // Destination priority: course detail when a course URL is pending, then billing
                // when the cart is ready, then home for non-book flows. A book flow with neither
                // simply finishes back to its caller.
                if (courseWebUrl != null) {
                    intent = new Intent(LoginScreenActivity.this, StoreCourseDetailActivity.class);
                    intent.putExtra("COURSE_WEB_URL", courseWebUrl);
                    startActivity(intent);
                } else {
                    if ("true".equals(isCartReady)) {
                        intent = new Intent(LoginScreenActivity.this, BillingDetailsActivity.class);
                        startActivity(intent);
                    } else if (!isBookEntity) {
                        // NEW_TASK together with CLEAR_TASK makes home the root of a fresh task,
                        // so Back cannot return to login.
                        intent = new Intent(LoginScreenActivity.this, HomeActivity.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("IS_FROM_LOGIN_REGISTER", true);
                        intent.putExtra("GO_TO_TAB", goToTab);
                        startActivity(intent);
                    }
                    finish();
                }
            } else if (result.equals("404")) {
                String msg;
                if (alternateLoginLabel.length() == 0) {
                    msg = appLevel.getLocalizedString(R.string.wrong_email_or_password_msg, "wrong_email_or_password_msg");
                } else {
                    msg = appLevel.getFormattedString(R.string.wrong_email_or_password_parameterized_msg, "wrong_email_or_password_parameterized_msg", alternateLoginLabel);
                }
                Toast.makeText(LoginScreenActivity.this, msg, Toast.LENGTH_LONG).show();
            } else if (result.equals("403") && !(isFinishing())) {
                if (errorCode == 100 || errorCode == 102 || loginType.equals("coaching")) {
                    AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.error, "error"), errorMessage);
                } else {
                    new AlertDialog.Builder(LoginScreenActivity.this)
                            .setTitle(appLevel.getLocalizedString(R.string.authentication_error, "authentication_error"))
                            .setMessage(errorMessage)
                            .setCancelable(true)
                            .setPositiveButton(appLevel.getLocalizedString(R.string.signup, "signup"), (dialog, which) -> onSignUpDialogPositive(dialog, which))
                            .setNegativeButton(appLevel.getLocalizedString(R.string.try_again, "try_again"), (dialog, which) -> onTryAgainDialogNegative(dialog, which))
                            .show();
                }
            } else {
                Toast.makeText(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Opens registration with the same context extras as onSignUpClicked but does not finish
         * this screen, so Back returns to login.
         */
        private void onSignUpDialogPositive(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(LoginScreenActivity.this, CreateNewAccountActivity.class);
            intent.putExtra("IS_CART_READY", isCartReady);
            intent.putExtra("BOOK_ENTITY_FLAG", isBookEntity);
            intent.putExtra("GO_TO_TAB", goToTab);
            if (courseWebUrl != null) {
                intent.putExtra("COURSE_WEB_URL", courseWebUrl);
            }
            startActivity(intent);
        }

        /**
         * Retry only dismisses the dialog; the typed credentials stay in the fields.
         */
        private static void onTryAgainDialogNegative(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Reuses an existing dialog if one is held, otherwise builds a non-cancellable spinner.
         * That blocks further taps until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LoginScreenActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.loading, "loading"));
            }
            // Show progressdialog
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        }

        /**
         * Runs off the UI thread. It builds the login parameters, posts to "login", and on 200
         * stores tokens, session data and download records before a second call fetches the
         * profile. Any JSON or runtime exception in the parsing block yields "false".
         */
        @Override
        protected String doInBackground(String... params) {
            String status = "";
            int responseStatusCode = 0;
            Map<String, String> param = new HashMap<String, String>();
            if (alternateLoginLabel.length() != 0 && params[0].indexOf('@') <= 0) {
                param.put("email", params[0]);
                userPrefs.setLoginEmail(params[0]);
            } else {
                email = userPrefs.getEmailPrefix() + "-" + params[0];
                userPrefs.setLoginEmail(email);
                param.put("email", email);
            }
            password = params[1];
            param.put("password", params[1]);
            param.put("app", "android");
            param.put("model", AppUtils.getDeviceName());
            param.put("deviceId", AppUtils.getDeviceId(LoginScreenActivity.this));
            param.put("osversion", appLevel.getBuildVersion());

            // The publisher id is sent only when one is configured.
            if (userPrefs.getPubId().length() > 0) {
                param.put("pubId", userPrefs.getPubId());
            }
            try {
                response = ApiClient.post("login", param);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }


            try {
                responseStatusCode = response.getStatusCode();
                if (responseStatusCode == 200) {
                    JSONObject responseMessage = new JSONObject(response.getBody());
                    if (responseMessage.has("userEmail")) {
                        email = responseMessage.getString("userEmail");
                    }
                    // Both keys are read with getString, so a response missing either throws and
                    // the result becomes "false". The userId value replaces the _id value set just
                    // before it.
                    appLevel.setUserId(responseMessage.getString("_id"));
                    appLevel.setUserId(responseMessage.getString("userId"));
                    appLevel.setSessionToken(responseMessage.getString("authToken"));
                    // optString yields an empty string when these tokens are absent, so they do
                    // not fail the login.
                    appLevel.setMicroToken(responseMessage.optString("microserviceAuthToken"));
                    appLevel.setCommunityToken(responseMessage.optString("communityToken"));

                    if (responseMessage.has("booksLastReadLocation")) {
                        userPrefs.setBooksLastReadLocation(responseMessage.getJSONObject("booksLastReadLocation").toString());
                    }

                    // Server-side download records are restored for books, or else courses, but
                    // never both from one response.
                    if (responseMessage.has("downloadedBooks")) {
                        userPrefs.setDownloadedBooks(responseMessage.getJSONArray("downloadedBooks").toString());
                        userPrefs.restoreDownloadedBooks(LoginScreenActivity.this, responseMessage.getString("userId"));
                    } else if (responseMessage.has("downloadedCourses")) {
                        userPrefs.setDownloadedCourses(responseMessage.getJSONArray("downloadedCourses").toString());
                    }

                    userPrefs.saveLoginDetails(email, password,
                            responseMessage.optString("phone", ""), "",
                            responseMessage.getString("userId"),
                            responseMessage.getString("authToken")
                    );
                    // Copies the stored session token into AppUtils before the profile request is
                    // made.
                    AppUtils.setSessionToken(userPrefs.getSessionToken());
                    param.clear();
                    // Resetting to a placeholder matters. If getApi throws, the old login response
                    // with status 200 would otherwise be read as a successful profile fetch.
                    response = new ApiResponse("", AppUtils.sessionCount);
                    try {
                        response = ApiClient.getApi("user/getById", param);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // Only a 200 profile response yields "true". Any other status yields "false",
                    // even though the login tokens above were already saved.
                    if (response.getStatusCode() == 200) {
                        JSONObject object = new JSONObject(response.getBody());
                        if (object.has("loginToken")) {
                            userPrefs.setLoginToken(object.getString("loginToken"));
                        }
                        userPrefs.setUserProfile(object.toString());
                        status = "true";
                    } else {
                        status = "false";
                    }
                } else if (responseStatusCode == 403) {
                    JSONObject responseMessage = new JSONObject(response.getBody());
                    errorMessage = responseMessage.getString("message");
                    JSONObject rmsg = new JSONObject(response.getBody());
                    errorCode = rmsg.getInt("errorCode");
                    status = "403";
                } else {
                    status = "false";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                status = "false";
            }
            return status;
        }
    }

    /**
     * Server login with Google or Facebook credentials. It adds a "status_new_account" result for
     * identities the server does not know yet, which sends the user to registration prefilled with
     * the details returned.
     */
    private class SocialLoginTask extends AsyncTask<String, String, String> {
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
        String errorMessage;
        int errorCode = 0;
        String email = "";
        String firstName = "";
        String loginGroup = "";
        /**
         * Kept so onPostExecute can pass the provider credentials on to registration for a new
         * account.
         */
        String facebookUserId = "", accessToken = "";
        String idToken = "";

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A new social account clears the task and opens registration with the group, name and
            // email from the server. The credentials go with it: the Facebook id and token for
            // "fb", the Google ID token otherwise.
            if (result.equals("status_new_account")) {
                Intent intent = new Intent(LoginScreenActivity.this, CreateNewAccountActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("group", loginGroup);
                intent.putExtra("FNAME", firstName);
                intent.putExtra("EMAIL_ID", email);
                if (loginGroup.equals("fb")) {
                    intent.putExtra("userID", facebookUserId);
                    intent.putExtra("accessToken", accessToken);
                } else {
                    intent.putExtra("id_token", idToken);
                }
                startActivity(intent);
                finish();
            } else if (result.equals("true")) {
                finish();
                if (appLevel.isAnalyticsEnabled()) {
                    Analytics.with(LoginScreenActivity.this)
                            .identify(appLevel.getUserId(),
                                    new Traits().putEmail(userPrefs.getUserEmail())
                                            .putName(userPrefs.getUserDetail("fname"))
                                            .putPhone(userPrefs.getUserDetail("phone"))
                                            .putCreatedAt(AppUtils.formatTimestampLocal(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")), null);
                    Analytics.with(LoginScreenActivity.this).track("user_sign_in",
                            new Properties().putValue("userId", appLevel.getUserId())
                                    .putValue("createdAt", AppUtils.formatTimestampLocal(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"))
                                    .putValue("deviceCategory", userPrefs.getValue("device_category"))
                                    .putValue("deviceType", "Android"));
                }
                // Same first-login scan of the hidden download folder as in LoginTask; the path is
                // stored only when books are found.
                if (userPrefs.getDownloadPath("").isEmpty()) {
                    String path = DownloadUtils.getDownloadDirectory(LoginScreenActivity.this);
                    if (!path.contains(".Download")) {
                        path = path.replace("Download", ".Download");
                    }
                    File f = new File(path + "/" + appLevel.getUserId());
                    boolean isFound = false;
                    if (f.exists()) {
                        isFound = markDownloadedBooks(f);
                        if (isFound) {
                            userPrefs.setDownloadPath(path, "");
                            userPrefs.commitDownloadPath();
                        }
                    }
                } else {
                    // Rescans only when more book directories exist on disk than are recorded.
                    int prevBooksCount = DownloadUtils.getDownloadedBooksCount(userPrefs);
                    String path = userPrefs.getDownloadPath("");
                    if (!path.contains(appLevel.getUserId())) {
                        path = userPrefs.getDownloadPath("") + "/" + appLevel.getUserId();
                    }
                    File f = new File(path);
                    if (f.exists()) {
                        int curBooksCount = countDownloadedBooks(f);
                        if (curBooksCount > prevBooksCount) {
                            markDownloadedBooks(f);
                        }
                    }
                }
                Intent intent;
                // Course URL first, then ready cart, then home for non-book flows; book flows just
                // finish.
                if (courseWebUrl != null) {
                    intent = new Intent(LoginScreenActivity.this, StoreCourseDetailActivity.class);
                    intent.putExtra("COURSE_WEB_URL", courseWebUrl);
                    startActivity(intent);
                } else {
                    if ("true".equals(isCartReady)) {
                
                        intent = new Intent(LoginScreenActivity.this, BillingDetailsActivity.class);
                        startActivity(intent);
                    } else if (!isBookEntity) {
                        intent = new Intent(LoginScreenActivity.this, HomeActivity.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("IS_FROM_LOGIN_REGISTER", true);
                        intent.putExtra("GO_TO_TAB", goToTab);
                        startActivity(intent);
                    }
                    finish();
                }
            } else if (result.equals("404")) {
                String msg;
                if (alternateLoginLabel.length() == 0) {
                    msg = appLevel.getLocalizedString(R.string.wrong_email_or_password_msg, "wrong_email_or_password_msg");
                } else {
                    msg = appLevel.getFormattedString(R.string.wrong_email_or_password_parameterized_msg, "wrong_email_or_password_parameterized_msg", alternateLoginLabel);
                }
                Toast.makeText(LoginScreenActivity.this, msg, Toast.LENGTH_LONG).show();
            } else if (result.equals("403") && !(isFinishing())) {
                if (errorCode == 100 || errorCode == 102 || loginType.equals("coaching")) {
                    AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.error, "error"), errorMessage);
                } else {
                    new AlertDialog.Builder(LoginScreenActivity.this)
                            .setTitle(appLevel.getLocalizedString(R.string.authentication_error, "authentication_error"))
                            .setMessage(errorMessage)
                            .setCancelable(true)
                            .setPositiveButton(appLevel.getLocalizedString(R.string.signup, "signup"), (dialog, which) -> onSignUpDialogPositive(dialog, which))
                            .setNegativeButton(appLevel.getLocalizedString(R.string.try_again, "try_again"), (dialog, which) -> onTryAgainDialogNegative(dialog, which))
                            .show();
                }
            } else {
                Toast.makeText(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Same registration hand-off as LoginTask's dialog; this screen stays in the back stack.
         */
        private void onSignUpDialogPositive(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(LoginScreenActivity.this, CreateNewAccountActivity.class);
            intent.putExtra("IS_CART_READY", isCartReady);
            intent.putExtra("BOOK_ENTITY_FLAG", isBookEntity);
            intent.putExtra("GO_TO_TAB", goToTab);
            if (courseWebUrl != null) {
                intent.putExtra("COURSE_WEB_URL", courseWebUrl);
            }
            startActivity(intent);
        }

        private static void onTryAgainDialogNegative(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same lazy, non-cancellable spinner as LoginTask, reusing a held dialog.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LoginScreenActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.loading, "loading"));
            }

            // Show progressdialog
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        }

        /**
         * The group in params[0] chooses the credential layout and is also saved with the social
         * login details. A 200 response flagged newAccount returns early with only the email and
         * first name captured; nothing is stored.
         */
        @Override
        protected String doInBackground(String... params) {
            String status = "";
            int responseStatusCode = 0;
            Map<String, String> param = new HashMap<String, String>();

            loginGroup = params[0];
            param.put("group", params[0]);
            // Facebook sends its user id and access token; any other group sends a single ID
            // token.
            if (params[0].equals("fb")) {
                // 0: group, 1: userId, 2: accessToken
                param.put("userID", params[1]);
                param.put("accessToken", params[2]);
                facebookUserId = params[1];
                accessToken = params[2];
            } else {
                param.put("id_token", params[1]);
                idToken = params[1];
            }
            param.put("app", "android");
            param.put("model", AppUtils.getDeviceName());
            param.put("deviceId", AppUtils.getDeviceId(LoginScreenActivity.this));
            param.put("osversion", appLevel.getBuildVersion());
            if (userPrefs.getPubId().length() > 0) {
                param.put("pubId", userPrefs.getPubId());
            }
            try {
                response = ApiClient.post("login", param);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            try {
                responseStatusCode = response.getStatusCode();
                if (responseStatusCode == 200) {
                    JSONObject responseMessage = new JSONObject(response.getBody());
                    // newAccount must be present and true. A missing or false flag is treated as
                    // an existing account, whose response must then carry _id, userId and
                    // authToken.
                    if ((responseMessage.has("newAccount") && responseMessage.getBoolean("newAccount"))) {
                        if (responseMessage.has("email")) {
                            email = responseMessage.getString("email");
                        }
                        if (responseMessage.has("fname")) {
                            firstName = responseMessage.getString("fname");
                        }
                        status = "status_new_account";
                    } else {

                        if (responseMessage.has("userEmail")) {
                            email = responseMessage.getString("userEmail");
                        }
                        appLevel.setUserId(responseMessage.getString("_id"));
                        appLevel.setUserId(responseMessage.getString("userId"));
                        appLevel.setSessionToken(responseMessage.getString("authToken"));
                        appLevel.setMicroToken(responseMessage.optString("microserviceAuthToken"));
                        appLevel.setCommunityToken(responseMessage.optString("communityToken"));

                        if (responseMessage.has("booksLastReadLocation")) {
                            userPrefs.setBooksLastReadLocation(responseMessage.getJSONObject("booksLastReadLocation").toString());
                        }

                        if (responseMessage.has("downloadedBooks")) {
                            userPrefs.setDownloadedBooks(responseMessage.getJSONArray("downloadedBooks").toString());
                            userPrefs.restoreDownloadedBooks(LoginScreenActivity.this, responseMessage.getString("userId"));
                        } else if (responseMessage.has("downloadedCourses")) {
                            userPrefs.setDownloadedCourses(responseMessage.getJSONArray("downloadedCourses").toString());
                        }

                        // The login email is stored from the server's userEmail, or stays empty
                        // when none is returned.
                        userPrefs.saveSocialLoginDetails(email, params[0], //group
                                responseMessage.optString("phone", ""), "",
                                responseMessage.getString("userId"),
                                responseMessage.getString("authToken")
                        );
                        userPrefs.setLoginEmail(email);
                        AppUtils.setSessionToken(userPrefs.getSessionToken());
                        param.clear();
                        // Placeholder reset for the same reason as in LoginTask: a thrown profile
                        // call must not reuse the login's 200 response.
                        response = new ApiResponse("", AppUtils.sessionCount);
                        try {
                            response = ApiClient.getApi("user/getById", param);
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        if (response.getStatusCode() == 200) {
                            JSONObject object = new JSONObject(response.getBody());
                            if (object.has("loginToken")) {
                                userPrefs.setLoginToken(object.getString("loginToken"));
                            }
                            userPrefs.setUserProfile(object.toString());
                            status = "true";
                        } else {
                            status = "false";
                        }
                    }
                } else if (responseStatusCode == 403) {
                    // Unlike LoginTask, each field is parsed only if its key text appears in the
                    // body. A 403 without them still yields "403", with a null message and error
                    // code 0.
                    if (response.getBody().contains("message")) {
                        JSONObject responseMessage = new JSONObject(response.getBody());
                        errorMessage = responseMessage.getString("message");
                    }
                    if (response.getBody().contains("errorCode")) {
                        JSONObject rmsg = new JSONObject(response.getBody());
                        errorCode = rmsg.getInt("errorCode");
                    }
                    status = "403";
                } else {
                    status = "false";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                status = "false";
            }
            return status;
        }
    }

    /**
     * Requests a password reset for the confirmed email. doInBackground returns "true" for any 200
     * response and "500" for every other status, including the placeholder left by a thrown
     * request.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, String> {
        String resetEmail = "";
        String resetMessage = "";

        @Override
        protected String doInBackground(String... args) {
            ApiResponse resetResponse = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> paramM = new HashMap<String, String>();
            // The endpoint version follows the V2 setting.
            String activeUrl = userPrefs.isV2Enabled() ? "users/resetPassword/v2" :
                    "users/resetPassword/v1";
            String email = userPrefs.getEmailPrefix() + "-" + args[0];
            paramM.put("email", email);
            try {
                resetResponse = ApiClient.post(activeUrl, paramM);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (resetResponse.getStatusCode() == 200) {
                try {
                    JSONObject responseObj = new JSONObject(resetResponse.getBody());
                    // A status of "123" selects the localized valid-user alert. A message field,
                    // read afterwards, overrides it, so the server's text wins when both are
                    // present.
                    if (responseObj.has("status") && responseObj.getString("status").equals("123")) {
                        resetMessage = appLevel.getLocalizedString(R.string.valid_user_alert, "valid_user_alert");
                    }
                    if (responseObj.has("email")) {
                        resetEmail = responseObj.getString("email");
                    }

                    if (responseObj.has("message")) {
                        resetMessage = responseObj.getString("message");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Parsing failures are only logged, so a 200 counts as success even when the body
                // could not be read.
                return "true";
            }
            return "500";
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The resetting-password message is set only when a new dialog is built; a reused
            // dialog keeps the message it already had.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LoginScreenActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.resetting_password, "resetting_password"));
            }

            // Show progressdialog
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Missing server values fall back to the address in the field and a success message
            // formatted with that address. A finishing activity gets a toast, because a dialog
            // cannot be shown then.
            if (result.equals("true")) {
                if (resetEmail.isEmpty()) {
                    resetEmail = emailField.getText().toString().trim();
                }
                if (resetMessage.isEmpty()) {
                    resetMessage = appLevel.getFormattedString(R.string.reset_password_success_msg, "reset_password_success_msg", resetEmail);
                }
                if (isFinishing()) {
                    Toast.makeText(LoginScreenActivity.this, resetMessage, Toast.LENGTH_LONG).show();
                } else {
                    AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.reset_password, "reset_password"), resetMessage);
                }
            } else if (result.equals("500")) {
                AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.error, "error"),
                        appLevel.getLocalizedString(R.string.no_user_exist_msg, "no_user_exist_msg"));
            } else {
                AppUtils.showAlertDialog(LoginScreenActivity.this, appLevel.getLocalizedString(R.string.error, "error"),
                        appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            }
        }
    }

    /**
     * Re-runs a field's validator after each edit, so an inline error clears as soon as the field
     * holds text. The validator also refocuses an emptied field and forces the keyboard.
     */
    private class FieldValidationWatcher implements TextWatcher {
        private View field;

        private FieldValidationWatcher(View view) {
            field = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The view id picks the validator; a view with any other id is ignored.
         */
        public void afterTextChanged(Editable s) {
            int viewId = field.getId();
            if (viewId == R.id.emailId)
                validateEmailField();
            else if (viewId == R.id.password)
                validatePasswordField();
        }
    }
}
