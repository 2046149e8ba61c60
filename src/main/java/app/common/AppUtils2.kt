/*
 * Stateless helpers shared across screens: dp and pixel conversions, JSON building from intents
 * and bundles, number and currency formatting, URL opening, keyboard hiding and a login gate.
 * promptLoginIfNeeded checks UserSession and, when the user is signed out, passes the message,
 * target tab and signup source to showMessageDialog, which packs them into a
 * MessageDialogFragment's arguments. setTermsPrivacyText builds a three-colored notice, sets it on
 * the view, then links its middle phrase to openUrl. Several helpers read global values from
 * ApplicationLevel's singleton instead of taking them as parameters.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import app.drawer.MessageDialogFragment
import com.gdclive.courses.R
import com.galridex.applicationlevel.ApplicationLevel

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Currency
import java.util.TimeZone
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject


object AppUtils2 {
    private val TAG = "GenUtil"
    /**
     * Packs the tab, message and signup source into the fragment's arguments and shows it on the
     * activity's support fragment manager, using the new fragment's own tag, which is null until
     * the fragment is added.
     */
    private fun showMessageDialog(activity: AppCompatActivity,message: String,goToTab: String,source: String?,sourceId: String?) {

        val bundle = Bundle()
        bundle.putString("GO_TO_TAB", goToTab)
        bundle.putString("MESSAGE", message)
        bundle.putString("source", source)
        bundle.putString("sourceId", sourceId)
        val messageDialogFragment = MessageDialogFragment()
        messageDialogFragment.arguments = bundle
        messageDialogFragment.show(activity.supportFragmentManager, messageDialogFragment.tag)
    }

    /**
     * Changes and returns the same user object, adding a signupParams child built from the intent
     * extras. A missing source extra becomes "other", and a missing sourceId leaves that key out,
     * because org.json's put removes a key given a null value. For example, source="home" with no
     * sourceId gives {"source":"home"}.
     */
    fun addSignupParams(user: JSONObject, intent: Intent): JSONObject {

        val signupParamsInput = intent.getStringExtra("source") ?: "other"
        val sourceIDInput = intent.getStringExtra("sourceId")

        val signupParams = JSONObject()
        signupParams.put("source", signupParamsInput)
        signupParams.put("sourceId", sourceIDInput)
        user.put("signupParams", signupParams)
        return user
    }

    /**
     * Keeps the fraction, so 16dp at density 2.75 gives 44.0.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        val density = context.resources.displayMetrics.density
        return dp * density
    }
    /**
     * Reads Resources.getSystem() metrics, so no context is needed; null maps to 0, and the result
     * is truncated toward zero.
     */
    fun dimensionToPixels(dimension: Float?): Int {
        if (dimension == null) {
            return 0
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, Resources.getSystem().displayMetrics).toInt()

    }
    /**
     * 0.5625 is 9/16, so a width of 1080 gives 607 after truncating 607.5.
     */
    fun sixteenNineHeight(width: Float):Int{
        return (width*0.5625).toInt()
    }
    /**
     * Truncates, so a width of 1080 gives 712 from 712.8.
     */
    fun sixtySixPercent(width: Float):Int{
        return (width*0.66).toInt()
    }

    /**
     * Turns each bundle into a one-entry object keyed by the text of its item_id value, holding
     * every bundle key as JSON, and returns the array as a string. A bundle {item_id="42",
     * name="Pen"} becomes [{"42":{...}}], with item_id and name inside. A null list gives "[]".
     */
    fun bundlesToJson(bundleList: ArrayList<Bundle>?): String {
        var jsonArray = JSONArray()
        if (bundleList != null) {
            for (bundle in bundleList) {
                val jsonItem = JSONObject()
                var itemId:String? = null
                for (key in bundle.keySet()) {
                    try {
                        if (key=="item_id"){
                            // item_id is captured in the same pass that copies it, so it also
                            // stays inside the inner object.
                            itemId = JSONObject.wrap(bundle.get(key)).toString()
                        }
                        // When put rejects a value, such as a NaN double, that key is skipped and
                        // the rest of the bundle is still copied.
                        jsonItem.put(key, JSONObject.wrap(bundle.get(key)))
                    } catch (e: JSONException) {
                    }

                }
                jsonArray.put(JSONObject().put(itemId, jsonItem))
            }
        }
        return jsonArray.toString()
    }

    /**
     * Does the same conversion as bundlesToJson for an array, so the two bodies must change
     * together to keep their output identical.
     */
    fun bundleArrayToJson(bundleList: Array<Bundle>?): String {
        var jsonArray = JSONArray()
        if (bundleList != null) {
            for (bundle in bundleList) {
                val jsonItem = JSONObject()
                var itemId:String? = null
                for (key in bundle.keySet()) {
                    try {
                        if (key=="item_id"){
                            itemId = JSONObject.wrap(bundle.get(key)).toString()
                        }
                        jsonItem.put(key, JSONObject.wrap(bundle.get(key)))
                    } catch (e: JSONException) {
                    }

                }
                jsonArray.put(JSONObject().put(itemId, jsonItem))
            }
        }
        return jsonArray.toString()
    }
    /**
     * Returns null instead of throwing: "15" gives 15, while "15.5" and " 15" give null, since
     * toInt neither rounds nor trims.
     */
    fun parseIntOrNull(discountPercentage: String?): Int? {
        if (discountPercentage==null)
            return null
        return try {
            discountPercentage.toInt()
        }catch (e:Exception){
            null
        }
    }

    /**
     * Null falls back to INR. The symbol follows the default locale, and a code that isn't ISO
     * 4217 makes Currency.getInstance throw IllegalArgumentException.
     */
    fun getCurrencySymbol(currencyCode: String?): String {
        return Currency.getInstance(currencyCode ?: "INR").symbol;
    }

    fun getDeviceTimeZone(): TimeZone {
        return Calendar.getInstance().timeZone
    }

    /**
     * Gives 100 minus price as a percentage of discountPrice, so discountPrice 200 and price 150
     * give 100 - 75 = 25. NaN in either argument returns 0.0, and a zero discountPrice with a
     * positive price gives negative infinity.
     */
    fun calculateDiscountPercent(discountPrice: Double, price: Double): Double {
        if (discountPrice.isNaN() || price.isNaN()) return 0.0
        return 100 - (100 * price) / discountPrice
    }

    /**
     * Uses the base URL set on ApplicationLevel, and the fixed fallback only when that is null.
     */
    fun getApiBaseUrl(): String {
        return  ApplicationLevel.getInstance().cloudfrontBase ?: "https://reader-api.example/readerapi/"
    }

    fun getScreenWidth(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Returns true when the user is signed out and a prompt was shown, so the caller should stop;
     * false means go on. A null or empty message falls back to the localized login_my_course_alert
     * string. The activity must be an AppCompatActivity, or the cast below throws.
     */
    fun promptLoginIfNeeded(
        activity: Activity,
        fromTab: String,
        message: String?,
        source: String? = null,
        sourceId: String? = null
    ): Boolean {
        val user = UserSession.getInstance(activity)
        if (!user.isLoggedIn()) {
            val defaultMessage = message?.takeIf { it.isNotEmpty() } ?: activity.run {
                ApplicationLevel.getInstance().getLocalizedString(
                    R.string.login_my_course_alert,
                    "login_my_course_alert"
                )
            }

            showMessageDialog(activity as AppCompatActivity, defaultMessage, fromTab, source, sourceId)
            return true
        }

        return false
    }

    fun isSubscriptionEnabled(subscription: com.galridex.reader.entities.Subscription?): Boolean {
        return subscription?.enabled == true
    }

    // The name TorvoBexAdapter2 calls it by.
    fun isSubscriptionValid(subscription: com.galridex.reader.entities.Subscription?): Boolean {
        return isSubscriptionEnabled(subscription)
    }

    /**
     * Declared inside the object, so Kotlin callers need AppUtils2 in scope, for example via with.
     * Compact mode separates block elements with single line breaks.
     */
    fun TextView.setHtmlText(html: String) {
        val styledText = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        text = styledText
    }
    fun openUrl(activity: Activity, url: String) {
        val linkUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) {
            "http://$url"
        } else {
            url
        }
        val openUrl = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
        activity.startActivity(openUrl)
    }

    /**
     * Works on the integer part: log10 gives the digit count minus one, and each group of three
     * picks the next suffix. 1500 gives base 1 and "1.5k", 1234567 gives base 2 and "1.2M", and
     * 999 stays "999". Zero and negatives make log10 return -Infinity or NaN, both below 3, so
     * they take the grouped branch. Null gives "0".
     */
    fun formatCompactNumber(number: Float?): String {
        if (number == null) {
            return "0"
        }
        val suffix = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
        val value = number.toLong()
        val logValue = Math.log10(value.toDouble()).toInt()
        val base = logValue / 3

        return if (logValue >= 3 && base < suffix.size) {
            val decimalFormat = DecimalFormat("#0.0")
            val result = value / Math.pow(10.0, (base * 3).toDouble())
            decimalFormat.format(result) + suffix[base]
        } else {
            DecimalFormat("#,##0").format(value)
        }
    }

    /**
     * Joins three localized strings, the middle one in the primary color and the outer two in
     * neutral, with one space before the second and third.
     */
    fun setTermsPrivacyText(activity: Activity, txtTermsPrivacy: AppCompatTextView) {
        val spannableStringBuilder = SpannableStringBuilder()


        val part1 = SpannableString(activity.getString(R.string.in_the_meantime_msg))
        part1.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorNeutral50)), 0, part1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(part1)


        val part2 = SpannableString(" ${activity.getString(R.string.visit_our_website)}")
        part2.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorPrimary40)), 0, part2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(part2)


        val part3 = SpannableString(" ${activity.getString(R.string.check_our_products)}")
        part3.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorNeutral50)), 0, part3.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(part3)


        txtTermsPrivacy.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
        LinkifyBuilder()
            .addColorLink(
                Pattern.compile(activity.getString(R.string.visit_our_website)),
                ContextCompat.getColor(activity, R.color.colorPrimary40),
                object : LinkifyBuilder.OnLinkClickListener {
                    override fun onLinkClick(text: String) {
                        openUrl(activity, ApplicationLevel.getInstance().domainName)
                    }
                }
            )
            .applyTo(txtTermsPrivacy)
    }
}
