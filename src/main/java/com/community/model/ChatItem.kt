package com.community.model

/**
 * A channel of a community entity. messagingAllowed false lets only admins post outside threads.
 */
data class ChatItem(
    var id: String? = null,
    var entityId: String? = null,
    var name: String? = null,
    var type: String? = null,
    var messagingAllowed: Boolean? = null,
    var seen: Boolean? = null,
    var unreadCount: Int = 0,
    var mentionCount: Int = 0,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(ChatItem::class.java)
    }
}
