/*
 * Shows a bottom sheet that asks the user to confirm blocking or unblocking the sender of a chat
 * message. newInstance packs the message and the mode flags into the fragment arguments, and
 * onCreate reads them back and derives the sender's display name and id. onViewCreated fills the
 * icon, title, message and button text for the chosen mode. The confirm button calls BlockManager,
 * shows a toast, posts a BlockStatusEvent on the default EventBus and dismisses. The binding is
 * assigned in onCreateView, so the show listener and the click handler that read it must run after
 * the view exists.
 */
package app.community.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.databinding.BlockUserBinding
import app.models.BlockStatusEvent
import app.community.models.MessageModel
import app.network.BlockManager
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus

class BlockUserBottomSheet : BottomSheetDialogFragment() {

    /**
     * newInstance sets the unblock and block flags as opposites, so one mode is active; without
     * arguments both stay false, the texts keep their layout defaults and confirming does nothing.
     */
    private var isUnblockUser = false
    private var isBlockUser = false
    private var isFromComments = false
    private var messageModel: MessageModel? = null
    private var userName: String? = null
    private var userId: String? = null

    lateinit var binding: BlockUserBinding

    companion object {

        /**
         * The argument keys written here must match the ones read in onCreate; "is_unblock_user"
         * is stored as the negation of isBlockUser so the two flags cannot disagree.
         */
        fun newInstance(
            messageModel: MessageModel, isBlockUser: Boolean, isFromComments: Boolean
        ): BlockUserBottomSheet {
            val fragment = BlockUserBottomSheet()
            val args = Bundle()
            args.apply {
                putParcelable("message_modal", messageModel)
                putBoolean("is_block_user", isBlockUser)
                putBoolean("is_unblock_user", !isBlockUser)
                putBoolean("is_from_comments", isFromComments)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Peek height is set only once the dialog is shown, because the content has no measured
        // height before layout and would read 0.
        dialog.setOnShowListener { setPeekHeightOnShow(it) }
        return dialog
    }

    /**
     * Casts the interface to BottomSheetDialog, finds the Material sheet container by its id and
     * sets the peek height to the content's measured height, so the collapsed sheet shows all of
     * its content.
     */
    private fun setPeekHeightOnShow(di: DialogInterface?) {
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = binding.layoutContent.height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            isBlockUser = arguments.getBoolean("is_block_user")
            isUnblockUser = arguments.getBoolean("is_unblock_user")
            isFromComments = arguments.getBoolean("is_from_comments")
            messageModel = arguments.getParcelable("message_modal")
            // userName and userId both stay null when the message or its sender is null.
            userName = messageModel?.sender?.let { com.community.utils.ChatUtils.getDisplayName(it) }
            userId = messageModel?.sender?.id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_block_user_bottom_sheet,
            container,
            false
        )
        // The superclass result is ignored; the inflated binding root is the view that is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes the first space-separated word of the display name, for example "Sam Lee" gives
        // "Sam"; a null name gives an empty string.
        val userFirstName = userName?.split(" ")?.get(0) ?: ""
        if (isBlockUser) {
            binding.ivBlockIcon.setImageResource(R.drawable.ic_block_new)
            binding.btnConfirm.text = getString(R.string.yes_block_them)
            binding.txtMessage.text = getString(R.string.block_user_message, userFirstName)
            binding.txtTitle.text = getString(R.string.block_user_, userName)
            // This assignment overrides the yes_block_them text set above, so the button shows the
            // block_user_ label with the first name.
            binding.btnConfirm.text = getString(R.string.block_user_, userFirstName)
        } else if (isUnblockUser) {
            binding.ivBlockIcon.setImageResource(R.drawable.ic_unblock_new)
            binding.btnConfirm.text = getString(R.string.yes_unblock_them)
            binding.txtMessage.text = getString(R.string.unblock_user_message)
            binding.txtTitle.text = getString(R.string.un_block_user_, userName)
            binding.btnConfirm.text = getString(R.string.un_block_user_, userFirstName)
        }
        binding.btnConfirm.setOnClickListener {
            onBlockToggleClick(it)
        }
    }

    private fun onBlockToggleClick(view:View){
        if (isBlockUser) {
            // userId!! throws if the message or its sender was missing; the posted event carries
            // the original message with blocked = true for subscribers.
            BlockManager.block(userId!!)
            Toast.makeText(requireActivity(), getString(R.string.blocked_success), Toast.LENGTH_LONG).show()
            var blockStatusModel = BlockStatusEvent();
            blockStatusModel.message = messageModel;
            blockStatusModel.blocked= true;
            EventBus.getDefault().post(blockStatusModel);

        } else if (isUnblockUser) {
            BlockManager.unblock(userId!!)
            Toast.makeText(requireActivity(), getString(R.string.unblocked_success), Toast.LENGTH_LONG).show()
            var unBlockStatusModel = BlockStatusEvent();
            unBlockStatusModel.message = messageModel;
            unBlockStatusModel.blocked=false;
            EventBus.getDefault().post(unBlockStatusModel);
        } else {
            // With neither mode set, the sheet stays open.
            return
        }
        dismiss()
    }

}
