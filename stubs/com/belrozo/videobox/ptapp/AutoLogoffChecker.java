// Stand-in for the meeting SDK's AutoLogoffChecker: the SDK's idle sign-out timer; a user action restarts it
package com.belrozo.videobox.ptapp;

import android.os.SystemClock;

public class AutoLogoffChecker {
    private static final AutoLogoffChecker instance = new AutoLogoffChecker();
    private long lastUserActivity = SystemClock.elapsedRealtime();

    public static AutoLogoffChecker getInstance() {
        return instance;
    }

    public void onUserActivityOnUI() {
        lastUserActivity = SystemClock.elapsedRealtime();
    }

    public long getLastUserActivity() {
        return lastUserActivity;
    }
}
