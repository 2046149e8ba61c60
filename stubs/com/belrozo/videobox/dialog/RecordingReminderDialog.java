// Stand-in for the meeting SDK's RecordingReminderDialog: the notice that the meeting is recorded
package com.belrozo.videobox.dialog;

import us.zoom.proguard.NoticeDialogFragment;

public class RecordingReminderDialog extends NoticeDialogFragment {
    static final String TITLE = "This meeting is being recorded", MESSAGE = "By staying in the meeting, you agree to be recorded.";

    public static RecordingReminderDialog newInstance() {
        RecordingReminderDialog d = new RecordingReminderDialog();
        d.setArguments(notice(TITLE, MESSAGE));
        return d;
    }
}
