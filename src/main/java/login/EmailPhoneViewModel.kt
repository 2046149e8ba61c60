/*
 * Turns login-screen intents into API calls and publishes each outcome as a new
 * EmailPhoneViewState. send leads to onViewEvent, which hands the event to the base class's
 * handleEvent and then picks a helper by intent type. Each helper except verifyPhone first
 * publishes a state holding only Loading in its own field, launches a coroutine in viewModelScope,
 * then publishes Success or Failure in that field. Every state built here sets one field and
 * leaves the rest null, so an observer learns of one request at a time and must read the field it
 * waits for.
 */
package login

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.network.NetworkResult
import kotlinx.coroutines.launch
import wh.ApiErrorInfo
import wh.ApiService
import wh.ServiceClients

/**
 * One subclass per request the screen can make; onViewEvent maps each to its API call and to the
 * state field its answer fills.
 */
sealed class EmailPhoneIntent {
    /** Logs in with a phone whose OTP was verified (loginType "otp"), or a phone and an email. */
    data class SendOtp(val loginType: String, val phone: String, val email: String? = null) : EmailPhoneIntent()
    /**
     * call picks sendPhoneValidationOtp, the only route that takes resend; otherwise
     * sendSignupMobileOtp is used and resend is ignored.
     */
    data class PhoneLogin(val phone: String, val sendType: String, val call: Boolean, val resend: Boolean) : EmailPhoneIntent()
    data class VerifyPhoneOtp(val phone: String, val sendType: String, val otp: String) : EmailPhoneIntent()
    /**
     * token and body go unchanged to updateProfile, and the answer fills phoneVerifyResult.
     */
    data class VerifyPhone(val token: String?, val body: String) : EmailPhoneIntent()
    data class CheckEmail(val email: String) : EmailPhoneIntent()
    data class VerifyEmailOtp(val otp: String) : EmailPhoneIntent()
    /**
     * clientIp may be null: the secondary constructor passes null for it, and signUp forwards it
     * as is.
     */
    data class Signup(val email: String, val type: String, val name: String, val clientIp: String?, val userData: String) :
        EmailPhoneIntent() {
        constructor(email: String, type: String, name: String, userData: String) : this(email, type, name, null, userData)
    }
    data class LoginWithEmailOtp(val email: String, val otp: String) : EmailPhoneIntent()
    data class Login(val userNameOrEmail: String, val password: String) : EmailPhoneIntent()
    data class ResetPassword(val email: String) : EmailPhoneIntent()

    /** The login answer was taken in: drop it and load the user. */
    object Dismiss : EmailPhoneIntent()
}

sealed class UserResult {
    object Loading : UserResult()
    data class Success(val payload: String) : UserResult()
    data class Failure(val error: ApiErrorInfo?) : UserResult()
}

sealed class LoginResult {
    object Loading : LoginResult()
    data class Success(val payload: String) : LoginResult()
    data class Failure(val error: ApiErrorInfo?) : LoginResult()
}

sealed class ResetResult {
    object Loading : ResetResult()
    data class Success(val data: ResetPasswordResponse?) : ResetResult()
    data class Failure(val error: ApiErrorInfo?) : ResetResult()
}

/**
 * Has no Loading case, since verifyPhone publishes only the outcome; Success carries no body.
 */
sealed class PhoneVerifyResult {
    object Success : PhoneVerifyResult()
    data class Failure(val error: ApiErrorInfo?) : PhoneVerifyResult()
}

sealed class OtpResult {
    object Loading : OtpResult()
    data class Success(val data: OtpResponse) : OtpResult()
    data class Failure(val error: ApiErrorInfo?) : OtpResult()
}

sealed class EmailVerifyResult {
    object Loading : EmailVerifyResult()
    data class Success(val payload: String) : EmailVerifyResult()
    data class Failure(val error: ApiErrorInfo?) : EmailVerifyResult()
}

