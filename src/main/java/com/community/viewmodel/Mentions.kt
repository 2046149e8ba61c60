/*
 * Turns each Search intent into a sequence of view states on the inherited LiveData. Loading comes
 * first, then either the member list or the failure's message, as produced by unwrap.
 */
package com.community.viewmodel

import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import com.community.model.MessageSender
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

sealed class MentionsEvent {
    data class Search(val entityId: String?, val channelId: String?, val query: String) : MentionsEvent()
}

sealed class MentionsResult {
    object Loading : MentionsResult()
    data class Success(val members: List<MessageSender>?) : MentionsResult()
    data class Failure(val message: String?) : MentionsResult()
}

data class MentionsViewState(val result: MentionsResult? = null)

/** Searches the channel's members for the name typed after '@'; a newer search cancels an older one. */
class MentionsViewModel : BaseViewModel<MentionsViewState, MentionsEvent>() {
    private var searchJob: Job? = null

    override fun processIntent(intent: MentionsEvent) = search(intent)

    fun search(event: MentionsEvent) {
        when (event) {
            is MentionsEvent.Search -> {
                // Storing the job is what lets the next Search cancel it; on the first search the
                // job is null and the safe call skips the cancel.
                searchJob?.cancel()
                searchJob = viewModelScope.launch {
                    state.value = MentionsViewState(MentionsResult.Loading)
                    val api = ApiClient.channelApi()
                    // A Success may carry a null member list, which is passed on as is; any
                    // ApiError or other result becomes Failure with the exception's message.
                    unwrap(api.getMembers(event.entityId, event.channelId, event.query)).fold(
                        { state.value = MentionsViewState(MentionsResult.Success(it)) },
                        { state.value = MentionsViewState(MentionsResult.Failure(it.message)) })
                }
            }
        }
    }
}
