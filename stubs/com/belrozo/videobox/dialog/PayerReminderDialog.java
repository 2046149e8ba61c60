// Stand-in for the meeting SDK's PayerReminderDialog: the reminder that the meeting's time is limited on the free plan
package com.belrozo.videobox.dialog;

import us.zoom.proguard.NoticeDialogFragment;

public class PayerReminderDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This meeting is on a free plan and its time is limited.";

    public static PayerReminderDialog newInstance(boolean big) {
        PayerReminderDialog d = new PayerReminderDialog();
        d.setArguments(notice(TITLE, MESSAGE));
        return d;
    }
}
