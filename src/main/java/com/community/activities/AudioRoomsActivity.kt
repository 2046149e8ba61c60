package com.community.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.community.model.ChatItem
import com.community.model.MessageSender
import com.community.utils.ChatUtils
import rooms.Participant

/**
 * The audio room of a channel (extras "CHANNEL" and, when opened from a member, "USER"). Rows of
 * the participant list register a callback per position here, so a participant's status change
 * redraws its row.
 */
class AudioRoomsActivity : AppCompatActivity() {

    val participantCallbacks: HashMap<Int, (Participant) -> Unit> = HashMap()

    var channel: ChatItem? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getParcelableExtra("CHANNEL")
        val user = intent.getParcelableExtra<MessageSender>("USER")
        val title = TextView(this).apply {
            textSize = 18f
            text = "Audio room" + (channel?.name?.let { " · #$it" } ?: "")
        }
        val with = TextView(this).apply {
            text = user?.let { "With " + ChatUtils.getDisplayName(it) } ?: ""
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(32, 32, 32, 32)
            addView(title)
            addView(with)
        })
    }

    /** A participant's status changed: its row's callback, if the row is bound, redraws it. */
    fun onParticipantUpdated(position: Int, participant: Participant) {
        participantCallbacks[position]?.invoke(participant)
    }
}
