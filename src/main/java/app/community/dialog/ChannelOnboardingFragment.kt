/*
 * Builds a single centred text view that welcomes the user to a channel. The channel comes from
 * the fragment's arguments, where newInstance puts it, so the framework can restore it when the
 * fragment is recreated.
 */
package app.community.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.community.model.ChatItem

/** Shown in an empty channel: which channel this is and that the first message starts it. */
class ChannelOnboardingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val channel = arguments?.getParcelable<ChatItem>(ARG_CHANNEL)
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            // With no channel in the arguments, the name part is empty and the text reads just
            // "Welcome to #".
            text = "Welcome to #" + (channel?.name ?: "") + "\nStart the conversation with a message."
        }
    }

    companion object {
        private const val ARG_CHANNEL = "CHANNEL"

        fun newInstance(channel: ChatItem): ChannelOnboardingFragment = ChannelOnboardingFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_CHANNEL, channel) }
        }
    }
}
