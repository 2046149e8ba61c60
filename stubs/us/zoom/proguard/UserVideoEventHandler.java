// Stand-in for the meeting SDK's UserVideoEventHandler: the meeting's user events a video view's handler passes to its unit
package us.zoom.proguard;

public interface UserVideoEventHandler {
    void sinkPictureReady(UserListInfo info);
    void sinkUserNameChanged(UserInstTypeInfo info);
    void sinkUserVideoQualityChanged(UserListInfo info);
    void sinkSwitchCamera(boolean before);
    void sinkUserNameTagChanged(UserInstTypeInfo info);
    void onUserAudioStatus(UserListInfo info);
    void refreshMyself();
    void sinkSkintoneChanged(UserInstTypeInfo info);
    void sinkUserVideoStatusChanged(UserListInfo info);
    void sinkAvatarPermissionChanged();
    void sinkActiveVideoChanged();
    void sinkWatermarkStatusChanged();
    void sinkNetworkRestrictionChanged();
    void updateAspectMode();
    void onSpotlightStatusChanged();
    void onVideoFocusModeWhitelistChanged();
}
