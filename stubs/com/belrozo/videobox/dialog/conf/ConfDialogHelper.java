// Stand-in for the meeting SDK's ConfDialogHelper: the SDK's meeting dialogs: the one that says a whiteboard cannot be opened now
package com.belrozo.videobox.dialog.conf;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;

public final class ConfDialogHelper {
    private ConfDialogHelper() {
    }

    public static void showDialog(ZMActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        new ZMAlertDialog.Builder(activity)
                .setMessage(activity.getString(us.zoom.videomeetings.R.string.zm_whiteboard_cannot_open_now))
                .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok, null)
                .show();
    }
}
