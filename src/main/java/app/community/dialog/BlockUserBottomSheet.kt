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
import app.models.MessageModel
import app.network.BlockManager
import app.resources.Drawable2
import app.resources.Id
import app.resources.Layout2
import app.resources.Strings
import app.resources.Style
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus

class BlockUserBottomSheet : BottomSheetDialogFragment() {

    private var isUnblockUser = false
    private var isBlockUser = false
    private var isFromComments = false
    private var messageModel: MessageModel? = null
    private var userName: String? = null
    private var userId: String? = null

    lateinit var binding: BlockUserBinding

    companion object {

        fun newInstance(
            messageModel: MessageModel, isBlockUser: Boolean, isFromComments: Boolean
        ): BlockUserBottomSheet {
            val fragment = BlockUserBottomSheet()
            val args = Bundle()
            args.apply {
                putParcelable("message_modal", messageModel)
                putBoolean("is_block_user", isBlockUser)
                // is_unblock_user is always the inverse of is_block_user, so for sheets built here
                // exactly one branch runs in onViewCreated and in onBlockToggleClick.
                putBoolean("is_unblock_user", !isBlockUser)
                putBoolean("is_from_comments", isFromComments)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int {
        return Style.CustomBottomSheetDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Peek height is set only once the dialog is shown, because binding.y has no measured
        // height before layout and would read 0.
        dialog.setOnShowListener { setPeekHeightOnShow(it) }
        return dialog
    }

    private fun setPeekHeightOnShow(di: DialogInterface?) {
        val dialog = di as BottomSheetDialog
        // design_bottom_sheet is the container BottomSheetDialog wraps the content in; the cast
        // throws if that view is not found.
        val bottomSheet = dialog.findViewById<View?>(Id.design_bottom_sheet) as FrameLayout
        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = binding.y.height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments both flags stay false, so the click handler returns without blocking,
        // unblocking or dismissing.
        if (arguments != null) {
            isBlockUser = arguments.getBoolean("is_block_user")
            isUnblockUser = arguments.getBoolean("is_unblock_user")
            isFromComments = arguments.getBoolean("is_from_comments")
            messageModel = arguments.getParcelable("message_modal")
            // userName and userId stay null when the model or its sender is missing.
            userName = messageModel?.sender?.name
            userId = messageModel?.sender?.id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            Layout2.fragment_block_user_bottom_sheet,
            container,
            false
        )
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the first space-separated word is used, e.g. "Ana Maria Lopez" gives "Ana"; a null
        // name gives an empty string.
        val userFirstName = userName?.split(" ")?.get(0) ?: ""
        if (isBlockUser) {
            binding.x.setImageResource(Drawable2.ic_block_new)
            binding.w.text = getString(Strings.yes_block_them)
            binding.z.text = getString(Strings.block_user_message, userFirstName)
            binding.A.text = getString(Strings.block_user_, userName)
            binding.w.text = getString(Strings.block_user_, userFirstName)
        } else if (isUnblockUser) {
            binding.x.setImageResource(Drawable2.ic_unblock_new)
            binding.w.text = getString(Strings.yes_unblock_them)
            binding.z.text = getString(Strings.unblock_user_message)
            binding.A.text = getString(Strings.un_block_user_, userName)
            binding.w.text = getString(Strings.un_block_user_, userFirstName)
        }
        binding.w.setOnClickListener {
            onBlockToggleClick(it)
        }
    }

    private fun onBlockToggleClick(view:View){
        if (isBlockUser) {
            // userId must be non-null here; the !! throws if the sender had no id.
            BlockManager.block(userId!!)
            Toast.makeText(requireActivity(), getString(Strings.blocked_success), Toast.LENGTH_LONG).show()
            var blockStatusModel = BlockStatusEvent();
            blockStatusModel.messageModel = messageModel;
            blockStatusModel.isBlocked= true;
            // Subscribers on the default EventBus receive the same message model with isBlocked =
            // true.
            EventBus.getDefault().post(blockStatusModel);

        } else if (isUnblockUser) {
            BlockManager.unblock(userId!!)
            Toast.makeText(requireActivity(), getString(Strings.unblocked_success), Toast.LENGTH_LONG).show()
            var unBlockStatusModel = BlockStatusEvent();
            unBlockStatusModel.messageModel = messageModel;
            unBlockStatusModel.isBlocked=false;
            EventBus.getDefault().post(unBlockStatusModel);
        } else {
            return
        }
        // Reached only after a block or unblock call, so the sheet closes only on an actual
        // action.
        dismiss()
    }

}
