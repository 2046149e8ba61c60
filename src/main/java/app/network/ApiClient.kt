/*
 * Builds Retrofit instances for the chat API and caches the 30-second one together with the base
 * URL it was built for. Both timeouts go through build, whose interceptor adds the auth and
 * organisation headers to each request and logs the outcome when CommunitySdk's logging is on.
 * Answers of enqueued calls are delivered through the main looper.
 */
package app.network

import community.CommunitySdk
import okhttp3.OkHttpClient
import android.os.Handler
import android.os.Looper
import android.util.Log
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import wh.ApiConverterFactory
import y5.SessionManager
import java.util.concurrent.TimeUnit

/**
 * Retrofit for the community chat API (ChannelApi) at CommunitySdk's base URL. Every request
 * carries the community token. Uploads use the long-timeout client.
 */
object ApiClient {
    private var client: Retrofit? = null
    private var clientBaseUrl: String? = null

    @JvmStatic
    fun getClient(longTimeouts: Boolean): Retrofit {
        val baseUrl = CommunitySdk.baseUrl
        // Long-timeout instances are made fresh on every call and never cached, so they leave the
        // shared 30-second client untouched.
        if (longTimeouts) {
            return build(baseUrl, 120L)
        }
        val current = client
        // The cache only holds while CommunitySdk's base URL is the one it was built with; a
        // changed URL builds a new client and replaces both fields.
        if (current != null && clientBaseUrl == baseUrl) {
            return current
        }
        return build(baseUrl, 30L).also {
            client = it
            clientBaseUrl = baseUrl
        }
    }

    @JvmStatic
    fun channelApi(): ChannelApi = getClient(false).create(ChannelApi::class.java)


    private fun build(baseUrl: String, timeoutSeconds: Long): Retrofit {
        val http = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // Each header is set only when its value is non-null, replacing any header of the
                // same name already on the request.
                SessionManager.token?.let { request.header("Authorization", "Bearer $it") }
                CommunitySdk.organisationId?.let { request.header("x-organisation-id", it) }
                val response = chain.proceed(request.build())
                if (CommunitySdk.loggingEnabled) {
                    Log.d("CommunityApi", "${response.request.method} ${response.request.url} -> ${response.code}")
                }
                response
            }
        val main = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            // answers of enqueued calls come on the main thread, as the screens expect
            .callbackExecutor { main.post(it) }
            .addCallAdapterFactory(ApiConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(http.build())
            .build()
    }
}
