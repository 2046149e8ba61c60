// Stand-in for the meeting SDK's DisplayModeUtil: whether a chat is the running meeting's own chat
package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public final class DisplayModeUtil {
    private DisplayModeUtil() {
    }

    public static boolean isMeetingChatSession(String sessionId) {
        return sessionId != null && sessionId.equals(ZoomMessenger.meetingChatSessionId);
    }
}
