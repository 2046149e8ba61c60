/*
 * Builds the settings screen: onCreate inflates the layout, fills localized texts and click
 * handlers, sets up the language chooser, and finally hides the change-password text for SSO
 * sessions. Views are fetched through a lazily filled id-to-view cache, so every lookup must
 * follow setContentView. The spinner's listener, LanguageChangeListener, maps labels back to codes
 * through this class's label getters, so the label fields are shared between the two. Legal pages
 * open in a custom tab or an in-app web view, and account deletion goes through a dialog and an
 * ApiService call.
 */
package com.galridex.reader.home.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.common.AppRestarter;
import utils.AppUtils;
import app.common.ProgressDialogHelper;
import app.common.UserSession;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.ChangePasswordActivity;
import com.galridex.reader.activity.WebviewActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import dialogs.AccountDeleteDialog;
import dialogs.DeleteTagDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.browser.customtabs.CustomTabsIntent;


import wh.ApiService;
import wh.ServiceClients;

public final class SettingsActivity extends BaseActivity {

    /**
     * Id-to-view cache filled by findCachedView; only views that were found are stored.
     */
    public Map<Integer, View> viewCache;

    /**
     * Spinner labels. LanguageChangeListener compares a selected label with these exact strings
     * case-sensitively to choose the language code, so changing a label here changes both the
     * display and the mapping.
     */
    private final String englishLabel;

    private final String frenchLabel;

    private final String germanLabel;

    private final String hindiLabel;

    private final String kannadaLabel;

    private final String polishLabel;

    private final String portugueseLabel;

    private final String spanishLabel;

    private final String tamilLabel;

