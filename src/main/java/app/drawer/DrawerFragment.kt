/*
 * Builds the navigation drawer's content. On view creation it fills the header with the
 * organisation name and app version, wires click handlers, shows an optional custom row, and
 * labels and shows or hides menu rows and social icons from organisation and store options read
 * through sessionUtility. onResume recomputes the affiliate row and the switch-website button, so
 * state changed while paused (such as a granted affiliate request) shows on return. Most clicks go
 * to methods of the host, which must be a HomeActivity because each handler casts to it. The
 * affiliate flow runs login prompt, HTML terms dialog, then a network request; switching website
 * clears session data and opens the organisation switcher.
 */
package app.drawer

import ui.BaseFragment
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.gdclive.courses.R
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.HomeScreenActivityDemo
import com.galridex.reader.activity.SwitchOrgActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.home.activities.FaqActivity
import com.galridex.reader.home.activities.HomeActivity
import wh.ApiService
import wh.ServiceClients
import api.ApiClient
import app.library.CartDialogFragment
import app.common.AppRestarter
import utils.AppUtils
import app.common.DownloadUtils
import app.common.AppUtils2
import app.home.HomeTab
import android.widget.TextView
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DrawerFragment : BaseFragment() {

    // the views of fragment_drawer, looked up in this fragment's view
    private val txt_name: TextView get() = requireView().findViewById(R.id.txt_name)
    /**
     * Each getter calls requireView and findViewById on every access, nothing is cached. Reading
     * any of these before onCreateView has returned a view, or after the view is destroyed, throws
     * IllegalStateException.
     */
    private val txt_version: TextView get() = requireView().findViewById(R.id.txt_version)
    private val ll_affiliate: View get() = requireView().findViewById(R.id.ll_affiliate)
    private val txt_become_affiliate: TextView get() = requireView().findViewById(R.id.txt_become_affiliate)
    private val btn_switch_website: TextView get() = requireView().findViewById(R.id.btn_switch_website)
    private val ll_custom_tab: View get() = requireView().findViewById(R.id.ll_custom_tab)
    private val txt_custom_tab: TextView get() = requireView().findViewById(R.id.txt_custom_tab)
    private val txt_blog: TextView get() = requireView().findViewById(R.id.txt_blog)
    private val txt_about_us: TextView get() = requireView().findViewById(R.id.txt_about_us)
    private val txt_faq: TextView get() = requireView().findViewById(R.id.txt_faq)
    private val txt_contact_us: TextView get() = requireView().findViewById(R.id.txt_contact_us)
    private val txt_chat_with_us: TextView get() = requireView().findViewById(R.id.txt_chat_with_us)
    private val ll_blogs: View get() = requireView().findViewById(R.id.ll_blogs)
    private val ll_about_us: View get() = requireView().findViewById(R.id.ll_about_us)
    private val ib_insta: View get() = requireView().findViewById(R.id.ib_insta)
    private val ib_facebook: View get() = requireView().findViewById(R.id.ib_facebook)
    private val ib_linkedin: View get() = requireView().findViewById(R.id.ib_linkedin)
    private val ib_youtube: View get() = requireView().findViewById(R.id.ib_youtube)
    private val ib_twitter: View get() = requireView().findViewById(R.id.ib_twitter)
    private val ll_chat_with_us: View get() = requireView().findViewById(R.id.ll_chat_with_us)
    private val progress_bar: View get() = requireView().findViewById(R.id.progress_bar)

    /**
     * Both are getters that re-read BaseFragment's sessionUtility and applicationLevel on each use
     * instead of keeping their own copy.
     */
    private val mSessionUtility get() = sessionUtility
    private val mApp get() = applicationLevel

    /**
     * Local shortcuts that pass a string resource id together with its key name to
     * ApplicationLevel, e.g. R.string.faqs with "faqs"; callers must keep the two in step.
     */
    private fun ApplicationLevel.getResourceString(id: Int, name: String): String = getLocalizedString(id, name)

    private fun ApplicationLevel.getFormattedResourceString(id: Int, name: String, vararg args: Any?): String =
        getFormattedString(id, name, *args)

    companion object {
        fun create(): DrawerFragment = DrawerFragment()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header name is the "fname" value from getOrganizationDisplayName; the version line
        // formats AppUtils.getAppVersion into the version_label string.
        txt_name.text = mSessionUtility.getOrganizationDisplayName("fname")
        txt_version.text = mApp.getFormattedResourceString(R.string.version_label, "version_label",
                AppUtils.getAppVersion(activity))

        // Listeners are attached to every row, including rows that bindMenuItems later hides.
        // Affiliate and switch-website visibility is left to onResume, which runs after this
        // method.
        setClickListeners()
        setupCustomTab()
        bindMenuItems()
    }

    override fun onResume() {
        super.onResume()
        // Both are rerun on every resume, not just once.
        updateAffiliateVisibility()
        updateSwitchWebsiteVisibility()
    }

    private fun updateAffiliateVisibility() {
        val dataStore = mSessionUtility
        // The affiliate row shows only for a student on a Galridex server who isn't already an
        // affiliate. Every other case hides it.
        if (dataStore.isGalridexServer && dataStore.getOrganizationDisplayName("role") == "student") {
            if (dataStore.getBoolean("isAffiliate")) {
                ll_affiliate.visibility = View.GONE
            } else {
                ll_affiliate.visibility = View.VISIBLE
                // The store option's button text wins; an empty value falls back to the localized
                // become_affiliate string.
                var affiliateText: CharSequence = dataStore.getValueForStoreOption("affiliateSettings", "allowLearnerAsAffiliateButtonText")
                if (affiliateText.isEmpty()) {
                    affiliateText = mApp.getResourceString(R.string.become_affiliate, "become_affiliate")
                }

                txt_become_affiliate.text = affiliateText
            }
        } else if (dataStore.getOrganizationDisplayName("role") == "affiliate") {
            ll_affiliate.visibility = View.GONE
        } else {
            ll_affiliate.visibility = View.GONE
        }
    }

    private fun updateSwitchWebsiteVisibility() {
        // The switch-website button exists only in builds where is_galridex_app is true.
        if (resources.getBoolean(R.bool.is_galridex_app)) {
            btn_switch_website.visibility = View.VISIBLE
        } else {
            btn_switch_website.visibility = View.GONE
        }
    }

    private fun setupCustomTab() {
        // The row shows only when the package name contains the fixed substring and a user is
        // logged in. Its click opens WebviewActivity with an empty TITLE extra and a fixed URL
        // extra; every other case hides the row.
        if (requireActivity().packageName.contains("analytics5paisa") && mSessionUtility.isUserLoggedIn) {
            ll_custom_tab.visibility = View.VISIBLE
            txt_custom_tab.text = mApp.getResourceString(R.string.open_demat_account, "open_demat_account")
            txt_custom_tab.setOnClickListener {
                val intent = Intent(requireContext(), WebviewActivity::class.java)
                intent.putExtra("TITLE", "")
                intent.putExtra("URL", "https://account.broker.example/clientregistration")
                startActivity(intent)
            }
        } else {
            ll_custom_tab.visibility = View.GONE
        }
    }

    private fun bindMenuItems() {
        // Labels are set unconditionally, even on rows the checks below may hide.
        btn_switch_website.text = mApp.getResourceString(R.string.switch_website, "switch_website")
        txt_blog.text = mApp.getResourceString(R.string.BLOGS_TAB, "BLOGS_TAB")
        txt_about_us.text = mApp.getResourceString(R.string.aboutus, "aboutus")
        txt_faq.text = mApp.getResourceString(R.string.faqs, "faqs")
        txt_contact_us.text = mApp.getResourceString(R.string.contactus, "contactus")
        txt_chat_with_us.text = mApp.getResourceString(R.string.chat_with_us, "chat_with_us")
        try {
            // The blog row is visible only when androidOptions.blog is true. If orgJson has no
            // androidOptions object, getJSONObject throws JSONException; the catch logs it and
            // ll_blogs keeps its layout visibility.
            val options = mSessionUtility.orgJson.getJSONObject("androidOptions")
            if (options.optBoolean("blog", false)) {
                ll_blogs.visibility = View.VISIBLE
            } else {
                ll_blogs.visibility = View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The row is hidden only when isStoreOptionEnabled returns false for "aboutUs"; true is
        // passed as the second argument.
        if (!mSessionUtility.isStoreOptionEnabled("aboutUs", true)) {
            ll_about_us.visibility = View.GONE
        } else {
            ll_about_us.visibility = View.VISIBLE
        }

        // Each social icon follows the same rule: a null or empty footerOptions entry hides it,
        // any other text shows it. For example, an instaPage of "" hides ib_insta.
        if (mSessionUtility.getValueForStoreOption("footerOptions", "instaPage").isNullOrEmpty()) {
            ib_insta.visibility = View.GONE
        } else {
            ib_insta.visibility = View.VISIBLE
        }

        if (mSessionUtility.getValueForStoreOption("footerOptions", "fbPage").isNullOrEmpty()) {
            ib_facebook.visibility = View.GONE
        } else {
            ib_facebook.visibility = View.VISIBLE
        }

        if (mSessionUtility.getValueForStoreOption("footerOptions", "linkedinPage").isNullOrEmpty()) {
            ib_linkedin.visibility = View.GONE
        } else {
            ib_linkedin.visibility = View.VISIBLE
        }

        if (mSessionUtility.getValueForStoreOption("footerOptions", "yPage").isNullOrEmpty()) {
            ib_youtube.visibility = View.GONE
        } else {
            ib_youtube.visibility = View.VISIBLE
        }

        if (mSessionUtility.getValueForStoreOption("footerOptions", "twitterPage").isNullOrEmpty()) {
            ib_twitter.visibility = View.GONE
        } else {
            ib_twitter.visibility = View.VISIBLE
        }

        // The chat row depends on organisation data rather than store options; it shows only when
        // whatsappMobileNumber is non-empty.
        if (mSessionUtility.getOrgDataValue("whatsappMobileNumber").isNullOrEmpty()) {
            ll_chat_with_us.visibility = View.GONE
        } else {
            ll_chat_with_us.visibility = View.VISIBLE
        }
    }

    private fun setClickListeners() {
        // Every listener forwards the clicked view to a named handler; the handlers ignore it,
        // hence the UNUSED_PARAMETER suppressions.
        txt_name.setOnClickListener { v -> onNameClick(v) }
        txt_blog.setOnClickListener { v -> onBlogClick(v) }
        txt_about_us.setOnClickListener { v -> onAboutUsClick(v) }
        txt_chat_with_us.setOnClickListener { v -> onChatWithUsClick(v) }
        txt_contact_us.setOnClickListener { v -> onContactUsClick(v) }
        txt_faq.setOnClickListener { v -> onFaqClick(v) }
        txt_become_affiliate.setOnClickListener { v -> onBecomeAffiliateClick(v) }
        ib_linkedin.setOnClickListener { v -> onLinkedinClick(v) }
        ib_youtube.setOnClickListener { v -> onYoutubeClick(v) }
        ib_insta.setOnClickListener { v -> onInstaClick(v) }
        ib_facebook.setOnClickListener { v -> onFacebookClick(v) }
        ib_twitter.setOnClickListener { v -> onTwitterClick(v) }
        btn_switch_website.setOnClickListener { v -> onSwitchWebsiteClick(v) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNameClick(view: View) {
        // Clicking the name does nothing.
    }

    /**
     * This and the other host-delegating handlers cast requireActivity() to HomeActivity, so
     * hosting the fragment in any other activity throws ClassCastException on click.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onBlogClick(view: View) {
        (requireActivity() as HomeActivity).openBlogs()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAboutUsClick(view: View) {
        (requireActivity() as HomeActivity).openAbout()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onChatWithUsClick(view: View) {
        (requireActivity() as HomeActivity).openWhatsApp()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onContactUsClick(view: View) {
        (requireActivity() as HomeActivity).openHelp()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFaqClick(view: View) {
        // FAQ is the one menu row that starts its activity directly instead of going through the
        // host.
        startActivity(Intent(requireContext(), FaqActivity::class.java))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBecomeAffiliateClick(view: View) {
        // The drawer is closed first, so the login prompt or terms dialog opens over the content
        // with the drawer already shut.
        val homeActivity = activity as HomeActivity
        homeActivity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        // When this call returns true the method stops here and no terms dialog appears; the STORE
        // tab name and login_affiliate_alert message are passed along.
        val isLoginPromptVisible = AppUtils2.promptLoginIfNeeded(requireActivity(), HomeTab.STORE.name,
                getString(R.string.login_affiliate_alert))
        if (isLoginPromptVisible) return

        // The terms come as HTML from the affiliateSettings store option and are rendered, not
        // shown as plain text.
        val termsAndConditions: String = mSessionUtility.getValueForStoreOption("affiliateSettings", "termsConditions")
        showTermsDialog(termsAndConditions)
    }

    private fun showTermsDialog(termsAndConditions: String) {
        val inflater = layoutInflater
        // A null root is passed because the dialog supplies the parent when setView attaches it.
        val dialogView = inflater.inflate(R.layout.webview_dialog_fragment, null)
        val webView = dialogView.findViewById<WebView>(R.id.dialog_webview)
        loadHtmlContent(webView, termsAndConditions)

        // Not cancelable, so only Accept or Cancel closes it; only Accept goes on to
        // submitAffiliateRequest.
        AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(mApp.getResourceString(R.string.accept, "accept")) { dialog, which -> onAffiliateAccepted(dialog, which) }
                .setNegativeButton(mApp.getResourceString(R.string.cancel, "cancel")) { dialog, which -> onDialogCancel(dialog, which) }
                .show()
    }

    private fun loadHtmlContent(webView: WebView, htmlContent: String) {
        val webSettings = webView.settings
        // All settings are applied before loadDataWithBaseURL below, so they are in force when the
        // terms page first loads.
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = false
        webSettings.setSupportZoom(false)
        webSettings.javaScriptEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.loadsImagesAutomatically = true
        webView.isLongClickable = false
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()

        var cssData: String? = null
        try {
            // The raw CSS resource is read in one read call into an array sized by available();
            // use closes the stream afterwards.
            val buffer = resources.openRawResource(R.raw.course_activity_css).use { `is` ->
                ByteArray(`is`.available()).also { `is`.read(it) }
            }
            // The CSS text is wrapped in a style tag; trimIndent strips the shared leading
            // indentation of the literal.
            val styleTag = """
            <style type="text/css">
            
            ${String(buffer, Charsets.UTF_8)}
            
            </style>
            """.trimIndent()
            cssData = styleTag
            // The regex matches a backslash followed by a double quote in the CSS and replaces
            // both characters with &quot;.
            cssData = cssData.replace("\\\\\"".toRegex(), "&quot;")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The page is built as pre + style + "</head><body>" + terms + "</body></html>"; for terms
        // "<p>Hi</p>" the body holds exactly that paragraph.
        val pre = """<html> <head>

<meta name="viewport" content="width=device-width, user-scalable=no, initial-scale=1"/ http-equiv="Content-type" value="text/html; charset=utf-8">
"""

        val end = "\n</head><body>"

        val close = "</body></html>"

        val summary = pre + cssData + end + htmlContent + close
        webView.loadDataWithBaseURL("https://" + mApp.domainName, summary, "text/html", "UTF-8", null)
        // Focus is enabled after loading so the WebView can take touch focus inside the dialog.
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
    }

    private fun onAffiliateAccepted(dialog: DialogInterface, i: Int) {
        // The local affiliate preference is updated once the server accepts the request.
        dialog.dismiss()
        submitAffiliateRequest()
    }

    /**
     * Cancel only closes the dialog; no request is sent and no preference changes.
     */
    private fun onDialogCancel(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    fun submitAffiliateRequest() {
        // The progress bar is shown before the request; each callback hides it again only if the
        // fragment still has its view.
        progress_bar.visibility = View.VISIBLE
        val dataStore = mSessionUtility
        // Retrofit's enqueue runs the call off the main thread and, on Android, delivers the
        // callbacks on the main thread, which lets them touch views.
        val shopApiService = ServiceClients.getClient().create(ApiService::class.java)
        shopApiService.becomeAffiliate()
                .enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        // The preference update comes before the attachment check, so it is stored
                        // even if the user has left this screen; a later onResume then reads it.
                        if (response.isSuccessful) dataStore.updateAffiliateSharedPreferences()
                        // progress_bar goes through requireView, so touching it on a detached
                        // fragment would throw; the guard returns first.
                        if (!isAdded || view == null || requireActivity().isFinishing) return
                        progress_bar.visibility = View.GONE
                        // An unsuccessful response only hides the progress bar; no message is
                        // shown.
                        if (!response.isSuccessful) return
                        AlertDialog.Builder(requireContext())
                                .setMessage(mApp.getResourceString(R.string.affiliate_success_message, "affiliate_success_message"))
                                .setCancelable(false)
                                .setPositiveButton(mApp.getResourceString(R.string.ok, "ok")) { dialog, which -> d(dialog, which) }
                                .show()
                    }

                    // Dismisses the success dialog.
                    private fun d(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }

                    // A network failure shows nothing to the user; the progress bar is hidden when
                    // the view still exists.
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        if (!isAdded || view == null) return
                        progress_bar.visibility = View.GONE
                    }
                })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFacebookClick(view: View) {
        (requireActivity() as HomeActivity).openFacebook()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onInstaClick(view: View) {
        (requireActivity() as HomeActivity).openInstagram()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLinkedinClick(view: View) {
        (requireActivity() as HomeActivity).openLinkedin()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onYoutubeClick(view: View) {
        (requireActivity() as HomeActivity).openYoutube()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTwitterClick(view: View) {
        (requireActivity() as HomeActivity).openTwitter()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSwitchWebsiteClick(view: View) {
        (requireActivity() as HomeActivity).findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        // Offline, a toast is shown and the method returns before any session state changes.
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            Toast.makeText(requireActivity(), mApp.getResourceString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show()
            return
        }

        // With a download in progress only an alert is shown and nothing is cleared or restarted.
        if (DownloadUtils.isDownloadInProgress(mSessionUtility)) {
            AppUtils.showAlertDialog(requireActivity(), "", getString(R.string.active_dowload_alert_on_switch_org))
        } else {
            // The restart is requested with the device's system locale language before the session
            // cleanup that follows.
            AppRestarter.restartApplication(requireActivity(), Resources.getSystem().configuration.locale.language)

            // restId is cleared in both the logged-in and the logged-out branches.
            mSessionUtility.restId = ""
            if (mSessionUtility.isUserLoggedIn) {

                // Sync updated course reports in the background
                val thread = Thread { syncCourseReports() }
                thread.start()

                mSessionUtility.clearAllDataOnOrganizationChange()
                // These static flags are reset so the next home screen treats categories and
                // courses as not yet loaded.
                HomeScreenActivityDemo.IS_CATEGORY_LOADED = false
                HomeScreenActivityDemo.IS_COURSES_LOADED = false
                CartDialogFragment.getInstance().clearCartItems()
                requireActivity().finish()
                // The activity finishes before the switcher is opened through sessionUtility;
                // return skips the logged-out branch.
                mSessionUtility.openSwitchOrgActivity()
                return
            } else {
                // Logged out, the stored organisation JSON and uid are blanked and the cart
                // emptied, then SwitchOrgActivity opens with IS_FROM_HOME set, CLEAR_TOP and
                // NEW_TASK flags, and this activity finishes.
                mSessionUtility.storeValueInSharedPreferences("organisation_json", "")
                mSessionUtility.uid = ""
                CartDialogFragment.getInstance().clearCartItems()
                //open switch website screen
                val loginIntent = Intent(requireActivity(), SwitchOrgActivity::class.java)
                loginIntent.putExtra("IS_FROM_HOME", true)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(loginIntent)
                requireActivity().finish()
            }
        }
    }

    /**
     * Runs on the background thread started in onSwitchWebsiteClick. With an empty sessionId it
     * calls ApiClient.doLogin first; a JSONException there is logged and the report upload still
     * runs.
     */
    private fun syncCourseReports() {
        if (mApp.sessionId.isEmpty()) {
            try {
                ApiClient.doLogin()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Only entries whose IS_REPORT_UPDATED flag is true are uploaded. With three entries where
        // only the second is flagged, updateCourseReport runs once with that entry's report object
        // and course_id. A JSONException on any entry ends the loop there; uploads already made
        // stand.
        val reports = mSessionUtility.courseReportJsonArray
        if (reports!!.length() > 0) {
            try {
                var i = 0
                val len = reports!!.length()
                while (i < len) {
                    val reportData = reports!!.getJSONObject(i)
                    if (reportData.optBoolean("IS_REPORT_UPDATED", false)) {
                        AppUtils.updateCourseReport(reportData.getJSONObject("report"), reportData.getString("course_id"), mSessionUtility)
                    }
                    i++
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
