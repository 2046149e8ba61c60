/*
 * Hosts the community chat: a list of communities with their channels, above a container holding
 * the open channel's MessageFragment. If the community SDK is not initialized, onCreate only shows
 * a status text. Otherwise it connects the socket and, on a main-thread scope, first loads the
 * blocked users. It then opens the channel from the intent, if any, and loads the communities,
 * opening a default channel when none is shown yet. openChannel records the open channel on this
 * activity and in ChatUtils, logs analytics and swaps the fragment.
 */
package com.community.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ParticipantGroupAdapter
import app.community.dialog.MessageFragment
import app.network.ApiClient
import app.network.NetworkResult
import com.community.model.ChatGroup
import com.community.model.ChatItem
import com.community.utils.Analytics
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import community.CommunitySdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.BlockedUsers
import model.EntityList
import unnamed.SocketEmitter

/**
 * The community chat screen: the user's communities with their channels (a tap opens one) above
 * the open channel. Opened with a channel (extras "ENTITY" and "CHANNEL") it shows that channel;
 * otherwise the first channel of the community whose externalId is the extra "entityExternalId"
 * (else of the first community).
 */
class MessageActivity : AppCompatActivity() {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the Main dispatcher lets the
     * loads touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Users the signed-in user has blocked, loaded before a channel opens. */
    var blockedUsers: BlockedUsers? = null
        /**
         * Stays null if the fetch fails. The fragment gets whatever value this holds when a
         * channel opens.
         */
        private set

    var entity: ChatGroup? = null
        private set

    var channel: ChatItem? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        if (!CommunitySdk.isInitialized()) {
            // the host app starts the community module once the user has signed in
            showStatus(getString(R.string.chat_sign_in))
            // Nothing else is set up (no socket, no loads), so the status text is all the screen
            // shows.
            return
        }
        SocketEmitter.connect()
        // After recreation the fragment manager has already restored the channel fragment, so no
        // channel is reopened.
        val restored = savedInstanceState != null && supportFragmentManager.findFragmentById(R.id.message_container) != null
        // Intent extras only count on the first creation, so a recreation doesn't replay the
        // intent's channel over the restored one.
        val extraChannel = if (savedInstanceState != null) null else intent.getParcelableExtra<ChatItem>(EXTRA_CHANNEL)
        // The restored fragment is already visible, so the spinner is hidden now rather than by
        // openChannel.
        if (restored) findViewById<ProgressBar>(R.id.progress_community).visibility = View.GONE
        scope.launch {
            // Runs first so openChannel can hand the block list to the fragment; a failed fetch
            // leaves it null and loading goes on.
            loadBlockedUsers()
            if (extraChannel != null) {
                openChannel(this@MessageActivity, intent.getParcelableExtra(EXTRA_ENTITY), extraChannel, intent.getBundleExtra(EXTRA_NOTIFICATION))
            }
            // The community list still loads when a channel was given or restored, but openFirst
            // is then false, so the shown channel is kept.
            loadCommunity(intent.getStringExtra(EXTRA_ENTITY_EXTERNAL_ID), extraChannel == null && !restored)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun loadBlockedUsers() {
        val result = ApiClient.channelApi().fetchBlockedUsers()
        if (result is NetworkResult.Success<*>) {
            blockedUsers = result.body as? BlockedUsers
        }
    }

    private suspend fun loadCommunity(externalId: String?, openFirst: Boolean) {
        val result = ApiClient.channelApi().getEntities()
        // Null on failure or when the body isn't an EntityList.
        val entities = ((result as? NetworkResult.Success<*>)?.body as? EntityList)?.entities
        // The list is set up only when there is at least one community; otherwise the RecyclerView
        // keeps no adapter.
        if (!entities.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rv_channels).apply {
                layoutManager = LinearLayoutManager(this@MessageActivity)
                adapter = ParticipantGroupAdapter(this@MessageActivity, entities)
            }
        }
        if (!openFirst) return
        // Example: with externalId "c2" and communities c1, c2, this picks c2; a null or unknown
        // externalId falls back to c1.
        val group = entities?.firstOrNull { externalId != null && it.externalId == externalId } ?: entities?.firstOrNull()
        // Only the chosen community's first channel is tried, even if later communities have
        // channels.
        val first = group?.channels?.firstOrNull()
        if (group == null || first == null) {
            // A successful load with nothing to open reports no channels; a failed load reports
            // the failure.
            showStatus(if (result is NetworkResult.Success<*>) getString(R.string.chat_no_channels) else getString(R.string.chat_load_failed))
            return
        }
        openChannel(this, group, first, null)
    }

    private fun showStatus(text: String) {
        // The spinner is hidden so that only the status text shows.
        findViewById<ProgressBar>(R.id.progress_community).visibility = View.GONE
        findViewById<TextView>(R.id.txt_community_status).apply {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    companion object {
        private const val TAG = "MessageActivity"
        const val EXTRA_ENTITY = "ENTITY"
        const val EXTRA_CHANNEL = "CHANNEL"
        const val EXTRA_NOTIFICATION = "NOTIFICATION_EXTRAS"
        const val EXTRA_ENTITY_EXTERNAL_ID = "entityExternalId"

        /** Shows [channel] of [group] in [activity], replacing the channel shown before. */
        @JvmStatic
        @JvmOverloads
        fun openChannel(activity: MessageActivity, group: ChatGroup?, channel: ChatItem, notificationExtras: Bundle? = null) {
            Log.d(TAG, "openChannel: " + channel.id)
            activity.entity = group
            activity.channel = channel
            // Shared through ChatUtils with other screens; group is stored even when null.
            ChatUtils.currentGroup = group
            ChatUtils.currentChannel = channel
            activity.title = channel.name
            activity.findViewById<View>(R.id.progress_community).visibility = View.GONE
            activity.findViewById<TextView>(R.id.txt_community_title).text = "# " + (channel.name ?: "")
            // The source is "notification" whenever extras come with the open, and "channel_list"
            // otherwise.
            Analytics.trackChannelOpened(channel, if (notificationExtras != null) "notification" else "channel_list")
            // replace drops the previous channel's fragment. commitAllowingStateLoss lets this run
            // from the coroutine after state was saved, and the transaction is then lost if the
            // activity is recreated.
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.message_container, MessageFragment.newInstance(group, channel, activity.blockedUsers, notificationExtras))
                .commitAllowingStateLoss()
        }
    }
}
