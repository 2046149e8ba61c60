/*
 * Runs the sign-in and sign-up screen. It picks which email, phone, Google and Facebook entry
 * points to show from the launch extras and session settings, starts the chosen flow, and reacts
 * to view-model results in renderState. Google sign-in opens a browser tab whose redirect comes
 * back through onNewIntent. Facebook sign-in goes through the SDK callback manager, which
 * onActivityResult feeds, and both flows end by sending a Social intent built from credentials
 * kept in this activity's fields. A login result with a true success flag leads to a direct
 * sign-up or the custom-fields screen; any other login result stores the session. A user result
 * saves the profile, reconciles on-disk downloads and routes onward, while switching between login
 * and sign-up restarts the activity with the same intent.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.gdclive.courses.R
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.SSOActivity
import com.galridex.reader.activity.StoreCourseDetailActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import app.home.HomeTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.LoginIntent
import login.LoginModel
import login.LoginState
import login.LoginViewModel
import login.LoginViewState
import login.SubmitState
import login.UserState
import model.OrgResponse
import model.UserModel
import org.json.JSONObject
import app.common.AnalyticsTracker
import utils.AppUtils
import app.common.DownloadUtils
import app.common.AppUtils2
import app.common.GoogleSignInHelper
import app.common.UiUtils
import app.common.UserSession
import java.io.File

/**
 * Each LoginViewState can carry up to three sub-states: user, submit and login. renderState
 * handles whichever are non-null, in that order, so a single state can both update the spinner and
 * trigger navigation.
 */
class LoginActivity : BaseMviActivity<LoginViewState, LoginIntent, LoginViewModel>() {

    override val viewModel: LoginViewModel by viewModels()

    private val logTag = "LoginActivity"

    /**
     * Suggestion mode comes from the is_suggest_login and suggest_type extras, either at launch or
     * later through onNewIntent. The values emailOtp, google and fb each select a panel in
     * updateViewVisibility and a target button in onSuggestionClick; any other value hides the
     * panel.
     */
    private var isSuggestLogin = false
    private var suggestType: String? = null

    /**
     * All four flags are filled in init from extras and session settings. updateViewVisibility
     * reads every one of them, so init must run first, as onCreate arranges.
     */
    private var isSignUp = false
    private var otpLogin = true
    private var loginWithGoogle = false
    private var facebookEnabled = false
    private var emailId: String? = null
    /**
     * cartReady counts only when it equals the string "true". A non-null courseWebUrl wins over it
     * when routing after a user result.
     */
    private var cartReady: String? = null
    private var courseWebUrl: String? = null
    private var bookEntityFlag: Boolean = false
    private var goToTab: String? = null
    private var orgType: String = ""

    /**
     * These hold the social login in progress. handleGoogleSignIn or the Facebook Graph callback
     * writes them, and renderState reads them again to build the sign-up JSON, the custom-fields
     * extras and the repeated Social intent.
     */
    private var provider: String? = null
    private var facebookUserId: String? = null
    private var accessToken: String? = null
    private var idToken: String? = null
    private var authCode: String? = null

    /**
     * Both stay null unless init finds Facebook login enabled. In that case the Facebook click
     * handler and onActivityResult reach them only through safe calls and do nothing.
     */
    private var facebookLoginManager: LoginManager? = null
    private var callbackManager: CallbackManager? = null
    private var isPostPayment = false
    private var openLiveSessions = false
    private val emailScope = "email"
    /**
     * Read from the IS_FIRST extra, which restartWithSignUp flips on every restart, so the slide
     * direction alternates between launches.
     */
    private var isFirst=true
    /**
     * Set to true only when renderState sends a direct social sign-up. After that, a successful
     * submission resends the social credentials, provider analytics are skipped, and openHome
     * tells home that this was a social sign-up.
     */
    private var isSocialLogin=false

