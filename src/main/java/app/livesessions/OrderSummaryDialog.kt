/*
 * Bottom sheet shown after an order, filled from the order id, button label and supporting line
 * that newInstance puts into its arguments. onCreate reads them back, and onViewCreated chooses
 * the title and texts by comparing the label with the watch_recording string. onShowListener sets
 * the peek height from the laid-out top container. Tapping the button passes its current text to
 * the listener, if one was set, and dismisses the sheet.
 */
package app.livesessions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.binding.LiveSessionBottomSheetBinding
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OrderSummaryDialog : BottomSheetDialogFragment() {

    private var buttonLabel: String? = null
    private var supportingLabel: String? = null
    private var orderId: String? = null

    private var listener: OnConfirmListener? = null

    companion object {
        /**
         * Values go into the arguments Bundle so they come back when the fragment is recreated;
         * the keys must match those read in onCreate.
         */
        fun newInstance(orderId: String, buttonLabel: String, supportingLabel: String) : OrderSummaryDialog {
            val dialog = OrderSummaryDialog()
            val bundle = Bundle()
            bundle.putString("ORDER_ID", orderId)
            bundle.putString("button_label", buttonLabel)
            bundle.putString("supporting_label", supportingLabel)
            dialog.arguments = bundle
            return dialog
        }
    }

    private lateinit var binding: LiveSessionBottomSheetBinding

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    interface OnConfirmListener {
        fun onButtonClick(value: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments all three fields stay null, and the label comparison in onViewCreated
        // falls to the registration branch.
        arguments?.let {
            buttonLabel = it.getString("button_label")
            supportingLabel = it.getString("supporting_label")
            orderId = it.getString("ORDER_ID")
        }
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The peek height needs the laid-out sheet, so it is set when the dialog is shown rather
        // than here.
        dialog.setOnShowListener { onShowListener(it) }
        return dialog
    }

    /**
     * Called when the dialog is shown.
     */
    private fun onShowListener(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        // Finds the Material sheet container by its design_bottom_sheet id; the cast throws if
        // that view is absent.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Peeking at the top container's height shows only that part until the user drags the
        // sheet up.
        behavior.setPeekHeight(binding.topContainer.height)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LiveSessionBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.orderIdText.text = orderId
        binding.registerButton.text = buttonLabel
        // Matching the localized watch_recording string selects the recording texts, which blank
        // the sub text and supporting label; any other label gets the registration texts.
        if (buttonLabel == getString(R.string.watch_recording)) {
            binding.titleText.text = "Access the recording \n from your account"
            binding.subText.text = ""
            binding.supportingLabel.text = ""
        } else {
            binding.titleText.text = "Registration successful"
            binding.subText.text = "Check updates about this session \n directly in your inbox"
            binding.supportingLabel.text = supportingLabel
        }

        binding.closeDialogIcon.setOnClickListener {
            this.onCloseClicked(it)
        }
        binding.registerButton.setOnClickListener {
            this.onConfirmClicked(it)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View?) {
        // The listener receives the button's displayed text, set from buttonLabel in
        // onViewCreated, and dismissAllowingStateLoss lets the dismissal go through even after
        // state has been saved.
        listener?.onButtonClick(binding.registerButton.text.toString())
        dismissAllowingStateLoss()
    }

    /**
     * Sets the listener.
     */
    fun setListener(listener: OnConfirmListener?) {
        // A null argument leaves any earlier listener in place rather than removing it.
        if (listener != null) {
            this.listener = listener
        }
    }
}
