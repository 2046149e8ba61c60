// Stand-in for the meeting SDK's ConfInst: the meeting instance the stand-in holds: a meeting with its users, video and share sessions
package com.belrozo.videobox.conference.module.confinst;

import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;

public class ConfInst implements IConfInst, IDefaultConfContext, com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus {
    private final int type;
    private final CmmUserList userList = new CmmUserList();
    private final VideoSessionMgr videoObj = new VideoSessionMgr();
    private final ShareSessionMgr shareObj = new ShareSessionMgr();
    private final CmmCloudDocumentMgr cloudDocumentMgr = new CmmCloudDocumentMgr();
    private boolean connected, viewOnly, webinar;
    private String topic = "";
    private long confNumber;

    public ConfInst(int type) {
        this.type = type;
    }

    /** The host joins this instance to a meeting. */
    public void join(String topic, long confNumber, boolean webinar) {
        this.topic = topic;
        this.startTime = System.currentTimeMillis() / 1000;
        this.confNumber = confNumber;
        this.webinar = webinar;
        connected = true;
    }

    public void leave() {
        connected = false;
        userList.clear();
    }

    public CmmCloudDocumentMgr getCloudDocumentMgr() { return cloudDocumentMgr; }
    @Override public int getConfinstType() { return type; }
    @Override public CmmUserList getUserList() { return userList; }
    @Override public CmmUser getMyself() { return userList.getMyself(); }
    @Override public CmmUser getUserById(long userId) { return userList.getUserById(userId); }
    @Override public VideoSessionMgr getVideoObj() { return videoObj; }
    @Override public ShareSessionMgr getShareObj() { return shareObj; }
    @Override public boolean isConfConnected() { return connected; }
    @Override public boolean isViewOnlyMeeting() { return viewOnly; }
    @Override public boolean isWebinar() { return webinar; }
    @Override public String getMeetingTopic() { return topic; }
    // when the meeting starts (a webinar's scheduled start), in seconds; the time it was joined unless set
    private long startTime;
    public void setStartTime(long seconds) { startTime = seconds; }
    @Override public com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto getMeetingItem() {
        return new com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto(topic, startTime);
    }
    @Override public long getConfNumber() { return confNumber; }

    // the meeting's options (the host sets them by name; unset ones take the default below), recording and status
    private final java.util.Map<String, Boolean> options = new java.util.HashMap<>();
    private final com.belrozo.videobox.confapp.RecordMgr recordMgr = new com.belrozo.videobox.confapp.RecordMgr();

    private boolean option(String name, boolean byDefault) { Boolean b = options.get(name); return b == null ? byDefault : b; }
    @Override public boolean isVideoVirtualBkgndEnabled() { return option("virtualBackground", true); }
    @Override public boolean isVideoFilterEnabled() { return option("videoFilter", true); }
    @Override public boolean isVideoStudioEffectEnabled() { return option("studioEffect", false); }
    @Override public boolean isForceEnableVideoVirtualBkgnd() { return option("forceVirtualBackground", false); }
    @Override public boolean isVideoVirtualBkgndLocked() { return option("virtualBackgroundLocked", false); }
    @Override public boolean canAddVBImageVideo() { return option("addVirtualBackground", true); }
    @Override public boolean canRemoveVBImageVideo() { return option("removeVirtualBackground", true); }
    @Override public boolean isAllowUserAddVBItems() { return option("addVirtualBackground", true); }
    @Override public boolean isJoinWithoutVideoByForceVB() { return false; }
    @Override public boolean isUseAllEmojis() { return option("allEmojis", true); }
    @Override public boolean isAutoCMRForbidManualStop() { return false; }
    @Override public int getLaunchReason() { return 1; }
    @Override public boolean isCMRInConnecting() { return false; }
    public com.belrozo.videobox.confapp.RecordMgr getRecordMgr() { return recordMgr; }

    // conference screen
    public static final int CMD_RAISE_HAND = 41;
    public static final int CMD_RECLAIM_HOST = 77;
    private long audioType = 2;
    private boolean audioMuted = true;

    /** Runs a user command of the meeting; false when the meeting refuses it. */
    public boolean handleUserCmd(int cmd, long userId) {
        CmmUser user = userList.getUserById(userId);
        if (user == null || !connected) return false;
        if (cmd == CMD_RAISE_HAND) {
            user.setRaiseHandState(true);
            return true;
        }
        if (cmd == CMD_RECLAIM_HOST) {
            if (!user.isOwner()) return false;
            for (CmmUser u : userList.getAllUsers()) u.setHost(u == user);
            return true;
        }
        return false;
    }

    // the apps in the meeting (the apps' users sheet)
    private final com.belrozo.videobox.confapp.CmmConfAppMgr confAppMgr = new com.belrozo.videobox.confapp.CmmConfAppMgr();
    public com.belrozo.videobox.confapp.CmmConfAppMgr getConfAppMgr() { return confAppMgr; }

