/*
 * Reads and writes conference video settings held in the ZMPolicyDataHelper store under fixed
 * numeric policy ids, and passes persistence flags to the current conference's VideoSessionMgr.
 * Getters query the store and fall back to a default when the query fails. The studio and layout
 * mode getters also write that default back when the stored value is missing or rejected by its
 * checker. getAutoConnectAudio moves any value found in PreferenceUtil into policy 368.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.proguard.LayoutModeChecker;
import us.zoom.proguard.StudioModeChecker;

public class ConfPolicyUtil {

    public static final int STATE_NONE = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_ALWAYS = 2;
    public static final int STATE_MAX = 3;

    public static final int LEVEL_LOW = 2;
    public static final int LEVEL_HIGH = 3;

    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;

    /**
     * MODE_SINGLE is the fallback that getStudioMode writes, and MODE_DOUBLE is the one that
     * getLayoutMode writes.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;

    public static final int CHOICE_FIRST = 1;
    public static final int CHOICE_SECOND = 2;


    /**
     * Resolves the value in priority order: the legacy preference, then policy 368, then 0. A
     * result of 0 is raised to 1 when boolean policy 57 is true. Example: with no preference, a
     * failed 368 query and policy 57 true, it returns 1 and stores 1 in policy 368.
     */
    public static int getAutoConnectAudio() {
        // The default of -1 marks the preference as absent, so any other stored value, including
        // 0, wins over the policy.
        int oldAutoConnectAudio = PreferenceUtil.readIntValue("conf_auto_connect_audio", -1);

        int autoConnectInternetAudioResult = 0;
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance().queryIntPolicy(368);
        if (intQueryResult.isSuccess()) {
            autoConnectInternetAudioResult = intQueryResult.getResult();
        }

        boolean isStudioPersist = false;
        ZMPolicyDataHelper.BooleanQueryResult booleanQueryResult = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(57);
        if (booleanQueryResult.isSuccess()) {
            isStudioPersist = booleanQueryResult.getResult();
        }

        // Both policies are read before the migration below, so the 368 value read above is
        // ignored whenever a preference exists.
        int status = 0;
        if (oldAutoConnectAudio != -1) {
            status = oldAutoConnectAudio;
            // migrate the legacy preference value into the policy store
            PreferenceUtil.removeValue("conf_auto_connect_audio");
            ZMPolicyDataHelper.getInstance().setIntPolicy(368, oldAutoConnectAudio);
        } else {
            status = autoConnectInternetAudioResult;

        }

        // This runs after migration too, so a migrated 0 can still become 1.
        if (status == 0 && isStudioPersist) {
            status = 1;
            ZMPolicyDataHelper.getInstance().setIntPolicy(368, status);
        }

        return status;
    }


    /**
     * Policy 57 becomes true only for stat 1, and any other value, such as 2, clears it. Policy
     * 368 stores stat unchanged.
     */
    public static void setAutoConnectAudio(int stat) {
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(57, stat == 1);

        ZMPolicyDataHelper.getInstance().setIntPolicy(368, stat);
    }

    /**
     * Returns without storing anything when the current conference has no video object.
     */
    public static void setStudioEffectPersist(boolean enable) {
        VideoSessionMgr mgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (mgr == null) {
            return;
        }
        mgr.setStudioEffectSettingPersistImpl(enable);
    }

    /**
     * Returns policy 245 without validation, or 0 when the query fails.
     */
    public static int getFilterLevel() {
        int filterLevel = 0;
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance().queryIntPolicy(245);
        if (intQueryResult.isSuccess()) {
            filterLevel = intQueryResult.getResult();
        }
        return filterLevel;
    }

    public static void setFilterLevel(int level) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(245, level);
    }

    public static void setVideoFilterPersist(boolean enable) {
        VideoSessionMgr mgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (mgr == null) {
            return;
        }
        mgr.setVideoFilterSettingPersistImpl(enable);
    }

    /**
     * Writing MODE_SINGLE back after a failed query or a value that StudioModeChecker rejects
     * means later reads return it directly.
     */
    public static int getStudioMode() {
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance().queryIntPolicy(370);
        if (intQueryResult.isSuccess()) {
            int result = intQueryResult.getResult();
            if (StudioModeChecker.isValid(result)) {
                return result;
            }
        }

        setStudioMode(MODE_SINGLE);
        return MODE_SINGLE;
    }

    public static void setStudioMode(int mode) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(370, mode);
    }

    /**
     * Works like getStudioMode, with LayoutModeChecker, policy 369 and MODE_DOUBLE as the default
     * that is written back.
     */
    public static int getLayoutMode() {
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance().queryIntPolicy(369);
        if (intQueryResult.isSuccess()) {
            int result = intQueryResult.getResult();
            if (LayoutModeChecker.isValid(result)) {
                return result;
            }
        }

        setLayoutMode(MODE_DOUBLE);
        return MODE_DOUBLE;
    }

    public static void setLayoutMode(int mode) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(369, mode);
    }

    /**
     * A false result can mean either that there is no video object or that the setting is
     * disabled.
     */
    public static boolean isStudioEffectPersist() {
        VideoSessionMgr mgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (mgr == null) {
            return false;
        }
        return mgr.isStudioEffectSettingPersist();
    }

    public static boolean isVideoFilterPersist() {
        VideoSessionMgr mgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (mgr == null) {
            return false;
        }
        return mgr.isVideoFilterSettingPersist();
    }
}
