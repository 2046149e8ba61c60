/*
 * Turns GetMeta intents into view states. It publishes Loading at once, then launches a coroutine
 * in viewModelScope that asks LiveSessionRepository for the session. When the call returns, it
 * publishes either Success holding the model or Error built from the result.
 */
package app.livesessions

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import wh.ApiErrorInfo
import app.network.NetworkResult
import com.galridex.reader.models.LiveSessionModel
import kotlinx.coroutines.launch

class LiveSessionViewModel(application: Application) :
    BaseViewModel<LiveSessionViewState, LiveSessionIntent>(application) {

    private val tag = "LiveSessionsViewModel"

    private fun fetchLiveSessionMeta(viewEvent: LiveSessionIntent.GetMeta) {

        setState(LiveSessionViewState(ViewStateData.Loading))
        viewModelScope.launch {
            val response = LiveSessionRepository.fetchSessionMeta(viewEvent)
            val state = when (response) {
                is NetworkResult.Success<*> -> {
                    ViewStateData.Success(response.body!! as LiveSessionModel)
                }

                else -> {
                    // Any result that is not a Success, whatever its kind, becomes an Error built
                    // from the whole response.
                    ViewStateData.Error(ApiErrorInfo(response))
                }
            }
            setState(LiveSessionViewState(state))
        }
    }

    override fun onViewEvent(viewEvent: LiveSessionIntent) {
        // The base class sees every intent before this class dispatches it.
        super.handleEvent(viewEvent)
        when (viewEvent) {
            is LiveSessionIntent.GetMeta -> {
                fetchLiveSessionMeta(viewEvent)
            }
        }
    }
}
