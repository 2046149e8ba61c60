/*
 * Tells the user that the device has no internet connection and offers a retry, or, when launched
 * with the restart extra, restarts the app without showing any screen. With restart set to true,
 * AppRestarter.restart gets the current session token, session data is cleared when IS_FIRST is
 * also true, and the process exits one second later. Otherwise the layout is filled with localized
 * texts, and the retry button restarts the app only once AppUtils reports a network connection.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.common.AppRestarter;
import utils.AppUtils;
import app.common.UserSession;

/**
 * Activity view to Communicate with User Not to Connect to Internet
 */
public class NoConnectionActivity extends AppCompatActivity {

    ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSession userSession = UserSession.getInstance(this);

        Intent intent = getIntent();

        //Restart
        if (intent.hasExtra("restart") && intent.getBooleanExtra("restart", false)) {
            // The restart is requested before any session data is cleared, so AppRestarter
            // receives the token of the current session.
            AppRestarter.restart(this,userSession.getSessionToken());
            if (intent.getBooleanExtra("IS_FIRST", false)) {
                userSession.clearSessionData();
            }
            // exitApp runs one second later on this thread's Looper; returning here skips
            // setContentView, so this path shows no UI.
            new Handler().postDelayed(NoConnectionActivity::exitApp,1000);
            return;
        }

        //Normal Flow
        setContentView(R.layout.activity_no_connection);
        appLevel = ApplicationLevel.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.nointernet,"nointernet"));

        }

        TextView nointernetText = findViewById(R.id.no_internet);
        TextView checkinternetText = findViewById(R.id.check_internet);
        Button retryBtn = findViewById(R.id.retry_label_button);
        ImageView noConnImg = findViewById(R.id.ic_no_connection_icon);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_no_connection_large);
        noConnImg.setImageDrawable(drawable);
        nointernetText.setText(appLevel.getLocalizedString(R.string.nointernet,"nointernet"));
        checkinternetText.setText(appLevel.getLocalizedString(R.string.checkinternet,"checkinternet"));
        retryBtn.setText(appLevel.getLocalizedString(R.string.retry,"retry"));

        //Retry Click
        retryBtn.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Ends the whole process, not just this activity.
     */
    private static void exitApp() {
        System.exit(0);
    }


    /**
     * Try to reconnect. Restarts the app if the network is connected.
     * @param view the clicked retry button
     */
    private void onRetryClicked(View view){
        // When no connection is reported, the tap does nothing.
        if (AppUtils.isNetworkConnected(this)){
            AppUtils.restartApp(this);
        }
    }
}
