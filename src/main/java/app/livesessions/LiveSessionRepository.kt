/*
 * Fetches one live session's metadata through a freshly created ApiService, using the signed-in
 * endpoint only when isLoggedIn is exactly true and the public endpoint otherwise, null included.
 */
package app.livesessions

import wh.ApiErrorInfo
import wh.ApiService
import app.network.NetworkResult
import wh.ServiceClients
import com.galridex.reader.models.LiveSessionModel

object LiveSessionRepository {

    suspend fun fetchSessionMeta(
        intent: LiveSessionIntent.GetMeta
    ) : NetworkResult<LiveSessionModel, ApiErrorInfo> {
        val apiService = ServiceClients.getClient().create(ApiService::class.java)
        val id = intent.sessionId
        return if (intent.isLoggedIn == true) {
            apiService.getLiveSession(id)
        } else {
            apiService.getPublicLiveSession(id)
        }
    }

}
