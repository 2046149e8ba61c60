/*
 * onCreate fills the form from the intent's extras and wires the buttons. submit checks the three
 * required fields and sends the view model one SignUp intent carrying a JSON user. renderState
 * then follows two states. On a successful submit, the login's ids and tokens go onto the
 * application and the credentials are saved before the submit state is cleared. On a successful
 * user state, the user is saved and home replaces the whole task, receiving every extra of this
 * screen.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.AccountFormBaseBinding
import app.common.AppUtils2
import app.common.UiUtils
import app.home.HomeTab
import com.gdclive.courses.R
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.google.gson.Gson
import login.LoginIntent
import login.LoginModel
import login.LoginViewModel
import login.LoginViewState
import login.SubmitState
import login.UserState
import org.json.JSONObject

/**
 * Creates an account with name, email and password (and an optional referral code), then logs
 * the new user in and opens home. Reached from the login screen, a pending sign-up at start, and
 * after paying as a guest ("USER_OBJ", "PHONE_NUMBER").
 */
class CreateNewAccountActivity : BaseMviActivity<LoginViewState, LoginIntent, LoginViewModel>() {

    override val viewModel: LoginViewModel by viewModels()

    private lateinit var binding: AccountFormBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_new_account)
        // FNAME and EMAIL_ID are applied first. A USER_OBJ extra then overwrites both fields with
        // its fname and email, and a key absent from it leaves that field empty.
        binding.secondInput.setText(intent.getStringExtra("FNAME"))
        binding.firstInput.setText(intent.getStringExtra("EMAIL_ID"))
        intent.getStringExtra("USER_OBJ")?.let { user ->
            val json = JSONObject(user)
            binding.secondInput.setText(json.optString("fname"))
            binding.firstInput.setText(json.optString("email"))
        }
        binding.clearButton.setOnClickListener { finish() }
        binding.submitButton.setOnClickListener { submit() }
    }

    private fun submit() {
        // the form's first field is the email and its second the name
        val name = binding.secondInput.text.toString().trim()
        val email = binding.firstInput.text.toString().trim()
        val password = binding.thirdInput.text.toString()
        binding.secondLayout.error = if (name.isEmpty()) mApp.getLocalizedString(R.string.valid_name_alert, "valid_name_alert") else null
        binding.firstLayout.error = if (email.isEmpty()) mApp.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert") else null
        binding.thirdLayout.error = if (password.isEmpty()) mApp.getLocalizedString(R.string.please_enter_your_password, "please_enter_your_password") else null
        // Each field's error is set or cleared before this check, so one tap marks every empty
        // field at once; the password is not trimmed, so spaces count as input.
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) return

        val user = JSONObject()
        user.put("fname", name)
        user.put("email", sessionUtility.getCountryCode() + "-" + email)
        user.put("password", password)
        user.put("marketingConsent", binding.rememberCheckBox.isChecked)
        // Phone and referral code are added only when present; a blank referral field adds
        // nothing.
        intent.getStringExtra("PHONE_NUMBER")?.let { user.put("phone", it) }
        binding.fourthInput.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { user.put("referralCode", it) }
        viewModel.sendIntent(LoginIntent.SignUp(AppUtils2.addSignupParams(user, intent).toString()))
    }

    override fun renderState(viewState: LoginViewState) {
        // The progress overlay shows while either the submit request or the user request is
        // loading.
        val loading = viewState.submitState is SubmitState.Loading || viewState.userState is UserState.Loading
        binding.innerLayout.root.visibility = if (loading) View.VISIBLE else View.GONE
        when (val submit = viewState.submitState) {
            is SubmitState.Success -> {
                // the new account comes back logged in
                val login = Gson().fromJson(submit.message, LoginModel::class.java)
                mApp.organisationId = login.organisationId
                mApp.userId = login.userId
                mApp.sessionToken = login.sessionToken
                mApp.microToken = login.microToken
                mApp.communityToken = login.communityToken
                // Falls back to the form's trimmed email when the login has none; the saved
                // password is the one typed in the form.
                sessionUtility.saveLoginWithPassword(login.email ?: binding.firstInput.text.toString().trim(),
                    binding.thirdInput.text.toString(), "", "", login.userId, login.sessionToken)
                viewModel.sendIntent(LoginIntent.Clear)
            }
            is SubmitState.Failure -> UiUtils.showErrorMessage(this, submit.error.message)
            else -> {}
        }
        when (val user = viewState.userState) {
            is UserState.Success -> {
                sessionUtility.saveUserResponse(user.data)
                val home = Intent(this, HomeActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity below, so going back from home
                // does not return to sign-up.
                home.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Every extra of this screen goes on to home, with IS_SIGN_UP set and GO_TO_TAB
                // kept or defaulted to the store tab.
                home.putExtras(intent.extras ?: Bundle())
                home.putExtra("IS_SIGN_UP", true)
                home.putExtra("GO_TO_TAB", intent.getStringExtra("GO_TO_TAB") ?: HomeTab.STORE.name)
                startActivity(home)
                finish()
            }
            is UserState.Failure -> UiUtils.showErrorMessage(this, user.error.message)
            else -> {}
        }
    }
}
