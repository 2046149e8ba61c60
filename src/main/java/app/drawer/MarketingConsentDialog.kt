/*
 * Shows a one-button consent sheet that back press and outside touches cannot close. Pressing the
 * button stores the checkbox state, records the sign-up with the method and referral code kept in
 * the fragment arguments, and closes the dialog. The consent is written to the local session
 * first, then sent to the profile endpoint as a JSON body such as {"marketingConsent":true}.
 * Neither request callback acts on the result.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.binding.ConsentBindingBase
import app.common.AnalyticsTracker
import app.common.UserSession
import com.gdclive.courses.R
import com.galridex.applicationlevel.ApplicationLevel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import wh.ApiService
import wh.ServiceClients

/**
 * Asks a new user for marketing consent after sign-up. The answer is saved on the profile, and the
 * sign-up is tracked once the user continues.
 */
class MarketingConsentDialog() : DialogFragment() {

    // kept in the arguments, so the dialog the fragment manager restores still has them
    constructor(signUpMethod: String?, referralCode: String?) : this() {
        arguments = Bundle().apply {
            putString("signUpMethod", signUpMethod)
            putString("referralCode", referralCode)
        }
    }

    /**
     * Both values are read from the arguments on every access, so both are null when the dialog
     * was built with the no-argument constructor.
     */
    private val signUpMethod get() = arguments?.getString("signUpMethod")
    private val referralCode get() = arguments?.getString("referralCode")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: ConsentBindingBase = DataBindingUtil.inflate(inflater, R.layout.dialog_marketing_consent, container, false)
        // Set while the view is created, which leaves the button as the only way to leave the
        // dialog.
        isCancelable = false
        binding.button.setOnClickListener {
            saveConsent(binding.consentCheckBox.isChecked)
            AnalyticsTracker.trackSignUp(signUpMethod, referralCode, false)
            dismiss()
        }
        return binding.root
    }

    private fun saveConsent(consent: Boolean) {
        // The local value is written before the request, so it is kept even when the profile
        // update fails.
        UserSession.getInstance(requireContext()).saveBoolean("marketingConsent", consent)
        val userData = JSONObject().put("marketingConsent", consent).toString()
        ServiceClients.getClient().create(ApiService::class.java)
            .updateProfileCall(ApplicationLevel.getInstance().userId, userData)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {}

                override fun onFailure(call: Call<Void>, t: Throwable) {}
            })
    }
}
