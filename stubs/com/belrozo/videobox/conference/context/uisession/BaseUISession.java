// Stand-in for the meeting SDK's BaseUISession: a part of the conference screen created with its activity, handed the activity's results, the meeting's UI commands and the screen's inner messages
package com.belrozo.videobox.conference.context.uisession;

import android.content.Intent;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdManager;

public class BaseUISession {
    protected final ConfUICmdManager uiCmdManager;
    protected final ConfInnerMsgManager innerMsgManager;
    /** The conference screen between its creation and destruction. */
    protected ZMActivity activity;

    public BaseUISession(ConfUICmdManager uiCmdManager, ConfInnerMsgManager innerMsgManager) {
        this.uiCmdManager = uiCmdManager;
        this.innerMsgManager = innerMsgManager;
    }

    public void onActivityCreate(ZMActivity activity, ZmContextGroupSessionType groupSessionType) {
        this.activity = activity;
    }

    public boolean onActivityResult(ZMActivity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onActivityDestroy(ZMActivity activity) {
        this.activity = null;
    }

    public <T> boolean handleInnerMsg(ConfInnerMsg<T> msg) {
        return false;
    }

    public <T> boolean handleUICommand(ConfUICmd<T> cmd) {
        return false;
    }

    // the main dialog session: a user's status changed (none handled here)
    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        return false;
    }
}
