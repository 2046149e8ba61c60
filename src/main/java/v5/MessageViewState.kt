/*
 * Defines the outcomes MessageViewModel posts: five optional slots, each holding a sealed Loading,
 * Success or Error family for one API call.
 */
package v5

import com.community.model.ChatItem
import model.ChatMessages
import model.LinkPreview
import model.MessageSuggestions

/**
 * One answer of MessageViewModel: only the part that changed is set, the others stay null, so
 * rendering a state never repeats an earlier one.
 */
data class MessageViewState(
    val channelState: ChannelState? = null,
    val messagesState: MessagesState? = null,
    val repliesState: RepliesState? = null,
    val suggestionsState: SuggestionsState? = null,
    val linkPreviewState: LinkPreviewState? = null,
)

sealed class ChannelState {
    object Loading : ChannelState()
    /**
     * Success may carry null data, so renderers must handle an empty payload apart from Error.
     */
    data class Success(val data: ChatItem?) : ChannelState()
    /**
     * The message comes from the failure's message and may be null.
     */
    data class Error(val message: String?) : ChannelState()
}

sealed class MessagesState {
    object Loading : MessagesState()
    data class Success(val data: ChatMessages?) : MessagesState()
    data class Error(val message: String?) : MessagesState()
}

/**
 * Uses the same ChatMessages payload as MessagesState, but sits in its own slot so thread replies
 * never overwrite the channel's message list.
 */
sealed class RepliesState {
    object Loading : RepliesState()
    data class Success(val data: ChatMessages?) : RepliesState()
    data class Error(val message: String?) : RepliesState()
}

sealed class SuggestionsState {
    object Loading : SuggestionsState()
    data class Success(val data: MessageSuggestions?) : SuggestionsState()
    data class Error(val message: String?) : SuggestionsState()
}

sealed class LinkPreviewState {
    object Loading : LinkPreviewState()
    /**
     * One request can yield several previews, hence a list.
     */
    data class Success(val data: ArrayList<LinkPreview>?) : LinkPreviewState()
    data class Error(val message: String?) : LinkPreviewState()
}
