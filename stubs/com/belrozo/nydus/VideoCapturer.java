// Stand-in for the meeting SDK's VideoCapturer: this device's camera capture; taking a picture pauses the shared camera on its last frame
package com.belrozo.nydus;

import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.share.model.ShareContentViewType;

public class VideoCapturer {
    private static final VideoCapturer instance = new VideoCapturer();

    public static VideoCapturer getInstance() {
        return instance;
    }

    public void takePicture() {
        ShareSessionMgr share = ConfInstManager.getInstance().getDefaultConfInst().getShareObj();
        if (share.getShareContentViewType() == ShareContentViewType.Camera) share.setShareContentViewType(ShareContentViewType.CameraPic);
    }

    // the PiP video model
    public boolean isCapturing() { return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().isVideoStarted(); }
    /** The delay (ms) a pop-up camera takes to come out: none here. */
    public long getPopCameraDelay() { return 0; }
}
