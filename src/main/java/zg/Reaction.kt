package zg

import com.community.model.JsonParcelable
import com.community.model.MessageSender

/** One user's emoji on a message; unicode is the emoji's hex code point(s), e.g. "1f44d". */
data class Reaction(
    var id: String? = null,
    var emojiName: String? = null,
    var unicode: String? = null,
    var messageUuid: String? = null,
    var user: MessageSender? = null,
    var removed: Boolean = false,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(Reaction::class.java)
    }
}
