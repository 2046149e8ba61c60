// Stand-in for the meeting SDK's ZMAppPropDataHelper: the app's stored properties (shared preferences)
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.VideoBoxApplication;

public class ZMAppPropDataHelper {
    private static final ZMAppPropDataHelper instance = new ZMAppPropDataHelper();

    public static class BooleanQueryResult {
        private final boolean success, result;

        BooleanQueryResult(boolean success, boolean result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() { return success; }
        public boolean getResult() { return result; }
    }

    public static ZMAppPropDataHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return VideoBoxApplication.getNonNullInstance().getSharedPreferences("zm_app_props", Context.MODE_PRIVATE);
    }

    public BooleanQueryResult queryBooleanProp(String key) {
        return new BooleanQueryResult(prefs().contains(key), prefs().getBoolean(key, false));
    }

    public void setBooleanProp(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
