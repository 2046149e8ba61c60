// Stand-in for the meeting SDK's ConfDataHelper: the meeting UI's per-meeting flags
package com.belrozo.videobox.confapp.meeting.confhelper;

/**
 * One shared instance keeps the meeting UI's flags as plain fields; some, such as myVideoStarted,
 * are set but never read here, and nothing sets deviceTestMode, so isDeviceTestMode stays false.
 */
public class ConfDataHelper {
    private static final ConfDataHelper instance = new ConfDataHelper();
    private boolean myVideoStarted, videoOnBeforeShare, userLeaveHint, videoStoppedByMoveToBackground,
            waitReceiveManuelCC, showMyVideoInGalleryView, deviceTestMode;
    private int showCaption;
    private int idpVerifyPanelMode, willLaunchReason;
    private String tempScreenName;

    public static ConfDataHelper getInstance() {
        return instance;
    }

    public void setMyVideoStarted(boolean v) { myVideoStarted = v; }
    public void setIsVideoOnBeforeShare(boolean v) { videoOnBeforeShare = v; }
    public boolean isUserLeaveHint() { return userLeaveHint; }
    public void setUserLeaveHint(boolean v) { userLeaveHint = v; }
    public boolean isVideoStoppedByMoveToBackground() { return videoStoppedByMoveToBackground; }
    public void setVideoStoppedByMoveToBackground(boolean v) { videoStoppedByMoveToBackground = v; }
    public boolean isWaitReceiveManuelCC() { return waitReceiveManuelCC; }
    public void setWaitReceiveManuelCC(boolean v) { waitReceiveManuelCC = v; }
    public void setmIsShowMyVideoInGalleryView(boolean v) { showMyVideoInGalleryView = v; }
    public boolean isDeviceTestMode() { return deviceTestMode; }
    /** 1: captions shown (while they are translated). */
    public int getShowCaption() { return showCaption; }
    public void setShowCaption(int v) { showCaption = v; }
    public int getIdpVerifyPanelMode() { return idpVerifyPanelMode; }
    public void setIdpVerifyPanelMode(int v) { idpVerifyPanelMode = v; }
    public int getWillLaunchReason() { return willLaunchReason; }
    public void setWillLaunchReason(int v) { willLaunchReason = v; }
    public String getTempScreenName() { return tempScreenName; }
    public void setTempScreenName(String v) { tempScreenName = v; }
}
