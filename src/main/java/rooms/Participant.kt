package rooms

/**
 * Someone in a channel's audio room. metadata is a JSON object string; its "userInfo" holds the
 * chat user (MessageSender fields).
 */
data class Participant(
    var id: String = "",
    var metadata: String = "{}",
    var isStatusActive: Boolean = false,
    var isStatusHidden: Boolean = false,
)
