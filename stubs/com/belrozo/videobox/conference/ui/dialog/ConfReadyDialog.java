// Stand-in for the meeting SDK's ConfReadyDialog: the notice that the meeting is ready
package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class ConfReadyDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "The meeting is ready.";

    public static void show(ZMActivity activity, boolean ready) {
        if (ready) showNotice(activity.getSupportFragmentManager(), new ConfReadyDialog(), ConfReadyDialog.class.getName(), TITLE, MESSAGE);
    }
}
