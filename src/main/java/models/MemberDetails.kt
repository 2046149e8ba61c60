package models

import com.community.model.MessageSender

/** One row of the channel members list; a row without a member is the loading row. */
data class MemberDetails @JvmOverloads constructor(var member: MessageSender? = null)
