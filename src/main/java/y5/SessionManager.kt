package y5

/**
 * The community session of the signed-in user: who they are and the token the chat API and socket
 * authenticate with.
 */
object SessionManager {
    @JvmStatic
    var userId: String? = null
        private set

    @JvmStatic
    var token: String? = null
        private set

    var sessionId: String? = null
        private set
    var microToken: String? = null
        private set
    var deviceId: String? = null
        private set
    var userDetails: Map<String, String> = emptyMap()
        private set

    fun start(userId: String?, token: String?, sessionId: String?, microToken: String?, deviceId: String?, userDetails: Map<String, String>?) {
        this.userId = userId
        this.token = token
        this.sessionId = sessionId
        this.microToken = microToken
        this.deviceId = deviceId
        this.userDetails = userDetails ?: emptyMap()
    }

    fun isLoggedIn(): Boolean = !token.isNullOrEmpty()
}
