// Stand-in for the meeting app's ImmersiveUtil: camera facing of this device's video
package com.belrozo.videobox.utils.meeting;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;

public class ImmersiveUtil {

    /** Both scenes (0 gallery, 1 speaker) may switch to the other. */
    public static boolean isSceneSwitchAllowed(int sceneType) {
        return sceneType == 0 || sceneType == 1;
    }

    /** The stand-in's video uses the front camera. */
    public static ZMCameraCharacteristic getCameraFacing(boolean forMyVideo) {
        return ZMCameraCharacteristic.FACING_FRONT;
    }
}
