// Stand-in for the meeting SDK's CannotUnmuteDialog: the notice that the host does not let this user unmute
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class CannotUnmuteDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "You cannot unmute yourself because the host muted you.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new CannotUnmuteDialog(), CannotUnmuteDialog.class.getName(), TITLE, MESSAGE);
    }
}
