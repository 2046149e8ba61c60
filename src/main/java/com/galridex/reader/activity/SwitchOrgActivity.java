/*
 * Lets the user enter a website code that selects which organization the app works with, then
 * looks that code up on the server in a background task. The submit handler validates the field
 * and checks connectivity before starting the task. A successful lookup yields the organization's
 * domain and a config object. The task then clears stored books, cached strings and the session
 * id, saves the new domain and config, and restarts from the splash screen. When opened with an
 * IS_FROM_HOME extra, it also ends the process. The screen also shows a terms-and-privacy label
 * whose two linked spans open in a custom tab, or in an in-app web view as a fallback.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.BookStorage;
import com.gdclive.courses.R;
import com.github.razir.progressbutton.ButtonTextAnimatorExtensionsKt;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;
import com.github.razir.progressbutton.ProgressParams;
import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import androidx.browser.customtabs.CustomTabsIntent;

import kotlin.Unit;

import utils.AppUtils;
import app.common.UserSession;

public class SwitchOrgActivity extends AppCompatActivity
{
    private Button submitButton;
    private TextInputLayout inputLayout;
    private UserSession userPrefs;
    private EditText websiteCodeField;
    private ApplicationLevel app;
    /**
     * Set in onCreate only from the presence of the IS_FROM_HOME extra; the extra's value is never
     * read, so any value counts as true.
     */
    private boolean isFromHome = false;

    /**
     * The empty check does not trim, so a code of only spaces passes here; the background task
     * trims it before building the request path.
     */
    private void submitWebsiteCode()
    {
        String userName = websiteCodeField.getText().toString();

        if (userName.isEmpty())
        {
            inputLayout.setError(app.getLocalizedString(R.string.valid_website_code_alert, "valid_website_code_alert"));
            focusAndShowKeyboard(websiteCodeField);
            return;
        } else
        {
            // Without a network no request is made; only a toast is shown and the button stays
            // usable.
            if (!AppUtils.isNetworkConnected(this))
                Toast.makeText(this, getString(R.string.no_internet_connection2), Toast.LENGTH_SHORT).show();
            else
            {
                // Runs on the thread-pool executor rather than the default serial one; repeat taps
                // are blocked because onPreExecute disables the button.
                new SubmitWebsiteCodeTask()
                        .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, userName);
            }
        }

    }

    /**
     * The keyboard mode is changed only when the focus request succeeds, so a view that cannot
     * take focus leaves the window unchanged.
     */
    private void focusAndShowKeyboard(View view)
    {
        if (view.requestFocus())
        {
            Window window = this.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns the organization's domain, or the literal "false" as a failure sentinel. fmcConfig
     * and networkError are written on the worker thread and read in onPostExecute, which AsyncTask
     * runs after doInBackground finishes.
     */
    private class SubmitWebsiteCodeTask extends AsyncTask<String, Void, String>
    {
        JSONObject fmcConfig = null;
        boolean networkError = false;

        @Override
        protected String doInBackground(String... args)
        {
            String domainName = "false";
            // Gives response a non-null default, so the status check below still runs when the
            // request throws.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

            HashMap<String, String> params = new HashMap<>();

            try
            {
                // The code is trimmed and appended to the path, e.g. " abc " becomes
                // "t/api/public/v3/org/abc"; params is empty, so no query values are added.
                response = ApiClient.getApi("t/api/public/v3/org/" + args[0].trim(), params);
            }
            catch (IllegalStateException | IOException e)
            {
                e.printStackTrace();
                networkError = true;
            }
            int responseCode = response.getStatusCode();
            String resMsg = response.getBody();

            // Both a 200 status and a non-empty body are required; otherwise domainName stays
            // "false".
            if (responseCode == 200 && !resMsg.isEmpty())
            {
                try
                {
                    JSONObject responseData = new JSONObject(resMsg);
                    // Takes the first element of the domainName array; a missing key or an empty
                    // array throws JSONException, which is handled below.
                    domainName = responseData.getJSONArray("domainName").getString(0);
                    // optBoolean defaults to true, so when the key is absent the config is built
                    // from string resources; only an explicit false reads fmcWebConfig from the
                    // response.
                    if (responseData.optBoolean("useDefaultFirebase", true))
                    {
                        fmcConfig = new JSONObject();
                        fmcConfig.put("apiKey", getString(R.string.apiKey));
                        fmcConfig.put("authDomain", getString(R.string.authDomain));
                        fmcConfig.put("databaseURL", getString(R.string.databaseURL));
                        fmcConfig.put("projectId", getString(R.string.projectId));
                        fmcConfig.put("storageBucket", getString(R.string.storageBucket));
                        fmcConfig.put("messagingSenderId", getString(R.string.messagingSenderId));
                        fmcConfig.put("appId", getString(R.string.appId));
                    }
                    else
                        fmcConfig = responseData.getJSONObject("fmcWebConfig");

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // Reset because domainName may already have been read before the config step
                    // failed, e.g. a valid domain with fmcWebConfig missing still ends as "false".
                    domainName = "false";
                }

            }

            return domainName;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            submitButton.setPressed(true);
            DrawableButtonExtensionsKt.showProgress(submitButton, progress -> SwitchOrgActivity.SubmitWebsiteCodeTask.configureProgress(progress));
            submitButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            submitButton.setEnabled(true);
            DrawableButtonExtensionsKt.hideProgress(submitButton, getString(R.string.submit));
            submitButton.setPressed(false);
            submitButton.setEnabled(true);
            // The comparison ignores case, so any spelling of "false" counts as failure. On
            // success, fmcConfig is non-null, because every path that sets a real domain also
            // assigns it without throwing.
            if (!result.equalsIgnoreCase("false")) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                    //session clearing starts here
                    BookStorage.clearAll(SwitchOrgActivity.this);
                    // Old-organization data is cleared before the new domain and config are saved,
                    // so the splash screen starts with an empty session id against the new domain.
                    app.clearStringCache();
                    userPrefs.setSessionId("");
                    userPrefs.setOrgDomain(result);
                    userPrefs.setFirebaseConfig(fmcConfig.toString());

                    // From home, the splash screen starts in a new task and exit(0) ends the
                    // process, so no in-memory state from the previous organization survives;
                    // otherwise it is an ordinary start and finish.
                    if(isFromHome) {
                        Intent i = new Intent(SwitchOrgActivity.this, SplashScreenActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        Runtime.getRuntime().exit(0);
                    } else {
                        Intent i = new Intent(SwitchOrgActivity.this, SplashScreenActivity.class);
                        startActivity(i);
                        finish();
                    }
            } else if (networkError)
                Toast.makeText(SwitchOrgActivity.this, getString(R.string.no_internet_connection2), Toast.LENGTH_SHORT).show();
            else
                AppUtils.showAlertDialog(SwitchOrgActivity.this, app.getLocalizedString(R.string.website_not_found, "website_not_found")
                        , app.getLocalizedString(R.string.error_website_not_found, "error_website_not_found"));

        }

        /**
         * Kotlin lambdas expect a Unit result, so this static helper returns Unit.INSTANCE after
         * setting the spinner's color and gravity.
         */
        private static Unit configureProgress(ProgressParams progress) {
            progress.setProgressColor(Color.WHITE);
            progress.setGravity(2);
            return Unit.INSTANCE;
        }
    }

    private void onSubmitClick(View view)
    {
        submitWebsiteCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetched before any view setup, because later handlers call getLocalizedString on it.
        app = ApplicationLevel.getInstance();
        setContentView(R.layout.activity_switch_org);

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_website_code);
        websiteCodeField = (EditText) findViewById(R.id.website_code);
        submitButton = (Button) findViewById(R.id.submit_button);
        TextView termsAndPrivacy = (TextView) findViewById(R.id.terms_and_privacy_label);
        userPrefs = UserSession.getInstance(this);

        SpannableString content = new SpannableString(getString(R.string.terms_and_privacy_label));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget)
            {
                CustomTabsIntent customTabIntent = AppUtils.buildCustomTabIntent(SwitchOrgActivity.this);
                if (customTabIntent != null) {
                    String termsLink = "https://platform.example/legal/terms";
                    customTabIntent.launchUrl(SwitchOrgActivity.this, Uri.parse(termsLink));
                } else {
                    Intent termsInt = new Intent(SwitchOrgActivity.this, WebviewActivity.class);
                    termsInt.putExtra("TITLE", getString(R.string.termsofuse));
                    String url = "https://platform.example/legal/terms";
                    termsInt.putExtra("URL", url);
                    startActivity(termsInt);
                }
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget)
            {
                CustomTabsIntent customTabIntent = AppUtils.buildCustomTabIntent(SwitchOrgActivity.this);
                if (customTabIntent != null) {
                    String privacyLink = "https://platform.example/legal/privacy";
                    customTabIntent.launchUrl(SwitchOrgActivity.this, Uri.parse(privacyLink));
                } else {
                    Intent privacyInt = new Intent(SwitchOrgActivity.this, WebviewActivity.class);
                    privacyInt.putExtra("TITLE", getString(R.string.privacypolicy));
                    String url = "https://platform.example/legal/privacy";
                    privacyInt.putExtra("URL", url);
                    startActivity(privacyInt);
                }
            }
        };

        // Offsets are character indices into the terms_and_privacy_label string: the first range
        // opens terms and the second opens privacy, and each also gets the primary color and an
        // underline. If that string's text changes, these offsets must change with it, or setSpan
        // throws when an end exceeds the length.
        content.setSpan(clickableSpan1, 54, 70, 0);
        content.setSpan(clickableSpan2, 75, 89, 0);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 54, 70, 0);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 75, 89, 0);
        content.setSpan(new UnderlineSpan(), 54, 70, 0);
        content.setSpan(new UnderlineSpan(), 75, 89, 0);
        if(termsAndPrivacy != null) {
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans
            // only look like links.
            termsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
            termsAndPrivacy.setText(content, TextView.BufferType.SPANNABLE);
            termsAndPrivacy.setSelected(true);
        }

        if(getIntent().hasExtra("IS_FROM_HOME"))
            isFromHome = true;

        // Registers the button with the progress-button library, and attaches the text animator,
        // before the task's showProgress and hideProgress calls use it.
        ProgressButtonHolderKt.bindProgressButton(this, submitButton);
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(submitButton);

        submitButton.setOnClickListener(view -> onSubmitClick(view));
    }
}
