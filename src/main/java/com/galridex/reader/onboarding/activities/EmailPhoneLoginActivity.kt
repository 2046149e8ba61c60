/*
 * Runs one screen that covers several sign-in and verification modes, chosen by intent extras:
 * email and password login, phone OTP login, email OTP signup and login, and verifying the email
 * or phone of a user who is already signed in. onCreate calls init to read the mode flags and show
 * the matching views, then sets labels, wires the clicks and starts SMS user consent. Submit
 * clicks go through onSubmitClicked, which validates the fields and sends EmailPhoneIntent values
 * to the view model. Results come back through renderState, which reads each result field of
 * EmailPhoneViewState, updates the same views, stores tokens and navigates. Mutable flags such as
 * otpResent, multipleAccountsFlow and expectedOtp are shared between the click handlers and
 * renderState, so what the next submit does depends on the last result rendered.
 */
package com.galridex.reader.onboarding.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.gdclive.courses.R
import com.mukesh.OtpView
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.StoreCourseDetailActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.utility.SmsBroadcastReceiver
import app.home.HomeTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog
import login.EmailPhoneIntent
import login.EmailPhoneViewModel
import login.EmailPhoneViewState
import login.UserResult
import login.LoginResult
import login.ResetResult
import login.PhoneVerifyResult
import login.OtpResult
import login.EmailVerifyResult
import login.EmailOtpResult
import login.LoginModel
import model.UserModel
import wh.ApiErrorInfo
import app.common.AnalyticsTracker
import app.common.AnalyticsTracker.AnalyticsEvent
import utils.AppUtils
import app.common.DownloadUtils
import app.common.StoreApi
import app.common.UiUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.regex.Pattern

/**
 * Binds the view state, intent and view model types to BaseMviActivity; renderState is the
 * override through which every result from the view model reaches this screen.
 */
class EmailPhoneLoginActivity : BaseMviActivity<EmailPhoneViewState, EmailPhoneIntent, EmailPhoneViewModel>() {

