// Stand-in for the meeting SDK's ShareSessionMgr: the native screen-share session; here nothing is shared
package com.belrozo.videobox.confapp;

public class ShareSessionMgr {
    private long activeUserId;

    public long getActiveUserId() {
        return activeUserId;
    }

    public void setActiveUserId(long userId) {
        activeUserId = userId;
    }

    public boolean isViewingPureComputerAudio() {
        return false;
    }
}
