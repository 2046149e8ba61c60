package zg

import com.community.model.JsonParcelable
import com.community.model.MessageSender

/**
 * One reaction on a message as the reactions sheet lists it: which emoji (reactionName, unicode),
 * who (sender, senderName). A grouped row carries its group key ("name^^^sender") and the joined
 * sender names instead.
 */
data class MessageTag @JvmOverloads constructor(
    var id: String? = null,
    var reactionName: String? = null,
    var unicode: String? = null,
    var senderName: String? = null,
    var sender: MessageSender? = null,
    var messageUuid: String? = null,
    var key: String? = null,
    var names: String? = null,
    var isSelected: Boolean = false,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(MessageTag::class.java)
    }
}
