/*
 * Declares the bodies that the chat channel calls send and receive. These include pages of
 * messages with a total and an optional parent, lists of channels, entities, members, files and
 * suggestions, uploaded assets, link previews, and report requests and answers. Every property is
 * a nullable var that defaults to null. BlockedUsers is the only parcelable class here, and it
 * answers whether a given user id is blocked.
 */
package model

import app.community.models.Asset
import app.community.models.MessageModel
import com.community.model.ChatGroup
import com.community.model.ChatItem
import com.community.model.JsonParcelable
import com.community.model.MessageSender

/** Response and request bodies of app.network.ChannelApi. */
data class ChatMessages(
    var messages: ArrayList<MessageModel>? = null,
    var total: Int? = null,
    var parentMessage: MessageModel? = null,
)

data class ChannelList(var channels: ArrayList<ChatItem>? = null)

data class EntityList(var entities: ArrayList<ChatGroup>? = null)

data class ChannelMembers(var members: ArrayList<MessageSender>? = null, var total: Int? = null)

data class ChannelFiles(var files: ArrayList<Asset>? = null)

data class ChannelArs(var status: String? = null)

data class MessageSuggestions(var suggestions: ArrayList<String>? = null)

data class UploadedFile(var assets: ArrayList<Asset>? = null)

/**
 * The request sends a plain List of URLs, while the answers use ArrayList.
 */
data class LinkPreviewRequest(var urls: List<String>? = null)

data class LinkPreview(
    var url: String? = null,
    var success: Boolean? = null,
    var title: String? = null,
    var description: String? = null,
    var siteName: String? = null,
    var images: ArrayList<String>? = null,
    var favicons: ArrayList<String>? = null,
)

data class ReportRequest(var reason: String? = null, var description: String? = null, var userId: String? = null)

data class ReportResult(var reasons: ArrayList<String>? = null, var message: String? = null)

data class AuthInfoUpdate(var fcmToken: String? = null, var firstName: String? = null, var lastName: String? = null)

/** The users the signed-in user has blocked; their messages show as blocked. */
data class BlockedUsers(var users: ArrayList<MessageSender>? = null) : JsonParcelable() {
    /**
     * Compares each user's id with the given one. A null users list gives false, and a null userId
     * matches a user whose id is also null.
     */
    fun isBlocked(userId: String?): Boolean = users?.any { it.id == userId } == true

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable lookup
         * expects it.
         */
        @JvmField
        val CREATOR = Creator(BlockedUsers::class.java)
    }
}
