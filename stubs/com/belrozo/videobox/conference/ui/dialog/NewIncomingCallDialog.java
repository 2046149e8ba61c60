// Stand-in for the meeting SDK's NewIncomingCallDialog: a call coming in during the meeting
package com.belrozo.videobox.conference.ui.dialog;

import com.belrozo.videobox.ptapp.PTAppProtos;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class NewIncomingCallDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = " is calling you";

    public static void show(ZMActivity activity, PTAppProtos.InvitationItem item) {
        showNotice(activity.getSupportFragmentManager(), new NewIncomingCallDialog(), NewIncomingCallDialog.class.getName() + item.getMeetingNumber(), TITLE, item.getFromUserScreenName() + MESSAGE);
    }

    /** Closes the call's dialog (by the call's meeting number). */
    public static void dismiss(ZMActivity activity, long meetingNumber) {
        dismiss(activity.getSupportFragmentManager(), NewIncomingCallDialog.class.getName() + meetingNumber);
    }
}
