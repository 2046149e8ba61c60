/*
 * Java-callable UI helpers on a singleton: error reporting by toast or dialog, dp conversion,
 * decimal and duration formatting, keyboard control and opening the app's settings page.
 * showErrorMessage picks the text, then sends short messages to showShortToast and longer ones to
 * showErrorDialog. Toasts and localized strings come from ApplicationLevel's singleton, so they
 * need no activity, while dialogs need the caller's context.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import com.gdclive.courses.R
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.Subscription

import java.util.Locale

import androidx.appcompat.app.AlertDialog

// Java callers reach these as UiUtils.showShortToast(...) and so on.
object UiUtils {

/**
 * A public mutable property on the singleton, so every caller shares it and any caller can replace
 * it.
 */
var subscription: Subscription? = null

/**
 * A null context shows nothing. The OK button only closes the dialog, which dismisses itself after
 * a button click, while onDialogOk does no work.
 */
@JvmStatic
fun showErrorDialog(context: Context?, title: String?, message: String?) {
    if (context == null) {
        return
    }

    AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ApplicationLevel.getInstance().getString(R.string.ok), { dialog, which -> onDialogOk(dialog, which) })
            .show()
}

private fun onDialogOk(dialog: DialogInterface, which: Int) {

}

/**
 * Truncates after using the application's display metrics, so 8dp at density 2.75 gives 22.
 */
@JvmStatic
fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            ApplicationLevel.getInstance().resources.displayMetrics
    ).toInt()
}

/**
 * Strips a whole-number ".0" from Double.toString: 5.0 gives "5", 5.25 stays "5.25" and null gives
 * "". Exponent forms such as "1.0E10" don't end in ".0", so they are kept.
 */
@JvmStatic
fun formatDoubleWithoutDecimal(value: Double?): String {
    if (value == null) {
        return ""
    } else if (value.toString().endsWith(".0")) {
        return value.toString().replace(".0", "")
    } else {
        return value.toString()
    }
}

/**
 * Works on text: "12.0" and "12.00" give "12", the listed zero forms give "0", and "1.50" stays as
 * it is because it has neither ending. Null and empty give "".
 */
@JvmStatic
fun trimDecimalZeros(value: String?): String {
    if (value == null || value.isEmpty()) {
        return ""
    } else if (value == "0.0" || value == "0.00" || value == "00.00" || value=="00.0") {
        return "0";
    } else if (value.endsWith(".0")) {
        return value.replace(".0", "")
    } else if (value.endsWith(".00")) {
        return value.replace(".00", "")
    }
    return value
}

@JvmStatic
fun formatDuration(totalSecs: Int): String {
    // Under an hour the hour field is left out, so 125 seconds gives "02:05"; minutes are always
    // padded to two digits.
    val hours = totalSecs / 3600
    val minutes = (totalSecs - hours * 3600) / 60
    // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, and the output is "1:02:05".
    val seconds = totalSecs - hours * 3600 - minutes * 60

    var formattedString = ""
    if (hours > 0) {
        formattedString += "$hours:"
    }
    if (minutes < 10) {
        formattedString += "0"
    }
    formattedString += "$minutes:"

    if (seconds < 10) {
        formattedString += "0"
    }
    formattedString += "$seconds"

    return formattedString
}

@JvmStatic
fun hideKeyboardIfShown(activity: Activity?) {
    // Uses the focused view's window, and does nothing when nothing has focus or the activity is
    // null.
    val view = activity?.currentFocus
    if (view != null) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

@JvmStatic
fun hideKeyboardFromView(activity: Activity?, view: View) {
    // Although the parameter is nullable, activity must not be null, because casting a null
    // service to InputMethodManager throws.
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
}

@JvmStatic
fun openAppSettings(mActivity: Activity) {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // Points the intent at this app's own details page through a package URI built from its
    // package name.
    intent.data = Uri.fromParts("package", mActivity.packageName, null)
    mActivity.startActivity(intent)
}

@JvmStatic
fun showErrorMessage(context: Context?, message: String?) {

    if (context == null) {
        return
    }

    // Null or empty text and connection failures get the localized generic message. Text up to 30
    // characters shows as a toast, and longer text as a dialog titled with the localized error
    // string, so "Timeout" appears as a toast.
    val msg =  if(message.isNullOrEmpty() || message.contains("failed to connect to", ignoreCase = true)) {// using generic error message.
        ApplicationLevel.getInstance()
            .getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
    }
    else message

    if (msg.length > 30) { // longer messages are shown in a dialog instead of a toast
        showErrorDialog(context, ApplicationLevel.getInstance().getLocalizedString(R.string.error, "error"), msg)
    } else
    {
        showShortToast(msg.toString())
    }
}

@JvmStatic
fun showShortToast(msg: String?) {
    // Null is ignored; the application context lets it run without an activity.
    if(msg!=null)
        Toast.makeText(ApplicationLevel.getInstance(), msg, Toast.LENGTH_LONG).show()
}

@JvmStatic
fun showLongToast(msg: String) {
    Toast.makeText(ApplicationLevel.getInstance(), msg, Toast.LENGTH_SHORT).show()
}

@JvmStatic
fun EditText.showKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

@JvmStatic
fun roundToTwoDecimals(value: Double): Double {
    val decimalFormat = String.format(Locale.US, "%.2f", value)
    return decimalFormat.toDouble()
}
}
