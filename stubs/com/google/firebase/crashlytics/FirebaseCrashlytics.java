// Stand-in for Firebase Crashlytics (not served by Maven Central): keeps the crash-report keys and user id in memory and logs them.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> keys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
        Log.d("Crashlytics", key + "=" + value);
    }

    public void setUserId(String userId) {
        setCustomKey("userId", userId);
    }
}
