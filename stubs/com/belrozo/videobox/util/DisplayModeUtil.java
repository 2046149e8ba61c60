// Stand-in for the meeting SDK's DisplayModeUtil: whether a chat is the running meeting's own chat, and the
// driving mode (a scene with big buttons while driving); off here
package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public final class DisplayModeUtil {
    private DisplayModeUtil() {
    }

    public static boolean isMeetingChatSession(String sessionId) {
        return sessionId != null && sessionId.equals(ZoomMessenger.meetingChatSessionId);
    }

    public static boolean isDrivingModeEnabled() { return false; }
    public static boolean isDriveModeEnabled() { return false; }
    public static boolean isDriveSceneAvailable() { return false; }
}