    override fun renderState(viewState: LoginViewState) {
        viewState.userState?.let { userState ->
            when (userState) {
                is UserState.Success -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    // Gson returns null for empty input, in which case the let block is skipped
                    // and only the spinner is hidden.
                    val result = Gson().fromJson(userState.data, UserModel::class.java)
                    result?.let {
                        mSessionUtility.saveSessionToken(it.token)
                        mSessionUtility.saveUserResponse(userState.data)
                        AnalyticsTracker.onLoginSuccess()
                        // Only the next statement depends on this check: outside sign-up mode,
                        // onboarding is marked pending. openHome clears the flag again when
                        // isSocialLogin is true, so a social login reaching home ends with it
                        // false.
                        if(!isSignUp)
                        mSessionUtility.setOnboardingPending(true)
                        // The activity is finished before any redirect below starts. The
                        // startActivity calls that follow still work, because finish only
                        // schedules destruction and does not end this method.
                        finish()
                        // When analytics is on, the user is identified with email, first name,
                        // phone and a local creation timestamp, then a user_sign_in event with the
                        // same timestamp format and the device category is sent.
                        if (mApp.isAnalyticsEnabled) {
                            Analytics.with(this).identify(
                                mApp.userId,
                                Traits().putEmail(mSessionUtility.userEmail)
                                    .putName(mSessionUtility.getUserField("fname"))
                                    .putPhone(mSessionUtility.getUserField("phone"))
                                    .putCreatedAt(
                                        AppUtils.formatTimestampLocal(
                                            System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"
                                        )
                                    ), null
                            )
                            Analytics.with(this).track(
                                "user_sign_in",
                                Properties().putValue("userId", mApp.userId)
                                    .putValue(
                                        "createdAt",
                                        AppUtils.formatTimestampLocal(
                                            System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"
                                        )
                                    )

                                    .putValue(
                                        "deviceCategory",
                                        mSessionUtility.getDeviceField("device_category")
                                    )
                                    .putValue("deviceType", "Android")
                            )
                        }
                        // An empty stored path means no download root has been recorded yet. A
                        // root is derived here and saved only when markDownloadedCourses reports
                        // true for the user's folder under it.
                        val storedCommand = mSessionUtility.getDownloadPath("")
                        if (storedCommand.isEmpty()) {
                            var storageDir = DownloadUtils.getDownloadRoot(this)
                            // This forces the hidden folder name: a root ending in /Download
                            // becomes one ending in /.Download. replace rewrites every occurrence
                            // of Download in the path, not just the last segment.
                            if (!storageDir.endsWith(".Download")) {
                                storageDir = storageDir.replace("Download", ".Download")

                            }

                            // Example: root /data/.Download with userId 42 gives
                            // /data/.Download/42. The user's folder must already exist for
                            // anything to be marked.
                            val folderPath = "$storageDir/${mApp.userId}"
                            val downloadFolder = File(folderPath)

                            if (downloadFolder.exists()) {
                                val hasMarkedDownloads =
                                    AppUtils.markDownloadedCourses(downloadFolder)
                                if (hasMarkedDownloads) {
                                    // Saving the root before clearing the stored download list
                                    // means the next user result takes the else branch, which
                                    // compares disk and stored counts.
                                    mSessionUtility.setDownloadPath(storageDir, "")
                                    mSessionUtility.clearDownloads()
                                }
                            }
                        } else {
                            // Compares the course folders found on disk with the number of stored
                            // download entries. It re-marks from disk only when the disk has more,
                            // so a matching or smaller count leaves the stored list alone.
                            val downloadedCoursesList = DownloadUtils.countEntries(mSessionUtility)
                            var filePath =
                                mSessionUtility.getDownloadPath("")
                            // Check if filePath contains userId at the end
                            if (!filePath.endsWith(mApp.userId)) {
                                filePath =
                                    "${mSessionUtility.getDownloadPath("")}/${mApp.userId}"

                            }

                            val userFolder = File(filePath)
                            var count = 0
                            if (userFolder.exists()) {
                                count = countSubdirectories(userFolder)
                                if (count > downloadedCoursesList) {
                                    AppUtils.markDownloadedCourses(userFolder)
                                }
                            }
                        }

                        // Routing order after a user result: live sessions first, then a course
                        // page for courseWebUrl, then billing when the cart is ready. Otherwise
                        // the user goes home, or the screen simply closes when bookEntityFlag is
                        // set.
                        if (openLiveSessions) {
                            var redirectWithPara = false
                            // The email check applies only to launches with both an EMAIL_ID extra
                            // and source equal to livesession. Any other live-sessions launch goes
                            // straight to the landing page with trigger_registration.
                            if (intent.hasExtra("EMAIL_ID")) {
                                if (intent.getStringExtra("source") == "livesession") {
                                    val id = intent.getStringExtra("EMAIL_ID")
                                    // If the signed-in account differs from the one the live
                                    // session was bought with, the post-payment screen opens with
                                    // every original extra plus show_bottom_sheet, and the landing
                                    // page is skipped.
                                    if (mSessionUtility.userEmail != id) {
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                LiveSessionsPostPaymentActivity::class.java
                                            ).putExtras(intent.extras ?: Bundle()).apply {
                                                putExtra(
                                                    "show_bottom_sheet",
                                                    true
                                                )
                                            }
                                        )
                                        finish()
                                        return
                                    }
                                    redirectWithPara = true
                                }
                            }

                            startActivity(
                                Intent(
                                    this@LoginActivity,
                                    LiveSessionsLandingPageActivity::class.java
                                ).apply {
                                    // CLEAR_TOP together with NEW_TASK reuses an existing landing
                                    // page instance in the task, if there is one, instead of
                                    // stacking another.
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    putExtra(
                                        "ITEM_ID",
                                        intent.getStringExtra("sourceId")
                                    )
                                    // A matching email reopens the landing page with the bottom
                                    // sheet and the ORDER_ID from the launch. Otherwise the
                                    // landing page is asked to start registration for the sourceId
                                    // item.
                                    if (redirectWithPara) {
                                        putExtra("show_bottom_sheet", true)
                                        putExtra(
                                            "ORDER_ID",
                                            intent.getStringExtra("ORDER_ID")
                                        )
                                    } else {
                                        putExtra(
                                            "trigger_registration",
                                            true
                                        )

                                    }
                                })

                            finish()
                        }
                        else if (courseWebUrl != null) {
                            val detailIntent = Intent(this, StoreCourseDetailActivity::class.java)
                            detailIntent.putExtra("COURSE_WEB_URL", courseWebUrl)
                            startActivity(detailIntent)
                        }

                        else if (cartReady == "true") {
                            val detailIntent = Intent(this, BillingDetailsActivity::class.java)
                            startActivity(detailIntent)
                            finish()
                        } else {
                            // With bookEntityFlag set, the screen only closes, returning to
                            // whatever launched it, and openHome is not called.
                            if(!bookEntityFlag) {
                                openHome()
                            }
                            else
                                finish()
                        }
                    }
                }