sealed class EmailOtpResult {
    object Loading : EmailOtpResult()
    data class Success(val data: VerifyEmailOtpResponse?) : EmailOtpResult()
    data class Failure(val error: ApiErrorInfo?) : EmailOtpResult()
}

/**
 * Each state this view model publishes sets exactly one field, so a null field means the update
 * concerns another request.
 */
data class EmailPhoneViewState(
    val userResult: UserResult? = null,
    val loginResult: LoginResult? = null,
    val resetResult: ResetResult? = null,
    val phoneVerifyResult: PhoneVerifyResult? = null,
    val otpResult: OtpResult? = null,
    val emailVerifyResult: EmailVerifyResult? = null,
    val emailOtpResult: EmailOtpResult? = null
)

class EmailPhoneViewModel(application: Application) : BaseViewModel<EmailPhoneViewState, EmailPhoneIntent>(application) {

    /**
     * A getter, not a stored value: every access calls ServiceClients.getClient() and create
     * again, so each request builds its own ApiService.
     */
    private val api: ApiService
        get() = ServiceClients.getClient().create(ApiService::class.java)

    fun send(intent: EmailPhoneIntent) = onViewEvent(intent)

    override fun onViewEvent(viewEvent: EmailPhoneIntent) {
        super.handleEvent(viewEvent)
        when (viewEvent) {
            is EmailPhoneIntent.Login -> login {
                // it is the Continuation supplied by apiCall; the remaining arguments go to
                // ApiServiceDefaults.login as written.
                ApiService.ApiServiceDefaults.login(api, viewEvent.userNameOrEmail, viewEvent.password, null, null, null, null, it, 60, null)
            }
            is EmailPhoneIntent.SendOtp -> login {
                // SendOtp goes through login, not otp, so loginPhone's answer fills loginResult;
                // the email stays null unless one was given.
                ApiService.ApiServiceDefaults.loginPhone(api, viewEvent.loginType, viewEvent.phone, viewEvent.email, null, null, null, null, it, 120, null)
            }
            is EmailPhoneIntent.PhoneLogin -> otp {
                // PhoneLogin, VerifyPhoneOtp, CheckEmail and VerifyEmailOtp all go through otp and
                // share otpResult, so a result does not tell which of them it answers.
                if (viewEvent.call) api.sendPhoneValidationOtp(viewEvent.phone, viewEvent.sendType, viewEvent.resend)
                else api.sendSignupMobileOtp(viewEvent.phone, viewEvent.sendType)
            }
            is EmailPhoneIntent.VerifyPhoneOtp -> otp { api.validateLoginOtp(viewEvent.phone, viewEvent.sendType, viewEvent.otp) }
            is EmailPhoneIntent.CheckEmail -> otp { api.sendEmailVerification(viewEvent.email) }
            is EmailPhoneIntent.VerifyEmailOtp -> otp { api.verifyEmailCode(viewEvent.otp) }
            is EmailPhoneIntent.VerifyPhone -> verifyPhone(viewEvent)
            is EmailPhoneIntent.Signup -> signUp(viewEvent)
            is EmailPhoneIntent.LoginWithEmailOtp -> loginWithEmailOtp(viewEvent)
            is EmailPhoneIntent.ResetPassword -> resetPassword(viewEvent.email)
            // Dismiss is the only way to reach loadUser, and its answer fills userResult.
            EmailPhoneIntent.Dismiss -> loadUser()
        }
    }

    /**
     * Takes a function of a Continuation rather than a suspend lambda; apiCall runs it and returns
     * the NetworkResult the when reads. Login and SendOtp use it.
     */
    private fun login(call: (kotlin.coroutines.Continuation<NetworkResult<String, ApiErrorInfo>>) -> Any?) {
        // Loading is published before the coroutine is launched, so it comes before the outcome.
        setState(EmailPhoneViewState(loginResult = LoginResult.Loading))
        viewModelScope.launch {
            val result = apiCall(call)
            // The body of a Success is cast to String; every other result becomes a Failure
            // carrying result.errorInfo().
            setState(EmailPhoneViewState(loginResult = when (result) {
                is NetworkResult.Success<*> -> LoginResult.Success(result.body as String)
                else -> LoginResult.Failure(result.errorInfo())
            }))
        }
    }

