/*
 * Holds one chat message with its sender, channel, attachments, reactions, link previews and reply
 * details, plus view state such as whether its reactions are expanded. Every field has a default,
 * so an empty instance can be created and then filled field by field.
 */
package app.community.models

import com.community.model.ChatItem
import com.community.model.JsonParcelable
import com.community.model.MessageSender
import model.LinkPreview
import zg.Reaction

/**
 * One chat message or thread reply (parentUuid set). isPlaceholder and isPending are local rows:
 * the end-of-history placeholder and a message still on its way.
 */
data class MessageModel(
    var uuid: String? = null,
    var content: String? = null,
    var createdAt: String? = null,
    var parentUuid: String? = null,
    var sender: MessageSender? = null,
    var channel: ChatItem? = null,
    var reactions: ArrayList<Reaction>? = null,
    var assets: ArrayList<Asset>? = null,
    var linkPreviews: ArrayList<LinkPreview>? = null,
    var repliers: ArrayList<MessageSender>? = null,
    var tags: ArrayList<String>? = null,
    var replyCount: Int? = null,
    var repliesEnabled: Boolean? = null,
    var isDeleted: Boolean = false,
    var isBlocked: Boolean = false,
    var isEdited: Boolean = false,
    var meta: Meta? = null,
    var isPlaceholder: Boolean = false,
    var isPending: Boolean = false,
    var isReactionsExpanded: Boolean = false,
) : JsonParcelable() {

    /**
     * Meta and Flags hold optional message metadata. markAsRead is nullable, so a missing value
     * stays distinct from false.
     */
    data class Meta(var flags: Flags? = null)

    data class Flags(var markAsRead: Boolean? = null)

    companion object {
        @JvmField
        val CREATOR = Creator(MessageModel::class.java)
    }
}
