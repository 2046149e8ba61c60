/*
 * Shows the post-payment confirmation screen and decides where the user goes next. onCreate fills
 * the labels. setupView then reads the price and course id and, for a signed-out user, reads the
 * USER_JSON extra into the userName, email, phone and hasPassword fields. onCreate also reports
 * the purchase to analytics. The continue button runs openNextScreen, which uses those fields:
 * sign-up when the user data carried a password, home when already logged in, and login otherwise.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import wh.ApiErrorInfo
import com.gdclive.courses.R
import com.google.android.material.button.MaterialButton
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import app.common.AnalyticsKeys
import app.common.AnalyticsTracker
import app.common.ProgressDialogHelper
import app.common.StoreApi
import app.common.UiUtils
import app.home.HomeTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.ApiClient
import org.json.JSONException
import org.json.JSONObject

class CheckoutV2PostPaymentActivity : BaseActivity() {
    private var userName: String? = null
    private var userJson: JSONObject? = null
    /**
     * Set only in setupView for a signed-out user; when true, continue opens sign-up and onStop
     * rebuilds the sign-up data.
     */
    private var hasPassword = false
    private var courseId: String? = null
    private val logTag: String = "CheckoutV2PostPaymentActi"
    /**
     * Filled again on each buildSignUpIntent call; JSONObject.put replaces an existing key, so
     * repeated calls overwrite values rather than adding duplicates.
     */
    private var signUpData: JSONObject = JSONObject()
    private var email: String? = null
    private var phone: String? = null

    companion object {
        /**
         * Target of the button's click listener; the clicked view is passed along but routing
         * depends only on the activity's fields.
         */
        private fun onContinueClicked(activity: CheckoutV2PostPaymentActivity, view: View) {
            activity.openNextScreen()
        }
    }

    private fun openNextScreen() {
        // hasPassword takes priority, so a password in USER_JSON sends the user to sign-up even if
        // the session reports logged in.
        val intent = if (hasPassword) {
            buildSignUpIntent()
        } else {
            if (mSessionUtility.isLoggedIn) {
                val homeIntent = Intent(this, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    putExtra("COURSE_ID", courseId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Example: community enabled and the isMembership extra true gives
                    // COMMUNITY_CHAT; if either is false, the tab is LIBRARY.
                    val isCommunityMembership = mSessionUtility.isCommunityEnabled &&
                            intent.getBooleanExtra(AnalyticsKeys.instance.isMembership, false)
                    putExtra("GO_TO_TAB", if (isCommunityMembership) HomeTab.COMMUNITY_CHAT.name else HomeTab.LIBRARY.name)
                }
                // This branch returns early, so it skips the shared flag and start code at the
                // end; its own intent already carries NEW_TASK and CLEAR_TASK.
                finish()
                startActivity(homeIntent)
                return
            }
            Intent(this, LoginActivity::class.java).apply {
                putExtra("IS_POST_PAYMENT", true)
                putExtra("EMAIL_ID", email)
                putExtra("COURSE_ID", courseId)
                val isCommunityMembership = mSessionUtility.isCommunityEnabled &&
                        intent.getBooleanExtra(AnalyticsKeys.instance.isMembership, false)
                putExtra("GO_TO_TAB", if (isCommunityMembership) HomeTab.COMMUNITY_CHAT.name else HomeTab.LIBRARY.name)
                putExtra("IS_SIGN_UP", false)
            }
        }
        // Both non-returning branches get NEW_TASK and CLEAR_TASK, so the new screen starts a
        // fresh task without this screen beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun performLogin() {
        // Called only from setupView after userJson has been parsed and found to hold a password
        // key. The credentials go into mSessionUtility because ApiClient.doLogin takes no
        // arguments.
        this.mSessionUtility.password = userJson!!.getString("password")
        mSessionUtility.email = email.toString().trim()
        CoroutineScope(Dispatchers.Main).launch {
            ProgressDialogHelper.INSTANCE.show(this@CheckoutV2PostPaymentActivity, false)
            // doLogin runs on the IO dispatcher; the dialog is dismissed back on Main once it
            // returns.
            withContext(Dispatchers.IO) {
                ApiClient.doLogin()
                withContext(Dispatchers.Main) {
                    ProgressDialogHelper.INSTANCE.dismiss()
                }
            }
        }
    }

    private fun bindLabels() {
        findViewById<AppCompatTextView>(R.id.txt_keep_learning).text =
            applicationLevel.getLocalizedString(R.string.keep_learning_keep_growing, "keep_learning_keep_growing")

        findViewById<AppCompatTextView>(R.id.txt_has_been_successfully_received).text =
            applicationLevel.getLocalizedString(R.string.has_been_successfully_received, "has_been_successfully_received")

        // Read from the launching intent; the same extra is passed to analytics in onCreate.
        val orderId = intent.getStringExtra("ORDER_ID")

        findViewById<AppCompatTextView>(R.id.txt_order_id).text =
            applicationLevel.getLocalizedString(R.string.order_id_, "order_id_") + ": $orderId"
    }

    private fun buildSignUpIntent(): Intent {
        signUpData?.put("email", email)
        signUpData?.put("type", "external")
        signUpData?.put("role", "student")
        signUpData.put("fname", userName)
        signUpData.put("signUp", "true")
        // utmSource is added only when non-empty, so an empty value leaves the key out of the
        // sign-up data.
        if (this.mSessionUtility.utmSource.isNotEmpty())
            signUpData?.put("utmSource", this.mSessionUtility.utmSource)

        val signUpIntent = Intent(this@CheckoutV2PostPaymentActivity, CreateNewAccountActivity::class.java)
        // putExtras copies every incoming extra first, so the explicit puts below override any
        // incoming extras with the same names.
        signUpIntent.putExtras(intent).putExtra("USER_OBJ", signUpData.toString())
        signUpIntent.putExtra("IS_POST_PAYMENT", true)
        signUpIntent.putExtra("PHONE_NUMBER", phone)
        signUpIntent.putExtra("COURSE_ID", courseId)
        val isCommunityMembership = mSessionUtility.isCommunityEnabled &&
                intent.getBooleanExtra(AnalyticsKeys.instance.isMembership, false)
        signUpIntent.putExtra("GO_TO_TAB", if (isCommunityMembership) HomeTab.COMMUNITY_CHAT.name else HomeTab.LIBRARY.name)
        // Keeps the data and extras in mSessionUtility as well as in the returned intent; onStop
        // relies on this side effect when it discards the intent.
        this.mSessionUtility.signUpData = signUpData
        this.mSessionUtility.signUpExtras = signUpIntent.extras
        return signUpIntent
    }

    private fun setupView() {
        val txtPrice = findViewById<AppCompatTextView>(R.id.txt_price)
        val subTotal = intent.getStringExtra("SUB_TOTAL")
        txtPrice.text = UiUtils.trimDecimalZeros(subTotal)

        try {
            // Any failure here is swallowed and leaves courseId null.
            val bundle = intent.getBundleExtra("ITEMS")
            courseId = bundle?.getString("item_id")
        } catch (_: Exception) {
        }

        if (mSessionUtility.isLoggedIn) {
            val isCommunityMembership = mSessionUtility.isCommunityEnabled &&
                    intent.getBooleanExtra(AnalyticsKeys.instance.isMembership, false)
            val labelId = if (isCommunityMembership) R.string.open_community else R.string.view_my_courses
            val labelKey = if (isCommunityMembership) "open_community" else "view_my_courses"
            findViewById<MaterialButton>(R.id.btn_login)
                .text = applicationLevel.getLocalizedString(labelId, labelKey)
            // Only membership purchases refresh the profile; PostLoginCallback dismisses the
            // dialog on both success and error.
            if (intent.getBooleanExtra(AnalyticsKeys.instance.isMembership, false)) {
                ProgressDialogHelper.INSTANCE.show(this, true)
                StoreApi.fetchUserData(PostLoginCallback())
            }
        } else {
            findViewById<MaterialButton>(R.id.btn_login)
                .text = applicationLevel.getLocalizedString(R.string.lets_get_started, "lets_get_started")

            try {
                // A missing USER_JSON returns from setupView, leaving userJson null and
                // hasPassword false, so continue opens login.
                userJson = JSONObject(intent.getStringExtra("USER_JSON") ?: return)
                // The user data may carry a password; keep it out of the log
                val loggedJson = JSONObject(userJson.toString())
                loggedJson.remove("password")
                Log.d(logTag, "onCreate: $loggedJson")

                if (userJson!!.has("userName")) {
                    userName = userJson!!.getString("userName")
                }

                // Falls back to userEmail. If neither key exists, getString throws, and the catch
                // returns before the phone and password steps run.
                email = if (userJson!!.has("email")) userJson!!.getString("email") else userJson!!.getString("userEmail")
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return
            }

            try {
                // Tries phone, then preCheckoutPhone, then userPhone; if none exists, the
                // exception is ignored and phone stays null.
                phone = if (userJson!!.has("phone")) {
                    userJson!!.getString("phone")
                } else if (userJson!!.has("preCheckoutPhone")) {
                    userJson!!.getString("preCheckoutPhone")
                } else {
                    userJson!!.getString("userPhone")
                }
            } catch (_: Exception) {
            }

            // With a password in the user data, log the user in right away
            try {
                // Only a password key triggers the immediate login; otherwise the button reads
                // login and continue opens LoginActivity.
                if (userJson!!.has("password")) {
                    hasPassword = true
                    findViewById<MaterialButton>(R.id.btn_login).text =
                        applicationLevel.getLocalizedString(R.string.lets_get_started, "lets_get_started")
                    performLogin()
                } else {
                    hasPassword = false
                    findViewById<MaterialButton>(R.id.btn_login).text =
                        applicationLevel.getLocalizedString(R.string.login, "login")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_v2_post_payment)

        bindLabels()
        setupView()

        // Registered after setupView, so hasPassword, email and courseId are already set when a
        // click routes through openNextScreen.
        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            onContinueClicked(this, it)
        }

        // filterIsInstance keeps only the Bundle entries of ITEMS, and an absent array passes
        // null. Missing amounts default to 0.0, so the total is sent as the text 0.0.
        AnalyticsTracker.trackPurchase(
            intent.getParcelableArrayExtra("ITEMS")?.filterIsInstance<Bundle>()?.toTypedArray(),
            mSessionUtility.sessionToken,
            intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0).toString(),
            null,
            intent.getStringExtra("ORDER_ID"),
            true,
            null,
            intent.getStringExtra(AnalyticsKeys.instance.membershipId),
            intent.getStringExtra(AnalyticsKeys.instance.courseId),
            intent.getStringExtra(AnalyticsKeys.instance.packageId),
            intent.getStringExtra(AnalyticsKeys.instance.itemPurchasedType),
            intent.getDoubleExtra(AnalyticsKeys.instance.finalPrice, 0.0),
            intent.getDoubleExtra(AnalyticsKeys.instance.amountSaved, 0.0),
            intent.getBooleanExtra(AnalyticsKeys.instance.walletCoinsApplied, false),
            intent.getBooleanExtra(AnalyticsKeys.instance.promoCodeApplied, false),
            intent.getStringExtra(AnalyticsKeys.instance.planType)
        )
    }

    override fun onStop() {
        // Rebuilds the sign-up data and extras into mSessionUtility when the screen stops; the
        // returned intent itself is not used.
        if (hasPassword) {
            buildSignUpIntent()
        }
        super.onStop()
    }

    /**
     * Handles the profile fetch started in setupView for logged-in membership purchases; the
     * profile data it receives is not read.
     */
    class PostLoginCallback : StoreApi.UserProfileDataCallback {
        override fun onError(errorInfo: ApiErrorInfo?) {
            ProgressDialogHelper.INSTANCE.dismiss()
        }

        override fun onSuccess(userData: String) {
            ProgressDialogHelper.INSTANCE.dismiss()
            // ApiClient.doLogin runs on a new plain thread so it stays off the callback's thread;
            // a JSONException from it is only printed.
            Thread {
                runSessionCleanup()
            }.start()
        }

        private fun runSessionCleanup() {
            try {
                ApiClient.doLogin()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
