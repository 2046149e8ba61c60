// Stand-in for the meeting SDK's IZoomShareUIListener: what hears the meeting's share events that ShareUiDispatcher relays
package com.belrozo.videobox.conference.jni.share;

import us.zoom.androidlib.util.IListener;

public interface IZoomShareUIListener extends IListener {
    void OnDeclineRemoteControlResponseReceived(int instType, long userId);

    void OnNewShareSourceViewable(int instType, long userId);

    void OnPTStartAppShare(int instType, String appId, String appName, String appPath, boolean enabled);

    void OnRemoteControllingStatusChanged(int instType, long sourceId, long userId);

    void OnShareContentSizeChanged(int instType, long userId);

    void OnShareSourceAnnotationSupportPropertyChanged(int instType, long userId, boolean value);

    void OnShareSourceAudioSharingPropertyChanged(int instType, long userId, boolean value);

    void OnShareSourceClosed(int instType, long userId);

    void OnShareSourceRemoteControlSupportPropertyChanged(int instType, long userId, boolean value);

    void OnShareSourceSendStatusChanged(int instType, long userId, boolean value);

    void OnShareSourceVideoMergeStatusChanged(int instType, long userId, boolean value);

    void OnShareSourceVideoSharingPropertyChanged(int instType, long userId, boolean value);

    void OnStartReceivingShareContent(int instType, long userId);

    void OnStartSendShare(int instType);

    void OnStartViewPureComputerAudio(int instType, long userId);

    void OnStopSendShare(int instType);

    void OnStopViewPureComputerAudio(int instType, long userId);

    void OnActiveShareSourceChanged(int instType, long userId);

    void OnEnterRemoteControllingStatus(int instType, long userId);

    void OnGotRemoteControlPrivilege(int instType, long userId);

    void OnLeaveRemoteControllingStatus(int instType, long userId);

    void OnLostRemoteControlPrivilege(int instType, long userId);

    void OnRemoteControlPrivilegeChanged(int instType, long sourceId, long userId);

    void OnRemoteControlRequestReceived(int instType, long userId);

    void OnShareCapturerStatusChanged(int instType, int type, int status, int reason);

    void OnShareSettingTypeChanged(int instType, int settingType);

    void OnShareSourceContentTypeChanged(int instType, long userId, int contentType);

    void OnShareToBORoomsAvailableStatusChanged(int instType, boolean available);
}
