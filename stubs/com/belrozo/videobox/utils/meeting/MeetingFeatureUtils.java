// Stand-in for the meeting app's MeetingFeatureUtils: meeting features the host allows
package com.belrozo.videobox.utils.meeting;

public class MeetingFeatureUtils {

    /** Nobody locks this device's camera. */
    public static boolean isCameraSwitchLocked() {
        return false;
    }
}
