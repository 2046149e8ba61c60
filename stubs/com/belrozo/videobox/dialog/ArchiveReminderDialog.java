// Stand-in for the meeting SDK's ArchiveReminderDialog: the reminder that the meeting is archived
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.NoticeDialogFragment;

public class ArchiveReminderDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public static ZMDialogFragment show(ZMActivity activity, String message) {
        return showNotice(activity.getSupportFragmentManager(), new ArchiveReminderDialog(), ArchiveReminderDialog.class.getName(), TITLE, message);
    }
}
