package app.livesessions

/** The landing screen's state: what is known about the session being shown. */
data class LiveSessionViewState(val data: ViewStateData? = null)
