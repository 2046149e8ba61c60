/*
 * Keeps one socket.io connection to the chat server's origin, authenticated with the session token
 * and user id, and turns its events into EventBus posts on the main thread. connect builds the
 * socket once and registers the handlers. disconnect removes those handlers and drops the socket,
 * so a later connect builds a new one. Incoming payloads are parsed from the first argument with
 * the shared Gson, and any payload that fails to parse is logged and dropped. Outgoing calls build
 * a JSONObject and go through emit, which logs and drops the event while no socket exists.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.community.models.Asset
import app.community.models.MessageModel
import com.community.model.JsonParcelable
import com.community.model.MessageSender
import community.CommunitySdk
import io.socket.client.IO
import io.socket.client.Socket
import model.LinkPreview
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import x5.SocketEvent
import y5.SessionManager
import zg.LinkPreviewUpdate
import zg.MessageDeletedEvent
import zg.Reaction
import zg.ReplyToggledEvent
import zg.UserBlockedEvent
import java.net.URI

/**
 * The chat's live connection (socket.io at the chat server's origin): sends messages and
 * reactions, and posts what the server pushes (new messages, reactions, deletions, link previews,
 * reply toggles, blocks, connection state) on EventBus.
 */
object SocketEmitter {
    private const val TAG = "SocketEmitter"
    /**
     * Null until connect and again after disconnect. connect and disconnect synchronize on this
     * object, while emit copies the field into a local before using it.
     */
    private var socket: Socket? = null
    private val gson = JsonParcelable.GSON
    /**
     * Posting through this handler delivers socket events to subscribers on the UI thread rather
     * than on socket.io's thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * True only when a socket exists and reports that it is connected; a socket that is still
     * connecting reads false.
     */
    @JvmStatic
    val isConnected: Boolean
        get() = socket?.connected() == true

    /** Connects once per session; later calls keep the open connection. */
    @JvmStatic
    @Synchronized
    fun connect() {
        // An existing socket is kept whether it is connected or not, and reconnecting is left to
        // socket.io.
        if (socket != null) return
        val base = URI(CommunitySdk.baseUrl)
        // A missing token or user id is sent as an empty string.
        val options = IO.Options.builder()
            .setAuth(mapOf("token" to (SessionManager.token ?: "")))
            .setQuery("userId=" + (SessionManager.userId ?: ""))
            .setReconnection(true)
            .build()
        // Only the scheme, host and port of the base URL are kept, so a base URL ending in a path
        // such as /api connects to its bare origin. A port of -1 leaves the port out.
        val s = IO.socket(URI(base.scheme, null, base.host, base.port, null, null, null), options)
        s.on(Socket.EVENT_CONNECT) { post(SocketEvent.CONNECTED) }
        s.on(Socket.EVENT_DISCONNECT) { post(SocketEvent.DISCONNECTED) }
        // Connect errors also post DISCONNECTED, so observers see one state for both cases.
        s.on(Socket.EVENT_CONNECT_ERROR) { args ->
            Log.d(TAG, "connect error: " + args.firstOrNull())
            post(SocketEvent.DISCONNECTED)
        }
        // Each pushed event name maps to one model class, and a payload that parses is posted as
        // it is.
        s.on("message") { args -> parse(args, MessageModel::class.java)?.let { post(it) } }
        s.on("reaction") { args -> parse(args, Reaction::class.java)?.let { post(it) } }
        s.on("messageDeleted") { args -> parse(args, MessageDeletedEvent::class.java)?.let { post(it) } }
        s.on("linkPreview") { args -> parse(args, LinkPreviewUpdate::class.java)?.let { post(it) } }
        s.on("replyToggled") { args -> parse(args, ReplyToggledEvent::class.java)?.let { post(it) } }
        s.on("userBlocked") { args -> parse(args, UserBlockedEvent::class.java)?.let { post(it) } }
        // The field is set before connecting, so emit and isConnected already see the socket while
        // it connects.
        socket = s
        s.connect()
    }

    @JvmStatic
    @Synchronized
    fun disconnect() {
        // Every listener is removed first, so the disconnect's own event is not posted as
        // DISCONNECTED.
        socket?.off()
        socket?.disconnect()
        socket = null
    }

    @JvmStatic
    fun sendMessage(
        text: String?, channelId: String?, parentUuid: String?, assets: List<Asset>?,
        mentions: List<MessageSender>?, linkPreviews: List<LinkPreview>?
    ) {
        // Null text becomes empty content, a null parent becomes JSON null, and null lists become
        // empty arrays. Mentions send only the non-null member ids.
        val payload = JSONObject()
            .put("channelId", channelId)
            .put("content", text ?: "")
            .put("parentUuid", parentUuid ?: JSONObject.NULL)
            .put("assets", JSONArray(gson.toJson(assets ?: emptyList<Asset>())))
            .put("mentions", JSONArray(mentions?.mapNotNull { it.id } ?: emptyList<String>()))
            .put("linkPreviews", JSONArray(gson.toJson(linkPreviews ?: emptyList<LinkPreview>())))
        emit("sendMessage", payload)
    }

    @JvmStatic
    fun addReaction(emojiName: String?, channelId: String?, messageUuid: String?, unicode: String?) {
        // The emoji name loses leading and trailing colons, so :smile: becomes smile. The unicode
        // value loses its entity markers, so &#x1f600; becomes 1f600.
        emit(
            "addReaction", JSONObject()
                .put("emojiName", emojiName?.trim(':'))
                .put("channelId", channelId)
                .put("messageUuid", messageUuid)
                .put("unicode", unicode?.replace("&#x", "")?.replace(";", ""))
        )
    }

    @JvmStatic
    fun removeReaction(reactionId: String?, channelId: String?) {
        emit("removeReaction", JSONObject().put("reactionId", reactionId).put("channelId", channelId))
    }

    @JvmStatic
    fun markSeen(entityId: String?, channelId: String?) {
        emit("markSeen", JSONObject().put("entityId", entityId).put("channelId", channelId))
    }

    @JvmStatic
    fun deleteMessage(channelId: String?, messageUuid: String?) {
        emit("deleteMessage", JSONObject().put("channelId", channelId).put("messageUuid", messageUuid))
    }

    /**
     * Sends on the current socket even while it is still connecting.
     */
    private fun emit(event: String, payload: JSONObject) {
        val s = socket
        if (s == null) {
            Log.w(TAG, "$event dropped: not connected")
            return
        }
        s.emit(event, payload)
    }

    /**
     * Only the first argument is parsed, through its toString. No arguments gives null, and so
     * does any parse error.
     */
    private fun <T> parse(args: Array<Any?>, type: Class<T>): T? = try {
        args.firstOrNull()?.let { gson.fromJson(it.toString(), type) }
    } catch (e: Exception) {
        Log.w(TAG, "bad event payload: " + e.message)
        null
    }

    /**
     * Every event goes through this one main-thread handler, including the connection states.
     */
    private fun post(event: Any) {
        main.post { EventBus.getDefault().post(event) }
    }
}
