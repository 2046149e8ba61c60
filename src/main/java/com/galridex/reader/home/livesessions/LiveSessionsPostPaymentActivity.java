/*
 * On create, decides whether to go straight to the live session or to show two login buttons.
 * openSession and openLogin each start the next screen and then finish this one, so it does not
 * stay on the back stack once a choice is made. The incoming Intent's ITEM_ID reaches whichever
 * screen comes next.
 */
package com.galridex.reader.home.livesessions;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.onboarding.activities.LoginActivity;

import app.binding.LiveSessionsPostPaymentBinding;
import app.common.UserSession;

/**
 * After a paid live-session registration (or from login when the registered e-mail is not the
 * logged-in one): a logged-in buyer returns to the session's landing page; otherwise the buyer
 * logs in with e-mail OTP or Google, and login brings them back to the session (source
 * "livesession", sourceId = ITEM_ID).
 */
public class LiveSessionsPostPaymentActivity extends AppCompatActivity {

    private LiveSessionsPostPaymentBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LiveSessionsPostPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        // The show_bottom_sheet extra forces the login options even for a logged-in user. Only a
        // logged-in user without it is sent on, and the return skips the UI setup below.
        if (UserSession.getInstance(this).isLoggedIn() && !getIntent().hasExtra("show_bottom_sheet")) {
            openSession();
            return;
        }
        binding.btnLoginEmailOtp.setText(appLevel.getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp"));
        binding.btnLoginGoogle.setText(appLevel.getLocalizedString(R.string.login_with_google, "login_with_google"));
        // FROM_HTML_MODE_LEGACY renders the localized agreement's HTML markup, and the
        // LinkMovementMethod set next makes its links respond to taps.
        binding.txtTermsAndPrivacy.setText(HtmlCompat.fromHtml(
                appLevel.getLocalizedString(R.string.terms_and_privacy_agreement, "terms_and_privacy_agreement"),
                HtmlCompat.FROM_HTML_MODE_LEGACY));
        binding.txtTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        binding.btnLoginEmailOtp.setOnClickListener(v -> openLogin(false));
        binding.btnLoginGoogle.setOnClickListener(v -> openLogin(true));
    }

    private void openLogin(boolean google) {
        Intent login = new Intent(this, LoginActivity.class);
        // All incoming extras are copied first, so the four puts after it overwrite any same-named
        // incoming values.
        login.putExtras(getIntent());
        login.putExtra("source", "livesession");
        login.putExtra("sourceId", getIntent().getStringExtra("ITEM_ID"));
        login.putExtra("IS_POST_PAYMENT", true);
        // true for the Google button, false for the e-mail OTP button.
        login.putExtra("LOGIN_WITH_GOOGLE", google);
        startActivity(login);
        finish();
    }

    private void openSession() {
        Intent session = new Intent(this, LiveSessionsLandingPageActivity.class);
        session.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
        session.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"));
        // If a landing page is already in the task, CLEAR_TOP closes the screens above it instead
        // of stacking a second copy.
        session.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(session);
        finish();
    }
}
