// Stand-in for the meeting SDK's ICameraEventListener: hears the camera's rotation
package com.belrozo.videobox.confapp.meeting.scene;

public interface ICameraEventListener {
    void onMyVideoRotationChanged(int rotation);
}
