/*
 * Fills the maintenance screen's title, message and retry label with localized strings, and wires
 * the retry button to AppUtils.restartApp.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import utils.AppUtils;

/**
 * Shown when the server answers that it is under maintenance (HTTP 503). Retry starts the app
 * again.
 */
public class AppMaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintenance);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        // These views are looked up in activity_app_maintenance without null checks, so each id
        // must exist in that layout.
        TextView title = findViewById(R.id.txt_maintenance_title);
        TextView message = findViewById(R.id.txt_maintenance_message);
        Button retryBtn = findViewById(R.id.btn_maintenance_retry);
        title.setText(appLevel.getLocalizedString(R.string.app_maintenance_title, "app_maintenance_title"));
        message.setText(appLevel.getLocalizedString(R.string.app_maintenance_message, "app_maintenance_message"));
        retryBtn.setText(appLevel.getLocalizedString(R.string.retry, "retry"));
        retryBtn.setOnClickListener(this::onRetryClicked);
    }

    /**
     * The View parameter lets this method match View.OnClickListener as a method reference; the
     * clicked view itself is not used.
     */
    private void onRetryClicked(View view) {
        AppUtils.restartApp(this);
    }
}
