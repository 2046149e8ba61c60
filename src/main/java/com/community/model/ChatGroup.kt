package com.community.model

/**
 * A community entity (a course or a workspace) with its channels.
 */
data class ChatGroup(
    var id: String? = null,
    var name: String? = null,
    var externalId: String? = null,
    var channels: ArrayList<ChatItem>? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(ChatGroup::class.java)
    }
}
