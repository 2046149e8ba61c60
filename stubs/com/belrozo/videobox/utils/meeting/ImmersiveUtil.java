// Stand-in for the meeting app's ImmersiveUtil: camera facing of this device's video
package com.belrozo.videobox.utils.meeting;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;

public class ImmersiveUtil {

    // the gallery's pages: four tiles a page, the users spread over them; no compact screens or immersive layouts here
    public static boolean isCompactMode() { return false; }
    public static int getTileCountPerPage() { return 4; }
    /** Mode 1: the video gallery, there with more than one user; other modes (immersive) are not. */
    public static boolean isGalleryViewModeAvailable(int mode) {
        return mode == 1 && com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst().getUserList().getAllUsers().size() > 1;
    }
    public static int getContentPageCount(int mode) {
        int users = com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst().getUserList().getAllUsers().size();
        return mode == 1 ? (users + getTileCountPerPage() - 1) / getTileCountPerPage() : 0;
    }

    /** Both scenes (0 gallery, 1 speaker) may switch to the other. */
    public static boolean isSceneSwitchAllowed(int sceneType) {
        return sceneType == 0 || sceneType == 1;
    }

    /** The stand-in's video uses the front camera. */
    public static ZMCameraCharacteristic getCameraFacing(boolean forMyVideo) {
        return ZMCameraCharacteristic.FACING_FRONT;
    }

    // render-view proxies: the stand-in meeting has no backsplash image to download
    public static String getBacksplash() {
        return null;
    }

    public static void updateBacksplash(long userId, boolean force) {
    }

    // the immersive session: the scene reads ZmImmersiveMgr's state when it is next drawn, so there is nothing to refresh here
    public static void refreshImmersiveState() {
    }

    // the PiP video model
    /** The camera video starts with: the front one. */
    public static String getDefaultCameraDevice() { return "1"; }
}
