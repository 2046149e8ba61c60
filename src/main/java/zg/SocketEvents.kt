package zg

import com.community.model.MessageSender
import model.LinkPreview

/** Live events from the chat socket, posted on EventBus for the open chat screen. */
data class MessageDeletedEvent(var messageUuid: String? = null, var permanentlyDeleted: Boolean = false)

data class ReplyToggledEvent(var messageUuid: String? = null, var enabled: Boolean? = null)

data class LinkPreviewUpdate(var messageUuid: String? = null, var linkPreviews: ArrayList<LinkPreview>? = null)

data class UserBlockedEvent(var user: MessageSender? = null, var blocked: Boolean = true)
