/*
 * Shows the wallet transactions screen. onCreate sets up the toolbar with the up arrow and, on a
 * fresh start only, adds WalletTransactionsFragment with the two extras as its arguments.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.library.WalletTransactionsFragment;

import com.gdclive.courses.R;

/**
 * The user's wallet credit transactions (opened from a WALLET notification): a toolbar over the
 * paged transactions list. Extras IS_EXPIRING and ORG_CREDIT_LABEL, when given, go to the list.
 */
public class WalletTransactionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transactions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.adapters_wallet_title);
        }
        // After recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a second list.
        if (savedInstanceState == null) {
            WalletTransactionsFragment fragment = new WalletTransactionsFragment();
            Bundle arguments = new Bundle();
            // A missing IS_EXPIRING becomes false; a missing ORG_CREDIT_LABEL is passed on as
            // null.
            arguments.putBoolean("IS_EXPIRING", getIntent().getBooleanExtra("IS_EXPIRING", false));
            arguments.putString("ORG_CREDIT_LABEL", getIntent().getStringExtra("ORG_CREDIT_LABEL"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.wallet_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
