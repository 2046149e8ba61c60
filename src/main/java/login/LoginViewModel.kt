/*
 * Turns login screen intents into network calls and publishes their progress as a LoginViewState.
 * sendIntent hands an intent to onViewEvent, which routes each of the three intents to its own
 * private method. Each method first sets a Loading state, then launches a coroutine in
 * viewModelScope, awaits the ApiService call, and replaces the state with Success or Failure.
 * Every state set carries only the sub-state it concerns, so the other two become null. Failures
 * of all three calls are wrapped into ApiErrorInfo through errorInfo.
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
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The three requests the login screen can make.
 */
sealed class LoginIntent {
    /**
     * All fields are optional because different providers fill different ones: an id token, an
     * auth code, or a Facebook user id with an access token.
     */
    data class Social(
        val provider: String? = null,
        val facebookUserId: String? = null,
        val accessToken: String? = null,
        val idToken: String? = null,
        val authCode: String? = null
    ) : LoginIntent()

    /**
     * The user text is sent as it is to the sign-up call.
     */
    data class SignUp(val user: String) : LoginIntent()

    /** The login answer was taken in: drop it and load the user. */
    object Clear : LoginIntent()
}

/**
 * The social login call's progress: the raw response text on success, or the error info on
 * failure.
 */
sealed class LoginState {
    object Loading : LoginState()
    data class Success(val data: String) : LoginState()
    data class Failure(val error: ApiErrorInfo) : LoginState()
}

/**
 * The sign-up call's progress; unlike the other two state types, the success text may be null.
 */
sealed class SubmitState {
    object Loading : SubmitState()
    data class Success(val message: String?) : SubmitState()
    data class Failure(val error: ApiErrorInfo) : SubmitState()
}

/**
 * The user load's progress, holding the raw response text on success.
 */
sealed class UserState {
    object Loading : UserState()
    data class Success(val data: String) : UserState()
    data class Failure(val error: ApiErrorInfo) : UserState()
}

/**
 * Each setState here builds a fresh value with one field set, so a state never holds two results
 * at once.
 */
data class LoginViewState(
    val userState: UserState? = null,
    val submitState: SubmitState? = null,
    val loginState: LoginState? = null
)

/** Runs a suspend method of ApiService (declared with its Continuation) and returns its result. */
internal suspend fun <T> apiCall(call: (Continuation<NetworkResult<T, ApiErrorInfo>>) -> Any?): NetworkResult<T, ApiErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { call(it) }

/**
 * Wraps any NetworkResult, whatever its type arguments, in ApiErrorInfo, so failures of every call
 * map the same way.
 */
internal fun NetworkResult<*, *>.errorInfo(): ApiErrorInfo = ApiErrorInfo(this)

class LoginViewModel(application: Application) : BaseViewModel<LoginViewState, LoginIntent>(application) {

    // This is a getter, so each read creates an ApiService from the shared client; each request
    // here reads it once.
    private val api: ApiService
        get() = ServiceClients.getClient().create(ApiService::class.java)

    fun sendIntent(intent: LoginIntent) = onViewEvent(intent)

    // Lets the base class see the event before it is routed.
    override fun onViewEvent(viewEvent: LoginIntent) {
        super.handleEvent(viewEvent)
        when (viewEvent) {
            is LoginIntent.Social -> socialLogin(viewEvent)
            is LoginIntent.SignUp -> signUp(viewEvent.user)
            // Clear does not touch any stored answer here; it only loads the user again.
            LoginIntent.Clear -> loadUser()
        }
    }

    private fun socialLogin(intent: LoginIntent.Social) {
        setState(LoginViewState(loginState = LoginState.Loading))
        viewModelScope.launch {
            // The lambda receives the coroutine's continuation as it and passes it through, so the
            // Continuation-taking form of the service call runs as a suspend call.
            val result = apiCall<String> {
                // The argument order follows the service, not the intent: the id token and auth
                // code come before the Facebook user id and access token. The remaining values are
                // passed as written.
                ApiService.ApiServiceDefaults.socialLogin(api, intent.provider, intent.idToken, intent.authCode,
                    intent.facebookUserId, intent.accessToken, null, null, null, null, it, 480, null)
            }
            // The cast needs a non-null body, so a LoginState.Success always holds text.
            setState(LoginViewState(loginState = when (result) {
                is NetworkResult.Success<*> -> LoginState.Success(result.body as String)
                else -> LoginState.Failure(result.errorInfo())
            }))
        }
    }

    private fun signUp(user: String) {
        setState(LoginViewState(submitState = SubmitState.Loading))
        viewModelScope.launch {
            // Only the user text varies; the other arguments are fixed as written.
            val result = apiCall<String> { ApiService.ApiServiceDefaults.signUp(api, user, true, null, it, 6, null) }
            // The body is cast to a nullable String, which SubmitState.Success accepts.
            setState(LoginViewState(submitState = when (result) {
                is NetworkResult.Success<*> -> SubmitState.Success(result.body as String?)
                else -> SubmitState.Failure(result.errorInfo())
            }))
        }
    }

    private fun loadUser() {
        setState(LoginViewState(userState = UserState.Loading))
        viewModelScope.launch {
            // Called directly as a suspend function, without apiCall, and with no arguments.
            val result = api.getUserById()
            setState(LoginViewState(userState = when (result) {
                is NetworkResult.Success<*> -> UserState.Success(result.body as String)
                else -> UserState.Failure(result.errorInfo())
            }))
        }
    }
}
