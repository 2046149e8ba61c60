// Stand-in for the meeting app's MeetingUtils: answers about the stand-in meeting (who is host, audio, silent mode, the topic)
package com.belrozo.videobox.utils.meeting;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class MeetingUtils {

    private static ConfInst inst() {
        return ConfInstManager.getInstance().getDefaultConfInst();
    }

    /** The screen name of the meeting's host, or "" when nobody holds the role. */
    public static String getHostName() {
        CmmUserList users = inst().getUserList();
        for (CmmUser u : users.getAllUsers()) if (u.isHost()) return u.getScreenName();
        return "";
    }

    public static boolean isCoHost() {
        CmmUser me = inst().getMyself();
        return me != null && me.isCoHost();
    }

    /** The stand-in holds meetings, not webinars with panelists. */
    public static boolean isPanelist() {
        return false;
    }

    /** Asks the meeting to give the host role back to this user (refused unless this user owns the meeting). */
    public static boolean reclaimHost() {
        CmmUser me = inst().getMyself();
        return me != null && inst().handleUserCmd(ConfInst.CMD_RECLAIM_HOST, me.getNodeId());
    }

    /** 0: computer audio, 1: telephone, 2: not connected. */
    public static long getAudioType(int instType) {
        return inst().getAudioType();
    }

    public static boolean isInSilentMode() {
        CmmUser me = inst().getMyself();
        return me != null && me.inSilentMode();
    }

    /** A webinar's backstage (off air, the host will be back): not in the stand-in meeting. */
    public static boolean isOffAir() {
        return false;
    }

    public static boolean isHostWillBeBack() {
        return false;
    }

    public static boolean isPresentingToRoom() {
        return false;
    }

    public static boolean isMyselfUser(int instType, long userId) {
        CmmUser me = inst().getMyself();
        return me != null && me.getNodeId() == userId;
    }

    public static String getMeetingTopic() {
        return inst().getMeetingTopic();
    }

    // reactions, recording item, virtual background tips
    /** Webinars show reactions as bullet emojis. */
    public static boolean isBulletEmojiMode() {
        return ConfInstManager.getInstance().getConfInst().isWebinar();
    }

    public static boolean isRaiseHandAllowedInViewOnlyMeeting() {
        return true;
    }

    public static boolean isHandRaisedInViewOnlyMeeting() {
        return ConfInstManager.getInstance().getUserList().getMyself() != null
                && ConfInstManager.getInstance().getUserList().getMyself().getRaiseHandState();
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean pauseRecording() {
        return ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr().pauseRecord();
    }

    public static boolean resumeRecording() {
        RecordMgr r = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
        return r.resumeRecord();
    }

    // render-view proxies; the stand-in's users keep one id in every meeting instance
    public static boolean isSameUser(int instType1, long userId1, int instType2, long userId2) {
        return userId1 == userId2;
    }

    public static boolean containsUser(int instType, long userId, us.zoom.proguard.UserListInfo users) {
        return users.getUserIds().contains(userId);
    }

    /** The video engine draws the renderer in the mode: none here. */
    public static void applyAspectMode(int instType, long renderInfo, int mode) {
    }

    // the tip session
    public static boolean isWebinar() {
        return inst().isWebinar();
    }

    // the dynamic control container: captions are shown as heard (translation only when a language is set); no interpretation, live transcription notice, identity check or live webinar bar in the stand-in meeting
    public static boolean isCaptionTranslationEnabled() {
        return inst().getConfLTTMgr().getMeetingTranslationLanguage() != null;
    }

    public static boolean isDynamicPanelBlocked() {
        return false;
    }

    public static boolean isDynamicPanelHidden() {
        return isInSilentMode();
    }

    public static boolean isIdpVerifying() {
        return false;
    }

    public static boolean isInterpretationOn(int instType) {
        return inst().getInterpretationObj() != null;
    }

    public static boolean isInterpreter(com.belrozo.videobox.confapp.InterpretationMgr mgr) {
        return false;
    }

    public static boolean isLiveTranscriptionOn() {
        return false;
    }

    public static boolean isLiveWebinarPanelEnabled() {
        return false;
    }

    /** The caption notice's title and message. */
    public static int[] getLegalNoticeResIds() {
        return new int[]{us.zoom.videomeetings.R.string.zm_legal_notice_title_captions, us.zoom.videomeetings.R.string.zm_legal_notice_captions};
    }

    // the PiP user model: joined and left users are named, and a user put on hold is told
    public static boolean isShowJoinLeaveNameEnabled() {
        return true;
    }

    public static boolean isSilentModeTipEnabled() {
        return true;
    }

    public static boolean isInSilentView() {
        return isInSilentMode();
    }

    public static boolean isInPresentRoomLayer() {
        return false;
    }

    public static boolean isMyself(int instType, long userId) {
        return isMyselfUser(instType, userId);
    }

    // the dynamic content container
    public static boolean isCompanionSupported() {
        return false;
    }

    // the PiP video model
    /** Why my video can't start: 0 when it can (the stand-in meeting has a camera). */
    public static int getCannotStartVideoReason() { return 0; }
    public static boolean isInVideoCompanionMode() { return false; }
    public static boolean isDrivingModeOnByDefault() { return false; }
}
