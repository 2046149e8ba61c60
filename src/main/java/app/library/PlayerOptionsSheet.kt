/*
 * Shows a bottom sheet of player options whose caption and quality rows are shown or hidden by two
 * booleans passed through newInstance. Each option's click calls a playback method on the host
 * ExoPlayerActivity and then dismisses the sheet. After layout, the sheet is forced fully open.
 */
package app.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.binding.PlayerSettingsBinding
import app.common.AnalyticsKeys
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.activity.ExoPlayerActivity

class PlayerOptionsSheet : BottomSheetDialogFragment() {
    private var showFirstOption: Boolean = true
    private var showSecondOption: Boolean = true

    lateinit var binding: PlayerSettingsBinding

    companion object Factory {

        /**
         * val1 controls the captions row and val2 the quality row, stored under the AnalyticsKeys
         * names.
         */
        fun newInstance(val1 : Boolean , val2 : Boolean) : PlayerOptionsSheet =
                PlayerOptionsSheet().apply {
                    arguments = Bundle().apply {
                        putBoolean(AnalyticsKeys.instance.showCaption, val1)
                        putBoolean(AnalyticsKeys.instance.showQuality, val2)
                    }
                }
    }

    /**
     * Looks up the Material bottom-sheet container inside the dialog and sets it to expanded, with
     * a peek height of 0.
     */
    private fun expandSheet(view: PlayerOptionsSheet) {
        val dialogInterface = view.dialog as BottomSheetDialog
        val bottomSheet = dialogInterface.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = 0
    }

    private fun setupButtons() {
        if (showFirstOption) {
            binding.captionsLabel.visibility = View.VISIBLE
        } else {
            binding.captionsLabel.visibility = View.GONE
        }

        if (showSecondOption) {
            binding.qualityLabel.visibility = View.VISIBLE
        } else {
            binding.qualityLabel.visibility = View.GONE
        }

        // Throws ClassCastException unless the host is ExoPlayerActivity; the cast happens at view
        // creation, not at click time.
        val context = activity as ExoPlayerActivity

        // The handlers are named by order, not by label: speed resumes, quality pauses, and
        // captions releases playback.
        binding.speedLabel.setOnClickListener(View.OnClickListener {
            onOptionOneClick(context, this, it)
        })

        binding.qualityLabel.setOnClickListener(View.OnClickListener {
            onOptionTwoClick(context, this, it)
        })

        binding.captionsLabel.setOnClickListener(View.OnClickListener {
            onOptionThreeClick(context, this, it)
        })
    }

    private fun onOptionOneClick(context: ExoPlayerActivity, view: PlayerOptionsSheet, item: View) {
        context.resumePlayback()
        view.dismiss()
    }

    private fun onOptionTwoClick(context: ExoPlayerActivity, view: PlayerOptionsSheet, item: View) {
        context.pausePlayback()
        view.dismiss()
    }

    private fun onOptionThreeClick(context: ExoPlayerActivity, view: PlayerOptionsSheet, item: View) {
        context.releasePlayback()
        view.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so it is in place when the dialog is built later
        // in the lifecycle.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both rows stay visible; with a bundle that lacks a key,
        // getBoolean returns false and that row is hidden.
        arguments?.let {
            showFirstOption = it.getBoolean(AnalyticsKeys.instance.showCaption)
            showSecondOption = it.getBoolean(AnalyticsKeys.instance.showQuality)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerSettingsBinding.inflate(inflater, container, false)
        setupButtons()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener runs on every global layout pass and is never removed, so the sheet is
        // pushed back to expanded after each layout.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            expandSheet(this@PlayerOptionsSheet)
        }
    }
}