                is UserState.Failure -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                }

                is UserState.Loading -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }
            }
        }
        viewState.submitState?.let { submitState ->
            when (submitState) {
                is SubmitState.Success -> {
                    // Only a non-empty message counts. In a direct social sign-up, the kept
                    // provider, user id, tokens and auth code are sent again as a Social intent. A
                    // success with an empty message changes nothing, including the spinner.
                    if (submitState.message.isNullOrEmpty() == false) {
                        if (isSocialLogin) {
                            viewModel.sendIntent(
                                LoginIntent.Social(
                                    provider,
                                    facebookUserId,
                                    accessToken,
                                    idToken,
                                    authCode
                                )
                            )
                        }
                    }
                }

                is SubmitState.Loading -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }

                is SubmitState.Failure -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    // Uses the error's own message when it has one, and the localized
                    // somethingwentwrong text otherwise. The same fallback is used for login
                    // failures below.
                    val errorMessage = submitState.error.message
                    UiUtils.showShortToast(
                        if (!errorMessage.isNullOrEmpty()) errorMessage
                        else mApp.getLocalizedString(
                            R.string.somethingwentwrong,
                            "somethingwentwrong"
                        )
                    )
                }
            }
        }
        viewState.loginState?.let { loginState ->
            when (loginState) {
                is LoginState.Success -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    // Parsed a second time further down as a raw JSONObject, to pull out the
                    // downloadedCourses array.
                    val result = Gson().fromJson(loginState.data, LoginModel::class.java)
                    result?.let { response ->
                        if (response.success == true) {
                            // The org response is rebuilt from the stored JSON. A null org or null
                            // items gives a null list, which isNullOrEmpty treats the same as no
                            // required fields.
                            val orgResponse = Gson().fromJson(
                                mSessionUtility.getOrgResponseJson().toString(),
                                OrgResponse::class.java
                            )
                            val requiredFields = orgResponse?.items?.filter { it.required == true }
                            // Without extra sign-up fields the account is created right here
                            if (requiredFields.isNullOrEmpty() && !mSessionUtility.isCustomFieldsEnabled || openLiveSessions) {
                                isSocialLogin = true
                                val signUpJson = JSONObject()
                                signUpJson.put("type", provider)
                                signUpJson.put("email", mSessionUtility.pages + "-" + response.email)
                                signUpJson.put("fname", response.firstName)
                                signUpJson.put("group", provider)
                                // Here the credential pair is chosen by the launching intent's
                                // group extra. The custom-fields branch below chooses by the
                                // provider field.
                                if (intent.getStringExtra("group") == "fb") {
                                    signUpJson.put("accessToken", accessToken)
                                    signUpJson.put("userID", facebookUserId)
                                } else {
                                    signUpJson.put("id_token", idToken)
                                    signUpJson.put("auth_code", authCode)
                                }
                                viewModel.sendIntent(
                                    LoginIntent.SignUp(
                                        AppUtils2.addSignupParams(signUpJson, intent).toString()
                                    )
                                )
                                return
                            }
                            val customFieldsIntent = Intent(this, CustomFieldsActivity::class.java)
                            customFieldsIntent.putExtra("IS_SOCIAL_LOGIN", true)
                            customFieldsIntent.putExtra("IS_SIGN_UP", true)
                            // Clearing the task leaves the custom-fields screen as the only
                            // activity, and the social credentials travel with it as extras so it
                            // can finish the sign-up.
                            customFieldsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            customFieldsIntent.putExtra("group", provider)
                            customFieldsIntent.putExtra("FNAME", response.firstName)
                            customFieldsIntent.putExtra("EMAIL_ID", response.email)
                            if (provider == "fb") {
                                customFieldsIntent.putExtra("userID", facebookUserId)
                                customFieldsIntent.putExtra("accessToken", accessToken)
                            } else {
                                customFieldsIntent.putExtra("id_token", idToken)
                                customFieldsIntent.putExtra("auth_code", authCode)
                            }
                            startActivity(customFieldsIntent)
                            finish()
                            return
                        }
                        // Provider analytics fire only for logins not begun as a direct social
                        // sign-up. They are tagged sign_up when the screen is in sign-up mode and
                        // untagged otherwise.
                        if (!isSocialLogin) {
                            if (provider == "google") {
                                AnalyticsTracker.logAuthEvent(AnalyticsTracker.googleSource(),if (isSignUp) "sign_up" else null)
                            } else if (provider == "fb") {
                                AnalyticsTracker.logAuthEvent(AnalyticsTracker.facebookSource(),if (isSignUp) "sign_up" else null)
                            }

                        }
                        // The non-null assertion holds because the isNullOrEmpty check has already
                        // excluded null.
                        if (!provider.isNullOrEmpty()) mSessionUtility.setLoginProvider(provider!!)
                        mSessionUtility.saveLoginDetails(
                            response.orc, provider, response.token, "",
                            response.userId, response.sessionToken
                        )
                        // The org code and tokens are copied both into persisted session storage
                        // and into the application object, so code that reads either sees the new
                        // login.
                        mSessionUtility.setOrgCode(response.orc)
                        mApp.organisationId = response.organisationId
                        mApp.userId = response.userId
                        mApp.sessionToken = response.sessionToken
                        mApp.microToken = response.microToken
                        mApp.communityToken = response.communityToken

                        val json = JSONObject(loginState.data)
                        // A response without downloadedCourses leaves the previously stored list
                        // untouched.
                        if (json.has("downloadedCourses")) {
                            mSessionUtility.saveDownloadedCourses(
                                json.getJSONArray("downloadedCourses").toString()
                            )

                        }
                        // The token is registered on an IO-dispatched scope that is not tied to
                        // this activity, so the call keeps running even if the screen finishes
                        // first.
                        CoroutineScope(Dispatchers.IO).launch {
                            AppUtils.registerFcmToken(mSessionUtility.fcmToken)
                        }

                        viewModel.sendIntent(LoginIntent.Clear)

                    }
                }

                is LoginState.Loading -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }

                is LoginState.Failure -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    val errorMessage = loginState.error.message
                    UiUtils.showShortToast(if (!errorMessage.isNullOrEmpty()) errorMessage else mApp.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"))
                }
            }


        }
    }

    /**
     * Builds the domain's Google authenticate URL with a fixed app redirect URI and opens it in a
     * custom tab. Without a custom tab, the user is asked to log in with email.
     */
    private fun startGoogleLogin() {
        var rawDomain = mSessionUtility.domainName

        // Prefix a scheme when the domain has none
        if (!rawDomain.startsWith("http")) {
            rawDomain = "https://${mSessionUtility.domainName}"
        }

        // The redirect is handled by onNewIntent, which continues only when both the id_token and
        // code query parameters are present and non-empty.
        val authUrl = rawDomain + "/t/public/google/authenticate?redirectUri=exampleapp://login.example"
        Log.d(logTag, "setClickAndUIListeners: $authUrl")

        val tabIntent = AppUtils.buildCustomTabIntent(this)
        if (tabIntent != null) {
            tabIntent.launchUrl(this,Uri.parse(authUrl))
        } else {
            UiUtils.showShortToast(
                mApp.getLocalizedString(
                    com.gdclive.courses.R.string.please_login_via_email,
                    "please_login_via_email"
                )
            )
        }

    }

    /**
     * Keeps provider google and both tokens in fields before sending them. renderState needs them
     * later for the sign-up JSON or the custom-fields extras.
     */
    private fun handleGoogleSignIn(idToken: String?, authCode: String?) {
        this.provider = "google"
        this.idToken = idToken
        this.authCode = authCode
        viewModel.sendIntent(
            LoginIntent.Social(
                provider = provider,
                idToken = this.idToken,
                authCode = authCode
            )
        )
    }

    /**
     * Shows a dialog only for a non-empty ERROR_MESSAGE extra. restartWithSignUp blanks that extra
     * so the dialog does not reappear after a mode switch.
     */
    private fun showLoginError() {
        val errorMessage = intent.getStringExtra("ERROR_MESSAGE")
        if (!errorMessage.isNullOrEmpty()) UiUtils.showErrorDialog(
            this,
            mApp.getLocalizedString(
                R.string.error,
                "error"
            ), errorMessage
        )
    }

    /**
     * Does nothing unless the ssoEnabled setting is on. When it is on, SSO takes over with the
     * cart and tab extras forwarded, adds the logout URL for logout launches, and passes the login
     * URL only when bookEntityFlag is set and a course URL was supplied.
     */
    private fun redirectToSso() {
        if (mSessionUtility.getBooleanSetting("ssoEnabled", false)) {
            val intent = Intent(this@LoginActivity, SSOActivity::class.java)
            intent.putExtra("IS_CART_READY", cartReady)
            intent.putExtra("GO_TO_TAB", goToTab)
            if (getIntent().getBooleanExtra("is_logout", false)) {
                intent.putExtra("LOGOUT_URL", mSessionUtility.getSetting("ssoLogoutUrl"))
            }
            if (bookEntityFlag) {
                if (getIntent().hasExtra("COURSE_WEB_URL")) {
                    intent.putExtra("URL", mSessionUtility.getSetting("ssoLoginUrl"))
                }
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Counts directories exactly two levels below the given folder, and plain files are ignored.
     * Example: user/A holding dirs x and y plus a file, and user/B holding dir w, gives 3.
     */
    private fun countSubdirectories(directory: File): Int {
        val subFolders = directory.listFiles()
        var count = 0
        for (subFolder in subFolders) {
            if (subFolder.isDirectory) {
                val courseSubfolders = subFolder.listFiles()
                for (courseSubfolder in courseSubfolders) {
                    if (courseSubfolder.isDirectory) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * A post-payment launch hides the mode switch, the skip row, the terms text and the phone
     * button, and shows the post-payment image instead.
     */
    private fun hidePostPaymentViews() {
        if (isPostPayment) {
            findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_sign_up_or_skip).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_terms_and_privacy).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btn_login_phone_number).visibility = View.GONE
            findViewById<View>(R.id.iv_post_payment).visibility = View.VISIBLE
        }
    }

    /**
     * Switches mode by relaunching this activity with the same intent object. It first records a
     * sign-up or login event, then updates the extras that init reads on the next launch.
     */
    private fun restartWithSignUp(signUpState: Boolean) {
        if (signUpState) {
            AnalyticsTracker.track(AnalyticsTracker.AnalyticsEvent.SIGN_UP);
        } else {
            AnalyticsTracker.track(AnalyticsTracker.AnalyticsEvent.LOGIN);
        }
        // Blanking the error keeps showLoginError quiet on the relaunched screen.
        intent.putExtra("ERROR_MESSAGE", "");
        intent.putExtra("IS_SIGN_UP", signUpState);
        // Flips IS_FIRST so the next instance takes the other animation. A launch with the default
        // true stores false, and the one after that stores true again.
        intent.putExtra("IS_FIRST", !isFirst);

        // The current instance finishes before the same intent is started again, so the new
        // instance reads the updated extras in init.
        finish();
        startActivity(intent);

        var animIn: Int;
        var animOut: Int;

        // The direction depends on this instance's isFirst: true gives slide_in and slide_out,
        // false gives the reverse pair. Combined with the flip above, successive switches
        // alternate.
        if (isFirst) {
            animIn = com.gdclive.courses.R.anim.slide_in;
            animOut = com.gdclive.courses.R.anim.slide_out;
        } else {
            animIn = com.gdclive.courses.R.anim.reverse_slide_in;
            animOut = com.gdclive.courses.R.anim.reverse_slide_out;
        }

        overridePendingTransition(animIn, animOut);
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again from onNewIntent
     * does not stack handlers. Each big button clicks its small twin, so both share one analytics
     * and login path.
     */
    private fun setClickListeners() {
        findViewById<MaterialButton>(R.id.btn_login_suggestion).setOnClickListener { view ->
            onSuggestionClick(
                view
            )
        }
        findViewById<MaterialButton>(R.id.btn_login_google_big).setOnClickListener { view ->
            onGoogleBigClick(
                view
            )
        }
        findViewById<MaterialButton>(R.id.btn_login_google_small).setOnClickListener { view ->
            onGoogleSmallClick(
                view
            )
        }
        findViewById<AppCompatTextView>(R.id.txt_skip_login).setOnClickListener { view ->
            onSkipClick(
                view
            )
        }
        findViewById<MaterialButton>(R.id.btn_login_facebook_big).setOnClickListener { view ->
            onFacebookBigClick(
                view
            )
        }
        findViewById<MaterialButton>(R.id.btn_login_facebook_small)
            .setOnClickListener { view -> onFacebookSmallClick(view) }
        findViewById<MaterialButton>(R.id.btn_login_email_big).setOnClickListener { view ->
            onEmailBigClick(view)
        }
        findViewById<MaterialButton>(R.id.btn_login_email_small)
            .setOnClickListener { view -> onEmailSmallClick(view) }
        findViewById<MaterialButton>(R.id.btn_login_phone_number).setOnClickListener { view ->
            onPhoneClick(
                view
            )
        }
        findViewById<AppCompatTextView>(R.id.txt_sign_up).setOnClickListener { view ->
            onSignUpClick(view)
        }
        findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).setOnClickListener { view ->
            onLoginSignupLabelClick(
                view
            )
        }
    }

    private fun onSuggestionClick(view: View) {
        // emailOtp suggestions offer Google, the same as google, matching the Google button that
        // updateViewVisibility puts on the suggestion panel for both.
        if (suggestType == "emailOtp" || suggestType == "google") {
            // Login with Google
            findViewById<MaterialButton>(R.id.btn_login_google_small).performClick()
        } else if (suggestType == "fb") {
            // Login with Facebook
            findViewById<MaterialButton>(R.id.btn_login_facebook_small).performClick()
        }
    }

    /**
     * Reads every launch extra and session setting the screen depends on. For live-sessions
     * launches it hides the chooser and begins Google login at once.
     */
    private fun init() {
        goToTab = intent.getStringExtra("GO_TO_TAB")
        // GO_TO_TAB must be null or the name of a HomeTab constant. valueOf throws for any other
        // string.
        if (goToTab?.let {
                HomeTab.valueOf(
                    it
                )
            } == HomeTab.LIVE_SESSIONS) {
            openLiveSessions = true
            findViewById<LinearLayoutCompat>(R.id.ll_top).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.ll_bottom).visibility = View.INVISIBLE
            findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
            // Runs before the remaining extras below are read, so isSignUp and the other flags are
            // still at their defaults while the tab opens.
            startGoogleLogin()
        } else {
            findViewById<LinearLayoutCompat>(R.id.ll_top).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<View>(R.id.rl_progress).visibility = View.GONE
        }

        findViewById<AppCompatTextView>(R.id.txt_title).text = getString(R.string.app_name)
        isSuggestLogin = intent.getBooleanExtra("is_suggest_login", false)
        suggestType = intent.getStringExtra("suggest_type")
        isSignUp = intent.getBooleanExtra("IS_SIGN_UP", false)
        isPostPayment = intent.getBooleanExtra("IS_POST_PAYMENT", false)
        emailId = intent.getStringExtra("EMAIL_ID")
        isFirst = intent.getBooleanExtra("IS_FIRST", true)
        cartReady = intent.getStringExtra("IS_CART_READY")
        courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")
        goToTab = intent.getStringExtra("GO_TO_TAB")
        this.bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false)
        orgType = mSessionUtility.orgType
        // Both settings are strings that count as on only when they equal true, ignoring case. Any
        // other value, including missing, counts as off.
        this.otpLogin = mSessionUtility.getSetting("loginWithOTP").equals("true", ignoreCase = true)
        loginWithGoogle = mSessionUtility.isFeatureEnabled("loginWithGoogle")
        facebookEnabled =
            mSessionUtility.getSetting("loginWithFb").equals("true", ignoreCase = true)
        // Facebook objects exist only when the setting is on; otherwise the Facebook callback and
        // login manager stay null.
        if (facebookEnabled) initFacebookLogin()
    }

    private fun onSignUpClick(view: View) {
        restartWithSignUp(true)
    }

    private fun onLoginSignupLabelClick(view: View) {
        // Flips the current mode: login restarts as sign-up and sign-up restarts as login.
        restartWithSignUp(!isSignUp)
    }

    private fun onGoogleBigClick(view: View) {
        findViewById<MaterialButton>(R.id.btn_login_google_small).performClick()
    }

    private fun onGoogleSmallClick(view: View) {
        AnalyticsTracker.logEvent(
            if (isSignUp) AnalyticsTracker.signUpEvent() else AnalyticsTracker.loginEvent(),
            AnalyticsTracker.googleSource()
        )
        startGoogleLogin()
    }

    /**
     * Skipping records its own event and goes home without any login. openHome then passes a false
     * IS_SOCIAL_LOGIN unless a social sign-up happened earlier.
     */
    private fun onSkipClick(view: View) {
        AnalyticsTracker.track(AnalyticsTracker.AnalyticsEvent.SKIP)
        openHome()

    }

    private fun onFacebookBigClick(view: View) {
        findViewById<MaterialButton>(R.id.btn_login_facebook_small).performClick()
    }

    private fun onFacebookSmallClick(view: View) {
        AnalyticsTracker.logEvent(
            if (isSignUp) AnalyticsTracker.signUpEvent() else AnalyticsTracker.loginEvent(),
            AnalyticsTracker.facebookSource()
        )
        // Asks only for the email read permission. The outcome comes through the callback
        // registered in initFacebookLogin, which depends on onActivityResult forwarding results.
        facebookLoginManager?.logInWithReadPermissions(
            this,
            listOf(emailScope)
        )
    }

    private fun onEmailBigClick(view: View) {
        findViewById<MaterialButton>(R.id.btn_login_email_small).performClick()
    }

    private fun onEmailSmallClick(view: View) {
        AnalyticsTracker.logEvent(
            if (isSignUp) AnalyticsTracker.signUpEvent() else AnalyticsTracker.loginEvent(),
            AnalyticsTracker.emailSource()
        )
        openEmailLogin()
    }

    private fun onPhoneClick(view: View) {
        AnalyticsTracker.logEvent(
            if (isSignUp) AnalyticsTracker.signUpEvent() else AnalyticsTracker.loginEvent(),
            AnalyticsTracker.phoneSource()
        )
        // Copies every launch extra onward and adds IS_LOGIN_PHONE, so the phone screen sees the
        // same cart, course and tab context.
        startActivity(
            Intent(
                this@LoginActivity,
                EmailPhoneLoginActivity::class.java
            ).putExtras(intent.extras ?: Bundle()).putExtra("IS_LOGIN_PHONE", true)
        )
    }

    /**
     * Registers the Facebook result callback once. On success it requests the user's id with the
     * returned token and then sends a Social intent with provider fb, the id and the token string.
     */
    private fun initFacebookLogin() {
        // Clears the Google sign-in helper's session before Facebook login is set up.
        GoogleSignInHelper.clearSession()
        callbackManager = CallbackManager.Factory.create()
        facebookLoginManager = LoginManager.getInstance()
        facebookLoginManager?.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    Log.d(logTag, "onCancel: ")
                }

                override fun onError(e: FacebookException) {
                    e.printStackTrace()
                }

                override fun onSuccess(loginResult: LoginResult) {
                    Log.d(logTag, "onSuccess: $loginResult")
                    // The Graph callback runs after executeAsync completes, so the provider and
                    // credential fields change only once the id response arrives.
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { _, response ->
                        try {
                            provider = "fb"
                            // getString throws when id is absent; the catch below only prints the
                            // error, so no Social intent is sent in that case.
                            facebookUserId = response?.jsonObject?.getString("id")
                            accessToken = loginResult.accessToken?.token
                            viewModel.sendIntent(
                                LoginIntent.Social(
                                    provider, facebookUserId,
                                    accessToken
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Only the id field is requested, which is all the Social intent needs from
                    // this response.
                    val parameters = Bundle()
                    parameters.putString("fields", "id")
                    request.parameters = parameters
                    request.executeAsync()
                }
            })
    }

    /**
     * Sets the four large button captions for sign-up or login mode from localized strings. The
     * shared continue-with and skip captions are set the same way in both modes.
     */
    private fun updateButtonLabels() {
        if (isSignUp) {
            findViewById<MaterialButton>(R.id.btn_login_phone_number).text =
                mApp.getLocalizedString(
                    R.string.sign_up_with_phone_number,
                    "sign_up_with_phone_number"
                )
            findViewById<MaterialButton>(R.id.btn_login_email_big).text =
                mApp.getLocalizedString(R.string.sign_up_with_email, "sign_up_with_email")
            findViewById<MaterialButton>(R.id.btn_login_facebook_big).text =
                mApp.getLocalizedString(
                    R.string.sign_up_with_facebook,
                    "sign_up_with_facebook"
                )
            findViewById<MaterialButton>(R.id.btn_login_google_big).text =
                mApp.getLocalizedString(R.string.sign_up_with_google, "sign_up_with_google")
        } else {
            findViewById<MaterialButton>(R.id.btn_login_phone_number).text =
                mApp.getLocalizedString(
                    R.string.login_with_phone_number,
                    "login_with_phone_number"
                )
            findViewById<MaterialButton>(R.id.btn_login_email_big).text =
                mApp.getLocalizedString(R.string.login_with_email, "login_with_email")
            findViewById<MaterialButton>(R.id.btn_login_facebook_big).text =
                mApp.getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
            findViewById<MaterialButton>(R.id.btn_login_google_big).text =
                mApp.getLocalizedString(R.string.login_with_google, "login_with_google")
        }
        findViewById<AppCompatTextView>(R.id.txt_continue_with).text = mApp.getLocalizedString(R.string.or_continue_with, "or_continue_with")
        findViewById<AppCompatTextView>(R.id.txt_skip_login).text = mApp.getLocalizedString(R.string.skip_for_now, "skip_for_now")
    }

    /**
     * Builds terms and privacy links from the session domain when one exists, otherwise from
     * static pages keyed by the session's pages value. Each link opens in a custom tab, or in the
     * in-app web view when no tab is available.
     */
    private fun setupTermsText() {
        val user = UserSession.from(this)
        val termsUrl: String
        val privacyUrl: String
        if (user.hasDomain()) {
            val domain = user.domainName
            val baseUrl = if (domain.startsWith("http")) domain else "https://$domain"
            termsUrl = "$baseUrl/termsofuse?mobile"
            privacyUrl = "$baseUrl/privacypolicy?mobile"
        } else {
            termsUrl = "https://static-pages.example/pages/${user.pages}/termsofuse.html"
            privacyUrl = "https://static-pages.example/pages/${user.pages}/privacypolicy.html"
        }

        val spannable = SpannableString(
            getString(R.string.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy)
        )
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = AppUtils.buildCustomTabIntent(this@LoginActivity)
                if (intent != null) {
                    intent.launchUrl(this@LoginActivity, Uri.parse(termsUrl))
                } else {
                    val i = Intent(this@LoginActivity, WebviewActivity::class.java)
                    i.putExtra("TITLE", getString(R.string.termsofuse))
                    i.putExtra("URL", termsUrl)
                    startActivity(i)
                }
            }
        }, 32, 48, 0)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = AppUtils.buildCustomTabIntent(this@LoginActivity)
                if (intent != null) {
                    intent.launchUrl(this@LoginActivity, Uri.parse(privacyUrl))
                } else {
                    val i = Intent(this@LoginActivity, WebviewActivity::class.java)
                    i.putExtra("TITLE", getString(R.string.privacypolicy))
                    i.putExtra("URL", privacyUrl)
                    startActivity(i)
                }
            }
        }, 53, 67, 0)
        spannable.setSpan(UnderlineSpan(), 32, 48, 0)
        spannable.setSpan(UnderlineSpan(), 53, 67, 0)

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the text
        // shows the underlines but does nothing when tapped.
        findViewById<AppCompatTextView>(R.id.txt_terms_and_privacy).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.txt_terms_and_privacy).setText(
            spannable,
            TextView.BufferType.SPANNABLE
        )
        findViewById<AppCompatTextView>(R.id.txt_terms_and_privacy).isSelected = true
    }

    /**
     * Sets every entry point's visibility from the mode and feature flags. The mode branch runs
     * first, the feature-flag overrides after it, then the labels, then the suggestion panel; a
     * later step can undo an earlier one, so this order matters.
     */
    private fun updateViewVisibility() {
        // Sign-up mode shows every large option except phone, shows the terms, and turns the mode
        // switch into an already-have-an-account login link.
        if (isSignUp) {
            findViewById<MaterialButton>(R.id.btn_login_email_big).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btn_login_google_big).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btn_login_facebook_big).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btn_login_phone_number).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_or_continue_with).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_terms_and_privacy).visibility =
                View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ll_sign_up_or_skip).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_login_signup_label).text = mApp.getLocalizedString(R.string.already_have_an_account, "already_have_an_account")
            findViewById<AppCompatTextView>(R.id.txt_login_signup).text = mApp.getLocalizedString(R.string.login, "login")
            val signupLp = findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).layoutParams as LinearLayoutCompat.LayoutParams
            signupLp.setMargins(0, UiUtils.dpToPx(8), 0, 0)
            findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).layoutParams = signupLp
        } else {
            findViewById<AppCompatTextView>(R.id.txt_terms_and_privacy).visibility = View.GONE
            // OTP login puts the phone button first. The large email button is kept only when
            // neither Google nor Facebook is enabled; otherwise the continue-with row is shown.
            if (otpLogin) {
                findViewById<MaterialButton>(R.id.btn_login_phone_number).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btn_login_email_big).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btn_login_google_big).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btn_login_facebook_big).visibility = View.GONE
                if (loginWithGoogle || facebookEnabled) {
                    findViewById<MaterialButton>(R.id.btn_login_email_big).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.ll_or_continue_with).visibility = View.VISIBLE
                } else {
                    findViewById<MaterialButton>(R.id.btn_login_email_big).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.ll_or_continue_with).visibility = View.GONE
                }
            } else {
                findViewById<MaterialButton>(R.id.btn_login_phone_number).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btn_login_email_big).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btn_login_google_big).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btn_login_facebook_big).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.ll_or_continue_with).visibility = View.GONE
            }
            val skipSignup = mSessionUtility.getBooleanConfig("skipSignUpWelcomeScreen", false)
            val isGalridex = resources.getBoolean(com.gdclive.courses.R.bool.is_galridex_app)
            // The skip row appears only when the skipSignUpWelcomeScreen config is on and the
            // resource flag is_galridex_app is off. Otherwise the sign-up link is shown with a
            // bottom margin.
            if (skipSignup && !isGalridex) {
                findViewById<LinearLayoutCompat>(R.id.ll_sign_up_or_skip).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).visibility = View.GONE
            } else {
                findViewById<LinearLayoutCompat>(R.id.ll_sign_up_or_skip).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).visibility = View.VISIBLE
                val lp = findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).layoutParams as LinearLayoutCompat.LayoutParams
                lp.setMargins(0, UiUtils.dpToPx(8), 0, UiUtils.dpToPx(70))
                findViewById<LinearLayoutCompat>(R.id.ll_login_signup_label).layoutParams = lp
                findViewById<AppCompatTextView>(R.id.txt_login_signup_label).text = mApp.getLocalizedString(R.string.signup_label, "signup_label")
                findViewById<AppCompatTextView>(R.id.txt_login_signup).text = mApp.getLocalizedString(R.string.signup_, "signup_")
            }
        }
        // Runs after both mode branches, so a disabled provider stays hidden whatever a branch
        // above set.
        if (!facebookEnabled) {
            findViewById<MaterialButton>(R.id.btn_login_facebook_big).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btn_login_facebook_small).visibility = View.GONE
        }
        if (!loginWithGoogle) {
            findViewById<MaterialButton>(R.id.btn_login_google_big).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btn_login_google_small).visibility = View.GONE
        }
        // The suggestion block comes after this call because it overwrites the large email caption
        // with the email-OTP text.
        updateButtonLabels()
        // The panel appears only in login mode. Each suggestion type hides the large button that
        // would duplicate the suggestion button.
        if (isSuggestLogin && !isSignUp) {
            findViewById<MaterialButton>(R.id.btn_login_email_big).text = mApp.getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp")
            if (suggestType == "emailOtp") {
                findViewById<TextView>(R.id.txt_message_suggestion).text = "Looks like you haven’t created a\n password with us!"
                findViewById<MaterialButton>(R.id.btn_login_suggestion).text = mApp.getLocalizedString(R.string.login_with_google, "login_with_google")
                findViewById<MaterialButton>(R.id.btn_login_suggestion).setIcon(getDrawable(com.gdclive.courses.R.drawable.ic_logo_google))
                findViewById<MaterialButton>(R.id.btn_login_google_big).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.ll_suggest_login).visibility = View.VISIBLE
            } else if (suggestType == "google") {
                findViewById<TextView>(R.id.txt_message_suggestion).text = "Looks like you haven’t created a password \n" + "with us! You signed up using Google"
                findViewById<MaterialButton>(R.id.btn_login_suggestion).text = mApp.getLocalizedString(R.string.login_with_google, "login_with_google")
                findViewById<MaterialButton>(R.id.btn_login_suggestion).setIcon(getDrawable(com.gdclive.courses.R.drawable.ic_logo_google))
                findViewById<MaterialButton>(R.id.btn_login_google_big).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.ll_suggest_login).visibility = View.VISIBLE
            } else if (suggestType == "fb") {
                findViewById<AppCompatTextView>(R.id.txt_message_suggestion).text = "Looks like you haven’t created a password \n" + "with us! You have signed up using Facebook"
                findViewById<MaterialButton>(R.id.btn_login_suggestion).text = mApp.getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
                findViewById<MaterialButton>(R.id.btn_login_suggestion).setIcon(getDrawable(com.gdclive.courses.R.drawable.ic_logo_fb))
                findViewById<MaterialButton>(R.id.btn_login_facebook_big).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.ll_suggest_login).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.ll_suggest_login).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.ll_suggest_login).visibility = View.GONE
        }
    }

    /**
     * Chooses the next email screen by mode and suggestion. Sign-up opens account creation, a
     * suggested login opens the email-OTP variant, and a plain login opens email login; all three
     * carry every launch extra.
     */
    private fun openEmailLogin() {
        val intent: Intent
        if (isSignUp) {
            val signupIntent =
                Intent(this@LoginActivity, CreateNewAccountActivity::class.java)
            signupIntent.putExtras(
                getIntent().extras ?: Bundle()
            )
            intent = signupIntent
        } else {
            if (isSuggestLogin) {
                val emailIntent =
                    Intent(
                        this@LoginActivity,
                        EmailPhoneLoginActivity::class.java
                    )
                emailIntent.putExtras(
                    getIntent().extras
                        ?: Bundle()
                )
                intent = emailIntent.putExtra(
                    "is_login_with_email_otp", true
                )
                    .putExtra("is_from_login_page", true)
            } else {
                val emailIntent =
                    Intent(
                        this@LoginActivity,
                        EmailPhoneLoginActivity::class.java
                    )
                emailIntent.putExtras(
                    getIntent().extras
                        ?: Bundle()
                )
                intent = emailIntent.putExtra("IS_EMAIL_LOGIN", true)
            }
        }
        startActivity(intent)
    }

    private fun openHome() {
        // Only the next statement depends on this check. A social login clears the onboarding flag
        // that renderState set for non-sign-up accounts.
        if(isSocialLogin)
        mSessionUtility.setOnboardingPending(false)
        val intent = Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("IS_FROM_LOGIN_REGISTER", true)
            putExtra("IS_SOCIAL_LOGIN", isSocialLogin)
            putExtra("group", provider)
            // IS_SIGN_UP here mirrors isSocialLogin rather than the screen's isSignUp mode.
            putExtra("IS_SIGN_UP", isSocialLogin)

            // Order-details launches forward every original extra. The GO_TO_TAB put below comes
            // later and therefore overrides the copied value.
            if (goToTab == HomeTab.ORDER_DETAILS.name) {
                putExtras(getIntent().extras!!)
            }

            // Tab priority: an explicit GO_TO_TAB, then the landing screen for library-first
            // setups, then STORE for store-first setups, then the default library tab.
            putExtra(
                "GO_TO_TAB",
                when {
                    !goToTab.isNullOrEmpty() -> goToTab
                    mSessionUtility.isLibraryFirst -> AppUtils.getLandingScreen(this@LoginActivity)
                    mSessionUtility.isStoreFirst -> HomeTab.STORE.name
                    else -> AppUtils.getDefaultLibraryTab(this@LoginActivity)
                }
            )
        }

        startActivity(intent)
        finish()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook login results reach the callback registered in initFacebookLogin only through
        // this forwarding.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * applySecureFlag runs before the layout is set. init must precede updateViewVisibility,
     * because that step reads the flags init fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySecureFlag()
        setContentView(R.layout.activity_login)
        init()
        updateViewVisibility()
        // If SSO takes over, finish only schedules destruction, so the rest of onCreate still runs
        // on this instance.
        redirectToSso()
        AppUtils.requestStoragePermission(this)
        setClickListeners()
        showLoginError()
        setupTermsText()
        hidePostPaymentViews()
    }

    /**
     * Handles two kinds of relaunch into the running screen: a suggestion update, or the Google
     * redirect that startGoogleLogin set up. A new intent matching neither case is ignored.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        if (newIntent != null && newIntent.hasExtra("is_suggest_login")) {
            isSuggestLogin = newIntent.getBooleanExtra("is_suggest_login", false)
            suggestType = newIntent.getStringExtra("suggest_type")
            // getIntent still returns the original launch intent here. The suggestion values are
            // copied into it so that a later mode switch, which relaunches that intent, keeps
            // them.
            intent.putExtra("is_suggest_login", isSuggestLogin)
            intent.putExtra("suggest_type", suggestType)
            updateViewVisibility()
            setClickListeners()
        } else if (newIntent?.data?.getQueryParameter("id_token")?.isNullOrEmpty() == false &&
            newIntent?.data?.getQueryParameter(
                "code"
            )?.isNullOrEmpty() == false
        ) {
            // Reached only when both query parameters are non-empty. Their values go through
            // handleGoogleSignIn, which stores them for the later sign-up or custom-fields step.
            val idToken = newIntent?.data?.getQueryParameter("id_token")
            val authCode = newIntent?.data?.getQueryParameter("code")
            handleGoogleSignIn(idToken, authCode)
        }
    }

}
