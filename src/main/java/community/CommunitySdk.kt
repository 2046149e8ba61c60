package community

import android.content.Context
import unnamed.SocketEmitter
import y5.SessionManager

/**
 * Entry point of the community chat module: the host app hands over the signed-in user's session
 * and the chat server's base URL; the chat screens and their network clients read it from here.
 */
object CommunitySdk {
    private var appContext: Context? = null

    /** Base URL of the chat REST API, ending in '/'. */
    var baseUrl: String = ""
        private set
    var organisationId: String? = null
        private set
    var locale: String? = null
        private set
    var loggingEnabled: Boolean = false
        private set
    private var openCommunity: Runnable? = null

    fun init(
        context: Context,
        organisationId: String?,
        sessionId: String?,
        microToken: String?,
        deviceId: String?,
        baseUrl: String,
        locale: String?,
        communityToken: String?,
        userId: String?,
        userDetails: Map<String, String>?,
        loggingEnabled: Boolean,
        openCommunity: Runnable?,
    ) {
        // another user (or a new token) needs a new live connection
        if (communityToken != SessionManager.token) {
            SocketEmitter.disconnect()
        }
        appContext = context.applicationContext ?: context
        this.organisationId = organisationId
        this.baseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        this.locale = locale
        this.loggingEnabled = loggingEnabled
        this.openCommunity = openCommunity
        SessionManager.start(userId, communityToken, sessionId, microToken, deviceId, userDetails)
    }

    fun isInitialized(): Boolean = appContext != null

    fun context(): Context = appContext ?: throw IllegalStateException("CommunitySdk.init was not called")

    /** Brings the community screen to the front (e.g. from a notification). */
    fun openCommunity() {
        openCommunity?.run()
    }
}
