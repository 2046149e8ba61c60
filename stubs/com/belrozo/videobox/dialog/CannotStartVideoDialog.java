// Stand-in for the meeting SDK's CannotStartVideoDialog: the notice that the video cannot start
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class CannotStartVideoDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Your video cannot be started right now.";

    public static void show(FragmentManager fm, int reason) {
        showNotice(fm, new CannotStartVideoDialog(), CannotStartVideoDialog.class.getName(), TITLE, MESSAGE);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, CannotStartVideoDialog.class.getName());
    }
}
