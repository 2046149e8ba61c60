// Stand-in for the meeting SDK's ActivityUISession: a part of the conference screen that follows its activity (start, resume, results, destroy) and hears the meeting's UI commands and inner messages
package com.belrozo.videobox.conference.context;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

// a UI session of the SDK's (BaseUISession) that follows its activity's start and destroy
public class ActivityUISession extends com.belrozo.videobox.conference.context.uisession.BaseUISession {
    protected final ConfUICmdManager cmdManager;

    public ActivityUISession(ConfUICmdManager cmdManager, ConfInnerMsgManager innerMsgManager) {
        super(cmdManager, innerMsgManager);
        this.cmdManager = cmdManager;
    }

    public void onStart(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        this.activity = activity;
    }

    public void onResume(ZMActivity activity) {
    }

    public void onDestroy(ZMActivity activity) {
        this.activity = null;
    }
}
