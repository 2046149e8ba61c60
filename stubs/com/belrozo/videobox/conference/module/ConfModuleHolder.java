// Stand-in for the meeting SDK's ConfModuleHolder: the meeting UI's shared state across screens (share type, whiteboard privilege, legal notice)
package com.belrozo.videobox.conference.module;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ConfModuleHolder {
    private static final ConfModuleHolder instance = new ConfModuleHolder();
    private int shareType;
    private int privilege;
    private boolean videoPausedForAnno, allowAccessAfterMeeting, legalNoticeClosed;

    /** The document a share comes from and who shares it. */
    public static class DocActiveSourceInfo {
        public DocActiveSourceInfo(String docId, long shareSenderUserId) {
        }
    }

    public static ConfModuleHolder getInstance() {
        return instance;
    }

    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    /** The privilege new whiteboards get (who may edit). */
    public int getPrivilege() { return privilege; }
    public boolean isWebinar() { return ConfInstManager.getInstance().getDefaultConfInst().isWebinar(); }
    public boolean isVideoPausedForAnno() { return videoPausedForAnno; }
    public void setVideoPausedForAnno(boolean v) { videoPausedForAnno = v; }
    public void setVideoOnBeforeShare(boolean v) { }
    public boolean isAllowAccessAfterMeeting() { return allowAccessAfterMeeting; }
    public void setAllowAccessAfterMeeting(boolean v) { allowAccessAfterMeeting = v; }
    public boolean isLegalNoticeClosed() { return legalNoticeClosed; }
    public void setLegalNoticeClosed(boolean v) { legalNoticeClosed = v; }
}
