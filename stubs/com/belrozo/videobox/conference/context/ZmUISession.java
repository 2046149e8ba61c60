// Stand-in for the meeting SDK's ZmUISession: a meeting UI session named by its type, over the meeting's UI commands and inner messages
package com.belrozo.videobox.conference.context;

import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public abstract class ZmUISession {
    protected final ConfUICmdManager cmdManager;
    protected final ConfInnerMsgManager innerMsgManager;

    public ZmUISession(ConfUICmdManager cmdManager, ConfInnerMsgManager innerMsgManager) {
        this.cmdManager = cmdManager;
        this.innerMsgManager = innerMsgManager;
    }

    protected abstract ZmUISessionType getSessionType();

    protected abstract String getSessionName();
}
