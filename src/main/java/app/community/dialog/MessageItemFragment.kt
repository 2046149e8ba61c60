/*
 * Shows one chat message as a read-only item view inside a MessageFragment parent. It takes the
 * message from its arguments and resolves it through the parent's messagesAdapter. It then fills
 * in the sender name, formatted text, avatar, content, reactions and attachments. The
 * thread-reply, reply-count and edited markers are always hidden.
 */
package app.community.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.adapters.AttachmentAdapter
import app.community.models.Asset
import app.community.models.MessageModel
import app.databinding.ItemMessageBinding
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import utils.AttachmentPicker

class MessageItemFragment : Fragment() {
    lateinit var binding: ItemMessageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.item_message, container, false)
        // The inflated binding root is returned, and the result of the superclass call is ignored.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = arguments?.getParcelable<MessageModel>("MESSAGE")
        val messageAdapter = (parentFragment as MessageFragment).messagesAdapter
        // message!! throws if the "MESSAGE" argument is absent, even though newInstance accepts
        // null. The resolved model is null when the parent has no adapter.
        val messageModel = messageAdapter?.resolve(message!!)

        val sender = messageModel?.sender

        // A missing sender or role counts as 0. Only role 1 gets the padded name on the coloured
        // background.
        val level = sender?.role ?: 0
        if (level == 1) {
            binding.txtUserName.text = " ${sender?.let { ChatUtils.getDisplayName(it) }} "
            binding.txtUserName.setBackgroundColor(Color.parseColor("#F8D372"))
        } else {
            binding.txtUserName.text = sender?.let { ChatUtils.getDisplayName(it) }
            binding.txtUserName.setBackgroundColor(Color.TRANSPARENT)
        }

        (parentFragment as MessageFragment).messagesAdapter?.bindText(
            activity as AppCompatActivity,
            messageModel,
            binding.txtMessage,
        )

        AttachmentPicker.fileStorage.loadImage(
            binding.imgAvatar,
            sender?.profileImage,
            binding.txtAvatarInitials,
            ChatUtils.getDisplayName(sender),
            sender?.avatarColor,
        )

        binding.txtContent.text = messageModel?.content?.let { ChatUtils.formatText(it) }

        // Reactions and attachments are only set up when the resolved model is non-null, and the
        // attachment list is hidden when assets is null or empty.
        messageModel?.let {
            binding.flowReactions.visibility = View.VISIBLE
            (parentFragment as MessageFragment).setReactions(it, binding.flowReactions)
            val attachments = it.assets
            // The cast below requires the assets list to be an ArrayList at runtime.
            if (!attachments.isNullOrEmpty()) {
                binding.rvAttachments.visibility = View.VISIBLE
                binding.rvAttachments.adapter = AttachmentAdapter(
                    requireActivity() as AppCompatActivity,
                    parentFragment as MessageFragment,
                    it,
                    attachments as ArrayList<Asset>,
                )
            } else {
                binding.rvAttachments.visibility = View.GONE
            }
        }

        // These views are hidden whatever the message contains.
        binding.layoutThreadReplies.visibility = View.GONE
        binding.txtReplyCount.visibility = View.GONE
        binding.txtEdited.visibility = View.GONE
    }

    companion object Factory {
        fun newInstance(messageModel: MessageModel?): MessageItemFragment {
            val args = Bundle().apply {
                putParcelable("MESSAGE", messageModel)
            }

            val fragment = MessageItemFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
