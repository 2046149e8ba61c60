package app.models

import app.community.models.MessageModel

/** Posted on EventBus when the sender of [message] was blocked (true) or unblocked (false). */
data class BlockStatusEvent(var message: MessageModel? = null, var blocked: Boolean = false)
