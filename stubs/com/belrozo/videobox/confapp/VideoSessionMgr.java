// Stand-in for the meeting SDK's VideoSessionMgr: the native video session; here it renders nothing
package com.belrozo.videobox.confapp;

public class VideoSessionMgr {
    private boolean videoStarted;

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public boolean startMyVideo(long renderInfo) {
        videoStarted = true;
        return true;
    }

    public boolean stopMyVideo(long renderInfo) {
        videoStarted = false;
        return true;
    }

    public boolean isVideoOn() {
        return videoStarted;
    }

    // conference screen (part 2)
    private boolean backCamera;

    public void switchCamera() {
        backCamera = !backCamera;
    }

    public boolean isBackCamera() {
        return backCamera;
    }
}
