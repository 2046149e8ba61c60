/*
 * For each profile field wanted in the current mode, addField inflates a widget into the main
 * layout and records a reader for its answer in inputs. submit runs those readers in order, stops
 * at any empty answer, and builds a JSON of key to answer. In sign-up mode the answers are joined
 * with the social identity from the intent and sent to the view model, and renderState turns
 * success into a fresh login screen. Otherwise the answers go to the profile API and, on success,
 * are merged into the locally saved profile.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.DropdownBaseBinding
import app.binding.PhoneInputBaseBinding
import app.binding.RadioGroupBindingBase
import app.binding.SubmitScreenBinding
import app.binding.TextInputBinding
import app.common.AppUtils2
import app.common.UiUtils
import com.gdclive.courses.R
import com.galridex.reader.mvi.BaseMviActivity
import login.LoginIntent
import login.LoginViewModel
import login.LoginViewState
import login.SubmitState
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import wh.ApiService
import wh.ServiceClients

/**
 * Asks for the organisation's profile fields ("userProfileFields"): the ones needed for my
 * courses ("IS_PART_OF_COURSES", saved on the profile), or the required ones before a social
 * sign-up ("IS_SIGN_UP"), which then creates the account.
 */
class CustomFieldsActivity : BaseMviActivity<LoginViewState, LoginIntent, LoginViewModel>() {

    override val viewModel: LoginViewModel by viewModels()

