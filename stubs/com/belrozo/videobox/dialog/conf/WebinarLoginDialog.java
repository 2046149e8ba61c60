// Stand-in for the meeting SDK's WebinarLoginDialog: the question to sign in before joining the webinar
package com.belrozo.videobox.dialog.conf;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class WebinarLoginDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Sign in to join this webinar.";

    public static void show(ZMActivity activity) {
        showNotice(activity.getSupportFragmentManager(), new WebinarLoginDialog(), WebinarLoginDialog.class.getName(), TITLE, MESSAGE);
    }
}
