/*
 * Base for the app's activities. It holds the ApplicationLevel singleton from construction and the
 * UserSession from onCreate. Subclasses must call super.onCreate before using mSessionUtility. It
 * also maps the toolbar home arrow to back navigation.
 */
package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.UserSession;

public abstract class BaseActivity extends AppCompatActivity {

    private ApplicationLevel applicationLevel;
    public UserSession mSessionUtility;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public BaseActivity() {
        // The singleton is taken when the object is built, before onCreate, so getApplicationLevel
        // works even before the activity is created.
        this.applicationLevel = ApplicationLevel.getInstance();
    }

    public final ApplicationLevel getApplicationLevel() {
        return this.applicationLevel;
    }

    // FLAG_SECURE blocks screenshots and screen recording
    public final void applySecureFlag() {
        // The flag is set only when ApplicationLevel reports logging enabled; otherwise the window
        // keeps its default flags.
        if (this.applicationLevel.isLoggingEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSessionUtility stays null until here, so subclasses that read it before calling
        // super.onCreate get null.
        mSessionUtility = UserSession.getInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up or home arrow shown by the toolbars acts as a back press; other items go to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final UserSession getSessionUtility() {
        return this.mSessionUtility;
    }

    public final void setSessionUtility(UserSession userSession) {
        // Replaces the session for this activity only; UserSession.getInstance is not called
        // again.
        this.mSessionUtility = userSession;
    }
}
