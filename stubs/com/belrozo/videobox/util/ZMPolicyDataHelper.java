// Stand-in for the meeting SDK's ZMPolicyDataHelper: the meeting policies stored by number (shared preferences); an unset one fails to read
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.VideoBoxApplication;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper instance = new ZMPolicyDataHelper();

    public static class IntQueryResult {
        private final boolean success;
        private final int result;

        IntQueryResult(boolean success, int result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() { return success; }
        public int getResult() { return result; }
    }

    public static class BooleanQueryResult {
        private final boolean success, result;

        BooleanQueryResult(boolean success, boolean result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() { return success; }
        public boolean getResult() { return result; }
    }

    public static ZMPolicyDataHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return VideoBoxApplication.getNonNullInstance().getSharedPreferences("zm_policies", Context.MODE_PRIVATE);
    }

    public IntQueryResult queryIntPolicy(int id) {
        return new IntQueryResult(prefs().contains("i" + id), prefs().getInt("i" + id, 0));
    }

    public BooleanQueryResult queryBooleanPolicy(int id) {
        return new BooleanQueryResult(prefs().contains("b" + id), prefs().getBoolean("b" + id, false));
    }

    public boolean setIntPolicy(int id, int value) {
        prefs().edit().putInt("i" + id, value).apply();
        return true;
    }

    public boolean setBooleanPolicy(int id, boolean value) {
        prefs().edit().putBoolean("b" + id, value).apply();
        return true;
    }
}
