// Stand-in for the meeting SDK's NetErrorDialog: the notice that joining failed for the network
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class NetErrorDialog extends NoticeDialogFragment {
    static final String TITLE = "Unable to join", MESSAGE = "Unable to connect to the meeting. Error code: ";

    public static void show(ZMActivity activity, int errorCode) {
        showNotice(activity.getSupportFragmentManager(), new NetErrorDialog(), NetErrorDialog.class.getName(), TITLE, MESSAGE + errorCode);
    }
}
