// Stand-in for the meeting SDK's Mainboard: the native meeting core's board; the host initialises it before any meeting screen opens
package com.belrozo.videobox.mainboard;

import android.os.Build;

public class Mainboard {
    private static final Mainboard mainboard = new Mainboard();
    private boolean initialized;

    public static Mainboard getMainboard() {
        return mainboard;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public static String getDeviceDefaultName() {
        return Build.MODEL;
    }
}
