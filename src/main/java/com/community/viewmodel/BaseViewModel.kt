package com.community.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ApiFailure
import app.network.NetworkResult

/**
 * MVI view model: intents go in through [processIntent], each answer comes out as one view state
 * on [viewState] that the fragment renders.
 */
abstract class BaseViewModel<S, I> : ViewModel() {
    protected val state = MutableLiveData<S>()
    val viewState: LiveData<S> get() = state

    abstract fun processIntent(intent: I)

    /** The body of a success, or the error message of a failure. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> unwrap(result: NetworkResult<out T, ApiFailure>): Result<T> = when (result) {
        is NetworkResult.Success<*> -> Result.success(result.body as T)
        is NetworkResult.ApiError<*> -> Result.failure(
            ApiException(result.code, result.error?.message ?: result.error?.error ?: "Request failed (${result.code})")
        )
        else -> Result.failure(ApiException(-2, "Unknown result"))
    }

    class ApiException(val code: Int, message: String) : Exception(message)
}
