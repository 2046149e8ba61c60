// Stand-in for the meeting SDK's VideoSessionMgr: the native video session; here it renders nothing
package com.belrozo.videobox.confapp;

public class VideoSessionMgr {
    private boolean videoStarted;
    private boolean studioEffectPersist, videoFilterPersist;

    public boolean isStudioEffectSettingPersist() { return studioEffectPersist; }
    public void setStudioEffectSettingPersistImpl(boolean persist) { studioEffectPersist = persist; }
    public boolean isVideoFilterSettingPersist() { return videoFilterPersist; }
    public void setVideoFilterSettingPersistImpl(boolean persist) { videoFilterPersist = persist; }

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
}
