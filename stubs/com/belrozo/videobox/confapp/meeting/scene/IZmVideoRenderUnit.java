// Stand-in for the meeting SDK's IZmVideoRenderUnit: a render unit showing one user's video, told of the video and audio changes of the meeting's users
package com.belrozo.videobox.confapp.meeting.scene;

import us.zoom.proguard.UserListInfo;

public interface IZmVideoRenderUnit extends IZmUserSubscribingRenderUnit {
    void onVideoStatusChanged();
    void onVideoStatusChanged(UserListInfo info);
    void onAudioStatusChanged();
    void onAudioStatusChanged(UserListInfo info);
    void onPictureReady();
    void onPictureReady(UserListInfo info);
    void onBeforeSwitchCamera();
    void onAfterSwitchCamera();
    void onVideoFocusModeWhitelistChanged();
    void setAspectMode(int mode);
}
