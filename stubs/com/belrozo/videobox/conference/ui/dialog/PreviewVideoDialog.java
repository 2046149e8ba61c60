// Stand-in for the meeting SDK's PreviewVideoDialog: the video preview before joining (no camera is rendered)
package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class PreviewVideoDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Your video is off. Join with video from the meeting's toolbar.";

    public static void show(ZMActivity activity) {
        showNotice(activity.getSupportFragmentManager(), new PreviewVideoDialog(), PreviewVideoDialog.class.getName(), TITLE, MESSAGE);
    }
}
