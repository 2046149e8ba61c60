// Stand-in for the meeting SDK's ZmImmersiveMgr: the immersive view (attendees placed in one scene); its background is erased while it runs
package com.belrozo.videobox.confapp.meeting.immersive;

public class ZmImmersiveMgr {
    private static final ZmImmersiveMgr instance = new ZmImmersiveMgr();
    private boolean running;

    public static ZmImmersiveMgr getInstance() {
        return instance;
    }

    public void setImmersiveRunning(boolean running) {
        this.running = running;
    }

    public boolean shouldEraseMyVideoBackground() {
        return running;
    }

    // the immersive session: the gallery stays locked while the immersive view runs
    public boolean shouldLockImmersiveGalleryView() {
        return running;
    }
}
