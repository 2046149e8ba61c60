/*
 * Receives the SMS Retriever broadcast and turns its status into one listener call: a success
 * hands the consent intent from the extras to onSmsReceived, and a timeout calls onTimeout.
 * Another action, missing extras or status, any other status code, or a success without a consent
 * intent ends with no call.
 */
package com.galridex.reader.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/** Passes on the SMS user-consent intent when a one-time code arrives, or tells of the timeout. */
class SmsBroadcastReceiver : BroadcastReceiver() {

    interface SmsListener {
        fun onSmsReceived(intent: Intent)

        fun onTimeout()
    }

    /**
     * Assigned by the owner; a broadcast that arrives while it is null is dropped, not kept for
     * later.
     */
    var listener: SmsListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                @Suppress("DEPRECATION")
                val consent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                if (consent != null) listener?.onSmsReceived(consent)
            }
            CommonStatusCodes.TIMEOUT -> listener?.onTimeout()
        }
    }
}
