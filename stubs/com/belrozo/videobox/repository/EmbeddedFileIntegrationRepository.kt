// Stand-in for the meeting SDK's EmbeddedFileIntegrationRepository: a chat's linked file storage service (an outside service: not
// rebuilt). No chat here is linked to one: nothing is cached and the service cannot be reached.
package com.belrozo.videobox.repository

class EmbeddedFileIntegrationRepository {
    class BaseResult(val reqId: String, val retCode: Long, val errorMessage: String?, val oauthLink: String?)

    class RootNodeInfo(val rootNodeId: String)

    class RootNodeInfoResponse(val baseResult: BaseResult, val rootNodeInfo: RootNodeInfo)

    /** The service's state: 0, none connected. */
    fun getStatusCode(): Int = 0

    fun getFullUrl(relativeUrl: String): String? = null

    fun getRootNodeInfoFromCache(sessionId: String): RootNodeInfo? = null

    suspend fun getRootNodeInfoFromNetwork(sessionId: String): RootNodeInfoResponse =
        throw IllegalStateException("no file storage service is linked to $sessionId")
}
