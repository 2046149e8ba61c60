package app.network

import unnamed.SocketEmitter
import y5.SessionManager

/** Chat calls that go over the live connection rather than REST. */
object NetworkHelper {
    /** Tells the server the user has read the channel up to now. */
    @JvmStatic
    fun markChannelSeen(entityId: String?, channelId: String?) {
        if (channelId.isNullOrEmpty()) return
        SocketEmitter.markSeen(entityId, channelId)
    }

    /** Voice notes need a community session (the recording is uploaded as the user). */
    @JvmStatic
    fun checkRecordingAllowed(onAllowed: () -> Unit) {
        if (SessionManager.isLoggedIn()) {
            onAllowed()
        }
    }
}
