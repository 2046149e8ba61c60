// Stand-in for the meeting SDK's AutoLogoffChecker: the SDK's idle sign-out timer; a user action restarts it
package com.belrozo.videobox.ptapp;

public class AutoLogoffChecker {
    private static final AutoLogoffChecker instance = new AutoLogoffChecker();

    public static AutoLogoffChecker getInstance() {
        return instance;
    }

    public void onUserActivityOnUI() {
    }
}
