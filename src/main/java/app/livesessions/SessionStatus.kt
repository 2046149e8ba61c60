package app.livesessions

/** A live session's status as the server names it ("upcoming", "live", "completed", "expired"). */
enum class SessionStatus(val value: String) {
    UPCOMING("upcoming"),
    LIVE("live"),
    COMPLETED("completed"),
    EXPIRED("expired");

    companion object {
        /** The status named by [value] (case ignored), or null for an unknown or missing one. */
        fun fromValue(value: String?): SessionStatus? =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
