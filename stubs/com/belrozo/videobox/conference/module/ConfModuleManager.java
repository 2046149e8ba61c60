// Stand-in for the meeting SDK's ConfModuleManager: the meeting modules' manager: whether my video runs, what a screen does when it comes back
package com.belrozo.videobox.conference.module;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;

public class ConfModuleManager {
    private static final ConfModuleManager instance = new ConfModuleManager();

    public static ConfModuleManager getInstance() {
        return instance;
    }

    /** The camera started: my video is on. */
    public void onVideoDeviceRunStarted(us.zoom.proguard.VideoDeviceRunInfo info) { setVideoStarted(true); }

    public boolean isVideoStarted() {
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().isVideoStarted();
    }

    public void setVideoStarted(boolean started) {
        if (started) ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().startMyVideo(0);
        else ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().stopMyVideo(0);
    }

    public void onMoveToFront(ZMActivity activity) {
    }

    // the PiP video model
    private final us.zoom.proguard.ActiveVideoTracker activeVideoTracker = new us.zoom.proguard.ActiveVideoTracker();
    public us.zoom.proguard.ActiveVideoTracker getActiveVideoTracker() { return activeVideoTracker; }
}
