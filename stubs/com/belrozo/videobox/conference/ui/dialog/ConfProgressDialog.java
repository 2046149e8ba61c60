// Stand-in for the meeting SDK's ConfProgressDialog: the progress shown while the meeting's details are checked before joining
package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class ConfProgressDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Connecting to the meeting...";

    public static void show(ZMActivity activity) {
        show(activity, false);
    }

    /** Shows the progress, or (done) closes it: the meeting answered. */
    public static void show(ZMActivity activity, boolean done) {
        if (done) dismiss(activity.getSupportFragmentManager(), ConfProgressDialog.class.getName());
        else if (!isShown(activity.getSupportFragmentManager(), ConfProgressDialog.class.getName()))
            showNotice(activity.getSupportFragmentManager(), new ConfProgressDialog(), ConfProgressDialog.class.getName(), TITLE, MESSAGE);
    }
}
