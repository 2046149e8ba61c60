// Stand-in for the meeting SDK's DisplayModeUtil: the driving mode (a scene with big buttons while driving); off here
package com.belrozo.videobox.util;

public final class DisplayModeUtil {
    private DisplayModeUtil() {
    }

    public static boolean isDrivingModeEnabled() { return false; }
    public static boolean isDriveModeEnabled() { return false; }
    public static boolean isDriveSceneAvailable() { return false; }
}
