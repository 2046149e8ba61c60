// Stand-in for the meeting SDK's ConfModuleHub: the meeting modules' hub: whether the meeting is connected
package com.belrozo.videobox.conference.module;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ConfModuleHub {
    private static final ConfModuleHub instance = new ConfModuleHub();

    public static ConfModuleHub getInstance() {
        return instance;
    }

    /** No module of the hub takes a command status, user status or video layout over here. */
    public boolean handleCmdStatus(int instType, us.zoom.proguard.ConfStatusData data) { return false; }
    public boolean handleUserStatus(int instType, int cmd) { return false; }
    public boolean handleVideoLayout(int instType, us.zoom.proguard.VideoLayoutInfo info) { return true; }

    /** No immersive view, and the gallery keeps to its first page. */
    public boolean canShowImmersiveView() { return false; }
    public boolean isInGalleryViewPage2() { return false; }

    public boolean isConfConnected() {
        return ConfInstManager.getInstance().getConfInst().isConfConnected();
    }

    // the modules are set up once the meeting is connected
    public boolean isInitialized() {
        return isConfConnected();
    }
}
