/*
 * Binds a list of MessageModel rows where index 0 is the newest message, plus a trailing loading
 * row that is counted only while the loading flag is set. Live-event methods take an index into
 * items, change that model in place and notify its position. The fragment supplies reactions,
 * long-press handling, thread opening and mention names. Pages of older messages are appended at
 * the end, and new messages are inserted at 0.
 */
package app.adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.community.dialog.MessageFragment
import app.community.models.MessageModel
import app.databinding.ItemMessageBinding
import com.community.model.MessageSender
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import model.BlockedUsers
import utils.AttachmentPicker
import zg.LinkPreviewUpdate
import zg.MessageDeletedEvent
import zg.Reaction

/**
 * The messages of a channel or of one thread, newest first (the list is drawn reversed, so index 0
 * is at the bottom). Live events update rows by index. A loading row can be shown after the last
 * (oldest) message while an older page loads.
 */
class MessageAdapter(
    private val activity: AppCompatActivity,
    private val fragment: MessageFragment,
    val items: ArrayList<MessageModel>,
    private val blockedUsers: BlockedUsers?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True while the loading row is part of the count; only showLoading and hideLoading change it.
     */
    private var loading = false

    override fun getItemCount(): Int = items.size + if (loading) 1 else 0

    /**
     * Any position past the last message is the loading row; for example, with 20 messages and
     * loading on, that is position 20.
     */
    override fun getItemViewType(position: Int): Int = when {
        position >= items.size -> TYPE_LOADING
        items[position].isPlaceholder -> TYPE_PLACEHOLDER
        else -> TYPE_MESSAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_LOADING -> SimpleHolder(ProgressBar(activity).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
        TYPE_PLACEHOLDER -> SimpleHolder(TextView(activity).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            // setPadding takes pixels, so this spacing does not scale with screen density.
            setPadding(0, 24, 0, 24)
            setText(R.string.chat_beginning_of_channel)
        })
        else -> MessageViewHolder(ItemMessageBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading and placeholder rows are fully built in onCreateViewHolder and need no binding.
        if (holder !is MessageViewHolder) return
        val message = items[position]
        val binding = holder.binding
        val sender = message.sender
        // A message is hidden as blocked either by its own flag or because its sender is in
        // blockedUsers; a null blockedUsers blocks nothing extra.
        val blocked = message.isBlocked || blockedUsers?.isBlocked(sender?.id) == true
        binding.txtUserName.text = ChatUtils.getDisplayName(sender)
        binding.txtTime.text = message.createdAt?.let { formatTime(it) } ?: ""
        binding.txtEdited.visibility = if (message.isEdited) View.VISIBLE else View.GONE
        AttachmentPicker.fileStorage.loadImage(
            binding.imgAvatar, sender?.profileImage, binding.txtAvatarInitials, ChatUtils.getDisplayName(sender), sender?.avatarColor
        )
        // Reset before binding because bindText may have hidden the view on a recycled holder.
        binding.txtMessage.visibility = View.VISIBLE
        when {
            message.isDeleted -> binding.txtMessage.setText(R.string.chat_message_deleted)
            blocked -> binding.txtMessage.setText(R.string.chat_message_blocked)
            else -> bindText(activity, message, binding.txtMessage)
        }
        val assets = message.assets
        if (!message.isDeleted && !blocked && !assets.isNullOrEmpty()) {
            binding.rvAttachments.visibility = View.VISIBLE
            binding.rvAttachments.layoutManager = LinearLayoutManager(activity)
            binding.rvAttachments.adapter = AttachmentAdapter(activity, fragment, message, assets)
        } else {
            binding.rvAttachments.visibility = View.GONE
            binding.rvAttachments.adapter = null
        }
        // Deleted and blocked messages show no reactions; otherwise the fragment fills the
        // reaction flow.
        if (message.isDeleted || blocked) {
            binding.flowReactions.visibility = View.GONE
        } else {
            binding.flowReactions.visibility = View.VISIBLE
            fragment.setReactions(message, binding.flowReactions)
        }
        val replyCount = message.replyCount ?: 0
        // Reply summaries appear only on top-level messages (no parentUuid) with a positive reply
        // count, and the repliers list is copied before it goes to the row adapter.
        if (message.parentUuid == null && replyCount > 0) {
            binding.layoutThreadReplies.visibility = View.VISIBLE
            binding.txtReplyCount.text = ChatUtils.formatReplyCount(replyCount)
            binding.rvRepliers.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            binding.rvRepliers.adapter = MessageAdapter2(activity, ArrayList(message.repliers ?: emptyList()), fragment)
            binding.layoutThreadReplies.setOnClickListener { fragment.openReplies(message, "reply_count") }
        } else {
            binding.layoutThreadReplies.visibility = View.GONE
        }
        binding.root.setOnLongClickListener(fragment.MessageLongClickListener(message))
    }

    /** The message text with mentions "<@id>" shown as "@Name". */
    fun bindText(activity: AppCompatActivity, message: MessageModel?, textView: TextView) {
        // For example, "hi <@7>" with member 7 named Ann becomes "hi @Ann" inside a font tag; an
        // id with no matching member shows as "@7".
        var text = message?.content ?: ""
        MENTION.findAll(text).toList().forEach { match ->
            val id = match.groupValues[1]
            val name = fragment.mentionsFragment?.mentionMembers?.firstOrNull { it.id == id }
                ?.let { ChatUtils.getDisplayName(it) } ?: id
            // replace swaps every occurrence of the same mention at once; the matches come from
            // the text as it was before any change.
            text = text.replace(match.value, "<font color='#6A82E3'>@$name</font>")
        }
        textView.text = ChatUtils.formatText(text)
        // Visibility is judged on the final text, so empty or null content hides the view.
        textView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The adapter's copy of [message] (same uuid), which live events keep current; else [message]. */
    fun resolve(message: MessageModel): MessageModel = items.firstOrNull { it.uuid == message.uuid } ?: message

    /**
     * Older pages are appended at the end, the top of the screen, before the loading row if it
     * shows. Only uuids already in items are filtered out, so two copies inside one batch both
     * stay.
     */
    fun addMessages(messages: List<MessageModel>) {
        val start = items.size
        val fresh = messages.filter { m -> items.none { it.uuid == m.uuid } }
        items.addAll(fresh)
        notifyItemRangeInserted(start, fresh.size)
    }

    /** A new message goes to index 0, the bottom of the list; a known uuid is only refreshed. */
    fun addMessage(message: MessageModel) {
        val index = items.indexOfFirst { it.uuid == message.uuid }
        if (index >= 0) {
            items[index] = message
            notifyItemChanged(index)
            return
        }
        items.add(0, message)
        notifyItemInserted(0)
    }

    fun removeMessage(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * The assets are cleared as well as the flag set, so the row drops its attachment list.
     */
    fun markDeleted(index: Int, event: MessageDeletedEvent) {
        items[index].isDeleted = true
        items[index].assets = null
        notifyItemChanged(index)
    }

    fun updateLinkPreview(index: Int, update: LinkPreviewUpdate) {
        items[index].linkPreviews = update.linkPreviews
        notifyItemChanged(index)
    }

    /** Adds the reaction, or removes the one with its id when it comes flagged removed. */
    fun updateReaction(index: Int, reaction: Reaction) {
        // The fragment changes the reaction list; this check keeps a reaction id that is already
        // present from being added twice.
        val message = items[index]
        if (reaction.removed) {
            fragment.removeReaction(message, reaction)
        } else if (message.reactions?.any { it.id == reaction.id } != true) {
            fragment.addReaction(message, reaction)
        }
        notifyItemChanged(index)
    }

    /** A reply arrived for the message at [index]: count it and show its sender among the repliers. */
    fun addReplier(index: Int, sender: MessageSender?) {
        val message = items[index]
        // The count goes up on every call, even when the sender is null or already listed; the
        // repliers list is replaced by a grown copy.
        message.replyCount = (message.replyCount ?: 0) + 1
        if (sender != null && message.repliers?.any { it.id == sender.id } != true) {
            message.repliers = ArrayList(message.repliers ?: emptyList()).apply { add(sender) }
        }
        notifyItemChanged(index)
    }

    fun updateBlockStatus(index: Int, blocked: Boolean) {
        // Applies to every message with the same sender id as the one at index; if that id is
        // null, every message without a sender id changes too.
        val senderId = items[index].sender?.id
        items.forEachIndexed { i, m ->
            if (m.sender?.id == senderId) {
                m.isBlocked = blocked
                notifyItemChanged(i)
            }
        }
    }

    fun updateReplyEnabled(index: Int, enabled: Boolean) {
        items[index].repliesEnabled = enabled
        notifyItemChanged(index)
    }

    fun showLoading() {
        // Repeated calls change nothing, so the loading row is inserted at most once, at position
        // items.size after the last message.
        if (loading) return
        loading = true
        notifyItemInserted(items.size)
    }

    fun hideLoading() {
        if (!loading) return
        loading = false
        // The loading row always sits at items.size, even after messages were added, so its
        // current position is the one removed.
        notifyItemRemoved(items.size)
    }

    /**
     * Parses an ISO-8601 instant and shows it as day, short month and 24-hour time in the device
     * zone; any parse failure returns the raw string.
     */
    private fun formatTime(createdAt: String): String = try {
        val instant = java.time.Instant.parse(createdAt)
        java.time.format.DateTimeFormatter.ofPattern("d MMM, HH:mm").withZone(java.time.ZoneId.systemDefault()).format(instant)
    } catch (e: Exception) {
        createdAt
    }

    class MessageViewHolder(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    private class SimpleHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The view types are distinct ints; MENTION captures the id between "<@" and ">".
     */
    private companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_PLACEHOLDER = 1
        const val TYPE_LOADING = 2
        val MENTION = Regex("<@([^>]+)>")
    }
}
