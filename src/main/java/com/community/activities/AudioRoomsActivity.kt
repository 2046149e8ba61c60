/*
 * Shows a channel's audio room as a three-column grid of participants built from the channel's
 * first 50 members. onCreate reads the channel and an optional user from the intent and builds the
 * views in code. It then loads the members on a main-thread scope that onDestroy cancels. Each
 * member becomes a Participant whose metadata wraps the member's JSON under "userInfo", and the
 * member whose id matches the user's is marked active.
 */
package com.community.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ParticipantAdapter
import app.network.ApiClient
import app.network.NetworkResult
import com.community.model.ChatItem
import com.community.model.JsonParcelable
import com.community.model.MessageSender
import com.community.utils.ChatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.ChannelMembers
import rooms.Participant

/**
 * The audio room of a channel (extras "CHANNEL" and, when opened from a member, "USER"): the
 * channel's members as participants, the one opened with marked active. Rows register a callback
 * per position here, so a participant's status change redraws its row.
 */
class AudioRoomsActivity : AppCompatActivity() {
    /**
     * SupervisorJob stops one failed child from cancelling the scope; the Main dispatcher lets the
     * coroutine set the adapter directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * This class only reads the map. An entry must sit under its row's adapter position for
     * onParticipantUpdated to reach it.
     */
    val participantCallbacks: HashMap<Int, (Participant) -> Unit> = HashMap()

    var channel: ChatItem? = null
        private set

    private lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getParcelableExtra("CHANNEL")
        val user = intent.getParcelableExtra<MessageSender>("USER")
        list = RecyclerView(this).apply {
            // A fixed id lets this code-built list be found by id and keep its view state.
            id = com.gdclive.courses.R.id.rv_participants
            layoutManager = GridLayoutManager(this@AudioRoomsActivity, 3)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(TextView(this@AudioRoomsActivity).apply {
                textSize = 18f
                // With channel name "general" the title reads "Audio room · #general"; without a
                // name it reads just "Audio room".
                text = "Audio room" + (channel?.name?.let { " · #$it" } ?: "")
            })
            addView(TextView(this@AudioRoomsActivity).apply {
                text = user?.let { "With " + ChatUtils.getDisplayName(it) } ?: ""
            })
            addView(list)
        })
        scope.launch {
            // First page only, offset 0 and limit 50, so a larger channel shows its first 50
            // members.
            val result = ApiClient.channelApi().getChannelMembers(channel?.entityId, channel?.id, 0L, 50L)
            // A failed call, a body of another type or null members ends the coroutine and leaves
            // the grid without an adapter.
            val members = ((result as? NetworkResult.Success<*>)?.body as? ChannelMembers)?.members ?: return@launch
            val participants = members.map { member ->
                Participant(
                    id = member.id ?: "",
                    metadata = "{\"userInfo\":" + JsonParcelable.GSON.toJson(member) + "}",
                    isStatusActive = member.id != null && member.id == user?.id,
                )
            }
            // The adapter is set only once the members arrive, so the grid stays empty until then.
            list.adapter = ParticipantAdapter(this@AudioRoomsActivity, participants, true)
        }
    }

    override fun onDestroy() {
        // Cancels a pending member load so it can't touch the views of a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    /** A participant's status changed: its row's callback, if the row is bound, redraws it. */
    fun onParticipantUpdated(position: Int, participant: Participant) {
        participantCallbacks[position]?.invoke(participant)
    }
}
