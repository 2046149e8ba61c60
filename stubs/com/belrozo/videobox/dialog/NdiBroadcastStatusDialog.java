// Stand-in for the meeting SDK's NdiBroadcastStatusDialog: the status of the meeting's broadcast to the local network
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.NoticeDialogFragment;

public class NdiBroadcastStatusDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This meeting is not broadcast to the local network.";

    public static ZMDialogFragment show(ZMActivity activity) {
        return showNotice(activity.getSupportFragmentManager(), new NdiBroadcastStatusDialog(), NdiBroadcastStatusDialog.class.getName(), TITLE, MESSAGE);
    }
}
