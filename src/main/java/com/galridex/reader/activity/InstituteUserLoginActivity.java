/*
 * Lets a member of an institute sign in. It first fetches the organisation's institute list in the
 * background, then builds the form, checks the fields as the user types and again on submit, and
 * posts the credentials together with the first institute's id. A successful login stores tokens
 * in the application singleton and login data in the user session, then fetches the user profile
 * before moving to the billing or home screen. Both background tasks share one progress dialog
 * field: each creates it if absent, and each dismisses and clears it when done. Back navigation
 * returns to the general login screen and carries the two incoming flags forward.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.Logger;
import app.common.UserSession;

public class InstituteUserLoginActivity extends AppCompatActivity {
    ApplicationLevel appLevel;
    /**
     * Raw IS_CART_READY extra; a value of "true" sends a successful login to the billing screen.
     */
    private String cartReadyFlag;
    /**
     * Stays false unless the launching intent carries BOOK_ENTITY_FLAG; when true, a successful
     * login that is not headed for billing just finishes.
     */
    private boolean bookEntityFlag;
    /**
     * Label used in empty-field messages; while it is non-empty, the email-format check in
     * attemptLogin is skipped, so an id without '@' is accepted.
     */
    private String emailHint = "Enter Email Id or CLID";
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;
    private ProgressDialog progressDialog;
    private UserSession session;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    /**
     * Filled by InstituteListTask; only the first entry is shown and sent with the login, so it
     * must hold at least one entry before setupViews runs.
     */
    private ArrayList<Institute> institutes = new ArrayList<>();

    /**
     * Returns true only when the trimmed email text is non-empty, and clears any error in that
     * case; whitespace-only input counts as empty. Otherwise it shows a message built from the
     * hint, or the generic email alert when the hint is empty, focuses the field and returns
     * false.
     */
    private boolean validateEmail() {
        String msg = "";
        View called = null;
        if (emailInput.getText().toString().trim().isEmpty()) {
            if (!(emailHint.length() == 0)) {
                msg = getString(R.string.please_enter_post_parameter, emailHint);
            } else {
                msg = getString(R.string.valid_email_id_alert);
            }
            called = emailInput;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
            return true;
        }
        emailLayout.setError(msg);
        focusView(called);
        return false;
    }

    /**
     * Same contract as validateEmail, with a fixed message for an empty or whitespace-only
     * password.
     */
    private boolean validatePassword() {
        String msg1 = "";
        View called = null;
        if (passwordInput.getText().toString().trim().isEmpty()) {
            msg1 = "Please enter Password.";
            called = passwordInput;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
            return true;
        }
        passwordLayout.setError(msg1);
        focusView(called);
        return false;
    }

    /**
     * Checks run in order (email, then password, then format), and each failure returns before any
     * network work; the untrimmed texts are handed to LoginTask.
     */
    private void attemptLogin() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String msg1 = "";
        View called = null;

        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        // The format check applies only when the hint is empty; with the default hint, input such
        // as "abc" goes straight to the network check.
        if (emailHint.length() == 0 && !AppUtils.isValidEmail(email)) {
            msg1 = getString(R.string.valid_email_id_alert);
            called = emailInput;
            emailLayout.setError(msg1);
            focusView(called);
        } else {
            // When offline, only a toast is shown and nothing is sent.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {

                // Hide keyboard if visible
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Order matters: LoginTask reads index 0 as the identifier and index 1 as the
                // password.
                String input[] = {email, password};
                new LoginTask().execute(input);
            } else
                Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2,
                        "no_internet_connection2"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Forces the soft keyboard open only if the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Reads institutes.get(0), so it needs a non-empty list; both callers ensure this, since
     * InstituteListTask reports "true" only for a non-empty list.
     */
    private void setupViews() {
        setContentView(R.layout.activity_institute_user_login);
        Intent intent = getIntent();

        // Null when the extra is missing.
        cartReadyFlag = intent.getStringExtra("IS_CART_READY");
        // Without the extra, the field keeps its default of false.
        if (intent.hasExtra("BOOK_ENTITY_FLAG"))
            bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false);

        Spinner instituteSpinner = (Spinner) findViewById(R.id.institute_spinner);
        emailInput = (EditText) findViewById(R.id.email_id);
        passwordInput = (EditText) findViewById(R.id.password);
        CheckBox showHidePasswordCheckbox = (CheckBox) findViewById(R.id.chk_show_hide_password);
        loginButton = (Button) findViewById(R.id.login_button);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email_id);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_password);

        // The watchers revalidate after each edit, so an error clears as soon as the field gets
        // non-blank text.
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));
        passwordInput.addTextChangedListener(new FieldTextWatcher(passwordInput));

        List<String> spinnerItems = new ArrayList<>();
        // Only the first institute's publisher name is added, so the spinner always has a single
        // item.
        spinnerItems.add(institutes.get(0).getPublisherName());

        // Just loading the name of institute in spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerItems);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instituteSpinner.setAdapter(adapter);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // To Show/Hide the password text
        showHidePasswordCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox showPasswordCheckBox = (CheckBox) v;

                if (showPasswordCheckBox.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Posted so that it runs after the transformation change, putting the cursor at
                // the end of the password text.
                passwordInput.post(new Runnable() {
                    @Override
                    public void run() {
                        passwordInput.setSelection(passwordInput.getText().length());
                    }
                });
            }
        });
    }

    /**
     * Closes this screen and reopens the general login screen with the same cart and book flags
     * this screen was started with.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("IS_CART_READY", cartReadyFlag);
        intent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        session = UserSession.getInstance(this);

        // A new instance starts with an empty list, so the institute list is fetched first and
        // setupViews runs when that task completes.
        if (institutes.size() == 0) {
            new InstituteListTask().execute();
        } else {
            setupViews();
        }
    }


    /**
     * One row of the institute list response: display name, id and publisher name.
     */
    private class Institute implements Serializable {
        String displayName;
        String id;
        String publisherName;

        public String getId() {
            return id;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public void setDisplayName(String aln) {
            displayName = aln;
        }

        public void setId(String cid) {
            id = cid;
        }

        public void setPublisherName(String pname) {
            publisherName = pname;
        }
    }

    /**
     * Result codes: "true" when login and profile fetch both succeed; "false" when login succeeded
     * but the profile call did not return 200; "403" with message and errorCode filled in; "404"
     * for any other login status; null on a network exception during login or on any parse
     * failure.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
        String userEmail = "";
        String message;
        String password = "";
        int errorCode = 0;

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> inputRequest = new HashMap<>();
            password = params[1];
            userEmail = params[0];
            if (userEmail.indexOf('@') > 0) {
                String cln = session.getLoginPrefix() + "-";
                userEmail = cln + params[0];
            }
            inputRequest.put("email", userEmail);
            inputRequest.put("password", params[1]);
            inputRequest.put("app", "android");
            inputRequest.put("deviceId", AppUtils.getDeviceId(InstituteUserLoginActivity.this));
            inputRequest.put("model", appLevel.getUniqueId());
            inputRequest.put("osversion", appLevel.getBuildVersion());
            // The first institute's id is sent as pubId.
            inputRequest.put("pubId", institutes.get(0).getId());
            try {
                response = ApiClient.post("login", inputRequest);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                if (response.getStatusCode() == 200) {
                    JSONObject responseObject = new JSONObject(response.getBody());
                    // The email returned by the server replaces the prefixed one; it is the value
                    // saved and used for the profile lookup.
                    userEmail = responseObject.getString("userEmail");
                    Logger.logError("email>>>>>", userEmail + "");
                    appLevel.setOrganisationId(responseObject.getString("_id"));
                    appLevel.setUserId(responseObject.getString("userId"));
                    appLevel.setSessionToken(responseObject.getString("authToken"));
                    // optString stores a missing token as an empty string instead of failing the
                    // parse.
                    appLevel.setMicroToken(responseObject.optString("microserviceAuthToken"));
                    appLevel.setCommunityToken(responseObject.optString("communityToken"));
                    if (responseObject.has("booksLastReadLocation"))
                        session.setBooksLastReadLocation(responseObject.getJSONObject("booksLastReadLocation").toString());
                    // Downloaded books take priority; downloaded courses are stored only when the
                    // book list is absent.
                    if (responseObject.has("downloadedBooks")) {
                        session.setDownloadedBooks(responseObject.getJSONArray("downloadedBooks").toString());
                        session.syncDownloadedBooks(InstituteUserLoginActivity.this, responseObject.getString("userId"));
                    } else if (responseObject.has("downloadedCourses")) {
                        session.setDownloadedCourses(responseObject.getJSONArray("downloadedCourses").toString());
                    }

                    // Saved before the profile fetch, so the login stays persisted even when the
                    // profile call fails and the task returns "false".
                    session.saveLoginDetails(userEmail, password, responseObject.optString("phone", ""), institutes.get(0).getId(),
                            responseObject.getString("userId"), responseObject.getString("authToken"));
                    // The map is reused and response is reset, so a failed profile call cannot be
                    // mistaken for the earlier login response's 200.
                    inputRequest.clear();
                    response = new ApiResponse("", AppUtils.sessionCount);
                    inputRequest.put("email", userEmail);
                    try {
                        response = ApiClient.getApi("user/get", inputRequest);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (response.getStatusCode() == 200) {
                        JSONObject resObj = new JSONObject(response.getBody());
                        session.setUserDetails(resObj.toString());

                        return "true";
                    } else {
                        return "false";
                    }
                } else if (response.getStatusCode() == 403) {
                    // A 403 body must carry both message and errorCode; if either key is missing,
                    // the catch below takes over and the task returns null.
                    JSONObject responseObject = new JSONObject(response.getBody());
                    message = responseObject.getString("message");
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    errorCode = jsonObject.getInt("errorCode");
                    return "403";
                } else {
                    return "404";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String user) {
            super.onPostExecute(user);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if ("true".equalsIgnoreCase(user)) {
                // Flags the home screen for refresh only when AppUtils.isReady is set.
                if (AppUtils.isReady)
                    HomeScreenActivityDemo.refreshRequired = true;

                // The cart flow wins over the book flag; with the book flag set and no cart, no
                // screen is started and finish returns to the caller.
                if (cartReadyFlag.equals("true")) {
                    Intent billingDetailsActivity = new Intent(InstituteUserLoginActivity.this, BillingDetailsActivity.class);
                    startActivity(billingDetailsActivity);
                } else if (!bookEntityFlag) {
                    Intent homeIntent = new Intent(InstituteUserLoginActivity.this, HomeActivity.class);
                    homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true);
                    startActivity(homeIntent);
                }

                finish();
            } else if (user == "404") {
                Toast.makeText(InstituteUserLoginActivity.this, "Incorrect Email Id/CLID Or Password", Toast.LENGTH_LONG).show();
            } else if (user == "403") {
                AppUtils.showAlertDialog(InstituteUserLoginActivity.this, getString(R.string.error), message);
            } else {
                Toast.makeText(InstituteUserLoginActivity.this, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.logInfo("Login Task", "Task onPreExecute ");

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(InstituteUserLoginActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(InstituteUserLoginActivity.this.getString(R.string.loading));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Fetches the institutes of the organisation whose id is held in the application singleton,
     * and appends each entry to institutes. It returns "true" only if the list ends up non-empty.
     * An exception during the call leaves response as its initial value.
     */
    private class InstituteListTask extends AsyncTask<Void, String, String> {
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> inputRequest = new HashMap<>();
            try {
                response = ApiClient.getApi("bs/organizations/" + appLevel.getOrganisationId() + "/institutes/list", inputRequest);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject responseObject = new JSONObject(response.getBody());

                    JSONArray dataArray = responseObject.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        Institute institute = new Institute();
                        // All three keys are required; a missing one ends the parse with "false",
                        // while entries added before it stay in the list.
                        institute.setDisplayName(jsonObject.getString("altLoginDispName"));
                        institute.setId(jsonObject.getString("_id"));
                        institute.setPublisherName(jsonObject.getString("publisherName"));

                        institutes.add(institute);
                    }

                    return institutes.isEmpty() ? "false" : "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // On failure the form is never built; only the toast appears.
            if (result.equals("true"))
                setupViews();
            else
                Toast.makeText(InstituteUserLoginActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(InstituteUserLoginActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(InstituteUserLoginActivity.this.getString(R.string.loading));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    /**
     * Chooses which field to revalidate by the watched view's id, so one class serves both fields;
     * any other id is ignored.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View view) {
            this.watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            int id = watchedView.getId();

            if (id == R.id.email_id) {
                validateEmail();
            } else if (id == R.id.password) {
                validatePassword();
            }
        }
    }
}