    /**
     * Read from IS_LOGIN_PHONE. With verifyPhone it selects the phone branch of onSubmitClicked.
     * It also decides whether LoginResult saves OTP credentials or password credentials.
     */
    private var phoneLogin = false
    /**
     * Email OTP mode: the user enters a name and an email, a signup request is sent, and then a
     * five-character code is entered.
     */
    private var emailOtpLogin = false
    /**
     * Only read after a successful email OTP login: when false, the user goes to the live sessions
     * landing page instead of the usual navigation.
     */
    private var fromLoginPage = false
    private var verifyEmail = false
    private var verifyPhone = false
    /**
     * Holds the otp field of the latest OtpResult.Success. Only the verifyPhone path compares the
     * typed code with it; phone login sends the typed code to the server instead.
     */
    private var expectedOtp: String? = null
    /**
     * Registered in onStart and unregistered in onStop. Its listener is assigned again on each
     * registration.
     */
    private var smsReceiver = SmsBroadcastReceiver()
    /**
     * After payment, an email passed in the intent is locked in the email field in email login
     * mode.
     */
    private var postPayment = false
    private var emailId: String? = null
    private var userName: String? = null
    /**
     * Declared as a field initializer because registerForActivityResult has to be called before
     * the activity reaches STARTED. Each consent result is handed to onSmsResult.
     */
    val smsResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSmsResult(it)
        }
    /**
     * Set only by the skip link, so that onBackPressed does not also log a back event for the same
     * exit.
     */
    private var skipped = false
    /**
     * When true, onBackPressed returns before calling super, so the system back gesture cannot
     * leave the screen. Set in init for the verification modes.
     */
    private var backLocked = false
    private val logTag = "EmailPhoneNumberActivit"
    /**
     * When non-null, a successful user load opens the course detail screen with this URL.
     */
    private var courseWebUrl: String? = null
    /**
     * Compared with the literal string "true"; any other value, or null, skips the billing screen.
     */
    private var cartReady: String? = null

    override val viewModel by viewModels<EmailPhoneViewModel>()

    /**
     * Cleared by cancelTimer, so repeated cancels on an already cleared timer do nothing.
     */
    private var resendTimer: CountDownTimer? = null
    private var emailLogin = false
    /**
     * When set, a matched phone code is returned to the caller as RESULT_OK instead of being saved
     * on the server, and the back button stays unlocked.
     */
    private var fromCustomFields = false
    /**
     * Turned on when a phone OTP check reports verified=false. From then on every phone submit
     * sends SendOtp with both the phone number and the typed email.
     */
    private var multipleAccountsFlow = false
    /**
     * True from a resend tap until the next startResendTimer call. While it is true, a submit asks
     * for a new code instead of checking the one typed.
     */
    private var otpResent = false
    /**
     * When true, a successful user load does not launch HomeActivity; the screen only finishes.
     */
    private var bookEntityFlag = false
    /**
     * Passed on to HomeActivity. When it equals ORDER_DETAILS, every original extra is copied as
     * well.
     */
    private var goToTab: String? = null
    /**
     * Non-null only when alternate login support is on. It relaxes the email format check in
     * submitEmailLogin and changes the empty-field message in validateEmail.
     */
    private var emailLoginHint: String? = null

    /**
     * init has to run first so the mode flags and visible views are set before labels and click
     * handlers use them. startSmsRetriever begins listening for a consent SMS as soon as the
     * screen is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_phone_login)
        init()
        applyLabels()
        setClickListeners()
        startSmsRetriever()
    }

    /**
     * Reads every mode extra, then configures the layout for exactly one mode, checked in this
     * order: emailOtpLogin, emailLogin, verifyEmail, then phone as the default. For example, an
     * intent with both IS_EMAIL_LOGIN and IS_VERIFY_EMAIL shows the email login layout.
     */
    private fun init(){
        // Keeps the keyboard hidden when the screen opens; focusView later switches the mode to
        // always visible when it moves focus to a field with an error.
        this@EmailPhoneLoginActivity.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        phoneLogin = intent.getBooleanExtra("IS_LOGIN_PHONE", false)
        emailOtpLogin = intent.getBooleanExtra("is_login_with_email_otp", false)
        fromLoginPage = intent.getBooleanExtra("is_from_login_page", false)
        postPayment = intent.getBooleanExtra("IS_POST_PAYMENT", false)
        emailId = intent.getStringExtra("EMAIL_ID")
        userName = intent.getStringExtra("NAME")

        fromCustomFields = intent.getBooleanExtra("IS_FROM_CUSTOM_FIELDS", false)
        emailLogin = intent.getBooleanExtra("IS_EMAIL_LOGIN", false)
        verifyEmail = intent.getBooleanExtra("IS_VERIFY_EMAIL", false)
        verifyPhone = intent.getBooleanExtra("IS_VERIFY_PHONE", false)

        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")
        }
        cartReady = intent.getStringExtra("IS_CART_READY")

        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB")
        }

        if (intent.hasExtra("BOOK_ENTITY_FLAG")) {
            bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false)
        }

        // Shows the name and email fields and hides the password, phone, skip and OTP views. The
        // OTP view is sized to five boxes of 55dp with 12dp spacing and stays hidden until
        // EmailVerifyResult succeeds.
        if (emailOtpLogin) {
            if (!emailId.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.edt_email).setText(emailId)
            }
            if (!userName.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.edt_name).setText(userName)
            }
            findViewById<TextInputLayout>(R.id.input_layout_name).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_title)
                .text = applicationLevel.getLocalizedString(R.string.enter_details, "enter_details")
            findViewById<AppCompatTextView>(R.id.txt_sub_title).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.input_layout_password).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_skip).visibility = View.GONE
            findViewById<OtpView>(R.id.otp_view).visibility = View.GONE
            findViewById<OtpView>(R.id.otp_view).visibility = View.GONE
            findViewById<OtpView>(R.id.otp_view).setItemCount(5)
            findViewById<OtpView>(R.id.otp_view).setItemWidth(UiUtils.dpToPx(55))
            findViewById<OtpView>(R.id.otp_view).setItemSpacing(UiUtils.dpToPx(12))
        } else if (emailLogin) {
            findViewById<TextInputLayout>(R.id.input_layout_name).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_title)
                .text = applicationLevel.getLocalizedString(R.string.enter_email, "enter_email")
            findViewById<AppCompatTextView>(R.id.txt_sub_title)
                .text = applicationLevel.getLocalizedString(R.string.forgotpassword, "forgotpassword")
            findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.input_layout_password).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
            findViewById<OtpView>(R.id.otp_view).visibility = View.GONE

            if (!emailId.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.edt_email).setText(emailId)
            }
            // When both a post-payment flag and an email are present, the field is disabled, so
            // the login goes through with the email that was passed in.
            if (!emailId.isNullOrEmpty() && postPayment) {
                findViewById<TextInputEditText>(R.id.edt_email).isEnabled = false
                findViewById<TextInputEditText>(R.id.edt_email).isClickable = false
            }
        } else if (verifyEmail) {
            findViewById<TextInputLayout>(R.id.input_layout_name).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_title)
                .text = applicationLevel.getLocalizedString(R.string.verify_email_label, "verify_email_label")
            findViewById<AppCompatTextView>(R.id.txt_sub_title)
                .text = applicationLevel.getLocalizedString(R.string.verify_email_remark, "verify_email_remark")
            findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_sub_title).visibility = View.VISIBLE
            findViewById<TextInputLayout>(R.id.input_layout_password).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
            findViewById<OtpView>(R.id.otp_view).visibility = View.GONE

            findViewById<OtpView>(R.id.otp_view).setItemCount(5)
            findViewById<OtpView>(R.id.otp_view).setItemWidth(UiUtils.dpToPx(50))
            findViewById<OtpView>(R.id.otp_view).setItemSpacing(UiUtils.dpToPx(8))

            findViewById<TextInputEditText>(R.id.edt_email).hint =
                applicationLevel.getLocalizedString(R.string.enter_email_id, "enter_email_id")

            findViewById<TextInputEditText>(R.id.edt_email).setText(sessionUtility.getUserEmail())

            // The skip link appears only when the userEmailVerifyCompulsory flag is off.
            if (!sessionUtility.isFlagEnabled("userEmailVerifyCompulsory")) {
                findViewById<AppCompatTextView>(R.id.txt_skip).visibility = View.VISIBLE
            }
        } else {
            // Phone login mode
            findViewById<AppCompatTextView>(R.id.txt_title)
                .text = if (verifyPhone) applicationLevel.getLocalizedString(R.string.verify_phone_label, "verify_phone_label")
                        else applicationLevel.getLocalizedString(R.string.enter_phone_number, "enter_phone_number")
            // The default branch covers both phone login and phone verification; only the title
            // text differs. The OTP view stays hidden until an OtpResult succeeds.
            findViewById<OtpView>(R.id.otp_view).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.input_layout_name).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.input_layout_password).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.VISIBLE
            // Prefills the number from the PHONE_NUMBER extra when it is present and not empty.
            if (!intent.getStringExtra("PHONE_NUMBER").isNullOrEmpty()) {
                findViewById<AppCompatEditText>(R.id.edt_phone_number).setText(intent.getStringExtra("PHONE_NUMBER"))
            }
            // The CCP extra is applied as a country name code; without it the picker keeps its
            // default country.
            intent.getStringExtra("CCP")?.let {
                findViewById<CountryCodePicker>(R.id.ccp).setDefaultCountryUsingNameCodeAndApply(it)
            }

        }

        // Skipped entirely in email OTP mode, so that mode never locks back and never gets the
        // alternate login hint.
        if (!emailOtpLogin) {
            // The preference must equal "true", ignoring case; any other value, including an empty
            // one, leaves emailLoginHint null.
            if (sessionUtility.getStringPref("alternateLoginSupport")
                    .equals("true", ignoreCase = true)
            ) {
                // The hint is the localized email label, a slash and the altLoginDispName
                // preference. Because emailLoginHint is now non-null, submitEmailLogin accepts IDs
                // that are not email addresses.
                emailLoginHint = applicationLevel.getLocalizedString(R.string.email, "email")+"/"+sessionUtility.getStringPref("altLoginDispName")
                findViewById<TextInputLayout>(R.id.input_layout_email).hint = emailLoginHint
            }
            // if from CustomFields back should be disabled
            if (!fromCustomFields) {
                // if from Verification
                if (verifyPhone || verifyEmail) {
                    // Hides the back button and locks back for phone or email verification. Email
                    // verification unlocks back again when verification is not compulsory, but the
                    // back button stays invisible.
                    findViewById<AppCompatImageButton>(R.id.ib_back).visibility = View.INVISIBLE
                    backLocked = true
                    if (verifyEmail && sessionUtility.isFlagEnabled("userEmailVerifyCompulsory")==false){
                        backLocked = false
                    }
                }

            }
        }
    }
    /**
     * Sets the localized texts for the skip link, the submit button, the password hint and the
     * email hint.
     */
    private fun applyLabels() {
        findViewById<AppCompatTextView>(R.id.txt_skip).text = applicationLevel.getLocalizedString(R.string.skip_for_now, "skip_for_now")

        findViewById<MaterialButton>(R.id.btn_submit).text = applicationLevel.getLocalizedString(R.string.next, "next")
        findViewById<TextInputLayout>(R.id.input_layout_password).hint = applicationLevel.getLocalizedString(R.string.password, "password")
        findViewById<TextInputLayout>(R.id.input_layout_email).hint = applicationLevel.getLocalizedString(R.string.enter_email, "email")
    }

    /**
     * The submit button is the single entry point for sending: the back button, skip link,
     * subtitle and OTP completion handlers either leave the screen or end up clicking submit.
     */
    private fun setClickListeners() {
        findViewById<AppCompatImageButton>(R.id.ib_back).setOnClickListener { onBackPressed() }
        // Disables the button before doing any work, so a second tap within 1500 ms is ignored.
        // Programmatic clicks from the resend link and from OTP completion go through the same
        // lock.
        findViewById<MaterialButton>(R.id.btn_submit).setOnClickListener {
            // Disable + make button unclickable
            findViewById<MaterialButton>(R.id.btn_submit).isEnabled = false
            findViewById<MaterialButton>(R.id.btn_submit).isClickable = false

            // Runs synchronously while the button is disabled; network results arrive later
            // through renderState.
            onSubmitClicked()

            // Re-enable after 1.5 seconds (1500 ms)
            Handler(Looper.getMainLooper()).postDelayed({
                findViewById<MaterialButton>(R.id.btn_submit).isEnabled = true
                findViewById<MaterialButton>(R.id.btn_submit).isClickable = true
            }, 1500)
        }
        // Marks the exit as skipped before onBackPressed runs, so the mode-specific back analytics
        // are not sent.
        findViewById<AppCompatTextView>(R.id.txt_skip).setOnClickListener {
            skipped = true
            AnalyticsTracker.track(AnalyticsEvent.skipLogin())
            onBackPressed()
        }
        // The subtitle has two roles: it is the forgot password link in modes other than phone,
        // phone verification and email OTP, and the resend link in those three modes.
        findViewById<AppCompatTextView>(R.id.txt_sub_title).setOnClickListener {
            // Clears any partly typed code before either action.
            findViewById<OtpView>(R.id.otp_view).setText("")
            // Covers every mode except phone login, phone verification and email OTP. The email
            // must pass AppUtils.isValidEmail before the reset dialog is shown.
            if (!(phoneLogin || verifyPhone || emailOtpLogin)) {
                if (!(AppUtils.isValidEmail(findViewById<TextInputEditText>(R.id.edt_email).text.toString()
                        .trim()))
                ) {
                    findViewById<TextInputLayout>(R.id.input_layout_email).error =
                        applicationLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert")
                    focusView(findViewById<TextInputEditText>(R.id.edt_email))
                } else {
                    AnalyticsTracker.trackForgotPassword()
                    showResetPasswordDialog()
                }
            } else if (findViewById<AppCompatTextView>(R.id.txt_sub_title).text == applicationLevel.getLocalizedString(R.string.resend_code, "resend_code")) {
                if (verifyPhone) {
                    AnalyticsTracker.track(AnalyticsEvent.resendPhoneOtp())
                } else if (phoneLogin) {
                    AnalyticsTracker.track(AnalyticsEvent.resendLoginOtp())
                }
                // With otpResent set, the next submit requests a new code instead of checking the
                // typed one, and the success handlers show a "sent to" toast.
                otpResent = true
                // resendMobileOTP
                findViewById<MaterialButton>(R.id.btn_submit).performClick()
            }
        }
        // As soon as every OTP box is filled, the code is submitted without a tap on the button.
        findViewById<OtpView>(R.id.otp_view).setOtpCompletionListener {
            findViewById<MaterialButton>(R.id.btn_submit).performClick()
        }
    }

    /**
     * Routes by mode, with each branch returning: email login first, then phone login or phone
     * verification, then email verification, then email OTP. If none of these flags is set,
     * nothing is sent.
     */
    private fun onSubmitClicked() {
        if (emailLogin) {
            submitEmailLogin()
            return
        }
        if (verifyPhone || phoneLogin) {
            // In the multiple accounts state, the email must not be blank; the request carries the
            // dial code and number together with the trimmed email.
            if (multipleAccountsFlow) {
                if (!validateEmail()) return
                viewModel.send(
                    EmailPhoneIntent.SendOtp(
                        loginType = "otp",
                        phone = findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                                findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim(),
                        email = findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()
                    )
                )
                return
            } else {
                // The verify stage applies only when the OTP view is visible and no resend is
                // pending; otherwise the branch below requests a code.
                if (!otpResent && findViewById<OtpView>(R.id.otp_view).visibility == View.VISIBLE) {
                    if (findViewById<OtpView>(R.id.otp_view).text.toString().isEmpty()) {
                        UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.please_enter_otp, "please_enter_otp"))
                        return
                    }
                    // Any code of four or more characters passes this check; for example, "123" is
                    // rejected and "1234" is accepted.
                    if (findViewById<OtpView>(R.id.otp_view).text.toString().length < 4) {
                        UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.invalid_otp, "invalid_otp"))
                        return
                    }
                    val otp = findViewById<OtpView>(R.id.otp_view).text.toString()
                    // Phone login sends the code to the server as VerifyPhoneOtp, using the same
                    // sendType as the original request; the answer comes back as an OtpResult.
                    if (phoneLogin) {
                        viewModel.send(
                            EmailPhoneIntent.VerifyPhoneOtp(
                                phone = findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                                        findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim(),
                                sendType = "YOUR_OTP_APP_ID",
                                otp = otp))
                    } else {
                        // Phone verification checks the code locally against the last code
                        // received. If no code has been received yet, expectedOtp is null and
                        // never equals a typed code.
                        if (expectedOtp != otp) {
                            UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.invalid_otp, "invalid_otp"))
                            return
                        }
                        if (verifyPhone) {
                            AnalyticsTracker.track(AnalyticsEvent.verifyPhoneSubmitted())
                        }
                        UiUtils.hideKeyboardIfShown(this)
                        // When called from custom fields, the result goes back to the caller as
                        // RESULT_OK with IS_VERIFY_PHONE=true, and nothing is sent to the server.
                        if (fromCustomFields) {
                            Intent().apply {
                                putExtra("IS_VERIFY_PHONE", true)
                                setResult(Activity.RESULT_OK, this)
                            }.also { finish() }
                            return
                        }
                        // Otherwise the body carries phoneVerified=true and the full number (dial
                        // code plus digits, with no space) and is sent with the user id as the
                        // token; PhoneVerifyResult handles the answer.
                        val user = JSONObject().apply {
                            put("phoneVerified", true)
                            put("phone",findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                                    findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim())
                        }
                        viewModel.send(EmailPhoneIntent.VerifyPhone(
                            token = applicationLevel.getUserId(),
                            body = user.toString()))
                    }
                    return
                } else {
                    // Initial OTP request
                    submitPhoneNumber()
                }
                return
            }
        }
        // The first submit checks the email through CheckEmail. Once the OTP view is visible, the
        // code must be exactly five characters before VerifyEmailOtp is sent.
        if (verifyEmail) {
            if (findViewById<OtpView>(R.id.otp_view).visibility == View.VISIBLE) {
                if (findViewById<OtpView>(R.id.otp_view).text?.length == 5) {
                    viewModel.send(
                        EmailPhoneIntent.VerifyEmailOtp(findViewById<OtpView>(R.id.otp_view).text.toString())
                    )
                } else {
                    UiUtils.showShortToast(applicationLevel.getLocalizedString(
                        R.string.invalid_otp, "invalid_otp"))
                }
            } else {
                checkEmailExists()
            }
            return
        }
        // Before the OTP view is visible, or while a resend is pending, submit runs the signup
        // request again; after that, a code of exactly five characters is sent with the untrimmed
        // email field.
        if (emailOtpLogin) {
            if (!otpResent && findViewById<OtpView>(R.id.otp_view).visibility == View.VISIBLE){
                if (findViewById<OtpView>(R.id.otp_view).text.toString().isEmpty()) {
                    UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.please_enter_otp, "please_enter_otp"))
                    return
                }
                // Codes shorter than five characters stop here; the equality check below sends
                // only codes of exactly five characters.
                if (findViewById<OtpView>(R.id.otp_view).text.toString().length<5) {
                    UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.invalid_otp, "invalid_otp"))
                    return
                }
                if (findViewById<OtpView>(R.id.otp_view).text?.length == 5){
                    viewModel.send(
                        EmailPhoneIntent.LoginWithEmailOtp(
                            findViewById<TextInputEditText>(R.id.edt_email).text.toString(),
                            findViewById<OtpView>(R.id.otp_view).text.toString(),
                        )
                    )
                } else {
                    UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.invalid_otp, "invalid_otp"))
                }
            } else {
                submitSignup()
            }

            return
        }
    }

    private fun submitSignup() {
        if (!validateName()) return
        if (!validateEmail()) return
        val data = JSONObject()
        data.put("email",sessionUtility.getCountryCode()+"-"+findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim())
        data.put("fname",findViewById<TextInputEditText>(R.id.edt_name).text.toString().trim())
        
        // Add signupParams with source and sourceId from intent

        val signupParams = JSONObject()
        // source falls back to "other". Android's org.json removes a key whose value is null, so a
        // missing sourceId leaves no sourceId key in the body.
        signupParams.put("source", intent?.getStringExtra("source") ?: "other")
        signupParams.put("sourceId", intent?.getStringExtra("sourceId"))
        data.put("signupParams", signupParams)

        // The IP lookup is asynchronous; SignupCallback sends the signup on both success and
        // error, so the request goes out even when the lookup fails.
        StoreApi.fetchIpInfo(SignupCallback(data, this@EmailPhoneLoginActivity))
    }

    /**
     * Requests the first code, or a new one, for the typed number. The number is trimmed and must
     * have at least five characters, so "1234" is rejected and "12345" is accepted.
     */
    private fun submitPhoneNumber() {
        val stPhoneNumber = findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim()

        if (stPhoneNumber.isEmpty()) {
            UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.please_enter_your_mobile_number, "please_enter_your_mobile_number"))
            return
        }
        if (stPhoneNumber.length < 5) {
            UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.please_enter_a_valid_mobile_number, "please_enter_a_valid_mobile_number"))
            return
        }
        // call is true only for phone login, so a phone verification request is sent with
        // call=false. resend passes on whether this request came from the resend link.
        viewModel.send(EmailPhoneIntent.PhoneLogin(
            phone = findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus + stPhoneNumber,
            sendType = "YOUR_OTP_APP_ID",
            call = phoneLogin,
            resend = otpResent
        ))
    }

    /**
     * Requires a non-blank email field and a non-blank password. The email format is checked only
     * when no alternate login hint is set, so with the hint a plain user ID is allowed.
     */
    private fun submitEmailLogin() {
        if (!validateEmail()) return
        if (!validatePassword()) return

        val emailOrUserId = findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()
        // The password is sent exactly as typed, without trimming.
        val password = findViewById<TextInputEditText>(R.id.edt_password).text.toString()

        if (emailLoginHint.isNullOrEmpty() && !AppUtils.isValidEmail(emailOrUserId)) {
            findViewById<TextInputLayout>(R.id.input_layout_email).error = applicationLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert")

            focusView(findViewById<TextInputEditText>(R.id.edt_email))
            return
        }
        // Nothing is sent while offline; a toast is shown instead.
        if (AppUtils.isNetworkConnected(this@EmailPhoneLoginActivity)) {
            UiUtils.hideKeyboardIfShown(this@EmailPhoneLoginActivity)
            val loginId = if (emailLoginHint?.isEmpty() == true || emailOrUserId.indexOf('@') > 0) {
                sessionUtility.getCountryCode() + "-" + emailOrUserId
            } else {
                emailOrUserId
            }
            viewModel.send(
                EmailPhoneIntent.Login(
                    userNameOrEmail = loginId,
                    password = password
                )
            )
        } else {
            UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"))
        }
    }

    /**
     * Checks only that the email is not blank before sending it trimmed; renderState handles the
     * answer.
     */
    private fun checkEmailExists() {
        if (!validateEmail()) return

        // Call checkEmail endpoint via ViewModel
        viewModel.send(
            EmailPhoneIntent.CheckEmail(
                findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()
            )
        )
    }

    /**
     * Checks only that the field is not blank after trimming; the format is checked separately. On
     * success it clears both the error text and the error state of the layout.
     */
    private fun validateEmail(): Boolean {
        val email = findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()
        // The predicate trims every character up to a space, so control characters count as blank
        // too.
        if (email.trim { it <= ' ' }.isEmpty()) {
            val message = if (emailLoginHint.isNullOrEmpty()) {
                applicationLevel.getLocalizedString(R.string.please_enter_your_email, "please_enter_your_email")
            } else {
                // With the alternate login hint, the message is formatted with the hint, so the
                // user is asked for "email" or the alternate login name.
                applicationLevel.getFormattedString(R.string.please_enter_post_parameter, "please_enter_post_parameter", emailLoginHint)
            }
            findViewById<TextInputLayout>(R.id.input_layout_email).error = message
            focusView(findViewById<TextInputEditText>(R.id.edt_email))
            return false
        }
        findViewById<TextInputLayout>(R.id.input_layout_email).error = null
        findViewById<TextInputLayout>(R.id.input_layout_email).isErrorEnabled = false
        return true
    }

    /**
     * Checks only that the trimmed name is not blank; no earlier error on the name field is
     * cleared on success.
     */
    private fun validateName(): Boolean {
        if (findViewById<TextInputEditText>(R.id.edt_name).text.toString().trim().isEmpty()) {
            findViewById<TextInputLayout>(R.id.input_layout_name).error =
                applicationLevel.getLocalizedString(R.string.valid_name_alert, "valid_name_alert")
            focusView(findViewById<TextInputEditText>(R.id.edt_name))
            return false
        }
        return true
    }

    /**
     * A password made only of whitespace is rejected, but a valid password is not trimmed when it
     * is sent.
     */
    private fun validatePassword(): Boolean {
        val password = findViewById<TextInputEditText>(R.id.edt_password).text.toString()
        if (password.trim { it <= ' ' }.isEmpty()) {
            findViewById<TextInputLayout>(R.id.input_layout_password).error =
                applicationLevel.getLocalizedString(R.string.please_enter_your_password, "please_enter_your_password")
            focusView(findViewById<TextInputEditText>(R.id.edt_password))
            // Removes the error icon from the password layout while the error is shown.
            findViewById<TextInputLayout>(R.id.input_layout_password).errorIconDrawable = null
            return false
        }
        findViewById<TextInputLayout>(R.id.input_layout_password).error = null
        findViewById<TextInputLayout>(R.id.input_layout_password).isErrorEnabled = false
        return true
    }

    // Focus helper: focus the view and show keyboard
    private fun focusView(view: View?) {
        // The !! operator throws a NullPointerException when the view is null. The keyboard mode
        // changes only when the view actually takes focus.
        if (view!!.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    // ----------------------------------------------------------
    //  UI Update from viewState/error…
    // ----------------------------------------------------------

    override fun renderState(viewState: EmailPhoneViewState) {
        // 1) UserResult: handle success/failure of fetching user details
        viewState.userResult?.let { result ->
            when (result) {
                is UserResult.Loading -> {
                    // Each result type shows or hides the same rl_progress overlay.
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }

                is UserResult.Success -> {
                    // A successful user load finishes the screen, saves the user, sends analytics,
                    // reconciles downloads, then navigates by the first match: email OTP landing
                    // page, course detail, billing, and finally the home screen unless
                    // bookEntityFlag is set.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    val uModel = UserModel::class.java
                    // Gson returns null for an empty payload, in which case the whole block is
                    // skipped and only the progress overlay is hidden.
                    val taskModelObj = Gson().fromJson(result.payload, uModel)
                    taskModelObj?.let { user ->
                        // Save user info to session
                        sessionUtility.saveUserName(user.name)
                        // The raw payload string is saved as the user token, not the parsed model.
                        sessionUtility.saveUserToken(result.payload)

                        // Track analytics
                        if (emailLogin) AnalyticsTracker.identify(AnalyticsTracker.emailLoginSuccess())
                        // Both identify calls can run, but login mode flags are set only from
                        // intent extras.
                        if (phoneLogin) AnalyticsTracker.identify(AnalyticsTracker.phoneLoginSuccess())

                        // 1) Finish this activity
                        finish()

                        // 2) Analytics identification
                        if (applicationLevel.isAnalyticsEnabled()) {
                            // Runs only when analytics is enabled. createdAt is the current local
                            // time in a 12-hour format with an AM/PM marker.
                            Analytics.with(this).identify(
                                applicationLevel.getUserId(), Traits()
                                    .putEmail(sessionUtility.getUserEmail())
                                    .putName(sessionUtility.getUserField("fname"))
                                    .putPhone(sessionUtility.getUserField("phone"))
                                    .putCreatedAt(
                                        AppUtils.formatTimestampLocal(
                                            System.currentTimeMillis(),
                                            "dd/MM/yyyy hh:mm aaa"
                                        )
                                    ),
                                null
                            )
                            // Sends a user_sign_in event with the same timestamp format, the
                            // stored device category and a fixed "Android" device type.
                            Analytics.with(this).track(
                                "user_sign_in", Properties()
                                    .putValue("userId", applicationLevel.getUserId())
                                    .putValue(
                                        "createdAt",
                                        AppUtils.formatTimestampLocal(
                                            System.currentTimeMillis(),
                                            "dd/MM/yyyy hh:mm aaa"
                                        )
                                    )
                                    .putValue(
                                        "deviceCategory",
                                        sessionUtility.getDeviceCategory("device_category")
                                    )
                                    .putValue("deviceType", "Android")
                            )
                        }

                        // 3) Download path handling
                        //    - If getDownloadBasePath is empty: try to find old path and relocate
                        //    - else check the stored base path against the nested dir count
                        if (sessionUtility.getDownloadBasePath("").isEmpty()) {
                            // fallback: compute old root based on ".Download"
                            var oldBase = DownloadUtils.getDownloadRoot(this)
                            // Kotlin's replace changes every occurrence, so a root "/x/Download"
                            // becomes "/x/.Download". A root that already contains ".Download" is
                            // left as it is.
                            if (!oldBase.contains(".Download")) {
                                oldBase = oldBase.replace("Download", ".Download")
                            }
                            // The old per-user folder is the base root followed by the user id.
                            // The base path is saved and the download cache cleared only when that
                            // folder exists and marking its courses succeeds.
                            val oldDir = File("$oldBase/${applicationLevel.getUserId()}")
                            if (oldDir.exists()) {
                                val success = AppUtils.markDownloadedCourses(oldDir)
                                if (success) {
                                    sessionUtility.setDownloadBasePath(oldBase, "")
                                    sessionUtility.clearDownloadCache()
                                }
                            }
                        } else {
                            // Compares the number of nested folders on disk with the number of
                            // entries recorded. For example, with 3 recorded entries and 5 folders
                            // the courses are marked again; with 5 and 5 nothing is done.
                            val dbCount = DownloadUtils.countEntries(sessionUtility)
                            val basePath = sessionUtility.getDownloadBasePath("")
                            // The user id is added only when the stored path does not already
                            // contain it as a substring.
                            val actualPath = if (!basePath.contains(applicationLevel.getUserId())) {
                                "${sessionUtility.getDownloadBasePath("")}/${applicationLevel.getUserId()}"
                            } else {
                                basePath
                            }

                            val baseDir = File(actualPath)
                            if (baseDir.exists() && AppUtils.countNestedDirs(baseDir) > dbCount) {
                                AppUtils.markDownloadedCourses(baseDir)
                            }
                        }

                        // 4) If emailOtpLogin==true and NOT from login page, go to landing page
                        if (emailOtpLogin && !fromLoginPage) {
                            // Inside this block the local val named intent hides the activity's
                            // intent, so getIntent() is used to read the original extras.
                            val showBottomSheet = intent.hasExtra("ORDER_ID")
                            // ITEM_ID comes from the sourceId extra. When ORDER_ID is present, the
                            // landing page gets show_bottom_sheet and the order id; otherwise it
                            // gets trigger_registration.
                            val intent = Intent(this, LiveSessionsLandingPageActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("ITEM_ID", getIntent().getStringExtra("sourceId"))
                                if (showBottomSheet){
                                    putExtra("show_bottom_sheet", true)
                                    putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"))
                                } else {
                                    putExtra("trigger_registration", true)
                                }
                            }
                            startActivity(intent)
                            finish()
                            return@let
                        }

                        // 5) If courseWebUrl != null → open "StoreCourseDetailActivity"
                        if (courseWebUrl != null) {
                            val intent = Intent(this, StoreCourseDetailActivity::class.java)
                            intent.putExtra("COURSE_WEB_URL", courseWebUrl)
                            startActivity(intent)
                            return@let
                        }

                        // 6) If cartReady == "true" → open BillingDetailsActivity
                        if (cartReady == "true") {
                            val intent = Intent(this, BillingDetailsActivity::class.java)
                            startActivity(intent)
                            finish()
                            return@let
                        }
                        // 7) If none of the above → go to main HomeActivity
                        if (!bookEntityFlag) {
                            val homeActivityIntent = Intent(this@EmailPhoneLoginActivity, HomeActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK removes the existing back stack,
                            // so back on the home screen does not return to this screen.
                            homeActivityIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            homeActivityIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                            if (goToTab == HomeTab.ORDER_DETAILS.name) {
                                // goToTab is set only from an intent extra, so the extras bundle
                                // exists whenever this branch runs.
                                homeActivityIntent.putExtras(intent.extras!!)
                            }
                            // The tab is chosen in this order: an explicit goToTab, then the paid
                            // course landing screen, then STORE when the store is enabled, then
                            // the default library tab. This putExtra runs after putExtras, so it
                            // replaces any copied GO_TO_TAB value.
                            homeActivityIntent.putExtra("GO_TO_TAB",
                                if (!goToTab.isNullOrEmpty()) goToTab
                                else if (sessionUtility.isPaidCourseFlow()) AppUtils.getLandingScreen(this)
                                else if (sessionUtility.isStoreEnabled) HomeTab.STORE.name
                                else AppUtils.getDefaultLibraryTab(this)
                            )
                            startActivity(homeActivityIntent)
                        }
                        finish()
                    }
                }
                is UserResult.Failure -> {
                    // A failed user load only hides the overlay; no message is shown.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                }
            }
        }

        // 2) LoginResult: handle “login successful” or failure
        viewState.loginResult?.let { result ->
            when (result) {
                is LoginResult.Loading -> {
                    // Shows the overlay while the login request is in progress.
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }

                is LoginResult.Success -> {
                    // Parses the login response, stores the organisation, user and token values on
                    // applicationLevel, saves the credentials, starts a data sync and then sends
                    // Dismiss.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE

                    val loginObj = Gson().fromJson(result.payload, LoginModel::class.java)
                    loginObj?.let { login ->
                        applicationLevel.setOrganisationId(login.organisationId)
                        applicationLevel.setUserId(login.userId)
                        applicationLevel.setSessionToken(login.sessionToken)
                        applicationLevel.setMicroToken(login.microToken)
                        applicationLevel.setCommunityToken(login.communityToken)

                        AnalyticsTracker.trackLoginSuccess()
                        // Saves the login email from the email field with the country code prefix
                        // in every mode, including phone login.
                        sessionUtility.saveLoginEmail(sessionUtility.getCountryCode()+"-"+findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim())
                        // Phone login saves the OTP id and token with type "otp". Every other mode
                        // saves the typed password as the second argument.
                        if (phoneLogin) {
                            // Save “OTP” credentials for logging in via phone
                            sessionUtility.saveLoginWithOtp(
                                login.otpId,
                                "otp",
                                login.otpToken,
                                "",
                                login.userId,
                                login.sessionToken
                            )
                        } else {
                            // Save “password” credentials for logging in via email
                            sessionUtility.saveLoginWithPassword(
                                login.otpId,
                                findViewById<TextInputEditText>(R.id.edt_password).text.toString(),
                                login.otpToken,
                                "",
                                login.userId,
                                login.sessionToken
                            )
                        }

                        // The sync runs in a new IO scope that is not tied to this activity's
                        // lifecycle, so it continues after the screen finishes.
                        CoroutineScope(Dispatchers.IO).launch {
                            AppUtils.syncUserData(sessionUtility.getUserData())
                        }

                        // Sends Dismiss to the view model after the login data is stored.
                        viewModel.send(EmailPhoneIntent.Dismiss)
                    }
                }

                is LoginResult.Failure -> {
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE

                    // Only a 403 whose body has errorCode 100 and type emailOtp or google opens
                    // LoginActivity; every other failure shows the error message, which can be
                    // null.
                    val errInfo = result.error

                    // Only 403 has the suggest-login payload
                    val nameOrMessage: String? = when {
                        errInfo?.code == 403 -> {
                            val errorBody = errInfo.errorBody

                            // Only errorCode == 100 is the “suggest login” case
                            if (errorBody?.errorCode == 100) {
                                val type = errorBody.type

                                val shouldSuggest =
                                    type == "emailOtp" ||
                                            type == "google"

                                if (shouldSuggest) {
                                    // The suggested login screen gets all of this screen's extras,
                                    // plus is_suggest_login and the suggested type. The server
                                    // message is shown as a toast and this screen finishes.
                                    Intent(this, LoginActivity::class.java).apply {
                                        putExtras(intent.extras ?: Bundle())
                                        putExtra("is_suggest_login", true)
                                        putExtra("suggest_type", errorBody.type)
                                    }.also { startActivity(it) }

                                    UiUtils.showLongToast(errorBody.message)
                                    finish()
                                    return@let
                                } else {
                                    // not a suggested login type -> keep generic
                                    errInfo.message
                                }
                            } else {
                                // not suggest-login error code -> generic
                                errInfo.message
                            }
                        }
                        // not 403 -> generic
                        else -> errInfo?.message
                    }
                    // Shows the generic or server message for every failure that did not redirect.
                    UiUtils.showErrorMessage(this, nameOrMessage)
                }
            }
        }

        // 3) ResetResult: handle “reset password” API
        viewState.resetResult?.let { result ->
            when (result) {
                is ResetResult.Loading -> {
                    // Shows the overlay while the reset request is in progress.
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }
                is ResetResult.Success -> {
                    // When the server sends no message, a localized success text that includes the
                    // trimmed email is set on the body. If the body itself is null, the message
                    // stays null.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    Log.d(logTag, "renderViewState: ${result.data}")
                    val body = result.data
                    if (body?.message.isNullOrEmpty()) {
                       body?.setMessage(applicationLevel.getFormattedString(R.string.reset_password_success_msg, "reset_password_success_msg", findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()))
                    }
                    // A dialog needs a window that is not finishing; otherwise the message is
                    // shown as a toast.
                    if (!isFinishing) {
                        UiUtils.showErrorDialog(this, applicationLevel.getLocalizedString(R.string.reset_password, "reset_password"),body?.message
                        )
                    } else {
                        UiUtils.showShortToast(body?.message)
                    }
                }
                is ResetResult.Failure -> {
                    // Logs the error, hides the overlay and shows the error message.
                    Log.d(logTag, "renderViewState: ${result.error}")
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    UiUtils.showErrorMessage(this, result.error?.message)
                }
            }
        }

        // 5) PhoneVerifyResult: when verifying the phone
        viewState.phoneVerifyResult?.let { result ->
            when (result) {
                is PhoneVerifyResult.Success -> {
                    // Saves phoneVerified and the full number (dial code plus digits, with no
                    // space) in the session, confirms with a toast and finishes.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    // Phone verification succeeded: store to session
                    sessionUtility.saveBoolean("phoneVerified", true)
                    sessionUtility.saveString("phone", findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                            findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim())
                    UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.phone_verified_successfully, "phone_verified_successfully"))
                    UiUtils.hideKeyboardIfShown(this)
                    finish()
                }
                is PhoneVerifyResult.Failure -> {
                    Log.d(logTag, "renderViewState: ${result.error}")
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    UiUtils.showErrorMessage(this, result.error?.message)
                }
                else -> {}
            }
        }

        // 6) OtpResult: when sending OTP
        viewState.otpResult?.let { result ->
            when (result) {
                is OtpResult.Loading -> {
                    // Shows the overlay while a code is being requested or checked.
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }
                is OtpResult.Success -> {
                    // The same success case answers first sends, resends and phone code checks.
                    // expectedOtp is overwritten on every success before the mode is checked.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    if (!isFinishing) {
                        expectedOtp = result.data.otp
                        // A successful resend in a phone mode only confirms with a toast and
                        // restarts the countdown, because the OTP view is already showing.
                        if ((verifyPhone || phoneLogin) && otpResent && result.data.success == true) {
                            UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.otp_sent_successfully_to, "otp_sent_successfully_to") + " " +
                                    findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                                    findViewById<AppCompatEditText>(R.id.edt_phone_number).text)
                            startResendTimer()
                            return
                        } else if (verifyPhone) {
                            // An explicit success=false stops here, with the server message when
                            // there is one. A null success is treated as success.
                            if (result.data.success==false){
                                if (!result.data.message.isNullOrEmpty())
                                    UiUtils.showShortToast(result.data.message)
                                return
                            }
                            AnalyticsTracker.track(AnalyticsEvent.verifyPhoneOtpSent())
                            // Start timer
                            startResendTimer()
                            // The title becomes the otp_sent_to text followed by a line break, the
                            // dial code, a space and the number. Then the phone card is swapped
                            // for the OTP view.
                            findViewById<AppCompatTextView>(R.id.txt_title).text =
                                applicationLevel.getFormattedString(R.string.otp_sent_to, "otp_sent_to",
                                "\n"+findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +" "+
                                        findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim())
                            findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
                            findViewById<OtpView>(R.id.otp_view).visibility = View.VISIBLE
                            UiUtils.hideKeyboardFromView(this, findViewById<AppCompatEditText>(R.id.edt_phone_number))
                        } else if (phoneLogin) {
                            // A missing success flag counts as true.
                            val processResult = result.data.success ?: true
                             if (processResult==false){
                                 if (!result.data.message.isNullOrEmpty())
                                 UiUtils.showShortToast(result.data.message)
                                 return
                             }
                             // On a first send, while the OTP view is still hidden, or on a
                             // resend, the screen switches to code entry. Otherwise this result is
                             // the answer to VerifyPhoneOtp.
                             if (otpResent || findViewById<OtpView>(R.id.otp_view).visibility != View.VISIBLE){
                                 startResendTimer()
                                 findViewById<AppCompatTextView>(R.id.txt_title).text =
                                     applicationLevel.getFormattedString(R.string.otp_sent_to, "otp_sent_to",
                                         "\n"+findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +" "+
                                                 findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim())
                                 AnalyticsTracker.track(AnalyticsEvent.loginOtpSent())
                                 findViewById<MaterialCardView>(R.id.ll_phone_number).visibility = View.GONE
                                 findViewById<OtpView>(R.id.otp_view).visibility = View.VISIBLE
                                 UiUtils.hideKeyboardFromView(this, findViewById<AppCompatEditText>(R.id.edt_phone_number))
                             } else {
                                 // A missing verified flag counts as verified. false means the
                                 // number belongs to more than one account, and the screen asks
                                 // for an email instead of a code.
                                 val otpVerified = result.data.verified ?: true
                                 if (!otpVerified) {
                                     AnalyticsTracker.trackMultipleAccounts()
                                     // With this flag set, every later phone submit goes to the
                                     // SendOtp branch of onSubmitClicked.
                                     multipleAccountsFlow = true
                                     findViewById<TextInputLayout>(R.id.input_layout_email).hint =
                                         applicationLevel.getLocalizedString(R.string.enter_email, "enter_email")
                                     findViewById<AppCompatTextView>(R.id.txt_title).text =
                                         applicationLevel.getLocalizedString(
                                             R.string.multiple_accounts_associated,
                                             "multiple_accounts_associated"
                                         ) + " " +
                                                 findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                                                 findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim()
                                     findViewById<OtpView>(R.id.otp_view).visibility = View.GONE
                                     findViewById<AppCompatTextView>(R.id.txt_sub_title).visibility = View.GONE
                                     findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.VISIBLE
                                 } else {
                                     AnalyticsTracker.track(AnalyticsEvent.loginOtpVerified())
                                     // A verified code triggers a SendOtp login request with the
                                     // phone number only.
                                     viewModel.send(
                                         EmailPhoneIntent.SendOtp(
                                             loginType = "otp",
                                             phone = findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus +
                                                     findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim()
                                         )
                                     )
                                 }
                             }

                        } else if (verifyEmail) {
                            // With the OTP view visible, this result answers VerifyEmailOtp: the
                            // email is marked verified, saved trimmed and the screen finishes.
                            // With it hidden, this is the answer to the email check, and the
                            // screen switches to code entry.
                            if (findViewById<OtpView>(R.id.otp_view).visibility == View.VISIBLE) {
                                if (result.data.success == false) {
                                    if (!result.data.message.isNullOrEmpty())
                                        UiUtils.showShortToast(result.data.message)
                                    return
                                }
                                AnalyticsTracker.track(AnalyticsEvent.emailVerified())
                                sessionUtility.saveBoolean("emailVerified", true)
                                sessionUtility.saveUserEmail(findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim())
                                UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.email_verified_successfully, "email_verified_successfully"))
                                UiUtils.hideKeyboardIfShown(this)
                                finish()
                            } else {
                                AnalyticsTracker.track(AnalyticsEvent.verifyEmailOtpSent())
                                findViewById<AppCompatTextView>(R.id.txt_sub_title).visibility = View.GONE
                                findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.GONE
                                findViewById<OtpView>(R.id.otp_view).visibility = View.VISIBLE
                                findViewById<OtpView>(R.id.otp_view).requestFocus()
                                with(UiUtils) { findViewById<OtpView>(R.id.otp_view).showKeyboard(this@EmailPhoneLoginActivity) }
                                findViewById<AppCompatTextView>(R.id.txt_title).text =
                                    applicationLevel.getFormattedString(R.string.otp_sent_to, "otp_sent_to",
                                        "\n" + findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim())
                            }
                        }
                    } else {
                        // While finishing, only the server message is shown.
                        UiUtils.showShortToast(result.data?.message)
                    }
                }
                is OtpResult.Failure -> {
                    Log.d(logTag, "renderViewState: ${result.error}")
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    // A 408 is treated as an OTP timeout: after a toast, the back button is
                    // clicked, which runs onBackPressed with its analytics and its backLocked
                    // check.
                    if (result.error?.code == 408) {
                        AnalyticsTracker.track(AnalyticsEvent.otpTimeout())
                        UiUtils.showShortToast(result.error?.message)
                        findViewById<AppCompatImageButton>(R.id.ib_back).performClick()
                        return
                    }
                    // Every other failure shows the error message.
                    UiUtils.showErrorMessage(this, result.error?.message)
                }
            }
        }

        // 7) EmailVerifyResult: when sending OTP for the “email-based” flow
        viewState.emailVerifyResult?.let { result ->
            when (result) {
                is EmailVerifyResult.Loading -> {
                    // Shows the overlay while the email OTP request is in progress.
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }

                is EmailVerifyResult.Failure -> {
                    // A failure only hides the overlay; no message is shown.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                }

                is EmailVerifyResult.Success -> {
                    // Sent after signup in email OTP mode. The payload has to be a JSON object:
                    // JSONObject throws a JSONException otherwise, and nothing here catches it.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    if (!isFinishing) {
                        // Check if the call was successful overall
                        val payloadJson = JSONObject(result.payload)
                        // A missing or non-boolean response field counts as false.
                        val response = payloadJson.optBoolean("response", false)

                        if (response) {
                            findViewById<TextInputLayout>(R.id.input_layout_email).visibility = View.GONE
                            findViewById<TextInputLayout>(R.id.input_layout_name).visibility = View.GONE

                            findViewById<OtpView>(R.id.otp_view).visibility = View.VISIBLE
                            findViewById<OtpView>(R.id.otp_view).requestFocus()
                            with(UiUtils) { findViewById<OtpView>(R.id.otp_view).showKeyboard(this@EmailPhoneLoginActivity) }

                            findViewById<AppCompatTextView>(R.id.txt_title).text = applicationLevel.getFormattedString(R.string.otp_sent_to,"otp_sent_to",
                                "\n" +findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim())

                            // After a resend, a toast confirms the email the code was sent to.
                            if (otpResent) {
                                UiUtils.showShortToast(
                                    applicationLevel.getLocalizedString(R.string.otp_sent_successfully_to, "otp_sent_successfully_to") + " " +
                                    findViewById<TextInputEditText>(R.id.edt_email).text
                                )
                            }

                            // Start or restart your resend timer
                            startResendTimer()
                        } else {
                            // The fallback text is used only when the payload has no message key.
                            UiUtils.showShortToast(payloadJson.optString("message", applicationLevel.getString(R.string.somethingwentwrong, "somethingwentwrong")))
                        }
                    }
                }
            }
        }

        // 8) EmailOtpResult: when verifying OTP for “email login”
        viewState.emailOtpResult?.let { result ->
            when (result) {
                is EmailOtpResult.Loading -> {
                    // Shows the overlay while the email code is being checked.
                    findViewById<View>(R.id.rl_progress).visibility = View.VISIBLE
                }

                is EmailOtpResult.Failure -> {
                    // Hides the overlay and shows the error message.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    UiUtils.showErrorMessage(this, result.error?.message)
                }

                is EmailOtpResult.Success -> {
                    // On success=true, stores the user name, user id and tokens, saves the
                    // country-prefixed email with login type emailOtp, starts a sync and sends
                    // Dismiss. Unlike LoginResult, no organisation id is set here.
                    findViewById<View>(R.id.rl_progress).visibility = View.GONE
                    UiUtils.hideKeyboardIfShown(this)
                    if (!isFinishing) {
                        if (result.data?.success == true) {
                            sessionUtility.saveUserName(result.data.userName)

                            applicationLevel.setUserId(result.data.userId)
                            applicationLevel.setSessionToken(result.data.sessionToken)
                            applicationLevel.setMicroToken(result.data.microToken)
                            applicationLevel.setCommunityToken(result.data.communityToken)

                            val email = sessionUtility.getCountryCode() + "-" + findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()
                            sessionUtility.saveLoginEmail(email)
                            sessionUtility.saveLoginType("emailOtp")
                            // Saves OTP credentials with type "email_otp" and empty OTP token
                            // fields, using the prefixed email as the first value.
                            sessionUtility.saveLoginWithOtp(
                                email,
                                "email_otp",
                                "",
                                "",
                                result.data.userId,
                                result.data.sessionToken
                            )

                            // As in the password login, the sync runs outside the activity
                            // lifecycle.
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.syncUserData(sessionUtility.getUserData())
                            }

                            viewModel.send(EmailPhoneIntent.Dismiss)
                        } else {
                            // Any result other than success=true, including null data, shows a
                            // generic error.
                            UiUtils.showLongToast(applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                        }
                    } else {
                        UiUtils.showLongToast(applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }
            }
        }
    }

    /**
     * Clears the pending resend, shows the subtitle in normal style and starts a 30 second
     * countdown that ticks every second. When it finishes, the subtitle becomes the bold resend
     * text that the subtitle click handler looks for.
     */
    private fun startResendTimer() {
        otpResent = false
        findViewById<AppCompatTextView>(R.id.txt_sub_title).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.txt_sub_title).typeface = Typeface.DEFAULT
        findViewById<AppCompatTextView>(R.id.txt_sub_title).setTextColor(getColor(R.color.white))
        resendTimer =
            object : CountDownTimer(30000, 1000) {
                override fun onTick(l: Long) {
                    // Integer division rounds down, so 29,999 ms left shows as 29 seconds.
                    val secondsUntilFinished: Long = l / 1000
                    findViewById<AppCompatTextView>(R.id.txt_sub_title).text = applicationLevel.getFormattedString(R.string.resend_code_in_sec, "resend_code_in_sec", UiUtils.formatDuration(secondsUntilFinished.toInt()))
                }

                override fun onFinish() {
                    // Clears the field so the next startResendTimer starts from a clean state.
                    cancelTimer()
                    findViewById<AppCompatTextView>(R.id.txt_sub_title).text = applicationLevel.getLocalizedString(R.string.resend_code, "resend_code")
                    findViewById<AppCompatTextView>(R.id.txt_sub_title).typeface = Typeface.DEFAULT_BOLD
                    findViewById<AppCompatTextView>(R.id.txt_sub_title).setTextColor(getColor(R.color.colorPrimary))
                }
            }
        resendTimer?.start()
    }

    /**
     * The dialog can be cancelled. OK sends ResetPassword with the country-prefixed email when
     * online, or shows a no-internet toast when offline.
     */
    private fun showResetPasswordDialog() {
        AlertDialog.Builder(this).setTitle(applicationLevel.getLocalizedString(R.string.reset_password, "reset_password"))
        .setMessage(applicationLevel.getLocalizedString(R.string.resetpasswordconfmsg, "resetpasswordconfmsg"))
        .setCancelable(true).setPositiveButton(applicationLevel.getLocalizedString(R.string.ok, "ok")) {
            _, _ -> if (AppUtils.isNetworkConnected(this)) {
                viewModel.send(
                    EmailPhoneIntent.ResetPassword(sessionUtility.getCountryCode()+"-"+findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()))
            } else {
                UiUtils.showShortToast(applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"))
            }
        }.show()
    }

    /**
     * Sends the back event for the current mode unless the user skipped, and hides the keyboard.
     * When backLocked is set, it returns before super, so the screen stays open.
     */
    override fun onBackPressed() {
        if (!skipped) {
            if (phoneLogin) AnalyticsTracker.track(AnalyticsEvent.loginPhoneBack())
            else if (verifyEmail) AnalyticsTracker.track(AnalyticsEvent.verifyEmailBack())
            else if (verifyPhone) AnalyticsTracker.track(AnalyticsEvent.verifyPhoneBack())
        }
        UiUtils.hideKeyboardIfShown(this)
        if (backLocked) return

        super.onBackPressed()
    }

    /**
     * Launches the consent intent carried by the SMS broadcast through smsResultLauncher; a
     * timeout does nothing.
     */
    private val smsListener = object : SmsBroadcastReceiver.SmsListener {
        override fun onSmsReceived(intent: Intent) {
            smsResultLauncher.launch(intent)
        }

        override fun onTimeout() { /* ignore */ }
    }
    /**
     * Only an accepted consent (RESULT_OK) with a message extra fills the code.
     */
    private fun onSmsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                ?.let { fillOtpFromSms(it) }
        }
    }

    /**
     * Fills the OTP view with the first four digits in a row found anywhere in the message. For
     * example, "Your code is 4821." gives "4821". A message with no four digits in a row changes
     * nothing.
     */
    private fun fillOtpFromSms(message: String) {
        val pattern = Pattern.compile("(|^)\\d{4}")
        val matcher = pattern.matcher(message)
        if (matcher.find()) {
            findViewById<OtpView>(R.id.otp_view).setText(matcher.group(0))
        }
    }

    /**
     * Registers again on every start, matching the unregister in onStop.
     */
    override fun onStart() {
        super.onStart()
        registerSmsReceiver()
    }

    /**
     * Unregisters the receiver that onStart registered, so no SMS broadcast is handled while the
     * screen is stopped.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(smsReceiver)
    }

    /**
     * Only senders that hold SmsRetriever.SEND_PERMISSION can deliver SMS_RETRIEVED_ACTION to this
     * receiver. The listener is set before registration so the first broadcast already has a
     * handler.
     */
    private fun registerSmsReceiver() {
        smsReceiver.listener = smsListener
        registerReceiver(
            smsReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null
        )
    }

    /**
     * Cancels the countdown so onTick and onFinish do not update views after the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }
    /**
     * Cancels and clears the timer; when it is already null, nothing happens.
     */
    private fun cancelTimer() {
        resendTimer?.let {
            it.cancel()
            resendTimer = null
        }
    }

    // Starts the SMS user consent flow for any sender
    private fun startSmsRetriever() {
        // Both task listeners do nothing; the consent message itself arrives through the
        // SMS_RETRIEVED broadcast handled by smsReceiver.
        SmsRetriever.getClient(this).startSmsUserConsent(null)
            .addOnSuccessListener(SmsSuccessListener())
            .addOnFailureListener(SmsFailureListener())
    }

    /**
     * Holds the signup body and the activity. Both callbacks read the email and name from the
     * activity's fields when they run, not when the signup was submitted.
     */
    internal class SignupCallback(private val payload: JSONObject,
        private val activity: EmailPhoneLoginActivity) : StoreApi.IpInfoDataCallback {

        /**
         * When the IP lookup fails, the signup is sent without an IP argument and without ipInfo
         * in the body.
         */
        override fun onError(error: ApiErrorInfo?) {
            activity.viewModel.send(
                EmailPhoneIntent.Signup(
                    activity.findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim(),
                    "signup",
                    activity.findViewById<TextInputEditText>(R.id.edt_name).text.toString().trim(),
                    payload.toString()
                )
            )
        }

        /**
         * Adds the lookup result to the shared body as ipInfo, then sends the signup with the ip
         * value as an extra argument.
         */
        @Throws(JSONException::class)
        override fun onResponse(ipInfoJson: JSONObject) {
            payload.put("ipInfo", ipInfoJson)
            // Uses an empty string when the lookup result has no ip field.
            val clientIp = ipInfoJson.optString("ip", "")
            // Writes the IP and the lookup result to standard output.
            println("clientIp = $clientIp")
            println("clientIp ipInfo= $ipInfoJson")
            activity.viewModel.send(
                EmailPhoneIntent.Signup(
                    activity.findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim(),
                    "signup",
                    activity.findViewById<TextInputEditText>(R.id.edt_name).text.toString().trim(),
                    clientIp,
                    payload.toString()
                )
            )
        }
    }

    /**
     * Success of starting consent needs no action; the message arrives by broadcast.
     */
    class SmsSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {}
        }

    /**
     * A failure to start consent is ignored; codes can still be typed by hand.
     */
    class SmsFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }
}