    /** 0: computer audio, 1: telephone, 2: not connected. */
    public long getAudioType() {
        return audioType;
    }

    public void setAudioType(long audioType) {
        this.audioType = audioType;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
    }

    @Override public boolean isE2EEncMeeting() { return false; }
    @Override public int getConfEncryptionAlg() { return 2; }

    // the tip session: the live stream channels the host set up for this meeting
    private final java.util.List<String> liveChannels = new java.util.ArrayList<>();
    public void addLiveChannel(String name) { liveChannels.add(name); }
    @Override public String getLiveChannelsName(int channelIndex) {
        return channelIndex >= 0 && channelIndex < liveChannels.size() ? liveChannels.get(channelIndex) : null;
    }

    // the dynamic control container: live transcription and translation, interpretation (none), the captions' legal notice
    private final com.belrozo.videobox.confapp.CmmConfLTTMgr lttMgr = new com.belrozo.videobox.confapp.CmmConfLTTMgr();
    public com.belrozo.videobox.confapp.CmmConfLTTMgr getConfLTTMgr() { return lttMgr; }
    public com.belrozo.videobox.confapp.InterpretationMgr getInterpretationObj() { return null; }
    @Override public boolean isClosedCaptionLegalNoticeAvailable() { return option("captionLegalNotice", false); }

    @Override public boolean isUnencryptedDataPromptEnabled() { return option("unencryptedPrompt", false); }

    // the dialog and join-confirm proxies: the meeting's host key and password are settings of the stand-in meeting
    public static final int CMD_CONF_VERIFY_HOSTKEY_STATUS = 118;
    private String hostKey, password;
    private boolean joinConfirmed;

    public void setHostKey(String key) {
        hostKey = key;
    }

    /**
     * A claim of the host role with a host key (the SDK's claim-host entry sends the key typed): the screen shows that
     * the key is being verified, then the meeting answers CMD_CONF_VERIFY_HOSTKEY_STATUS: 0, this user is the host now,
     * or 1, a wrong key, refused.
     */
    public void claimHostWithHostKey(String key) {
        com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl.post(
                com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG, true);
        CmmUser me = getMyself();
        boolean right = me != null && connected && hostKey != null && hostKey.equals(key);
        if (right) for (CmmUser u : userList.getAllUsers()) u.setHost(u == me);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl.post(
                com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl.confCmd(CMD_CONF_VERIFY_HOSTKEY_STATUS), right ? 0L : 1L));
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The meeting's details are read before joining (the screen shows it is checking): a meeting with a password asks for it, with the user's name. */
    public void confirmMeetingInfo() {
        joinConfirmed = password == null;
        com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl.post(
                com.belrozo.videobox.conference.model.message.ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO, true);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl.post(
                com.belrozo.videobox.conference.model.message.ZmConfUICmdType.JB_CONFIRM_MEETING_INFO,
                new us.zoom.proguard.MeetingInfoResult(true, password != null, false)));
    }

    /** The password and name entered: the meeting answers whether the password is the meeting's. */
    public void confirmPasswordAndName(String password, String screenName) {
        joinConfirmed = this.password == null || this.password.equals(password);
        com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl.post(
                com.belrozo.videobox.conference.model.message.ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT,
                new us.zoom.proguard.PasswordValidateResult(joinConfirmed, false));
    }

    public boolean isJoinConfirmed() {
        return joinConfirmed;
    }

    public String getE2EMeetingSecurityCode() {
        return null;
    }

    @Override public boolean isAutoShowJoinAudioDialogEnabled() { return true; }
    @Override public String getMyScreenName() { CmmUser me = getMyself(); return me == null ? null : me.getScreenName(); }
    @Override public String getMyEmail() { CmmUser me = getMyself(); return me == null ? null : me.getJid(); }
    @Override public boolean isConfUserLogin() { return false; }
    @Override public boolean isPTLogin() { return false; }
    @Override public boolean canUpgradeThisFreeMeeting() { return false; }
    @Override public boolean isDifferentCloudMeetingWithExternalCloud() { return false; }
    @Override public com.belrozo.videobox.confapp.CustomizeInfo getJoinMeetingConfirmInfo() { return null; }

    // the PiP video model
    private final android.os.Bundle appContextParams = new android.os.Bundle();
    @Override public boolean isVideoOn() { return option("videoOn", true); }
    @Override public android.os.Bundle getAppContextParams() { return appContextParams; }
    @Override public boolean isMeetingSupportCameraControl() { return option("cameraControl", false); }
    /** No user of this instance sends video (only my video is sent in the stand-in meeting). */
    public boolean noOneIsSendingVideo() {
        return !videoObj.isVideoStarted();
    }
}
