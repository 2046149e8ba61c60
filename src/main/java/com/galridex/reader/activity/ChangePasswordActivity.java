/*
 * Lets a signed-in user change their password. The three fields are checked as the user types and
 * again on save, and the new password is then posted to the server on a background task.
 * onSaveClicked copies the three texts into fields and runs the three validators in order. It then
 * checks that the new and confirmed values match and that the current value equals the password
 * held in UserSession, and only then calls changePassword. The AsyncTask reads those copied fields
 * and shows a non-cancelable progress dialog. On an HTTP 200 it stores the new password in the
 * session and closes the screen.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class ChangePasswordActivity extends AppCompatActivity {

    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    /**
     * Copies of the field texts as typed, untrimmed, taken on each save. The background task in
     * changePassword reads oldPassword and newPassword from here rather than from the views.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";
    private TextInputLayout currentPasswordLayout,newPasswordLayout,confirmPasswordLayout;
    private ProgressDialog progressDialog;
    private UserSession userSession;
    /**
     * Session map read again on each save. Its "password" entry is compared with the typed current
     * password.
     */
    private HashMap<String, String> userData;
    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();
        // Screen content is marked secure, which blocks screenshots and non-secure displays, only
        // when the application-level logging flag is on.
        if (appLevel.isLoggingEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // The up arrow enabled here is handled in onOptionsItemSelected as a back press.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.changepassword, "changepassword"));
        }

        userSession = UserSession.getInstance(this);

        currentPasswordField = (EditText) findViewById(R.id.current_password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_new_password);
        Button savePasswordButton = (Button) findViewById(R.id.save_password_button);

        currentPasswordField.setHint(appLevel.getLocalizedString(R.string.current_password, "current_password"));
        newPasswordField.setHint(appLevel.getLocalizedString(R.string.newpassword, "newpassword"));
        confirmPasswordField.setHint(appLevel.getLocalizedString(R.string.confirmpassword, "confirmpassword"));
        savePasswordButton.setText(appLevel.getLocalizedString(R.string.save_changes, "save_changes"));

        currentPasswordLayout = (TextInputLayout)findViewById(R.id.input_layout_current_password);
        newPasswordLayout = (TextInputLayout)findViewById(R.id.input_layout_new_password);
        confirmPasswordLayout = (TextInputLayout)findViewById(R.id.input_layout_confirm_new_password);

        // Each watcher revalidates its own field after every edit, so errors appear and clear
        // while typing, not only on save.
        currentPasswordField.addTextChangedListener(new PasswordTextWatcher(currentPasswordField));
        newPasswordField.addTextChangedListener(new PasswordTextWatcher(newPasswordField));
        confirmPasswordField.addTextChangedListener(new PasswordTextWatcher(confirmPasswordField));

        // Only the new and confirm fields filter whitespace as it is typed. The current-password
        // field accepts whatever the user enters.
        newPasswordField.setFilters(new InputFilter[]{AppUtils.createWhitespaceFilter()});
        confirmPasswordField.setFilters(new InputFilter[]{AppUtils.createWhitespaceFilter()});

        savePasswordButton.setOnClickListener(this:: onSaveClicked);
    }

    /**
     * Fails only when the trimmed text is empty, for example three spaces. On success it clears
     * the error and turns the error display off.
     */
    private boolean validateCurrentPassword(){

        String value = currentPasswordField.getText().toString().trim();
        if (value.isEmpty()){
            currentPasswordLayout.setError(appLevel.getLocalizedString(R.string.validate_current_password, "validate_current_password"));
            focusView(currentPasswordField);
            return false;
        } else{
            currentPasswordLayout.setError(null);
            currentPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks run in order: empty after trimming, then AppUtils.isValidPassword (only when the
     * session is logged in), then a minimum length of 6 on the trimmed text. For example, "abc12"
     * passes a character check but fails on length 5. The first failing check sets its message and
     * returns false, so only one error shows at a time.
     */
    private boolean validateNewPassword(){

        String value = newPasswordField.getText().toString().trim();
        if (value.isEmpty()){
            newPasswordLayout.setError(appLevel.getLocalizedString(R.string.validate_new_password, "validate_new_password"));
            focusView(newPasswordField);
            return false;
        } else{
            if(userSession.isLoggedIn() && !AppUtils.isValidPassword(value)) {
                newPasswordLayout.setError(appLevel.getLocalizedString(R.string.error_password_character, "error_password_character"));
                focusView(newPasswordField);
                return false;
            }else{
                if(value.length() < 6){
                    newPasswordLayout.setError(appLevel.getLocalizedString(R.string.error_password_length, "error_password_length"));
                    focusView(newPasswordField);
                    return false;
                }else{
                    newPasswordLayout.setError(null);
                    newPasswordLayout.setErrorEnabled(false);
                }
            }
        }

        return true;
    }

    /**
     * Same three checks as validateNewPassword, applied to the confirm field. Whether the two
     * values match is left to onSaveClicked.
     */
    private boolean validateConfirmPassword() {

        String value = confirmPasswordField.getText().toString().trim();
        if (value.isEmpty()) {
            confirmPasswordLayout.setError(appLevel.getLocalizedString(R.string.validate_confirm_new_password, "validate_confirm_new_password"));
            focusView(confirmPasswordField);
            return false;
        } else {

            if (userSession.isLoggedIn() && !AppUtils.isValidPassword(value)) {
                confirmPasswordLayout.setError(appLevel.getLocalizedString(R.string.error_password_character, "error_password_character"));
                focusView(confirmPasswordField);
                return false;
            } else {
                if (value.length() < 6) {
                    confirmPasswordLayout.setError(appLevel.getLocalizedString(R.string.error_password_length, "error_password_length"));
                    focusView(confirmPasswordField);
                    return false;
                } else {
                    confirmPasswordLayout.setError(null);
                    confirmPasswordLayout.setErrorEnabled(false);
                }
            }
        }

        return true;
    }

    /**
     * Validators run in a fixed order and stop at the first failure, so the user sees one field's
     * error at a time. The match check and the current-password check follow only once all three
     * pass.
     */
    private void onSaveClicked(View v) {

        this.oldPassword = currentPasswordField.getText().toString();
        this.newPassword = newPasswordField.getText().toString();
        this.confirmPassword = confirmPasswordField.getText().toString();

        if(!validateCurrentPassword()){
            return;
        }
        if(!validateNewPassword()){
            return;
        }
        if(!validateConfirmPassword()){
            return;
        }
        // Exact, case-sensitive comparison of the texts as typed. A mismatch is shown on the
        // confirm field.
        if (!newPassword.equals(confirmPassword)) {
            confirmPasswordLayout.setError(appLevel.getLocalizedString(R.string.password_mismatch_alert, "password_mismatch_alert"));
            focusView(confirmPasswordField);
            return;
        }

        // The typed current password is compared with the one held in the session map before any
        // network call. A mismatch shows the wrong-password error, and nothing is sent.
        userData = userSession.getUserData();
        String oldPwd = userData.get("password");
        if (oldPwd.equals(oldPassword)) {
            changePassword();
        } else {
            currentPasswordLayout.setError(appLevel.getLocalizedString(R.string.wrong_password, "wrong_password"));
            focusView(currentPasswordField);
        }
    }

    private void changePassword() {

        // doInBackground runs off the UI thread and returns the string "true" or "false".
        // onPreExecute and onPostExecute run on the UI thread before and after it.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Placeholder response that is kept when the post throws, so in that case the
                // outcome rests on its status code. Any code other than 200 is reported as
                // failure.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> options = new HashMap<String, String>();
                options.put("oldPassword", oldPassword);
                options.put("newPassword", newPassword);

                try {
                    // The user id goes into the path, and both passwords go into the request body
                    // map.
                    apiResponse = ApiClient.post("/users/" + appLevel.getUserId() + "/changePassword", options);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (apiResponse.getStatusCode() == 200) {
                    return "true";
                } else {
                    return "false";
                }
            }

            @Override
            protected void onPostExecute(String result) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Storing the new password in the session keeps the local current-password check
                // in onSaveClicked in step with the server for later changes. On failure the
                // screen stays open so the user can retry.
                if (result.equals("true")) {
                    userSession.updatePassword(newPassword);
                    Toast.makeText(ChangePasswordActivity.this,appLevel.getLocalizedString(R.string.password_changes_msg, "password_changes_msg"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ChangePasswordActivity.this,appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is built once and reused on later saves. It cannot be cancelled by
                // back or an outside touch, so it stays up until onPostExecute dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ChangePasswordActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(appLevel.getLocalizedString(R.string.updating_password, "updating_password"));
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute(null, null, null);

    }

    // Method to request focus for a view
    private void focusView(View view) {
        // requestFocus returns true only when the view took focus. Only then does the window ask
        // for the soft keyboard to stay visible.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Holds the view it was attached to and picks the validator by that view's id. Any other id
     * does nothing, and the before and on-change callbacks are left empty.
     */
    private class PasswordTextWatcher implements TextWatcher {

        private View watchedView;

        private PasswordTextWatcher(View v) {
            this.watchedView = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            int id = watchedView.getId();
            if (id == R.id.current_password) {
                validateCurrentPassword();
            } else if (id == R.id.new_password) {
                validateNewPassword();
            } else if (id == R.id.confirm_new_password) {
                validateConfirmPassword();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like the system back button. Other items fall through to
        // the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
