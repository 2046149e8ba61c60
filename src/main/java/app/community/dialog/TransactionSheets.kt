/*
 * Bottom sheet that only shows a text saying tipping is unavailable, naming the member taken from
 * the arguments. newInstance takes either a message, whose sender and channel it uses, or a member
 * and channel directly. It stores them in the arguments together with the request and profile
 * flags, and the request flag picks which of the two texts is shown.
 */
package app.community.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.community.models.MessageModel
import com.community.model.ChatItem
import com.community.model.MessageSender
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The tip sheet for a message's sender or a channel member. Tipping needs a payment the app can't
 * take here, so the sheet says so and sends nothing.
 */
class TransactionSheets : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val member = arguments?.getParcelable<MessageSender>(ARG_MEMBER)
        // A missing arguments bundle counts as a plain tip rather than a request.
        val request = arguments?.getBoolean(ARG_REQUEST) ?: false
        return TextView(requireContext()).apply {
            setPadding(32, 32, 32, 32)
            // The display name fills the string's format argument. The member can be null, for
            // example when a message had no sender.
            text = getString(if (request) R.string.chat_tip_request_unavailable else R.string.chat_tip_unavailable, ChatUtils.getDisplayName(member))
        }
    }

    companion object {
        private const val ARG_MEMBER = "MEMBER"
        private const val ARG_CHANNEL = "CHANNEL"
        private const val ARG_REQUEST = "IS_REQUEST"
        private const val ARG_FROM_PROFILE = "FROM_PROFILE"

        fun newInstance(message: MessageModel, isRequest: Boolean, fromProfile: Boolean): TransactionSheets =
            newInstance(message.sender, message.channel, isRequest, fromProfile)

        @JvmStatic
        @JvmOverloads
        fun newInstance(member: MessageSender?, channel: ChatItem?, isRequest: Boolean = false, fromProfile: Boolean = false): TransactionSheets =
            TransactionSheets().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_MEMBER, member)
                    putParcelable(ARG_CHANNEL, channel)
                    putBoolean(ARG_REQUEST, isRequest)
                    putBoolean(ARG_FROM_PROFILE, fromProfile)
                }
            }
    }
}
