package app.base

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** MVI view model: a screen sends intents (view events) in and observes the states it publishes. */
abstract class BaseViewModel<S, I>(application: Application) : AndroidViewModel(application) {

    private val state = MutableLiveData<S>()

    val viewState: LiveData<S>
        get() = state

    protected fun setState(newState: S) {
        state.value = newState
    }

    open fun handleEvent(viewEvent: I) {
        Log.d(javaClass.simpleName, "event: $viewEvent")
    }

    abstract fun onViewEvent(viewEvent: I)
}