    /**
     * Returns the cached view for an id, or looks it up once and caches it. A missing view returns
     * null and is not cached, so the next call searches again. Callers cast and use the result
     * directly, so a missing id throws.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(id, findViewById);
            return findViewById;
        }
        return view;
    }

    public SettingsActivity() {
        super();

        this.viewCache = new LinkedHashMap();
        this.englishLabel = "English";
        this.frenchLabel = "français";
        this.germanLabel = "Deutsche";
        this.hindiLabel = "हिंदी";
        this.kannadaLabel = "ಕನ್ನಡ";
        this.polishLabel = "Polskie";
        this.portugueseLabel = "português";
        this.spanishLabel = "Español";
        this.tamilLabel = "தமிழ்";
    }

    /**
     * Reads the "ssoEnabled" flag (default false) and hides the change-password text and its
     * divider when it is set.
     */
    private final void hideChangePasswordIfSso() {
        if (getSessionUtility().getBoolean("ssoEnabled", false)) {
            ((AppCompatTextView) findCachedView(R.id.txt_change_password)).setVisibility(View.GONE);
            findCachedView(R.id.divider_change_password).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the localized labels and version text, and wires each row's click to one of the static
     * handlers below. It shows the change-password block, the delete row and its divider only for
     * password logins.
     */
    private final void initViews() {
        ((AppCompatTextView) findCachedView(R.id.txt_version)).setText(getApplicationLevel().getFormattedString(
                R.string.version_label, "version_label", AppUtils.getAppVersion(this)));
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.settings, "settings"), R.drawable.ic_settings_big_new);
        ((AppCompatTextView) findCachedView(R.id.txt_blocked_accounts)).setText(getApplicationLevel().getLocalizedString(R.string.blocked_accounts, "blocked_accounts"));
        ((AppCompatTextView) findCachedView(R.id.txt_change_password)).setText(getApplicationLevel().getLocalizedString(R.string.changepassword, "changepassword"));
        ((AppCompatTextView) findCachedView(R.id.txt_privacy_policy)).setText(ApplicationLevel.getInstance().getLocalizedString(R.string.privacypolicy, "privacypolicy"));
        ((AppCompatTextView) findCachedView(R.id.txt_delete_account)).setText(ApplicationLevel.getInstance().getLocalizedString(R.string.delete_account_text, "delete_account_text"));
        ((AppCompatTextView) findCachedView(R.id.txt_terms_and_conditions)).setText(ApplicationLevel.getInstance().getLocalizedString(R.string.termsofuse, "termsofuse"));
        String orgDomainName = UserSession.getInstance(this).getOrgDomainName();
        Intrinsics.checkNotNullExpressionValue(orgDomainName, "getInstance(this).getOrgDomainName()");
        String orgUrl = !StringsKt.startsWith(orgDomainName, "http", false) ? "https://" + UserSession.getInstance(this).getOrgDomainName() : orgDomainName;
        String termsOfUseUrl = orgUrl + "/termsofuse?mobile";
        String privacyPolicyUrl = orgUrl + "/privacypolicy?mobile";
        ((AppCompatTextView) findCachedView(R.id.txt_terms_and_conditions)).setOnClickListener(view -> {
            SettingsActivity.openTermsOfUse(SettingsActivity.this, termsOfUseUrl, view);
        });
        ((AppCompatTextView) findCachedView(R.id.txt_privacy_policy)).setOnClickListener(view -> {
            SettingsActivity.openPrivacyPolicy(SettingsActivity.this, privacyPolicyUrl, view);
        });
        ((AppCompatTextView) findCachedView(R.id.txt_blocked_accounts)).setOnClickListener(view -> {
            SettingsActivity.openBlockedAccounts(SettingsActivity.this, view);
        });
        ((AppCompatTextView) findCachedView(R.id.txt_change_password)).setOnClickListener(view -> {
            SettingsActivity.openChangePassword(SettingsActivity.this, view);
        });
        ((AppCompatTextView) findCachedView(R.id.txt_delete_account)).setOnClickListener(view -> {
            SettingsActivity.showDeleteAccountDialog(SettingsActivity.this, view);
        });
        if (getSessionUtility().isPasswordLogin()) {
            ((LinearLayoutCompat) findCachedView(R.id.ll_change_ppassword)).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findCachedView(R.id.txt_delete_account)).setVisibility(View.VISIBLE);
            findCachedView(R.id.delete_divider).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayoutCompat) findCachedView(R.id.ll_change_ppassword)).setVisibility(View.GONE);
            ((AppCompatTextView) findCachedView(R.id.txt_delete_account)).setVisibility(View.GONE);
            findCachedView(R.id.delete_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the terms page in a custom tab when AppUtils builds one. On null it falls back to
     * WebviewActivity, passing the title and URL in the "TITLE" and "URL" extras.
     */
    private static final void openTermsOfUse(SettingsActivity activity, String termsOfUseUrl, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(termsOfUseUrl, "$termsOfUseUrl");
        CustomTabsIntent customTabLauncher = AppUtils.buildCustomTabIntent(activity);
        if (customTabLauncher != null) {
            customTabLauncher.launchUrl(activity, Uri.parse(termsOfUseUrl));
        } else {
            Intent intent = new Intent(activity, WebviewActivity.class);
            // The web view title comes from getString, not from the localized lookup used for the
            // row text.
            intent.putExtra("TITLE", activity.getString(R.string.termsofuse));
            intent.putExtra("URL", termsOfUseUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * Makes the same custom-tab-or-web-view choice as openTermsOfUse, for the privacy policy URL
     * and title.
     */
    private static final void openPrivacyPolicy(SettingsActivity activity, String privacyPolicyUrl, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(privacyPolicyUrl, "$privacyPolicyUrl");
        CustomTabsIntent customTabLauncher = AppUtils.buildCustomTabIntent(activity);
        if (customTabLauncher != null) {
            customTabLauncher.launchUrl(activity, Uri.parse(privacyPolicyUrl));
        } else {
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra("TITLE", activity.getString(R.string.privacypolicy));
            intent.putExtra("URL", privacyPolicyUrl);
            activity.startActivity(intent);
        }
    }

    private static final void openBlockedAccounts(SettingsActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, BlockedUsersActivity.class));
    }

    private static final void openChangePassword(SettingsActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }

    /**
     * Shows AccountDeleteDialog when the preferences allow deletion, otherwise DeleteTagDialog;
     * each is added under its own fragment tag.
     */
    private static final void showDeleteAccountDialog(SettingsActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (ApplicationLevel.getInstance().getPrefs().isDeletionAllowed()) {
            new AccountDeleteDialog().show(activity.getSupportFragmentManager(), "account_delete");
        } else {
            new DeleteTagDialog().show(activity.getSupportFragmentManager(), "delete_tag");
        }
    }

    /**
     * Shows the language row only when "multilanguageSupport" (default true) and "canChooseLang"
     * (default false) are both set. Otherwise it stores an empty language code and hides the row.
     */
    private final void setupLanguageSpinner() {
        int position = 1;
        if (getSessionUtility().getBoolean("multilanguageSupport", true) && getSessionUtility().getBoolean("canChooseLang", false)) {
            // List order fixes the positions used below: 0 prompt, 1 English, 2 French, 3 German,
            // 4 Hindi, 5 Kannada, 6 Polish, 7 Portuguese, 8 Spanish, 9 Tamil. Adding a language
            // needs a new label here, a case in the switch, and a branch in
            // LanguageChangeListener.
            ArrayList languageLabels = new ArrayList();
            languageLabels.add(ApplicationLevel.getInstance().getLocalizedString(R.string.change_language_label, "change_language_label"));
            languageLabels.add(this.englishLabel);


            languageLabels.add(this.frenchLabel);
            languageLabels.add(this.germanLabel);
            languageLabels.add(this.hindiLabel);
            languageLabels.add(this.kannadaLabel);
            languageLabels.add(this.polishLabel);
            languageLabels.add(this.portugueseLabel);
            languageLabels.add(this.spanishLabel);
            languageLabels.add(this.tamilLabel);


            ArrayAdapter languageAdapter = new ArrayAdapter(this, R.layout.item_language, R.id.autoCompleteItem, languageLabels);
            ((AppCompatSpinner) findCachedView(R.id.language_spinner)).setAdapter(languageAdapter);
            // Holds the label currently in effect. It is shared with the listener, which updates
            // it on each accepted change.
            ObjectRef selectedLabel = new ObjectRef();

            String language = AppRestarter.getLanguage(this);

            if (language != null) {
                // Maps the stored code to its label and list position; for example, "pl" gives
                // position 6 and polishLabel. An unknown code or null falls back to English at
                // position 1.
                switch (language) {
                    case "fr":
                        selectedLabel.element = this.frenchLabel;
                        position = 2;
                        break;

                    case "de":
                        selectedLabel.element = this.germanLabel;
                        position = 3;
                        break;

                    case "hi":
                        selectedLabel.element = this.hindiLabel;
                        position = 4;
                        break;

                    case "kn":
                        selectedLabel.element = this.kannadaLabel;
                        position = 5;
                        break;

                    case "pl":
                        selectedLabel.element = this.polishLabel;
                        position = 6;
                        break;

                    case "pt":
                        selectedLabel.element = this.portugueseLabel;
                        position = 7;
                        break;

                    case "es":
                        selectedLabel.element = this.spanishLabel;
                        position = 8;
                        break;

                    case "ta":
                        selectedLabel.element = this.tamilLabel;
                        position = 9;
                        break;

                    default:
                        selectedLabel.element = this.englishLabel;
                        position = 1;
                }
            } else {
                selectedLabel.element = this.englishLabel;
                position = 1;
            }
            ((AppCompatSpinner) findCachedView(R.id.language_spinner)).setSelection(position);
            ((RelativeLayout) findCachedView(R.id.rl_language)).setVisibility(View.VISIBLE);
            ((AppCompatSpinner) findCachedView(R.id.language_spinner)).setOnItemSelectedListener(new LanguageChangeListener(languageLabels, selectedLabel, this));
            return;
        }
        getSessionUtility().saveLanguage("");
        ((RelativeLayout) findCachedView(R.id.rl_language)).setVisibility(View.GONE);
    }

    /**
     * Shows a progress dialog and asks the server to delete the profile of the current userId.
     * Both onResponse and onFailure dismiss the progress dialog.
     */
    public final void deleteAccount() {
        ProgressDialogHelper.show$default(ProgressDialogHelper.INSTANCE, this, null, 2, null);
        // Deletes the profile for ApplicationLevel's current userId asynchronously. Retrofit on
        // Android delivers the callbacks on the main thread, where the dialog and toast calls run.
        ServiceClients.getClient().create(ApiService.class).deleteProfile(ApplicationLevel.getInstance().userId).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                ProgressDialogHelper.INSTANCE.dismiss();
                // A toast is shown only when the failure carries a localized message.
                if (t.getLocalizedMessage() != null) {
                    Toast.makeText(SettingsActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // onResponse is reached for any HTTP reply, whether its status is success or
                // error, and shows AccountDeleteDialog without inspecting the response.
                new AccountDeleteDialog().show(SettingsActivity.this.getSupportFragmentManager(), "account_delete");
                ProgressDialogHelper.INSTANCE.dismiss();
            }
        });
    }

    /**
     * Label getters used by LanguageChangeListener to map a chosen label to its code.
     */
    public final String getFrenchLabel() {
        return this.frenchLabel;
    }

    public final String getGermanLabel() {
        return this.germanLabel;
    }

    public final String getHindiLabel() {
        return this.hindiLabel;
    }

    public final String getKannadaLabel() {
        return this.kannadaLabel;
    }

    public final String getPolishLabel() {
        return this.polishLabel;
    }

    public final String getPortugueseLabel() {
        return this.portugueseLabel;
    }

    public final String getSpanishLabel() {
        return this.spanishLabel;
    }

    public final String getTamilLabel() {
        return this.tamilLabel;
    }

    /**
     * setContentView must precede every findCachedView call in the three setup steps that follow.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_settings);

        initViews();
        setupLanguageSpinner();
        hideChangePasswordIfSso();
    }
}
