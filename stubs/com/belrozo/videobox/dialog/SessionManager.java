// Stand-in for the meeting SDK's SessionManager: the notice of the privacy rules of this meeting's region
package com.belrozo.videobox.dialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class SessionManager extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This meeting follows the privacy rules of its region.";

    public static void show(ZMActivity activity) {
        showNotice(activity.getSupportFragmentManager(), new SessionManager(), SessionManager.class.getName(), TITLE, MESSAGE);
    }
}
