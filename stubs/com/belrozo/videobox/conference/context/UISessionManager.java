// Stand-in for the meeting SDK's UISessionManager: sends the conference screen's inner messages to its sessions
package com.belrozo.videobox.conference.context;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;

public class UISessionManager {
    private static final UISessionManager instance = new UISessionManager();

    public static UISessionManager getInstance() {
        return instance;
    }

    /** True when a session of the screen took the message. */
    public <T> boolean sendInnerMsg(ZMActivity activity, ConfInnerMsg<T> msg) {
        return ConfInnerMsgManager.getInstance().dispatch(msg);
    }
}
