package y5

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/** One blocking progress dialog at a time, over the activity that asked for it. */
object LoaderDialog {
    private var dialog: Dialog? = null

    @JvmStatic
    fun show(activity: Activity) {
        if (activity.isFinishing || dialog?.isShowing == true) return
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    @JvmStatic
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            // its window is already gone
        }
        dialog = null
    }

    @JvmStatic
    fun isShowing(): Boolean = dialog?.isShowing == true
}
