/*
 * Lets the user confirm either an email address or a phone number; the mode is chosen once in
 * onCreate by whether the launching intent carries an IS_MOBILE extra. A ViewFlipper holds two
 * steps. On the entry page the send button starts SendEmailCodeTask or SendPhoneOtpTask, and the
 * code page appears through showNext only after a send succeeds. The verify button then runs
 * VerifyEmailCodeTask, or for phones compares the typed code with the OTP from the send response
 * before running VerifyPhoneTask. The tasks share inputValue, sentOtp and one progressDialog field
 * with the activity, and each success writes the verified value to UserSession before finishing.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class VerifyEmailActivity extends AppCompatActivity {

    private ApplicationLevel appLevel;
    private UserSession userPrefs;
    /**
     * compulsory hides both skip buttons and turns the back press into a no-op. isMobile is set
     * only in onCreate and selects the branch taken by every later method.
     */
    private boolean compulsory = false, isMobile = false;
    private ViewFlipper viewFlipper;
    private EditText verificationCodeInput, emailInput, phoneInput;
    private TextView labelText;
    /**
     * One dialog shared by all four tasks. Each onPreExecute builds it only when it is null, and
     * each onPostExecute dismisses it and sets it back to null, so the next task builds a new one
     * with its own message.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that pressing send again cancels the previous OTP request before a new one starts.
     */
    private SendPhoneOtpTask otpTask;
    /**
     * Set only from a successful send-OTP response. While it is null, verifyCode rejects every
     * phone code.
     */
    private String sentOtp;
    /**
     * The value last submitted for sending, read later by the verify tasks and stored on success.
     * In phone mode it includes the selected dial prefix.
     */
    private String inputValue;
    private CountryCodePicker countryCodePicker;
    /**
     * The errors for the email and code fields are set on these wrapping layouts, not on the
     * EditTexts.
     */
    private TextInputLayout emailLayout, verifyCodeLayout;


    /**
     * Returns true without inflating anything, so the activity shows an options menu with no
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appLevel must be assigned first because the FLAG_SECURE decision and every label text
        // below read from it.
        appLevel = ApplicationLevel.getInstance();
        // Blocks screenshots and screen recording
        if (appLevel.isLoggingEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_verify_email);
        viewFlipper = (ViewFlipper) findViewById(R.id.verify_email_view_flipper);
        Button skipButton = (Button) findViewById(R.id.skip_button);
        Button skipButton2 = (Button) findViewById(R.id.skip_button2);
        Button sendCode = (Button) findViewById(R.id.send_code_button);
        Button verifyCode = (Button) findViewById(R.id.verify_code_button);
        labelText = (TextView) findViewById(R.id.text_label);
        TextView label = (TextView) findViewById(R.id.label);
        TextView remark = (TextView) findViewById(R.id.remark);
        verificationCodeInput = (EditText) findViewById(R.id.verification_code);
        emailInput = (EditText) findViewById(R.id.email_id);
        phoneInput = (EditText) findViewById(R.id.phone_number_edit);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phone_number_container);
        verifyCodeLayout = (TextInputLayout) findViewById(R.id.input_layout_verify_code);
        // Hints and button texts are set in code from appLevel, which takes a resource id plus a
        // string key, so they replace whatever the layout defines.
        emailInput.setHint(appLevel.getLocalizedString(R.string.enter_email_id, "enter_email_id"));
        phoneInput.setHint(appLevel.getLocalizedString(R.string.enter_phone_number, "enter_phone_number"));
        skipButton.setText(appLevel.getLocalizedString(R.string.skip, "skip"));
        skipButton2.setText(appLevel.getLocalizedString(R.string.skip, "skip"));
        sendCode.setText(appLevel.getLocalizedString(R.string.send_code, "send_code"));
        verifyCode.setText(appLevel.getLocalizedString(R.string.submit, "submit"));
        // The watchers re-run validation after each edit, so an error under a field clears as soon
        // as the field is no longer blank.
        emailInput.addTextChangedListener(new InputWatcher(emailInput));
        verificationCodeInput.addTextChangedListener(new InputWatcher(verificationCodeInput));
        userPrefs = UserSession.getInstance(this);
        // Only the presence of the extra is checked; its value is never read.
        if (getIntent().hasExtra("IS_MOBILE"))
            isMobile = true;
        if (isMobile) {
            // Phone verification is always compulsory. Email verification is compulsory only when
            // the saved userEmailVerifyCompulsory flag is true.
            compulsory = true;
            label.setText(appLevel.getLocalizedString(R.string.verify_phone_label, "verify_phone_label"));
            remark.setText(appLevel.getLocalizedString(R.string.verify_phone_remark, "verify_phone_remark"));
            // Links the picker to the phone field, then preselects the country that
            // AppUtils.getCountryNameCode reports for this device.
            countryCodePicker.registerPhoneNumberTextView(phoneInput);
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtils.getCountryNameCode(this));
            // VerifyPhoneTask saves the number together with its dial prefix. Here the selected
            // country's prefix is removed for display: with "+91" selected, a saved
            // "+919876543210" shows as "9876543210". A number with any other prefix is shown
            // unchanged.
            String savedPhone = userPrefs.getString("phone");
            if (!savedPhone.isEmpty()) {
                String code = countryCodePicker.getSelectedCountryCodeWithPlus();
                if (savedPhone.startsWith(code)) {
                    savedPhone = savedPhone.replace(code, "");
                    phoneInput.setText(savedPhone);
                } else
                    phoneInput.setText(savedPhone);
            }
            verificationCodeInput.setHint(appLevel.getLocalizedString(R.string.enter_otp_alert, "enter_otp_alert"));
            // OTPs are numeric, so the code field gets a number keyboard in phone mode and a text
            // keyboard in email mode.
            verificationCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            emailInput.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            label.setText(appLevel.getLocalizedString(R.string.verify_email_label, "verify_email_label"));
            remark.setText(appLevel.getLocalizedString(R.string.verify_email_remark, "verify_email_remark"));
            // The email field starts with the address already stored in the session.
            emailInput.setText(userPrefs.getEmail());
            verificationCodeInput.setHint(appLevel.getLocalizedString(R.string.enter_verification_code, "enter_verification_code"));
            verificationCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
            emailInput.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            compulsory = userPrefs.getBoolean("userEmailVerifyCompulsory");
        }
        // Only the skip buttons are hidden here; onBackPressed separately checks the same flag to
        // block leaving.
        if (compulsory) {
            skipButton.setVisibility(View.GONE);
            skipButton2.setVisibility(View.GONE);
        }
        // Both skip buttons do the same thing: hide the keyboard and finish without saving
        // anything.
        skipButton.setOnClickListener(this::onSkipClick);
        skipButton2.setOnClickListener(this::onSkipAltClick);
        sendCode.setOnClickListener(this::onSendCodeClick);
        verifyCode.setOnClickListener(this::onVerifyClick);
    }

    private void onSendCodeClick(View view) {
        sendVerification();
    }

    private void onVerifyClick(View view) {
        verifyCode(verificationCodeInput.getText().toString());
    }

    /**
     * The window is asked to keep the soft keyboard visible only when the view actually took
     * focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Reads the current field into inputValue and starts the matching send task. Input that fails
     * validation leaves the flipper on the entry page.
     */
    private void sendVerification() {
        if (isMobile) {
            inputValue = phoneInput.getText().toString();
            // For phones the only check is that the field is not empty; the number's format is not
            // validated.
            if (inputValue.isEmpty()) {
                AppUtils.showAlertDialog(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.error, "error"),
                        appLevel.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"));
            } else {
                // Cancelling the earlier request means its onPostExecute does not run, so an older
                // response cannot flip the view again or toast over the new request.
                if (otpTask != null)
                    otpTask.cancel(true);
                // Example: with "+91" selected and "98765 43210" typed, inputValue becomes
                // "+9198765 43210". SendPhoneOtpTask strips the spaces from the copy it sends, but
                // inputValue keeps them for display and for VerifyPhoneTask.
                inputValue = countryCodePicker.getSelectedCountryCodeWithPlus() + inputValue;
                String phone = inputValue;
                otpTask = new SendPhoneOtpTask();
                otpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone);
            }
        } else {
            inputValue = emailInput.getText().toString();
            // An invalid address puts the error on the layout and focuses the field instead of
            // making a request.
            if (!AppUtils.isValidEmail(inputValue)) {
                emailLayout.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
                focusAndShowKeyboard(emailInput);
            } else {
                // No argument is passed because SendEmailCodeTask reads the address from
                // inputValue.
                SendEmailCodeTask task = new SendEmailCodeTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Checks only that the email field is non-blank after trimming, not its format. Called from
     * InputWatcher, which ignores the return value.
     */
    private boolean validateEmailInput() {
        if (emailInput.getText().toString().trim().isEmpty()) {
            if (isMobile)
                emailLayout.setError(appLevel.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"));
            else
                emailLayout.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
            focusAndShowKeyboard(emailInput);
            return false;
        } else {
            // Clearing the text and also disabling the error removes the space the layout reserves
            // for the error line.
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same pattern as the email check, applied to the code field with a message that depends on
     * the mode.
     */
    private boolean validateCodeInput() {
        if (verificationCodeInput.getText().toString().trim().isEmpty()) {
            if (isMobile)
                verifyCodeLayout.setError(appLevel.getLocalizedString(R.string.enter_otp_alert, "enter_otp_alert"));
            else
                verifyCodeLayout.setError(appLevel.getLocalizedString(R.string.please_enter_verification_code, "please_enter_verification_code"));
            focusAndShowKeyboard(verificationCodeInput);
            return false;
        } else {
            verifyCodeLayout.setError(null);
            verifyCodeLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Phone codes are checked on the device against sentOtp, using an exact string match with no
     * trimming. Email codes are always sent to the server, even when blank.
     */
    private void verifyCode(String code) {
        if (isMobile) {
            // VerifyPhoneTask receives inputValue, the number the last successful OTP was sent to,
            // not whatever the phone field holds now.
            if (sentOtp != null && sentOtp.equals(code))
                new VerifyPhoneTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputValue);
            else
                Toast.makeText(this, appLevel.getLocalizedString(R.string.invalid_otp, "invalid_otp"), Toast.LENGTH_LONG).show();
        } else {
            VerifyEmailCodeTask verifyEmailCodeTask = new VerifyEmailCodeTask();
            verifyEmailCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the reference here; each onPostExecute checks for null before dismissing.
        progressDialog = null;
        super.onDestroy();
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard is hidden first, even when the compulsory flag then blocks leaving.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if
        (compulsory)
            return;
        super.onBackPressed();
    }

    private void onSkipClick(View view) {
        hideKeyboard();
        finish();
    }

    private void onSkipAltClick(View view) {
        hideKeyboard();
        finish();
    }

    /**
     * The dialog is dismissed but the reference is kept, so the next onPreExecute reuses it and
     * shows it again with the message it was built with.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ignores its params and posts inputValue. doInBackground maps the outcome to a string that
     * onPostExecute switches on.
     */
    private class SendEmailCodeTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result;
            // "no_internet" is a sentinel string and does not come from the server.
            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this)) {
                return "no_internet";
            }
            // A placeholder response whose status code decides the outcome when ApiClient.post
            // throws, since both exceptions are only logged.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

            Map<String, String> param = new HashMap<String, String>();
            param.put("email", inputValue);
            // pubId is sent only when the session holds a non-empty value.
            if (userPrefs.getPubId().length()>0){
                param.put("pubId",userPrefs.getPubId());
            }
            try {
                response = ApiClient.post("/users/emailVerify/sendEmail" , param);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A 200 whose trimmed body is exactly the auth-mismatch text is passed through as the
            // result; any other 200 becomes "true". 409 becomes "409" and every other status
            // becomes "false".
            if (response.getStatusCode() == 200) {
                result = response.getBody();
                if (result.trim().equals("Auth token do not match")) {
                    return result;
                } else {
                    result = "true";
                }
            } else if (response.getStatusCode() == 409) {
                result = "409";
            } else {
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the switch so that it disappears on every outcome,
            // including the one that finishes the activity.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Each case matches one string produced in doInBackground; anything else, such as
            // "false", reaches the generic error toast.
            switch (result) {
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(VerifyEmailActivity.this);
                    finish();
                    break;
                case "409":
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.email_already_exists_alert, "email_already_exists_alert"), Toast.LENGTH_SHORT).show();
                    break;
                case "true":
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.code_sent, "code_sent"), Toast.LENGTH_SHORT).show();
                    // The confirmation text is HTML, and Html.fromHtml renders the address in bold
                    // on the code page.
                    String text;
                    if (isMobile)
                        text = appLevel.getFormattedString(R.string.otp_sent_on, "otp_sent_on", inputValue);
                    else
                        text = "<p>The 5 digit code has been sent to <b>" + inputValue + "</b>.</p><p><i>In case you didn't find in INBOX, please check in SPAM and other\n" +
                                "                folders.</i></p>";
                    labelText.setText(Html.fromHtml(text));
                    // The flipper moves to the code page only in this success case.
                    viewFlipper.showNext();
                    break;
                case "no_internet":
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.sending_verification_code, "sending_verification_code"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();

        }
    }

    /**
     * Sends the typed code to the server and, on success, marks the email verified in the session
     * and closes the activity.
     */
    private class VerifyEmailCodeTask extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        String errorMessage = "";

        @Override
        protected String doInBackground(String... params) {
            String result;
            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this)) {
                return "no_internet";
            }
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> param = new HashMap<String, String>();
            // Only the code is posted; the address in inputValue is used later, on success, to
            // update the session.
            param.put("code", params[0]);
            JSONObject json;
            try {
                response = ApiClient.post("/users/emailVerify/verifyCode", param);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String body = response.getBody().trim();
                // A body that does not start with "{" gives an empty object. Example: a 200 with
                // body "OK" makes optBoolean fall back to true, so the result is "true".
                json = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                if (response.getStatusCode() == 200) {
                    result = response.getBody();
                    if (result.trim().equals("Auth token do not match")) {
                        return result;
                    } else {
                        // A JSON body with response false turns a 200 into "ERROR", carrying the
                        // server's message or the localized fallback.
                        if (json.optBoolean("response", true))
                            result = "true";
                        else {
                            result = "ERROR";
                            errorMessage = json.optString("message", appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                        }
                    }
                } else if (response.getStatusCode() == 500) {
                    // A 500 is also reported with the server's own message when the body has one.
                    result = "ERROR";
                    errorMessage = json.optString("message", appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                } else if (response.getStatusCode() == 409) {
                    result = "409";
                } else {
                    result = "false";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that starts with "{" but does not parse returns an empty string, which
                // onPostExecute reports as a generic error.
                return "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // This branch has no return, so after the message the activity also finishes.
            if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(VerifyEmailActivity.this);
            } else if (result.equals("409")) {
                Toast.makeText(VerifyEmailActivity.this,
                        appLevel.getLocalizedString(R.string.email_already_exists_alert, "email_already_exists_alert"), Toast.LENGTH_SHORT).show();
                return;
            } else if (result.equals("ERROR")) {
                Toast.makeText(VerifyEmailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            } else if (result.equals("true") && inputValue != null && !inputValue.isEmpty()) {
                hideKeyboard();
                // Saves both the verified flag and the address that was submitted for sending,
                // which may differ from the one the session held before.
                userPrefs.putBoolean("emailVerified", true);
                userPrefs.setEmail(inputValue);
                Toast toast = Toast.makeText(VerifyEmailActivity.this,
                        appLevel.getLocalizedString(R.string.email_verified_successfully, "email_verified_successfully"), Toast.LENGTH_LONG);
                toast.show();
            } else if (result.equals("no_internet")) {
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only by the auth-mismatch and success branches; every other branch returns
            // before this.
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.verifying_your_email, "verifying_your_email"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Posts the verified number into the user's profile. Only a 200 counts as success, and any
     * exception collapses to "false".
     */
    private class VerifyPhoneTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this)) {
                return "no_internet";
            }
            Map<String, String> param = new HashMap<String, String>();
            try {
                // userData is sent as a JSON string, for example
                // {"phoneVerified":true,"phone":"+9198765 43210"}, to the path built from the
                // current user id.
                JSONObject user = new JSONObject();
                user.put("phoneVerified", true);
                user.put("phone", params[0]);
                param.put("userData", user.toString());
                ApiResponse response = ApiClient.post("/users/" + appLevel.getUserId() + "/profile", param);
                if (response.getStatusCode() == 200) {
                    return "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Only success finishes the activity; no_internet and failures leave the code page
            // open for another try.
            if (result.equals("true")) {
                hideKeyboard();
                userPrefs.putBoolean("phoneVerified", true);
                // The number is stored with its prefix, which onCreate strips again when the
                // screen is next opened.
                userPrefs.putString("phone", inputValue);
                Toast toast = Toast.makeText(VerifyEmailActivity.this,
                        appLevel.getLocalizedString(R.string.phone_verified_successfully, "phone_verified_successfully"), Toast.LENGTH_LONG);
                toast.show();
                finish();
            } else if (result.equals("no_internet"))
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.verifying_your_phone, "verifying_your_phone"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Requests an OTP for the given number. The code returned in the response is kept in sentOtp
     * for verifyCode to compare against.
     */
    private class SendPhoneOtpTask extends AsyncTask<String, Void, String> {
        /**
         * Set only on the branch that returns "123", and shown as the toast for that case.
         */
        String errorMessage;

        @Override
        protected String doInBackground(String... params) {

            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this)) {
                return "no_internet";
            }
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> param = new HashMap<>();
            // Spaces are removed from the copy sent to the server: "+9198765 43210" becomes
            // "+919876543210".
            param.put("phone", params[0].replaceAll(" ", ""));
            param.put("token", "YOUR_API_TOKEN");
            try {
                response = ApiClient.post("signup/mobile/sendotp", param);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Every non-200 status, including the placeholder used after an exception, returns
            // "false".
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject json = new JSONObject(response.getBody());
                    // Here a missing "response" key counts as failure, the opposite default to
                    // VerifyEmailCodeTask. A missing "otp" key makes getString throw, which gives
                    // "false".
                    if (json.optBoolean("response")) {
                        sentOtp = json.getString("otp");
                        return "true";
                    } else {
                        errorMessage = json.optString("message", appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                        // "123" is an internal marker for a server-side refusal that carries a
                        // message; it is matched by the same literal in onPostExecute.
                        return "123";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            return "false";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.sending_verification_code, "sending_verification_code"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Any result other than the listed strings, such as "false", shows the generic error.
            switch (result) {
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(VerifyEmailActivity.this);
                    finish();
                    break;
                case "true":
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.code_sent, "code_sent"), Toast.LENGTH_SHORT).show();
                    // The label is plain formatted text containing inputValue with its prefix and
                    // any spaces the user typed.
                    labelText.setText(appLevel.getFormattedString(R.string.otp_sent_on, "otp_sent_on", inputValue));
                    viewFlipper.showNext();
                    break;
                case "no_internet":
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    break;
                case "123":
                    Toast.makeText(VerifyEmailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(VerifyEmailActivity.this,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Re-validates a field after each edit, choosing the check by the watched view's id. Only the
     * email and code fields are given a watcher.
     */
    private class InputWatcher implements TextWatcher {
        private final View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Ids other than the two below are ignored, so a watcher on any other view does
            // nothing.
            int id = view.getId();
            if (id == R.id.email_id) {
                validateEmailInput();
            } else if (id == R.id.verification_code) {
                validateCodeInput();
            }
        }
    }
}
