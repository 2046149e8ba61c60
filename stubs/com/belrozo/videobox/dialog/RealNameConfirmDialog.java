// Stand-in for the meeting SDK's RealNameConfirmDialog: the question to confirm one's real name
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class RealNameConfirmDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Please confirm your real name to stay in this meeting.";

    public static void show(ZMActivity activity) {
        showNotice(activity.getSupportFragmentManager(), new RealNameConfirmDialog(), RealNameConfirmDialog.class.getName(), TITLE, MESSAGE);
    }
}
