/*
 * Lists a channel's members under its name, in pages of 30, loading the next page whenever the
 * list can't scroll further down. loadMembers is the only place requests start. It is guarded by
 * the loading and reachedEnd flags, shows the adapter's loading row while a request runs, and
 * advances the offset loaded by the number of members received. A failed request sets failed,
 * which makes the scroll listener wait for a real user scroll before retrying.
 */
package com.community.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MembersAdapter
import app.network.ApiClient
import app.network.NetworkResult
import com.community.model.ChatGroup
import com.community.model.ChatItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.ChannelMembers
import models.MemberDetails

/**
 * A channel's details: its name and its members, loaded a page at a time as the list reaches its
 * end (extras "ENTITY" and "CHANNEL").
 */
class ChannelDetailsActivity : AppCompatActivity() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var adapter: MembersAdapter
    /**
     * Set while a page request runs, so repeated scroll callbacks start at most one request.
     */
    private var loading = false
    /**
     * Once true, loadMembers returns at once for the rest of the activity's life.
     */
    private var reachedEnd = false
    /**
     * Read only by the scroll listener, to tell a retry after an error from the layout's own
     * callback.
     */
    private var failed = false
    /**
     * Offset of the next page: the count of members added so far.
     */
    private var loaded = 0L

    var channel: ChatItem? = null
        private set
    var entity: ChatGroup? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getParcelableExtra("CHANNEL")
        entity = intent.getParcelableExtra("ENTITY")
        adapter = MembersAdapter(this, ArrayList())
        val list = RecyclerView(this).apply {
            id = com.gdclive.courses.R.id.rv_channel_members
            layoutManager = LinearLayoutManager(this@ChannelDetailsActivity)
            adapter = this@ChannelDetailsActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // canScrollVertically(1) is false at the bottom, and also when the list is shorter
                // than the screen.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // after a failed page only a scroll by the user asks again, not the layout's own (0, 0) callback
                    if (!recyclerView.canScrollVertically(1) && (dy != 0 || !failed)) loadMembers()
                }
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@ChannelDetailsActivity).apply {
                setPadding(32, 32, 32, 32)
                textSize = 18f
                text = "# " + (channel?.name ?: "")
            })
            addView(list)
        })
        // Requests the first page right away, since a short or empty list may never scroll.
        loadMembers()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun loadMembers() {
        if (loading || reachedEnd) return
        loading = true
        // The loading row goes before the members are added and is removed first, so it never ends
        // up between them.
        adapter.showLoadingItem()
        scope.launch {
            // The entity extra takes precedence over the channel's own entityId.
            val result = ApiClient.channelApi().getChannelMembers(entity?.id ?: channel?.entityId, channel?.id, loaded, PAGE)
            adapter.removeLoadingItem()
            // A failed page sets failed but leaves reachedEnd false and loaded unchanged, so a
            // later scroll asks for the same offset again.
            failed = result !is NetworkResult.Success<*>
            val members = ((result as? NetworkResult.Success<*>)?.body as? ChannelMembers)?.members
            // An empty successful page ends paging; an empty failed result leaves it open for a
            // retry.
            if (members.isNullOrEmpty()) {
                if (result is NetworkResult.Success<*>) reachedEnd = true
            } else {
                members.forEach { adapter.addMember(MemberDetails(it)) }
                loaded += members.size
                // A short page, say 12 of 30, is taken as the last one. A full page of 30 leads to
                // one more request, which may come back empty.
                if (members.size < PAGE) reachedEnd = true
            }
            loading = false
        }
    }

    private companion object {
        const val PAGE = 30L
    }
}
