/*
 * Sends block and unblock calls through ChannelApi and reports the outcome to an optional
 * callback, which runs through ApiClient's main-thread executor.
 */
package app.network

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Blocks and unblocks chat users for the signed-in user (ChannelApi users/{id}/block|unblock). */
object BlockManager {
    private const val TAG = "BlockManager"

    @JvmStatic
    @JvmOverloads
    fun block(userId: String, onDone: ((Boolean) -> Unit)? = null) {
        ApiClient.channelApi().blockUser(userId).enqueue(callback("block", onDone))
    }

    @JvmStatic
    @JvmOverloads
    fun unblock(userId: String, onDone: ((Boolean) -> Unit)? = null) {
        ApiClient.channelApi().unblockUser(userId).enqueue(callback("unblock", onDone))
    }

    /**
     * Reports true only for a 2xx response; a non-2xx status or a network failure is logged and
     * reported as false.
     */
    private fun callback(action: String, onDone: ((Boolean) -> Unit)?) = object : Callback<Void> {
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            // The HTTP code is logged here because the callback receives only a boolean.
            if (!response.isSuccessful) Log.w(TAG, "$action failed: HTTP ${response.code()}")
            onDone?.invoke(response.isSuccessful)
        }

        override fun onFailure(call: Call<Void>, t: Throwable) {
            Log.w(TAG, "$action failed: ${t.message}")
            onDone?.invoke(false)
        }
    }
}
