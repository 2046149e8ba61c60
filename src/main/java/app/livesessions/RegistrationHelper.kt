package app.livesessions

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.gdclive.courses.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Decides what a live session's register button and status chip say. */
object RegistrationHelper {

    /** Below this many milliseconds before the start, the chip counts down. */
    private const val COUNTDOWN_WINDOW_MS = 24 * 60 * 60 * 1000L

    /**
     * The register button's label, or "hide" when there is nothing to offer: registered users join
     * a live session, wait for an upcoming one, or watch a finished recording; others register
     * (free or for the price) for a session to come, or get its recording once it has ended.
     */
    fun getRegisterLabel(
        context: Context, recordingCompleted: Boolean, isPaid: Boolean, isUserRegistered: Boolean,
        priceText: String, sessionStatus: String, startTimeMillis: Long
    ): String {
        val status = SessionStatus.fromValue(sessionStatus)
        val ended = status == SessionStatus.COMPLETED || status == SessionStatus.EXPIRED
        if (isUserRegistered) {
            return when {
                status == SessionStatus.LIVE -> context.getString(R.string.join_now)
                ended -> if (recordingCompleted) context.getString(R.string.watch_recording) else "hide"
                else -> context.getString(R.string.join_waiting_room)
            }
        }
        if (ended) {
            if (!recordingCompleted) return "hide"
            return if (isPaid) context.getString(R.string.paid_recording_label, priceText)
            else context.getString(R.string.access_free_recording)
        }
        return if (isPaid) context.getString(R.string.paid_registration_label, priceText)
        else context.getString(R.string.claim_free_seat)
    }

    /** Shows the label on the button; the "hurry up" line only while a seat can still be had. */
    fun bindButtonState(
        context: Context, registerBtn: MaterialButton, hurryUp: TextView, recordingCompleted: Boolean,
        isPaid: Boolean, isUserRegistered: Boolean, priceText: String, sessionStatus: String, startTimeMillis: Long
    ) {
        val label = getRegisterLabel(context, recordingCompleted, isPaid, isUserRegistered, priceText, sessionStatus, startTimeMillis)
        if (label == "hide") {
            registerBtn.visibility = View.GONE
            hurryUp.visibility = View.GONE
            return
        }
        registerBtn.text = label
        registerBtn.visibility = View.VISIBLE
        val status = SessionStatus.fromValue(sessionStatus)
        hurryUp.visibility =
            if (!isUserRegistered && (status == SessionStatus.UPCOMING || status == SessionStatus.LIVE)) View.VISIBLE
            else View.GONE
    }

    /**
     * Sets the status chip. A session starting within a day gets a running countdown, whose timer
     * is returned so the caller can cancel it; otherwise null.
     */
    fun applyRegistrationState(
        context: Context, chip: Chip, recordingCompleted: Boolean, sessionStatus: String, startTimeMillis: Long
    ): CountDownTimer? {
        chip.visibility = View.VISIBLE
        val status = SessionStatus.fromValue(sessionStatus)
        when {
            recordingCompleted -> chip.text = "Recording available"
            status == SessionStatus.LIVE -> chip.text = "Live now"
            status == SessionStatus.UPCOMING -> {
                val left = startTimeMillis - System.currentTimeMillis()
                if (startTimeMillis > 0 && left in 1 until COUNTDOWN_WINDOW_MS) {
                    chip.text = countdownText(left)
                    return object : CountDownTimer(left, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            chip.text = countdownText(millisUntilFinished)
                        }

                        override fun onFinish() {
                            chip.text = "Live now"
                        }
                    }.start()
                }
                chip.text = if (startTimeMillis > 0) {
                    "Starts " + SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(Date(startTimeMillis))
                } else {
                    "Upcoming"
                }
            }
            status == SessionStatus.COMPLETED || status == SessionStatus.EXPIRED -> chip.text = "Session ended"
            else -> chip.visibility = View.GONE
        }
        return null
    }

    /** The text under the order sheet's button. */
    fun getOrderSummary(context: Context, buttonLabel: String): String =
        if (buttonLabel == context.getString(R.string.watch_recording)) {
            "Your seat is confirmed. The recording is ready to watch."
        } else {
            "Your seat is confirmed. You can join once the session starts."
        }

    private fun countdownText(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return String.format(Locale.US, "Starts in %02d:%02d:%02d", hours, minutes, seconds)
    }
}
