// Stand-in for the meeting SDK's PreferenceUtil: the SDK's app preferences (SharedPreferences)
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import us.zoom.androidlib.app.ZmBaseApplication;

public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    static SharedPreferences prefs() {
        return ZmBaseApplication.getApplication().getSharedPreferences("zm_preferences", Context.MODE_PRIVATE);
    }

    public static int readIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void removeValue(String key) {
        prefs().edit().remove(key).apply();
    }

    // the dialog and join-confirm proxies
    public static String readStringValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
