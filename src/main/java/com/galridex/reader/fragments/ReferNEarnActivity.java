/*
 * Shows the referral screen: the user's referral code, a share button, and a WebView of HTML terms
 * built from the referEarnSettings and walletSettings parts of the session settings. Everything is
 * wired in onCreate, while the share message is composed only on tap, from the code shown in
 * referralCodeView and the referee bonuses. Both the message and the terms read the same optional
 * newSignup and firstTransaction entries, each with referrer and referee amounts. A JSONException
 * in either part skips the rest of that part: the share still goes out with its link, but the
 * terms page is not loaded.
 */
package com.galridex.reader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import utils.AppUtils;
import app.common.UserSession;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferNEarnActivity extends BaseActivity {

    private ApplicationLevel appLevel;
    private WebView webView;
    private TextView pageTitleView, referralCodeView;
    private Button moreOptionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_n_earn_fragment);
        referralCodeView = findViewById(R.id.refral_code);
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.referearn, "referearn"), R.drawable.ic_refer_and_earn_big_new);
        webView = findViewById(R.id.webview);
        // Matches the UTF-8 encoding the terms HTML is loaded with below.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        pageTitleView = findViewById(R.id.page_title);
        moreOptionsButton = findViewById(R.id.more_options_button);
        appLevel = ApplicationLevel.getInstance();
        pageTitleView.setText(appLevel.getLocalizedString(R.string.rne_page_heading, "rne_page_heading"));
        moreOptionsButton.setText(appLevel.getLocalizedString(R.string.invite_friends, "invite_friends"));
        UserSession session = UserSession.getInstance(this);
        // The code is copied into the view once here; the share handler reads it back from the
        // view.
        referralCodeView.setText(session.getStringValue("referCode"));
        String userName = session.getCreditName();
        // The message is the heading with code and app name, then at most one bonus sentence, then
        // the download link, each joined by a single space.
        moreOptionsButton.setOnClickListener(view -> {
            StringBuilder sb = new StringBuilder();
            String formattedString = appLevel.getFormattedString(R.string.referral_message_heading, "referral_message_heading", referralCodeView.getText(), getString(R.string.app_name));
            sb.append(formattedString);
            JSONObject referEarnSettingsObj = null;
            try {
                referEarnSettingsObj = session.getSettings().getJSONObject("referEarnSettings");
                // Both bonuses default to 0, so a missing entry or an empty referee string leaves
                // that bonus out.
                int signUpRefereeBonus = 0, transactionRefereeBonus = 0;
                String signUpReferee, transactionReferee;


                if (referEarnSettingsObj.has("newSignup")) {
                    signUpReferee = referEarnSettingsObj.getJSONObject("newSignup").getString("referee");
                    if (!signUpReferee.isEmpty())
                        signUpRefereeBonus = Integer.parseInt(signUpReferee);

                }


                if (referEarnSettingsObj.has("firstTransaction")) {
                    transactionReferee = referEarnSettingsObj.getJSONObject("firstTransaction").getString("referee");
                    if (!transactionReferee.isEmpty())
                        transactionRefereeBonus = Integer.parseInt(transactionReferee);
                }


                // Only one sentence is chosen: both bonuses positive use the combined text,
                // otherwise whichever single bonus is positive; with neither, nothing is added.
                // Example: newSignup referee "50" and firstTransaction referee "" select the
                // signup-only sentence with 50.
                if (signUpRefereeBonus > 0 && transactionRefereeBonus > 0) {
                    sb.append(" ");
                    formattedString = appLevel.getFormattedString(R.string.referral_message, "referral_message",signUpRefereeBonus, userName, transactionRefereeBonus, userName);
                    sb.append(formattedString);
                } else if (signUpRefereeBonus > 0) {
                    sb.append(" ");
                    formattedString = appLevel.getFormattedString(R.string.referral_message_signup, "referral_message_signup", signUpRefereeBonus, userName);
                    sb.append(formattedString);
                } else if (transactionRefereeBonus > 0) {
                    sb.append(" ");
                    formattedString = appLevel.getFormattedString(R.string.referral_message_first_transaction, "referral_message_first_transaction", transactionRefereeBonus, userName);
                    sb.append(formattedString);
                }
            } catch (JSONException e) {
                // Missing settings skip only the bonus text; the link and share below still run.
                e.printStackTrace();
            }

            String referralDeepLink ;
            // A non-empty deep link stored in the session is used; otherwise a store listing link
            // is built from the packageName string resource.
            if(session.getStringValue("referCodeDeepLink").length()>0)
                referralDeepLink = session.getStringValue("referCodeDeepLink");
            else
                referralDeepLink = "https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.packageName);

            String appDownloadLinkMsg = appLevel.getFormattedString(R.string.app_download_link, "app_download_link", referralDeepLink);
            sb.append(" ").append(appDownloadLinkMsg);
            Intent shareIntent = new Intent();
            // ACTION_SEND with a text/plain type and EXTRA_TEXT lets the system offer apps that
            // accept shared plain text.
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            startActivity(shareIntent);

        });
        String creditedValue;
        try {

            JSONObject referEarnSettingsObj = session.getSettings().getJSONObject("referEarnSettings");
            JSONObject signUpBonus, transactionBonus;
            int signUpReferrerBonus = 0, signUpRefereeBonus = 0, transactionReferrerBonus = 0, transactionRefereeBonus = 0, maxReferralCount;

            // Read with getInt, so if it is absent the whole terms block is skipped and the
            // WebView stays empty.
            maxReferralCount = referEarnSettingsObj.getInt("maxReferralCount");
            // The terms open with a bold heading and two fixed items: the referral limit and the
            // unique-device rule.
            StringBuilder sb = new StringBuilder(
                    "<html><body><p><b>" + appLevel.getLocalizedString(R.string.term_n_condition, "term_n_condition") + "</b></p><ul ><li style=\"margin-top: 15px;\">" + appLevel.getFormattedString(R.string.refer_a_friend_message,"refer_a_friend_message", maxReferralCount)
                            + "</li>"
                            + "<li style=\"margin-top: 15px;\">" + appLevel.getLocalizedString(R.string.unique_device_label, "unique_device_label") + "</li>");

            //newSignup
            if (referEarnSettingsObj.has("newSignup")) {
                signUpBonus = referEarnSettingsObj.getJSONObject("newSignup");
                // optInt yields 0 for a missing or non-numeric amount, which leaves that side out
                // of the list.
                signUpReferrerBonus = signUpBonus.optInt("referrer", 0);
                signUpRefereeBonus = signUpBonus.optInt("referee", 0);
                // The item opens if either side has a bonus; the referrer and referee sentences
                // follow inside it.
                if (signUpReferrerBonus > 0 || signUpRefereeBonus > 0)
                    sb.append("<li style=\"margin-top: 15px;\">").append(appLevel.getLocalizedString(R.string.new_signup_msg, "new_signup_msg"));

                if (signUpReferrerBonus > 0)

                    sb.append(appLevel.getFormattedString(R.string.referrer_msg, "referrer_msg",signUpBonus.getInt("referrer"), userName));

                if (signUpRefereeBonus > 0) {
                    sb.append(appLevel.getFormattedString(R.string.referee_msg, "referee_msg", signUpBonus.getInt("referee"), userName));

                    sb.append("</li>");
                }


            }
            //first transaction
            if (referEarnSettingsObj.has("firstTransaction")) {
                transactionBonus = referEarnSettingsObj.getJSONObject("firstTransaction");
                transactionReferrerBonus = transactionBonus.optInt("referrer", 0);
                transactionRefereeBonus = transactionBonus.optInt("referee", 0);
                // Same pattern as newSignup, under the first-transaction label.
                if (transactionReferrerBonus > 0 || transactionRefereeBonus > 0) {
                    sb.append("<li style=\"margin-top: 15px;\">").append(appLevel.getLocalizedString(R.string.rne_first_transaction_label, "rne_first_transaction_label"));
                }
                if (transactionReferrerBonus > 0)

                    sb.append(appLevel.getFormattedString(R.string.referrer_msg, "referrer_msg", transactionBonus.getInt("referrer"), userName));

                if (transactionRefereeBonus > 0) {
                    sb.append(appLevel.getFormattedString(R.string.referee_msg, "referee_msg",transactionBonus.getInt("referee"), userName));
                    sb.append("</li>");
                }
            }

            String currency = session.getCurrency();
            // An empty currency falls back to INR for both the symbol and the credit-value lookup.
            if (currency.isEmpty()) {
                currency = "INR";
            }
            // Value of one credit: the currency symbol followed by walletSettings.creditValue for
            // that currency, or 1.0 when either is absent. Example: currency INR with creditValue
            // {"INR":0.5} gives the symbol then "0.5"; with no entry it gives "1.0".
            creditedValue = String.valueOf(AppUtils.getCurrencySymbol(currency)) + (session.getSettings().getJSONObject("walletSettings").has("creditValue")
                    ? session.getSettings().getJSONObject("walletSettings").getJSONObject("creditValue").optDouble(currency, 1.0D) : 1.0D);
            sb.append("<li style=\"margin-top: 15px;\"><b>1 ").append(session.getCreditName()).append(" = ").append(creditedValue).append("</b>") ;
            // Relative references in the HTML resolve against the fixed base URL; the history URL
            // is left null.
            webView.loadDataWithBaseURL("https://reader.example/readerapi/", sb.toString(), "text/html", "UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
