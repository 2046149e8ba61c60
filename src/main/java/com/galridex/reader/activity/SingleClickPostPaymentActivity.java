package com.galridex.reader.activity;

import android.content.Intent;

import com.galridex.reader.onboarding.activities.LoginActivity;

import app.common.UserSession;
import app.home.HomeTab;

/**
 * Result page of the single-click checkout, where the buyer may not be logged in yet: the same
 * page as PostPaymentActivity, but a buyer who is not logged in goes to login with the e-mail used
 * for the order (USER_JSON carries the account the server made for it).
 */
public class SingleClickPostPaymentActivity extends PostPaymentActivity {

    @Override
    protected void openLibrary() {
        if (UserSession.getInstance(this).isLoggedIn()) {
            super.openLibrary();
            return;
        }
        Intent login = new Intent(this, LoginActivity.class);
        login.putExtra("IS_POST_PAYMENT", true);
        login.putExtra("EMAIL_ID", getIntent().getStringExtra("EMAIL_ID"));
        login.putExtra("USER_JSON", getIntent().getStringExtra("USER_JSON"));
        login.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
        login.putExtra("IS_SIGN_UP", false);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        finish();
    }
}
