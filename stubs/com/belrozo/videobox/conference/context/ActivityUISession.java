// Stand-in for the meeting SDK's ActivityUISession: a part of the conference screen that follows its activity (start, resume, results, destroy) and hears the meeting's UI commands and inner messages
package com.belrozo.videobox.conference.context;

import android.content.Intent;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public class ActivityUISession {
    protected final ConfUICmdManager cmdManager;
    protected final ConfInnerMsgManager innerMsgManager;
    /** The conference screen while the session is started. */
    protected ZMActivity activity;

    public ActivityUISession(ConfUICmdManager cmdManager, ConfInnerMsgManager innerMsgManager) {
        this.cmdManager = cmdManager;
        this.innerMsgManager = innerMsgManager;
    }

    public void onStart(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        this.activity = activity;
    }

    public void onResume(ZMActivity activity) {
    }

    public boolean onActivityResult(ZMActivity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy(ZMActivity activity) {
        this.activity = null;
    }

    // part 2: the meeting's UI commands the session registered for (none handled here)
    public <T> boolean handleUICommand(us.zoom.proguard.ConfUICmd<T> cmd) {
        return false;
    }
}
