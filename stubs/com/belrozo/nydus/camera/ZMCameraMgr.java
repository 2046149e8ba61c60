// Stand-in for the meeting SDK's ZMCameraMgr: this device's cameras, as Android's camera service lists them
package com.belrozo.nydus.camera;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import com.belrozo.videobox.VideoBoxApplication;

public final class ZMCameraMgr {
    private ZMCameraMgr() {
    }

    public static int getNumberOfCameras() {
        try {
            CameraManager m = (CameraManager) VideoBoxApplication.getNonNullInstance().getSystemService(Context.CAMERA_SERVICE);
            return m == null ? 0 : m.getCameraIdList().length;
        } catch (Exception e) {
            return 0;
        }
    }
}
