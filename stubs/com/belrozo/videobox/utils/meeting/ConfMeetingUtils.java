// Stand-in for the meeting SDK's ConfMeetingUtils: answers and actions about the stand-in meeting for the conference screen's dialogs
package com.belrozo.videobox.utils.meeting;

import android.app.Activity;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;

public class ConfMeetingUtils {

    public static boolean isMyself(int confInstType, long userId) {
        return MeetingUtils.isMyselfUser(confInstType, userId);
    }

    /** Prompts are skipped while this user is on hold. */
    public static boolean shouldSkipPrompts() {
        return MeetingUtils.isInSilentMode();
    }

    /** The stand-in meeting never joins audio by itself: the user picks it. */
    public static boolean tryAutoJoinAudio(int confInstType, ZMActivity activity) {
        return false;
    }

    public static void onMyAudioStatusChanged(ZMActivity activity, int joinAudioType) {
        ZMLog.i("ConfMeetingUtils", "my audio type now %d", joinAudioType);
    }

    public static void onCallOutStatusChanged(int confInstType, ZMActivity activity, long userId) {
        ZMLog.i("ConfMeetingUtils", "call out status of %d changed", userId);
    }

    /** True when the archiving failure is over for this user (the stand-in meeting archives nothing, so it never failed). */
    public static boolean checkArchivingStatus(IDefaultConfStatus status, long userId) {
        return !status.isMeetingArchivingFailed();
    }

    public static String getArchiveFailedMessage(Activity activity, IDefaultConfStatus status, long userId) {
        return "This meeting could not be archived.";
    }

    public static boolean shouldShowFocusModeEndingTip() {
        return true;
    }
}
