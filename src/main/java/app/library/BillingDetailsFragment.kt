/*
 * Collects a buyer's name, email, phone and, for INR sessions, a state before checkout, prefilling
 * and locking fields from the stored session profile. onViewCreated reads the session's currency
 * and profile, sets up each field, and each field's text watcher calls updateSubmitState so the
 * host OrderDetailsActivity's proceed control follows the required fields. The host calls
 * validateInputs and submitOrder, and submitOrder copies the field values into the host and into
 * two JSON objects through collectDetails. Logged-in users then have their profile saved locally
 * and posted by UpdateProfileTask, which starts the pre-transaction only on a 200 status, while
 * guests go straight to startPreTransaction.
 */
package app.library

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import api.ApiClient
import api.ApiResponse
import app.binding.ProfileFormBinding
import app.common.AnalyticsTracker
import utils.AppUtils
import app.common.ProgressDialogHelper
import app.common.UserSession
import com.gdclive.courses.R
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.galridex.reader.activity.OrderDetailsActivity
import org.json.JSONObject

class BillingDetailsFragment : Fragment() {

    private lateinit var mSessionUtility: UserSession
    lateinit var binding: ProfileFormBinding
    /**
     * Taken from the session in onViewCreated; only the exact value "INR" shows the state section.
     */
    private var currency: String? = null
    private val logTag = "BillingDetailsFragment"
    /**
     * Stays null for guests, so every userProfile?.put below is skipped for them.
     */
    private var userProfile: JSONObject? = null
    /**
     * Created once per fragment and reused, so repeated collectDetails calls overwrite the same
     * keys rather than adding new ones.
     */
    private val updatedData: JSONObject = JSONObject()
    /**
     * Inserted at index 1 of the state dropdown and accepted by findStateIndex even though it is
     * not in the state_list resource.
     */
    private var defaultState = "Outside India"

    /**
     * Returns an index into the state_list resource, not into the dropdown list. Index 0 and no
     * match both give 0, which validateInputs treats as invalid, so the resource's first entry is
     * rejected along with unknown text.
     */
    private fun findStateIndex(state: String): Int {
        val stringArrays = resources.getStringArray(R.array.state_list)
        // Checked before the loop because defaultState is absent from the resource array; without
        // it "Outside India" would return 0 and fail validation.
        if (state == defaultState) {
            return 1
        }
        for (i in stringArrays.indices) {
            if (stringArrays[i].equals(state, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    /**
     * A non-empty session email is filled in and the field disabled, so the stored email is what
     * collectDetails and validateInputs read.
     */
    private fun setupEmailField() {
        requireView().findViewById<AppCompatEditText>(R.id.edt_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
        // The hint comes from AnalyticsTracker.applicationLevel.getLocalizedString with both the
        // resource id and its key name, as for the other fields.
        requireView().findViewById<AppCompatEditText>(R.id.edt_email).hint =
            AnalyticsTracker.applicationLevel.getLocalizedString(R.string.enter_email, "enter_email")
        val emailAddress = mSessionUtility.userEmail
        if (!emailAddress.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edt_email).setText(emailAddress)
            requireView().findViewById<AppCompatEditText>(R.id.edt_email).isEnabled = false
        }
    }

    private fun setupNameField() {
        requireView().findViewById<AppCompatEditText>(R.id.edt_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
        requireView().findViewById<AppCompatEditText>(R.id.edt_name).hint =
            AnalyticsTracker.applicationLevel.getLocalizedString(R.string.enter_name, "enter_name")
        // The name prefill comes from the profile key "fname", the same key collectDetails writes
        // back.
        val firstName = mSessionUtility.getUserInfoByStringKey("fname")
        if (!firstName.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edt_name).setText(firstName)
            requireView().findViewById<AppCompatEditText>(R.id.edt_name).isEnabled = false
        }
    }

    private fun setupPhoneField() {
        // The picker is linked to the phone field, and its default country is applied from the
        // AppUtils.getUserPhone value used as a name code.
        requireView().findViewById<CountryCodePicker>(R.id.ccp).registerPhoneNumberTextView(requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number))
        requireView().findViewById<CountryCodePicker>(R.id.ccp)
            .setDefaultCountryUsingNameCodeAndApply(AppUtils.getUserPhone(requireActivity()))
        requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
        var phone: String = mSessionUtility.getUserInfoByStringKey("phone")
        // Read after the default country is applied, so the prefix removed below matches the
        // country just shown.
        val countryCode = requireView().findViewById<CountryCodePicker>(R.id.ccp).getSelectedCountryCodeWithPlus()

        if (phone.isNotEmpty()) {
            // Show the stored number without its country code prefix
            if (phone.startsWith(countryCode)) {
                // replace removes every occurrence of the code, not only the leading one; for
                // example "+919876543210" with "+91" becomes "9876543210".
                phone = phone.replace(countryCode, "")
            }
            // The hint is set only in this branch, and the phone field and the picker are locked
            // together so collectDetails rebuilds the same number.
            requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).hint =
                AnalyticsTracker.applicationLevel.getLocalizedString(R.string.enter_phone_number, "enter_phone_number")
            requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).setText(phone)
            requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).isEnabled = false
            requireView().findViewById<CountryCodePicker>(R.id.ccp).isEnabled = false
        }
    }

