// Stand-in for the meeting SDK's IDefaultConfContext: the meeting's settings and options as the native core reports them
package com.belrozo.videobox.conference.jni.confinst;

public interface IDefaultConfContext extends IConfContext {
    int getConfinstType();

    boolean isConfConnected();

    boolean isViewOnlyMeeting();

    boolean isWebinar();

    String getMeetingTopic();

    long getConfNumber();

    // the meeting's options for video effects, reactions and recording
    boolean isVideoVirtualBkgndEnabled();
    boolean isVideoFilterEnabled();
    boolean isVideoStudioEffectEnabled();
    boolean isForceEnableVideoVirtualBkgnd();
    boolean isVideoVirtualBkgndLocked();
    boolean canAddVBImageVideo();
    boolean canRemoveVBImageVideo();
    boolean isAllowUserAddVBItems();
    boolean isJoinWithoutVideoByForceVB();
    boolean isUseAllEmojis();
    boolean isAutoCMRForbidManualStop();
    int getLaunchReason();

    default int getWillLaunchReason() { return getLaunchReason(); }

    com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto getMeetingItem();

    // conference screen
    boolean isE2EEncMeeting();

    /** 1: AES-ECB, 2: AES-GCM. */
    int getConfEncryptionAlg();

    com.belrozo.videobox.confapp.CmmCloudDocumentMgr getCloudDocumentMgr();

    // the dynamic control container
    boolean isClosedCaptionLegalNoticeAvailable();

    // the PiP user model
    boolean isUnencryptedDataPromptEnabled();

    // the dialog and join-confirm proxies
    boolean isAutoShowJoinAudioDialogEnabled();

    String getMyScreenName();

    String getMyEmail();

    boolean isConfUserLogin();

    boolean isPTLogin();

    boolean canUpgradeThisFreeMeeting();

    boolean isDifferentCloudMeetingWithExternalCloud();

    // the main dialog session: the account's own wording of the join notice, or null
    com.belrozo.videobox.confapp.CustomizeInfo getJoinMeetingConfirmInfo();
}
