// Stand-in for the meeting app's MeetingFeatureUtils: meeting features the host allows
package com.belrozo.videobox.utils.meeting;

public class MeetingFeatureUtils {

    /** Nobody locks this device's camera. */
    /** Someone shares in the meeting. */
    public static boolean isInShareMode() {
        return com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst().getShareObj().getActiveUserId() != 0;
    }

    public static boolean isCameraSwitchLocked() {
        return false;
    }
}
