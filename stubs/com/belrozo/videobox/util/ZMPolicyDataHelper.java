// Stand-in for the meeting SDK's ZMPolicyDataHelper: the SDK's meeting policies by number (kept in the app preferences); a query says whether the policy is set
package com.belrozo.videobox.util;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper instance = new ZMPolicyDataHelper();

    public static ZMPolicyDataHelper getInstance() {
        return instance;
    }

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

    public IntQueryResult queryIntPolicy(int id) {
        String key = "policy_int_" + id;
        return new IntQueryResult(PreferenceUtil.prefs().contains(key), PreferenceUtil.prefs().getInt(key, 0));
    }

    public BooleanQueryResult queryBooleanPolicy(int id) {
        String key = "policy_bool_" + id;
        return new BooleanQueryResult(PreferenceUtil.prefs().contains(key), PreferenceUtil.prefs().getBoolean(key, false));
    }

    public boolean setIntPolicy(int id, int value) {
        PreferenceUtil.prefs().edit().putInt("policy_int_" + id, value).apply();
        return true;
    }

    public boolean setBooleanPolicy(int id, boolean value) {
        PreferenceUtil.prefs().edit().putBoolean("policy_bool_" + id, value).apply();
        return true;
    }
}
