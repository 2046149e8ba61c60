// Stand-in for the meeting SDK's ZoomJoinDisclaimerDialog: the disclaimer before joining a meeting
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class ZoomJoinDisclaimerDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "By joining this meeting you agree to its terms.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new ZoomJoinDisclaimerDialog(), ZoomJoinDisclaimerDialog.class.getName(), TITLE, MESSAGE);
    }
}
