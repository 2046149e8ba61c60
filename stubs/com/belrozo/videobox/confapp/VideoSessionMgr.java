// Stand-in for the meeting SDK's VideoSessionMgr: the native video session; here it renders nothing
package com.belrozo.videobox.confapp;

/**
 * Holds only flags: starting or stopping my video sets one flag that isVideoStarted and isVideoOn
 * both read, renderer handles count up from 1, and mask erasing turns on only for a mask of width
 * times height entries.
 */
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

    // renderer handles of the render views and the background effects (nothing is drawn here)
    private long nextRenderer = 1;
    private final java.util.Set<Long> renderers = new java.util.HashSet<>();
    private boolean smartEraseBackground, maskEraseBackground;

    public long createRendererInfo() { long r = nextRenderer++; renderers.add(r); return r; }
    public boolean destroyRendererInfo(long r) { return renderers.remove(r); }
    public void rotateDevice(int rotation, long renderInfo) { }
    public boolean isSmartVideoReplaceBackgroundOpened() { return false; }
    public long getVideoBgImageMgrHandle() { return 1; }
    public void enableSmartEraseBackground(boolean on) { smartEraseBackground = on; }
    public void enableEraseBackgroundWithMask(boolean on, int width, int height, int[] mask) { maskEraseBackground = on && mask != null && mask.length == width * height; }
    public boolean isEraseBackgroundOpened() { return smartEraseBackground || maskEraseBackground; }

    // conference screen
    public void switchCamera() {
    }

    // the PiP video model
    private boolean manualMode, previewing;
    public boolean isManualMode() { return manualMode; }
    public void setHideNoVideoUserInWallView(boolean hide) { }
    public boolean isPreviewing() { return previewing; }
    public boolean stopPreviewDevice(int renderInfo) { boolean was = previewing; previewing = false; return was; }
    public boolean leaveVideoCompanionMode() { return false; }
    public void setDefaultDevice(String device) { }
}
