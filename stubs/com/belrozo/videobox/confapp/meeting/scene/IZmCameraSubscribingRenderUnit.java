// Stand-in for the meeting SDK's IZmCameraSubscribingRenderUnit: a render unit that shows this device's camera
package com.belrozo.videobox.confapp.meeting.scene;

public interface IZmCameraSubscribingRenderUnit extends IZmRenderUnit {
    void onMyVideoRotationChanged(int rotation);
}
