/*
 * Shows a bottom sheet of actions for one chat message, which it reads from its arguments, and
 * expects its parent fragment to be a MessageFragment, since every action casts to it. When the
 * view is created it sets the state of the reply, thread-reply, delete and tip buttons from the
 * message's fields and the current user. It also fills a row of fixed quick reactions. Each action
 * either calls back into the parent, opens another sheet or copies text, and all of them except
 * copy then dismiss the sheet. Instances must come from newInstance, which stores the message
 * argument and sets the shared static dismissCallback that the more-emojis action fires.
 */
package app.community.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.community.fragments.ReportBlockBottomSheetFragment
import app.adapters.EmojiSelectListener
import app.adapters.RecentReactionAdapter
import app.community.models.MessageModel
import app.databinding.FragmentMessageActionsBinding
import com.community.utils.Analytics
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import app.common.UserSession

class MessageActionsFragment : BottomSheetDialogFragment() {
    private val tag = "MessageActionsFragment"
    lateinit var binding: FragmentMessageActionsBinding
    /**
     * Stays null until onViewCreated reads it from the arguments, so the click handlers only see
     * it after that.
     */
    private var messageModel: MessageModel? = null

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message_actions, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the arguments are missing or have no "MESSAGE" entry, so the sheet only
        // works when built through newInstance.
        messageModel = arguments?.getParcelable("MESSAGE")!!

        // hide reply button if the message is in thread view
        binding.layoutReply.visibility = if ((parentFragment as MessageFragment).isReplying) View.GONE else View.VISIBLE

        // disable reply in thread button if the message can't be replied to
        if (messageModel?.repliesEnabled?.not() == true &&
            messageModel?.sender?.role != 1
        ) {
            // Reaching this branch needs repliesEnabled to be exactly false and the sender role to
            // be anything but 1. A null repliesEnabled makes the first test false, so it goes to
            // the else branch. For example, repliesEnabled=false with role=2 disables the button,
            // and repliesEnabled=false with role=1 keeps it enabled.
            binding.txtReplyInThread.setTextColor(getResources().getColor(R.color.colorNeutral60))
            binding.txtReplyInThread.isEnabled = false
            TextViewCompat.setCompoundDrawableTintList(
                binding.txtReplyInThread,
                ColorStateList.valueOf(getResources().getColor(R.color.colorNeutral60)),
            )
            // The compound drawable array can hold nulls, so the safe call skips tinting when
            // there is no start drawable.
            binding.txtReplyInThread.getCompoundDrawables().getOrNull(0)
                ?.setTint(getResources().getColor(R.color.colorNeutral60))
            binding.txtReplyDisabled.visibility = View.VISIBLE
        } else {
            // Sets the enabled colours and state explicitly rather than relying on the layout
            // defaults.
            binding.txtReplyInThread.setTextColor(getResources().getColor(R.color.colorNeutral10))
            TextViewCompat.setCompoundDrawableTintList(
                binding.txtReplyInThread,
                ColorStateList.valueOf(getResources().getColor(R.color.colorNeutral10)),
            )
            binding.txtReplyInThread.isEnabled = true
            binding.txtReplyDisabled.visibility = View.GONE
        }

        // Delete shows only when the message has at least one tag, and null tags count as zero, so
        // the button stays hidden.
        binding.txtDelete.visibility = if ((messageModel?.tags?.size ?: 0) > 0) View.VISIBLE else View.GONE

        // This is null when the sender or the role is null, which is why the check below compares
        // it with == true.
        val isAdmin = messageModel?.sender?.role?.let { it == 1 }
        // Kotlin's nullable String equals returns true when both sides are null, so a message with
        // no sender id also hides tip if currentUserId() returns null.
        if (messageModel?.sender?.id.equals(UserSession.currentUserId()) || isAdmin == true) {
            binding.txtTip.visibility = View.GONE
        }

        // Five fixed reaction strings, handed to the adapter in this order.
        val recentEmojis = arrayListOf<String>().apply {
            add("\ud83d\udc4d")
            add("\ud83d\udd25")
            add("\ud83d\ude02")
            add("\ud83d\ude0a")
            add("\ud83d\ude4c")
        }

        binding.rvReactions.adapter = RecentReactionAdapter(
            requireActivity() as AppCompatActivity,
            recentEmojis,
            object : EmojiSelectListener {
                // Fires the shared static callback with true before dismissing, and does nothing
                // if no callback is set.
                override fun onMoreEmojisClick() {
                    MessageActionsFragment.dismissCallback?.onResult(true)
                    dismiss()
                }

                // Sends the reaction to analytics first, then to the parent's logReaction as an
                // addition from the emoji list, then closes the sheet.
                override fun onEmojiSelect(unicode: String) {
                    Analytics.trackReaction(
                        ChatUtils.emojiName(unicode),
                        (parentFragment as MessageFragment).channel?.id,
                        messageModel?.uuid,
                        ChatUtils.emojiToHex(unicode),
                    )
                    val targetMessageModel = messageModel
                    (parentFragment as MessageFragment).logReaction(
                        unicode,
                        targetMessageModel?.uuid,
                        source = "emoji_list",
                        action = "added",
                    )
                    dismiss()
                }
            },
        )

