// Stand-in for the meeting SDK's PreferenceUtil: the meeting UI's older preferences (shared preferences)
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.VideoBoxApplication;

public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    private static SharedPreferences prefs() {
        return VideoBoxApplication.getNonNullInstance().getSharedPreferences("zm_preferences", Context.MODE_PRIVATE);
    }

    public static int readIntValue(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void removeValue(String key) {
        prefs().edit().remove(key).apply();
    }
}
