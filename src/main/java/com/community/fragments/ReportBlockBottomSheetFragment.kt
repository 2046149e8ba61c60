/*
 * A bottom sheet for reporting a message, or for handing over to blocking its sender. newInstance
 * puts the entity, channel and message into the arguments, and onCreateView reads them and builds
 * a title above an empty column of reasons. onViewCreated either opens the block sheet and closes
 * itself, or fetches the report reasons and adds one tappable row for each. A tap sends the report
 * with the sender's id and closes the sheet at once; a toast shows the outcome when the request
 * ends.
 */
package com.community.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.community.dialog.BlockUserBottomSheet
import app.community.models.MessageModel
import app.network.ApiClient
import app.network.NetworkResult
import com.community.model.ChatGroup
import com.community.model.ChatItem
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ReportRequest
import model.ReportResult

/**
 * Report or block from a message. Block hands over to the block confirmation sheet; report lists
 * the server's report reasons and sends the one tapped.
 */
class ReportBlockBottomSheetFragment : BottomSheetDialogFragment() {
    private var entity: ChatGroup? = null
    private var channel: ChatItem? = null
    private var message: MessageModel? = null
    /**
     * Created in onCreateView and filled later by addReason as the reasons arrive.
     */
    private lateinit var reasons: LinearLayout

    /**
     * Applies the custom dialog style in place of the default bottom-sheet theme.
     */
    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        entity = arguments?.getParcelable(ARG_ENTITY)
        channel = arguments?.getParcelable(ARG_CHANNEL)
        message = arguments?.getParcelable(ARG_MESSAGE)
        reasons = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { setText(R.string.chat_report_reason) })
            addView(reasons)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = message
        // Blocking needs a message: with the flag set but no message, the sheet falls through to
        // reporting.
        if (arguments?.getBoolean(ARG_SHOW_BLOCK) == true && current != null) {
            // Shown on the parent's fragment manager so it stays up after this sheet dismisses
            // right below.
            BlockUserBottomSheet.newInstance(current, true, false).show(parentFragmentManager, "tag_block_user")
            dismiss()
            return
        }
        // The response may arrive after the sheet has closed; the isAdded check then drops it.
        CoroutineScope(Dispatchers.Main).launch {
            // Asks for the reasons that apply to messages.
            val result = ApiClient.channelApi().ugcReports("message")
            if (result is NetworkResult.Success<*> && isAdded && view != null) {
                (result.body as? ReportResult)?.reasons?.forEach { reason -> addReason(reason) }
            }
        }
    }

    private fun addReason(reason: String) {
        reasons.addView(TextView(requireContext()).apply {
            text = reason
            setPadding(0, 24, 0, 24)
            setOnClickListener { report(reason) }
        })
    }

    private fun report(reason: String) {
        // Taken before dismiss so the toast can still be shown after the fragment detaches.
        val appContext = requireContext().applicationContext
        CoroutineScope(Dispatchers.Main).launch {
            // Sends the tapped reason with the sender's id; fields missing from the arguments go
            // as null.
            val result = ApiClient.channelApi().reportMessage(entity?.id, channel?.id, message?.uuid, ReportRequest(reason, null, message?.sender?.id))
            val sent = result is NetworkResult.Success<*>
            Toast.makeText(appContext, if (sent) appContext.getString(R.string.chat_report_sent) else "Report failed", Toast.LENGTH_SHORT).show()
        }
        // Dismisses without waiting for the request; the toast reports the result.
        dismiss()
    }

    companion object {
        private const val ARG_ENTITY = "ENTITY"
        private const val ARG_CHANNEL = "CHANNEL"
        private const val ARG_MESSAGE = "MESSAGE"
        private const val ARG_ADMIN = "IS_ADMIN"
        private const val ARG_SHOW_BLOCK = "SHOW_BLOCK_SHEET"

        fun newInstance(
            entity: ChatGroup?, channel: ChatItem?, message: MessageModel?, isAdmin: Boolean, showBlockSheet: Boolean
        ): ReportBlockBottomSheetFragment = ReportBlockBottomSheetFragment().apply {
            // All inputs go through the arguments Bundle, which the fragment keeps when it is
            // recreated.
            arguments = Bundle().apply {
                putParcelable(ARG_ENTITY, entity)
                putParcelable(ARG_CHANNEL, channel)
                putParcelable(ARG_MESSAGE, message)
                putBoolean(ARG_ADMIN, isAdmin)
                putBoolean(ARG_SHOW_BLOCK, showBlockSheet)
            }
        }
    }
}
