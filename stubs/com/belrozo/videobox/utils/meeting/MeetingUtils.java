// Stand-in for the meeting SDK's MeetingUtils: answers about the running meeting from the stand-in's meeting state
package com.belrozo.videobox.utils.meeting;

import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public final class MeetingUtils {
    private MeetingUtils() {
    }

    // part 3 (reactions, recording item, virtual background tips)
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
}
