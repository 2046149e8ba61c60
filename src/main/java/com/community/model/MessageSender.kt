package com.community.model

/**
 * A chat user: message sender, channel member, mention target, reaction author. role 1 marks an
 * instructor.
 */
data class MessageSender(
    var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var profileImage: String? = null,
    var avatarColor: String? = null,
    var role: Int? = null,
    var email: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(MessageSender::class.java)
    }
}