    private fun setupStateField() {
        // When the section is hidden, updateSubmitState and validateInputs skip the state check
        // entirely.
        if (null != currency && currency?.equals("INR") == true) {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_state).visibility = View.VISIBLE
            val statesList = ArrayList<String>()
            val stringArrays = resources.getStringArray(R.array.state_list)
            statesList.addAll(stringArrays)
            // Inserting at 1 shifts every resource entry after the first by one, while
            // statesList[0] stays the resource's first entry.
            statesList.add(1, defaultState)
            val dataAdapter = ArrayAdapter<String>(
                requireActivity(),
                R.layout.item_field_list_item,
                statesList.toTypedArray()
            )
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv)?.setAdapter(dataAdapter)
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    updateSubmitState()
                }
            })
            // The second argument false fills the text without filtering the dropdown. This first
            // entry is non-empty, so updateSubmitState accepts it, but findStateIndex maps it to 0
            // and validateInputs rejects it until it is changed.
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv).setText(statesList[0], false)
            if (userProfile != null) {
                // A stored gstState overrides that initial text and locks the field.
                if (userProfile!!.has("gstState") && !userProfile!!.getString("gstState").isNullOrEmpty()) {
                    requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv).setText(userProfile!!.getString("gstState"))
                    requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv).isEnabled = false
                }
            }
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_state).visibility = View.GONE
        }
    }

    /**
     * The phone is the picker's code plus the typed digits, for example "+91" and "9876543210"
     * giving "+919876543210". gstState is read from state_actv even when the section is hidden and
     * is stored in the JSON only when it is non-empty.
     */
    private fun collectDetails() {
        val phoneNo = (requireView().findViewById<CountryCodePicker>(R.id.ccp).getSelectedCountryCodeWithPlus() +
                requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).text)

        (requireActivity() as OrderDetailsActivity).setUserPhone(phoneNo)
        userProfile?.put("phone", phoneNo)
        updatedData.put("phone", phoneNo)
        userProfile?.put("fname", requireView().findViewById<AppCompatEditText>(R.id.edt_name).text.toString())
        updatedData.put("fname", requireView().findViewById<AppCompatEditText>(R.id.edt_name).text.toString())
        (requireActivity() as OrderDetailsActivity).setUserName(requireView().findViewById<AppCompatEditText>(R.id.edt_name).text.toString())
        (requireActivity() as OrderDetailsActivity).setUserEmail(requireView().findViewById<AppCompatEditText>(R.id.edt_email).text.toString())
        (requireActivity() as OrderDetailsActivity).gstState = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv)
            .text.toString()
        if (!(requireActivity() as OrderDetailsActivity).gstState.isNullOrEmpty()) {
            updatedData.put("gstState", (requireActivity() as OrderDetailsActivity).gstState)
            userProfile?.put("gstState", (requireActivity() as OrderDetailsActivity).gstState)
        }
        // Added on every call, whatever the field values.
        updatedData.put("checkout", true)
    }

    /**
     * collectDetails runs first so the locally saved profile already holds the edited values. On
     * the logged-in path it runs again inside UpdateProfileTask and rewrites the same keys.
     */
    fun submitOrder() {
        collectDetails()
        if (mSessionUtility.isLoggedIn) {
            // userProfile was parsed in onViewCreated when the session was logged in.
            mSessionUtility.saveUserProfile(userProfile.toString())
            UpdateProfileTask().execute()
        } else {
            (requireActivity() as OrderDetailsActivity).startPreTransaction()
        }
    }

    /**
     * With the state section visible, an empty name, phone or state disables proceed. With it
     * hidden, an empty name or phone only returns early, leaving proceed as it was, so that branch
     * can only enable it. Email is not checked here.
     */
    fun updateSubmitState() {
        val localVisibility = requireView().findViewById<LinearLayoutCompat>(R.id.ll_state).visibility
        if (localVisibility == View.VISIBLE) {
            if (requireView().findViewById<AppCompatEditText>(R.id.edt_name).text.toString().isEmpty()) {
                (activity as OrderDetailsActivity).setProceedEnabled(false)
                return
            } else if (requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().isEmpty()) {
                (activity as OrderDetailsActivity).setProceedEnabled(false)
                return
            } else {
                val state = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv).text.toString()
                if (state.isEmpty()) {
                    (activity as OrderDetailsActivity).setProceedEnabled(false)
                    return
                }
            }
        } else {
            // For example, with the state hidden, name "A" and an empty phone, the method returns
            // and leaves the current proceed state unchanged.
            if (requireView().findViewById<AppCompatEditText>(R.id.edt_name).text.toString().isEmpty()) {
                return
            } else if (requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().isEmpty()) {
                return
            }
        }
        (activity as OrderDetailsActivity).setProceedEnabled(true)
    }

    /**
     * Checks run in order (email, then phone, then state when visible), and the first failure
     * picks the alert text. Each false path assigns messageID, so the -1 start never reaches the
     * alert.
     */
    fun validateInputs(): Boolean {
        var messageID = -1
        var messageKey = ""
        if (AppUtils.isValidEmail(requireView().findViewById<AppCompatEditText>(R.id.edt_email).text.toString())) {
            // The trim drops every character at or below a space, so a phone made only of blanks
            // counts as empty.
            val phone: String = requireView().findViewById<AppCompatEditText>(R.id.edt_phone_number).text.toString().trim { it <= ' ' }
            val isValidPhone = phone.isNotEmpty()
            if (isValidPhone) {
                val localVisibility = requireView().findViewById<LinearLayoutCompat>(R.id.ll_state).visibility
                if (localVisibility != View.VISIBLE) {
                    return true
                } else {
                    val state: String = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.state_actv).text.toString()
                    // For example, "Outside India" gives 1 and passes, while unrecognised text
                    // gives 0 and shows valid_state_alert.
                    if (state.isNotEmpty() && findStateIndex(state) != 0) {
                        return true
                    } else {
                        messageID = R.string.valid_state_alert
                        messageKey = "valid_state_alert"
                    }
                }
            } else {
                messageID = R.string.valid_phone_number_alert
                messageKey = "valid_phone_number_alert"
            }
        } else {
            messageID = R.string.valid_email_id_alert
            messageKey = "valid_email_id_alert"
        }
        val localActivity = requireActivity()
        val applicationLevel = AnalyticsTracker.applicationLevel
        AppUtils.showAlertDialog(
            localActivity,
            applicationLevel.getLocalizedString(R.string.error, "error"),
            applicationLevel.getLocalizedString(messageID, messageKey)
        )
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated binding is kept in the lateinit field, and its root becomes the fragment
        // view that requireView returns in every helper.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_billing_details, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * mSessionUtility, currency and userProfile must be assigned before the setup calls that read
     * them. updateSubmitState runs last so the first proceed state reflects the prefilled fields.
     * The host's progress_billing bar is hidden here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as OrderDetailsActivity).findViewById<ProgressBar>(R.id.progress_billing).visibility = View.GONE
        mSessionUtility = UserSession.getInstance(requireActivity())
        currency = mSessionUtility.currency
        if (mSessionUtility.isLoggedIn) {
            // JSONObject throws if the stored profile is not valid JSON, which would stop the rest
            // of the setup.
            userProfile = JSONObject(mSessionUtility.userProfile)
        }
        setupNameField()
        setupEmailField()
        setupStateField()
        setupPhoneField()
        updateSubmitState()
    }

    companion object {
        /**
         * Attaches an empty Bundle; the fragment reads no arguments from it.
         */
        fun newInstance(): BillingDetailsFragment {
            return BillingDetailsFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * As an inner class it reads the fragment's updatedData and views and casts the fragment's
     * activity when it finishes.
     */
    inner class UpdateProfileTask : AsyncTask<Void?, Void?, String>() {

        /**
         * If the post throws, this initial object remains and its statusCode decides the result.
         */
        private var response: ApiResponse? = ApiResponse("", AppUtils.sessionCount)

        override fun doInBackground(vararg params: Void?): String {
            try {
                val nameValuePairs: MutableMap<String, String> = HashMap()
                collectDetails()
                nameValuePairs["userData"] = updatedData.toString()
                // updatedData is sent as one JSON string under "userData" to a path built from the
                // application-level user id.
                response = ApiClient.post("/users/${AnalyticsTracker.applicationLevel.userId}/profile", nameValuePairs)
                Log.d(logTag, "UpdateUserProfile: ${response?.statusCode.toString()} : ${response?.body.toString()}")

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The status is turned into the string "true" or "false", and onPostExecute compares
            // against that string.
            return if (response!!.statusCode == 200) "true" else "false"

        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // The progress dialog is dismissed on every result, but startPreTransaction runs only
            // for "true", and nothing else happens here on failure.
            ProgressDialogHelper.INSTANCE.dismiss()
            if (result == "true") {
                (this@BillingDetailsFragment.activity as OrderDetailsActivity).startPreTransaction()
            }
        }
    }
}
