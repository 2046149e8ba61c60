/*
 * Dialog that tells the user the terms have changed and records their acceptance. After the view
 * is created, setupTermsText builds terms-of-use and privacy-policy links from the session. They
 * point either at the session's custom domain or at a static page path keyed by the package slug.
 * Two fixed character ranges of the message then open those links in a custom tab or, failing
 * that, in an in-app web view. The accept button closes the dialog and starts a background consent
 * request. On a 200 response, the organization's current terms version is stored in the session
 * under a key chosen by the user's role.
 */
package app.library;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import com.galridex.reader.activity.WebviewActivity;

import java.io.IOException;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.common.UserSession;
import com.galridex.applicationlevel.ApplicationLevel;
import androidx.browser.customtabs.CustomTabsIntent;

public class TermsUpdatedDialog extends DialogFragment {

    private void setupTermsText() {
        // Needs the fragment's view, so it is only called from onViewCreated.
        AppCompatTextView txtTermsDesc = getView().findViewById(R.id.txt_terms_desc);
        UserSession mUserSession = UserSession.getInstance(requireActivity());
        String packageSlug = mUserSession.getPackageSlug();
        final String termsofuseUrl;
        final String privacyPolicyUrl;
        if (mUserSession.isCustomDomain()) {
            String baseUrl = mUserSession.getCustomDomain();
            if (!baseUrl.startsWith("http")) {
                baseUrl = "https://" + mUserSession.getCustomDomain();
            }
            termsofuseUrl = baseUrl + "/termsofuse" + "?mobile";
            privacyPolicyUrl = baseUrl + "/privacypolicy" + "?mobile";
        } else {
            termsofuseUrl = "https://static.example/pages/" + packageSlug + "/termsofuse.html";
            privacyPolicyUrl = "https://static.example/pages/" + packageSlug + "/privacypolicy.html";
        }
        SpannableString txtTerms = new SpannableString(getString(R.string.terms_updated_message));
        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // When buildCustomTabIntent returns null, the page opens in WebviewActivity
                // instead, with its title and URL passed as extras.
                CustomTabsIntent launcher = AppUtils.buildCustomTabIntent(requireActivity());
                if(launcher != null){
                    launcher .launchUrl(requireActivity(), Uri.parse(termsofuseUrl));
                }else{
                    Intent intent = new Intent(requireActivity(), WebviewActivity.class);
                    intent.putExtra("TITLE", getString(R.string.termsofuse));
                    intent.putExtra("URL", termsofuseUrl);
                    startActivity(intent);
                }
            }
        };
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                CustomTabsIntent launcher = AppUtils.buildCustomTabIntent(requireActivity());
                if(launcher != null){
                    launcher .launchUrl(requireActivity(), Uri.parse(privacyPolicyUrl));
                }else{
                    Intent intent = new Intent(requireActivity(), WebviewActivity.class);
                    intent.putExtra("TITLE", getString(R.string.privacypolicy));
                    intent.putExtra("URL", privacyPolicyUrl);
                    startActivity(intent);

                }
            }
        };
        // The offsets are fixed character ranges (18 to 38 and 43 to 57) into the message
        // resource. Every translation of terms_updated_message must therefore be at least 57
        // characters long and have the two link phrases at those positions; a shorter string makes
        // setSpan throw.
        txtTerms.setSpan(termsClick, 18, 38, 0);
        txtTerms.setSpan(privacyPolicyClick, 43, 57, 0);
        txtTerms.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.galridex_blue)), 18, 38, 0);
        txtTerms.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.galridex_blue)), 43, 57, 0);
        txtTerms.setSpan(new UnderlineSpan(), 18, 38, 0);
        txtTerms.setSpan(new UnderlineSpan(), 43, 57, 0);
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        txtTermsDesc.setMovementMethod(LinkMovementMethod.getInstance());
        txtTermsDesc.setText(txtTerms, TextView.BufferType.SPANNABLE);
        txtTermsDesc.setSelected(true);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_terms_updated, container, false);

        // No title, and taps outside do not close the dialog
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        MaterialButton btnAccept = view.findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(v -> onAcceptClicked(v));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height fits the content. This is set here, once the
            // dialog's window exists.
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTermsText();
    }

    private void onAcceptClicked(View view) {
        // The consent request runs in the background and is not awaited. The dialog closes at once,
        // and the version is stored only once the server has recorded the consent.
        AcceptTermsTask mAcceptTermsTask = new AcceptTermsTask();
        // The thread-pool executor lets the request run alongside other AsyncTasks instead of
        // queueing behind them.
        mAcceptTermsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        int version;
        String key;
        UserSession mSession = UserSession.getInstance(requireActivity());
        // Any role other than course-admin uses termsOfUseVersion, while course admins use
        // graphyTermsOfUseVersion. A missing value reads as 0.
        if (!mSession.getUserField("role").equals("course-admin")) {
            key = "termsOfUseVersion";
        } else {
            key = "graphyTermsOfUseVersion";
        }
        version = mSession.getOrganizationInt(key, 0);
        // key and version are assigned after the task starts. onPostExecute still sees them,
        // because it runs on the main thread only after this click handler returns.
        mAcceptTermsTask.key = key;
        mAcceptTermsTask.version = version;
        dismiss();
    }

    private class AcceptTermsTask extends AsyncTask<String, Void, String> {
        String key;
        int version;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Default response kept if the post throws. Any status other than 200 yields
            // "failure".
            ApiResponse getResponse = new ApiResponse("", AppUtils.sessionCount);
            HashMap<String, String> payloadmap = new HashMap<>();
            try {
                // The consent post sends an empty payload.
                getResponse = ApiClient.post("users/giveConsent", payloadmap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (getResponse.getStatusCode() == 200) {
                return "200";
            } else {
                return "failure";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("200")) {
                // Takes the application object rather than requireActivity(), which would throw
                // once the dismissed dialog is detached.
                UserSession.getInstance(ApplicationLevel.getInstance()).putInt(key, version);
            }
        }
    }
}
