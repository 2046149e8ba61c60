// Stand-in for the meeting SDK's ArchiveErrorDialog: the notice that the meeting's archiving failed
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class ArchiveErrorDialog extends NoticeDialogFragment {
    static final String TITLE = "Archiving failed", MESSAGE = "";

    public static void show(ZMActivity activity, long userId, boolean success, String message) {
        showNotice(activity.getSupportFragmentManager(), new ArchiveErrorDialog(), ArchiveErrorDialog.class.getName(), TITLE, message);
    }
}