    /**
     * Takes a suspend lambda and calls it directly, without apiCall; the lambda must return an
     * OtpResponse result.
     */
    private fun otp(call: suspend () -> NetworkResult<OtpResponse, ApiErrorInfo>) {
        setState(EmailPhoneViewState(otpResult = OtpResult.Loading))
        viewModelScope.launch {
            val result = call()
            setState(EmailPhoneViewState(otpResult = when (result) {
                is NetworkResult.Success<*> -> OtpResult.Success(result.body as OtpResponse)
                else -> OtpResult.Failure(result.errorInfo())
            }))
        }
    }

    /**
     * Publishes no Loading state: the outcome alone reaches phoneVerifyResult, and its Success
     * drops the response body.
     */
    private fun verifyPhone(intent: EmailPhoneIntent.VerifyPhone) {
        viewModelScope.launch {
            val result = api.updateProfile(intent.token, intent.body)
            setState(EmailPhoneViewState(phoneVerifyResult = when (result) {
                is NetworkResult.Success<*> -> PhoneVerifyResult.Success
                else -> PhoneVerifyResult.Failure(result.errorInfo())
            }))
        }
    }

    /**
     * Signup's answer fills emailVerifyResult. apiCall<String> fixes the body type, and the
     * remaining arguments go to ApiServiceDefaults.signUpWithEmailOtp as written.
     */
    private fun signUp(intent: EmailPhoneIntent.Signup) {
        setState(EmailPhoneViewState(emailVerifyResult = EmailVerifyResult.Loading))
        viewModelScope.launch {
            val result = apiCall<String> {
                ApiService.ApiServiceDefaults.signUpWithEmailOtp(api, intent.email, intent.type, intent.name, intent.clientIp,
                    intent.userData, null, null, null, null, it, 480, null)
            }
            setState(EmailPhoneViewState(emailVerifyResult = when (result) {
                is NetworkResult.Success<*> -> EmailVerifyResult.Success(result.body as String)
                else -> EmailVerifyResult.Failure(result.errorInfo())
            }))
        }
    }

    /**
     * This is not the route of VerifyEmailOtp. Here the email and the code go to verifyEmailOtp
     * and fill emailOtpResult, while VerifyEmailOtp sends the code alone to verifyEmailCode and
     * fills otpResult.
     */
    private fun loginWithEmailOtp(intent: EmailPhoneIntent.LoginWithEmailOtp) {
        setState(EmailPhoneViewState(emailOtpResult = EmailOtpResult.Loading))
        viewModelScope.launch {
            val result = api.verifyEmailOtp(intent.email, intent.otp)
            // The cast is to a nullable type, so a Success with no body still becomes
            // EmailOtpResult.Success with null data; resetPassword handles its body the same way.
            setState(EmailPhoneViewState(emailOtpResult = when (result) {
                is NetworkResult.Success<*> -> EmailOtpResult.Success(result.body as VerifyEmailOtpResponse?)
                else -> EmailOtpResult.Failure(result.errorInfo())
            }))
        }
    }

    private fun resetPassword(email: String) {
        setState(EmailPhoneViewState(resetResult = ResetResult.Loading))
        viewModelScope.launch {
            val result = api.resetPassword(email)
            setState(EmailPhoneViewState(resetResult = when (result) {
                is NetworkResult.Success<*> -> ResetResult.Success(result.body as ResetPasswordResponse?)
                else -> ResetResult.Failure(result.errorInfo())
            }))
        }
    }

    private fun loadUser() {
        setState(EmailPhoneViewState(userResult = UserResult.Loading))
        viewModelScope.launch {
            val result = api.getUserById()
            setState(EmailPhoneViewState(userResult = when (result) {
                is NetworkResult.Success<*> -> UserResult.Success(result.body as String)
                else -> UserResult.Failure(result.errorInfo())
            }))
        }
    }
}
