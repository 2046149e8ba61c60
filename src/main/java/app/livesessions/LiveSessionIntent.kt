package app.livesessions

/** What the live session landing screen asks its view model for. */
sealed class LiveSessionIntent {
    /** Loads one session: logged-in users through the private endpoint, others through the public one. */
    data class GetMeta(val isLoggedIn: Boolean?, val sessionId: String) : LiveSessionIntent()
}
