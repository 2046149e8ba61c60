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
import app.analytics.ReactionAnalytics
import app.community.models.MessageModel
import app.databinding.FragmentMessageActionsBinding
import app.emoji.EmojiUtils
import app.resources.ColorRes
import app.resources.Layout2
import app.resources.Style
import app.utils.Analytics2
import app.utils.ChatUtils
import app.common.UserSession

/**
 * Action sheet for one message. Every action casts parentFragment to MessageFragment, so it must
 * be shown as that fragment's child.
 */
class MessageActionsFragment : BottomSheetDialogFragment() {
    private val tag = "MessageActionsFragment"
    lateinit var binding: FragmentMessageActionsBinding
    private var messageModel: MessageModel? = null

    override fun getTheme(): Int = Style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, Layout2.fragment_message_actions, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing "MESSAGE" argument throws here. From this point on, messageModel is non-null
        // for the sheet's lifetime, which the later !! uses rely on.
        messageModel = arguments?.getParcelable("MESSAGE")!!

        // hide reply button if the message is in thread view
        binding.layoutReply.visibility = if ((parentFragment as MessageFragment).isReplying) View.GONE else View.VISIBLE

        // disable reply in thread button if the message can't be replied to
        if (messageModel?.canReply?.not() == true &&
            messageModel?.sender?.level != 1
        ) {
            // Reply stays enabled when canReply is null or true, and also for level 1 senders even
            // when canReply is false.
            binding.txtReplyInThread.setTextColor(getResources().getColor(ColorRes.colorNeutral60))
            binding.txtReplyInThread.isEnabled = false
            TextViewCompat.setCompoundDrawableTintList(
                binding.txtReplyInThread,
                ColorStateList.valueOf(getResources().getColor(ColorRes.colorNeutral60)),
            )
            // Only this branch also tints the first compound drawable directly. The enabled branch
            // relies on the tint list alone.
            binding.txtReplyInThread.getCompoundDrawables().getOrNull(0)
                ?.setTint(getResources().getColor(ColorRes.colorNeutral60))
            binding.txtReplyDisabled.visibility = View.VISIBLE
        } else {
            binding.txtReplyInThread.setTextColor(getResources().getColor(ColorRes.colorNeutral10))
            TextViewCompat.setCompoundDrawableTintList(
                binding.txtReplyInThread,
                ColorStateList.valueOf(getResources().getColor(ColorRes.colorNeutral10)),
            )
            binding.txtReplyInThread.isEnabled = true
            binding.txtReplyDisabled.visibility = View.GONE
        }

        // Delete is shown only when tags has at least one entry; null tags counts as zero.
        binding.txtDelete.visibility = if ((messageModel?.tags?.size ?: 0) > 0) View.VISIBLE else View.GONE

        // isAdmin is null when sender or role is missing. Only an explicit true hides the tip
        // action.
        val isAdmin = messageModel?.sender?.role?.contains("admin")
        if (messageModel?.sender?.userId.equals(UserSession.currentUserId()) || isAdmin == true) {
            binding.txtTip.visibility = View.GONE
        }

        // A fixed set of quick reactions, shown in this order.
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
                override fun onMoreEmojisClick() {
                    // The shared callback receives true before the sheet closes. It is whichever
                    // callback the most recent newInstance call stored.
                    MessageActionsFragment.dismissCallback?.onResult(true)
                    dismiss()
                }

                override fun onEmojiSelect(unicode: String) {
                    ReactionAnalytics.trackReaction(
                        EmojiUtils.emojiName(unicode),
                        (parentFragment as MessageFragment).getChannel()?.id,
                        messageModel?.messageId,
                        EmojiUtils.emojiCode(unicode),
                    )
                    val targetMessageModel = messageModel
                    (parentFragment as MessageFragment).trackReaction(
                        unicode,
                        targetMessageModel?.messageId,
                        reactionSource = "emoji_list",
                        action = "added",
                    )
                    // Both tracking calls run before dismiss, while parentFragment is still
                    // attached.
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

    private fun onReplyInThreadClicked(view: View) {
        (parentFragment as MessageFragment).enterReplyMode(messageModel, replySource = "bottom_sheet")
        dismiss()
    }

    private fun onCopyClicked(view: View) {
        // Null text copies nothing. This action never dismisses the sheet.
        messageModel?.text?.let {
            ChatUtils.copyToClipboard(requireActivity(), it)
            val fragment = parentFragment as MessageFragment
            Analytics2.trackCopy(fragment.getChannel(), fragment.getReplyToMessage()?.messageId, messageModel?.messageId, ChatUtils.contentType(it))
        }
    }

    private fun onTipClicked(view: View) {
        showTransactionSheet(true)
        dismiss()
    }

    private fun onReportClicked(view: View) {
        Analytics2.trackReport(messageModel?.messageId)
        showReportBlockSheet(isBlockAction = false, isReport = true)
        dismiss()
    }

    private fun onBlockClicked(view: View) {
        val messageId = messageModel?.messageId
        val userId = messageModel?.sender?.name
        val userName = ChatUtils.senderName(messageModel?.sender)
        Analytics2.trackBlock(messageId, userId, userName)
        showReportBlockSheet(isBlockAction = true, isReport = false)
        dismiss()
    }

    private fun onDeleteClicked(view: View) {
        // messageModel!! relies on onViewCreated having set the model. The options are requested
        // from the parent after this sheet is dismissed.
        dismiss()
        (parentFragment as MessageFragment).showMessageOptions(messageModel!!)
    }

    /**
     * Nothing is shown when messageModel is null.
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

    private fun showReportBlockSheet(isBlockAction: Boolean, isReport: Boolean) {
        // Report and block both open this sheet. It is shown on the activity's fragment manager,
        // so it does not depend on this sheet, which is dismissed right after.
        ReportBlockBottomSheetFragment.newInstance(
            (parentFragment as MessageFragment).entity,
            (parentFragment as MessageFragment).getChannel(),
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
         * A static field shared by all instances. Each newInstance overwrites it, and it keeps its
         * value after the sheet closes.
         */
        var dismissCallback: DismissCallback? = null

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
