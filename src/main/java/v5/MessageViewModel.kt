/*
 * Turns each MessageIntent into its own coroutine on viewModelScope that calls ChannelApi and
 * writes the outcome into state. Most branches post Loading first, then pass the call's result
 * through unwrap and fold it into Success or Error. Each write replaces the whole MessageViewState
 * with only that request's slot set. Earlier coroutines are not cancelled, so two fetches of one
 * kind both post, in the order they complete.
 */
package v5

import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import app.network.ChannelApi
import com.community.utils.ChatUtils
import com.community.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Loads the channel, its message pages, thread replies, suggestions and link previews from the
 * chat API.
 */
class MessageViewModel : BaseViewModel<MessageViewState, MessageIntent>() {

    /**
     * Built on first use, so MarkChannelRead alone never creates the API client.
     */
    private val api: ChannelApi by lazy { ApiClient.channelApi() }

    override fun processIntent(intent: MessageIntent) {
        viewModelScope.launch {
            when (intent) {
                is MessageIntent.FetchChannel -> {
                    state.value = MessageViewState(channelState = ChannelState.Loading)
                    // In fold, the first lambda gets the loaded value and the second gets a
                    // failure whose message becomes the Error text.
                    unwrap(api.getChannelSuspend(intent.entityId, intent.channelId)).fold(
                        { state.value = MessageViewState(channelState = ChannelState.Success(it)) },
                        { state.value = MessageViewState(channelState = ChannelState.Error(it.message)) })
                }
                is MessageIntent.FetchMessages -> {
                    state.value = MessageViewState(messagesState = MessagesState.Loading)
                    // An empty cursor asks for the newest page.
                    val before = intent.before?.takeIf { it.isNotEmpty() }
                    unwrap(api.getChannelMessages(intent.entityId, intent.channelId, before, true)).fold(
                        { state.value = MessageViewState(messagesState = MessagesState.Success(it)) },
                        { state.value = MessageViewState(messagesState = MessagesState.Error(it.message)) })
                }
                is MessageIntent.FetchReplies -> {
                    state.value = MessageViewState(repliesState = RepliesState.Loading)
                    // The replies cursor is passed through unchanged, and a null limit asks for 20
                    // replies.
                    unwrap(api.getMessageReplies(intent.entityId, intent.channelId, intent.parentUuid, intent.before, true, true, intent.limit ?: 20L)).fold(
                        { state.value = MessageViewState(repliesState = RepliesState.Success(it)) },
                        { state.value = MessageViewState(repliesState = RepliesState.Error(it.message)) })
                }
                is MessageIntent.FetchSuggestions -> {
                    // No Loading is posted here, so observers see suggestions only as Success or
                    // Error.
                    unwrap(api.getMessageSuggestions(intent.workspaceId, intent.entityId, intent.channelId)).fold(
                        { state.value = MessageViewState(suggestionsState = SuggestionsState.Success(it)) },
                        { state.value = MessageViewState(suggestionsState = SuggestionsState.Error(it.message)) })
                }
                is MessageIntent.FetchLinkPreview -> {
                    state.value = MessageViewState(linkPreviewState = LinkPreviewState.Loading)
                    unwrap(api.previewLink(intent.request)).fold(
                        { state.value = MessageViewState(linkPreviewState = LinkPreviewState.Success(it)) },
                        { state.value = MessageViewState(linkPreviewState = LinkPreviewState.Error(it.message)) })
                }
                is MessageIntent.MarkChannelRead -> {
                    // The badge counts of the open channel drop at once; the server was told by
                    // NetworkHelper.markChannelSeen.
                    ChatUtils.currentChannel?.takeIf { it.id == intent.channelId }?.let {
                        // Only the object held in ChatUtils.currentChannel changes, and only when
                        // it is the intent's channel. No state is posted, so screens see the new
                        // counts only through that shared object.
                        it.unreadCount = 0
                        it.mentionCount = 0
                        it.seen = true
                    }
                }
            }
        }
    }
}
