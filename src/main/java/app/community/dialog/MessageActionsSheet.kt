/*
 * Bottom sheet built in code with a prompt, a delete button and a cancel button for one message.
 * The message and an optional channel come from the arguments that newInstance stores. Pressing
 * delete asks the socket emitter to delete the message and then closes the sheet, while cancel
 * only closes it.
 */
package app.community.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.community.models.MessageModel
import com.community.model.ChatItem
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.SocketEmitter

/**
 * Options of one message: delete it (asked once more before it goes). The deletion comes back as
 * a live event that updates the lists.
 */
class MessageActionsSheet : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val message = arguments?.getParcelable<MessageModel>(ARG_MESSAGE)
        val channel = arguments?.getParcelable<ChatItem>(ARG_CHANNEL)
        val context = requireContext()
        val title = TextView(context).apply {
            setText(R.string.chat_delete_confirm)
            setPadding(32, 32, 32, 16)
        }
        val delete = Button(context).apply {
            id = R.id.btn_confirm_delete
            setText(R.string.chat_delete)
            setOnClickListener {
                // The channel id is taken from the channel argument first, and from the message's
                // own channel when that argument is null. Either id or the uuid can still be null
                // if the arguments are missing.
                SocketEmitter.deleteMessage(channel?.id ?: message?.channel?.id, message?.uuid)
                dismiss()
            }
        }
        val cancel = Button(context).apply {
            setText(android.R.string.cancel)
            setOnClickListener { dismiss() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(delete)
            addView(cancel)
        }
    }

    companion object {
        private const val ARG_MESSAGE = "MESSAGE"
        private const val ARG_CHANNEL = "CHANNEL"

        /**
         * channel may be null and is stored as given. In that case the click handler uses the
         * message's channel instead.
         */
        fun newInstance(message: MessageModel, channel: ChatItem?): MessageActionsSheet = MessageActionsSheet().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_MESSAGE, message)
                putParcelable(ARG_CHANNEL, channel)
            }
        }
    }
}