        binding.txtReplyInThread.setOnClickListener {
            onReplyInThreadClicked(it)
        }

        // copy listeners
        binding.txtCopy.setOnClickListener {
            onCopyClicked(it)
        }

        // tip listeners
        binding.txtTip.setOnClickListener {
            onTipClicked(it)
        }

        // report listeners
        binding.txtReport.setOnClickListener {
            onReportClicked(it)
        }

        // block listeners
        binding.txtBlock.setOnClickListener {
            onBlockClicked(it)
        }

        // delete listeners
        binding.txtDelete.setOnClickListener {
            onDeleteClicked(it)
        }
    }

    /**
     * The static callback outlives this instance. It is kept across a configuration change,
     * because the recreated sheet does not go through newInstance again and still needs it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations != true) {
            dismissCallback = null
        }
    }

    private fun onReplyInThreadClicked(view: View) {
        (parentFragment as MessageFragment).openReplies(messageModel, source = "bottom_sheet")
        dismiss()
    }

    private fun onCopyClicked(view: View) {
        // Copies only when the content is non-null. Unlike the other actions, copy leaves the
        // sheet open.
        messageModel?.content?.let {
            ChatUtils.copyToClipboard(requireActivity(), it)
            val fragment = parentFragment as MessageFragment
            Analytics.trackCopy(fragment.channel, fragment.replyToMessage?.uuid, messageModel?.uuid, ChatUtils.contentType(it))
        }
    }

    /**
     * Opens the transaction sheet with isRequest set to true and then closes this sheet.
     */
    private fun onTipClicked(view: View) {
        showTransactionSheet(true)
        dismiss()
    }

    private fun onReportClicked(view: View) {
        Analytics.trackReport(messageModel?.uuid)
        showReportBlockSheet(isBlockAction = false, isReport = true)
        dismiss()
    }

    /**
     * Collects the message id, sender id and display name for analytics before opening the sheet
     * in block mode.
     */
    private fun onBlockClicked(view: View) {
        val messageId = messageModel?.uuid
        val userId = messageModel?.sender?.id
        val userName = ChatUtils.getDisplayName(messageModel?.sender)
        Analytics.trackBlock(messageId, userId, userName)
        showReportBlockSheet(isBlockAction = true, isReport = false)
        dismiss()
    }

    /**
     * Dismisses first and then hands the message to the parent. The !! throws if the message was
     * never set.
     */
    private fun onDeleteClicked(view: View) {
        dismiss()
        (parentFragment as MessageFragment).showMessageOptions(messageModel!!)
    }

    /**
     * Builds the sheet only when a message exists. Otherwise the expression is null and the
     * safe-call show does nothing.
     */
    private fun showTransactionSheet(isRequest: Boolean) {
        (
            if (messageModel != null) {
                TransactionSheets.newInstance(
                    messageModel!!,
                    isRequest,
                    false,
                )
            } else {
                null
            }
            )?.show(
            requireActivity().supportFragmentManager,
            "tag_sheet_transaction_fragment",
        )
    }

    /**
     * Passes isReport through as the isAdmin argument and isBlockAction as showBlockSheet,
     * together with the parent's entity and channel.
     */
    private fun showReportBlockSheet(isBlockAction: Boolean, isReport: Boolean) {
        ReportBlockBottomSheetFragment.newInstance(
            (parentFragment as MessageFragment).entity,
            (parentFragment as MessageFragment).channel,
            messageModel,
            isAdmin = isReport,
            showBlockSheet = isBlockAction,
        ).show(
            requireActivity().supportFragmentManager,
            "tag_sheet_transaction_fragment",
        )
    }

    interface DismissCallback {
        fun onResult(result: Boolean)
    }

    companion object {
        /**
         * A static field shared by all instances. Each newInstance overwrites it, and it is cleared
         * when the sheet is destroyed outside a configuration change.
         */
        var dismissCallback: DismissCallback? = null

        /**
         * Overwrites the shared dismissCallback for every instance, so only the most recently
         * created sheet's listener is kept.
         */
        fun newInstance(messageModel: MessageModel, onDismss: DismissCallback): MessageActionsFragment {
            val fragment = MessageActionsFragment()
            this.dismissCallback = onDismss
            val args = Bundle().apply {
                putParcelable("MESSAGE", messageModel)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
