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

    // the dynamic content container: the stand-in meeting has no companion mode; remote control needs the PiP screen
    public static boolean isCompanionDisabled() {
        return true;
    }

    public static boolean isPipSupported(boolean inPipActivity) {
        return inPipActivity;
    }

    // the PiP video model
    public static boolean isSameLayoutShareEnabled() { return true; }
}
