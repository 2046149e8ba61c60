package app.models

import app.community.models.MessageModel

/** Posted on EventBus when the sender of [message] was blocked (true) or unblocked (false). */
data class BlockStatusEvent(val message: MessageModel?, val blocked: Boolean)