    private lateinit var binding: SubmitScreenBinding
    /**
     * Maps each field key to a function that reads its widget's current answer. Insertion order
     * keeps checks and answers in the order the fields are shown, and a repeated key replaces the
     * earlier reader.
     */
    private val inputs = LinkedHashMap<String, () -> String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_fields)
        val signUp = intent.getBooleanExtra("IS_SIGN_UP", false)
        val fields = sessionUtility.getOrgJson().optJSONArray("userProfileFields")
        // A missing userProfileFields array gives no fields, so submit sends an empty answer set.
        for (i in 0 until (fields?.length() ?: 0)) {
            val field = fields!!.getJSONObject(i)
            // Sign-up asks only for required fields; the my-courses mode asks for those marked
            // isPartOfMyCourses, required or not.
            val wanted = if (signUp) field.optBoolean("required") else field.optBoolean("isPartOfMyCourses")
            if (wanted) addField(field)
        }
        binding.skipText.visibility = if (signUp) View.GONE else View.VISIBLE
        binding.skipText.setOnClickListener { finish() }
        binding.submitButton.setOnClickListener { submit(signUp) }
    }

    private fun addField(field: JSONObject) {
        // Each field must have a key, because getString throws without one; displayName falls back
        // to the key.
        val key = field.getString("key")
        val label = field.optString("displayName", key)
        val values = field.optJSONArray("listValues")
        // List and radio options come from listValues; without that array the options are empty.
        val options = (0 until (values?.length() ?: 0)).map { values!!.getString(it) }
        val layout = binding.mainLayout
        when {
            // The phone key, matched case-insensitively, wins over the type, so such a field
            // always gets the country picker.
            key.equals("phone", true) -> {
                val item: PhoneInputBaseBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_field_phone_number, layout, true)
                item.txtTitlePhone.text = label
                // The answer is the code with its plus sign followed by the trimmed number: +1 and
                // 5550100 give +15550100.
                inputs[key] = { item.ccp.selectedCountryCodeWithPlus + item.edtPhoneNumber.text.toString().trim() }
            }
            field.optString("type").equals("list", true) -> {
                val item: DropdownBaseBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_field_list_picker, layout, true)
                item.txtTitleList.text = label
                item.actv.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, options))
                inputs[key] = { item.actv.text.toString() }
            }
            field.optString("type").equals("radio", true) -> {
                val item: RadioGroupBindingBase = DataBindingUtil.inflate(layoutInflater, R.layout.item_field_radio_group, layout, true)
                item.radioTitle.text = label
                // Each button gets a generated id so that checkedRadioButtonId can be mapped back
                // to its text.
                options.forEach { option -> item.radioGroup.addView(RadioButton(this).apply { text = option; id = View.generateViewId() }) }
                // With nothing checked, no button is found and the answer is empty, which submit
                // rejects.
                inputs[key] = { item.radioGroup.findViewById<RadioButton>(item.radioGroup.checkedRadioButtonId)?.text?.toString() ?: "" }
            }
            // File fields get no widget and no reader, so they are neither checked nor sent.
            field.optString("type").equals("file", true) -> return
            else -> {
                val item: TextInputBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_field_input_layout, layout, true)
                item.inputLayout.hint = label
                if (field.optString("type").equals("number", true)) item.inputEdit.inputType = InputType.TYPE_CLASS_NUMBER
                inputs[key] = { item.inputEdit.text.toString().trim() }
            }
        }
    }

    private fun submit(signUp: Boolean) {
        val userData = JSONObject()
        for ((key, value) in inputs) {
            val text = value()
            // The first empty answer, in display order, stops the submit with a toast, so nothing
            // is sent until every shown field is filled.
            if (text.isEmpty()) {
                UiUtils.showShortToast(mApp.getLocalizedString(R.string.please_fill_all_fields, "please_fill_all_fields"))
                return
            }
            userData.put(key, text)
        }
        if (signUp) {
            // A copy of the answers gains the sign-up identity: the group as both type and group,
            // the name, and the email prefixed with sessionUtility.pages and a hyphen.
            val user = JSONObject(userData.toString())
            val group = intent.getStringExtra("group")
            user.put("type", group)
            user.put("group", group)
            user.put("fname", intent.getStringExtra("FNAME"))
            user.put("email", sessionUtility.pages + "-" + intent.getStringExtra("EMAIL_ID"))
            // Group fb sends the access token and user id; any other group sends the id token and
            // auth code. org.json drops null values, so a missing extra leaves its key out.
            if (group == "fb") {
                user.put("accessToken", intent.getStringExtra("accessToken"))
                user.put("userID", intent.getStringExtra("userID"))
            } else {
                user.put("id_token", intent.getStringExtra("id_token"))
                user.put("auth_code", intent.getStringExtra("auth_code"))
            }
            viewModel.sendIntent(LoginIntent.SignUp(AppUtils2.addSignupParams(user, intent).toString()))
            // Sign-up ends here; its outcome arrives through renderState.
            return
        }
        binding.progressLayout.root.visibility = View.VISIBLE
        ServiceClients.getClient().create(ApiService::class.java)
            .updateProfileCall(mApp.userId, userData.toString())
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    binding.progressLayout.root.visibility = View.GONE
                    if (response.isSuccessful) {
                        // The saved profile, or an empty object when none is stored, has each
                        // submitted key overwritten, so other stored keys survive.
                        val profile = JSONObject(sessionUtility.getUserProfileJson().ifEmpty { "{}" })
                        userData.keys().forEach { profile.put(it, userData.get(it)) }
                        sessionUtility.saveUserProfileJson(profile.toString())
                        finish()
                    } else {
                        UiUtils.showShortToast(mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    binding.progressLayout.root.visibility = View.GONE
                    UiUtils.showShortToast(mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                }
            })
    }

    override fun renderState(viewState: LoginViewState) {
        binding.progressLayout.root.visibility = if (viewState.submitState is SubmitState.Loading) View.VISIBLE else View.GONE
        when (val submit = viewState.submitState) {
            is SubmitState.Success -> {
                // the account exists now: log in with the same provider from the login screen
                startActivity(Intent(this, LoginActivity::class.java).putExtras(intent.extras ?: Bundle())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
            is SubmitState.Failure -> UiUtils.showErrorMessage(this, submit.error.message)
            else -> {}
        }
    }
}
