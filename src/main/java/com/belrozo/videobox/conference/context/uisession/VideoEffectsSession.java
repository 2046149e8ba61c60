/*
 * Declares a UI session with no behaviour of its own beyond identifying itself: it reports the
 * Video_Effects session type and a fixed name, and leaves lifecycle and command handling to
 * ZmUISession.
 */
package com.belrozo.videobox.conference.context.uisession;

import com.belrozo.videobox.conference.context.ZmUISession;
import com.belrozo.videobox.conference.context.ZmUISessionType;

import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public class VideoEffectsSession extends ZmUISession {

    private static final String sessionTag = "ZmVideoEffectsSession";

    public VideoEffectsSession(ConfUICmdManager cmdManager, ConfInnerMsgManager topPriorityMsgTransponder) {
        super(cmdManager, topPriorityMsgTransponder);
    }

    @Override
    protected ZmUISessionType getSessionType() {
        return ZmUISessionType.Video_Effects;
    }
    @Override
    protected String getSessionName() {
        return sessionTag;
    }
}
