/*
 * Shows a bottom sheet where the user either continues to the login screen or switches to
 * email/phone login, with tappable terms and privacy links. newInstance stores a session id and a
 * payment-page flag in the arguments, and onCreate reads them back. onViewCreated uses the flag to
 * choose the title and message, builds the links and wires both buttons. Each button calls the
 * host's Listener and then dismisses the sheet. When the dialog is shown, the sheet's peek height
 * is set to the content height.
 */
package app.drawer

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.SessionDialogBinding
import app.common.UserSession
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PaymentDialog : BottomSheetDialogFragment() {

    /**
     * Map from ids to views; clearViewCache empties it in onDestroyView so no entries outlive the
     * view.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    interface Listener {
        fun openLoginScreen()
        fun openLink(link: String?, title: String?)
        fun openEmailPhoneLogin()
    }

    private var sessionId: String? = null
    private var fromPaymentPage = false
    private var listener: Listener? = null
    private lateinit var binding: SessionDialogBinding

    /**
     * A null argument is ignored, so this cannot clear a listener already set.
     */
    fun setListener(param: Listener?) {
        if (null != param)
            listener = param
    }

    /**
     * Runs from the show listener, once the sheet container exists; the cast relies on
     * super.onCreateDialog returning a BottomSheetDialog. The collapsed height is set to the
     * content layout's current height.
     */
    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(
            R.id.design_bottom_sheet
        ) as FrameLayout
        BottomSheetBehavior.from(bottomSheet).apply {
            peekHeight = binding.contentLayout.getHeight()
        }
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go ahead even after the host's state has been
     * saved, where a plain dismiss would throw.
     */
    private fun onConfirmClick(view: View) {
        listener?.openLoginScreen()
        dismissAllowingStateLoss()
    }

    /**
     * Routes to the email/phone login path instead of the login screen.
     */
    private fun onCancelClick(view: View) {
        listener?.openEmailPhoneLogin()
        dismissAllowingStateLoss()
    }

    private fun setupLegalLinks() {
        val session = UserSession.getInstance(activity)
        val pageLocation = session.getPageLocation()
        val isPageFolderDeveloped = session.hasCustomDomain()
        val termsofuseUrl: String
        val privacypolicyUrl: String
        if (isPageFolderDeveloped) {
            val domainName = session.getDomainName()
            val organ_url =
                if (domainName.startsWith("http")) domainName else "https://" + session.getDomainName()
            termsofuseUrl = organ_url + "/termsofuse?mobile"
            privacypolicyUrl = organ_url + "/privacypolicy?mobile"
        } else {
            termsofuseUrl =
                "https://s3-ap-southeast-1.amazonaws.com/spayeestatic/pages/$pageLocation/termsofuse.html"
            privacypolicyUrl =
                "https://s3-ap-southeast-1.amazonaws.com/spayeestatic/pages/$pageLocation/privacypolicy.html"
        }
        // The span offsets below are tied to this resource text, so any change or translation of
        // the string must keep the phrases at those positions.
        val ss = SpannableString(getString(R.string.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy))
        val tnClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.openLink(termsofuseUrl, getString(R.string.termsofuse))
            }
        }
        val pnClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.openLink(privacypolicyUrl, getString(R.string.privacypolicy))
            }
        }
        // Fixed character ranges of the terms and privacy phrases within the resource text
        ss.setSpan(tnClick, 32, 48, 0)
        ss.setSpan(ForegroundColorSpan(Color.BLUE), 32, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(UnderlineSpan(), 32, 48, 0)
        ss.setSpan(pnClick, 53, 67, 0)
        ss.setSpan(ForegroundColorSpan(Color.BLUE), 53, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(UnderlineSpan(), 53, 67, 0)
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText.setText(ss, TextView.BufferType.SPANNABLE)
        binding.termsText.setSelected(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, sessionId stays null and fromPaymentPage stays false.
        arguments?.let {
            sessionId = it.getString("live_session_id")
            fromPaymentPage = it.getBoolean("is_from_payment_page")
        }

        // The style must be set here, before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        // The peek height is set on show because before then the sheet view cannot be looked up.
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            configureBottomSheet(dialogInterface)
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit and first assigned here, so setupLegalLinks and configureBottomSheet
        // only work once onCreateView has run.
        binding = SessionDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag decides both the title text and whether the extra message is visible.
        if (fromPaymentPage) {
            binding.titleText.text = "You\u2019ve chosen a new email address"
            binding.messageView.visibility = View.VISIBLE
        } else {
            binding.messageView.visibility = View.GONE
            binding.titleText.text = "Register for session"
        }
        setupLegalLinks()
        binding.confirmButton.setOnClickListener { view -> onConfirmClick(view) }
        binding.cancelButton.setOnClickListener { view -> onCancelClick(view); }
    }

    companion object {
        /**
         * These argument keys must match the ones read in onCreate, or the values fall back to
         * their defaults.
         */
        fun newInstance(sessionId: String, fromPaymentPage: Boolean): PaymentDialog {
            return PaymentDialog().apply {
                arguments = Bundle().apply {
                    putString("live_session_id", sessionId)
                    putBoolean("is_from_payment_page", fromPaymentPage)
                }
            }
        }
    }

}
