// Stand-in for the meeting SDK's ZmUISession: a meeting UI session named by its type, over the meeting's UI commands and inner messages; a batch of user events goes to handleSessionEvent, other commands to handleCommand
package com.belrozo.videobox.conference.context;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.UserEventItem;
import us.zoom.proguard.UserEventsInfo;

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

    // the immersive session: the screen it follows, and the commands it registered for
    protected ZMActivity activity;

    public void onStart(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        this.activity = activity;
    }

    public void onAttach(ZMActivity activity) {
        this.activity = activity;
    }

    public void onDestroy(ZMActivity activity) {
        this.activity = null;
    }

    public <T> boolean handleUICommand(ConfUICmd<T> cmd) {
        if (cmd.getCmdKey().getCmdType() == ZmConfUICmdType.USER_EVENTS && cmd.getData() instanceof UserEventsInfo) {
            UserEventsInfo info = (UserEventsInfo) cmd.getData();
            return handleSessionEvent(false, info.getEventType(), info.getUserEvents());
        }
        return handleCommand(cmd);
    }

    protected <T> boolean handleCommand(ConfUICmd<T> cmd) {
        return false;
    }

    protected boolean handleSessionEvent(boolean isFromEventTaskTack, int action, List<UserEventItem> events) {
        return false;
    }
}
