// Stand-in for the meeting SDK's LiveStreamDialog: the live stream status of the meeting
package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.NoticeDialogFragment;

public class LiveStreamDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This meeting is not being live streamed.";

    public static ZMDialogFragment show(ZMActivity activity) {
        return showNotice(activity.getSupportFragmentManager(), new LiveStreamDialog(), LiveStreamDialog.class.getName(), TITLE, MESSAGE);
    }
}
