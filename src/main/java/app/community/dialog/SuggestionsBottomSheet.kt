/*
 * Shows a bottom sheet that lists message suggestion strings taken from its arguments. It passes
 * them, together with the parent MessageFragment and the sheet itself, to a SessionAdapter. It
 * must be built through newInstance and shown as a child of a MessageFragment.
 */
package app.community.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.adapters.SessionAdapter
import app.databinding.DialogMessageSuggestionsBinding
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SuggestionsBottomSheet : BottomSheetDialogFragment() {

    lateinit var binding: DialogMessageSuggestionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_message_suggestions, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or empty list leaves the RecyclerView without an adapter, so nothing is shown.
        if (!arguments?.getStringArrayList("MESSAGE_SUGGESTIONS").isNullOrEmpty()) {
            binding.rvSuggestions.adapter = SessionAdapter(requireActivity() as AppCompatActivity, parentFragment as MessageFragment, this, arguments?.getStringArrayList("MESSAGE_SUGGESTIONS")!!)
        }
    }

    companion object Factory {
        /**
         * A null list is stored as is and leads to the empty-sheet case.
         */
        fun newInstance(list : ArrayList<String>?): SuggestionsBottomSheet {
            val fragment = SuggestionsBottomSheet()
            val args = Bundle()
            args.putStringArrayList("MESSAGE_SUGGESTIONS", list)
            fragment.arguments = args
            return fragment
        }
    }
}
