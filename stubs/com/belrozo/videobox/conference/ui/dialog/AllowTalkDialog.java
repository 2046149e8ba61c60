// Stand-in for the meeting SDK's AllowTalkDialog: the notice that the host lets this view-only attendee talk
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class AllowTalkDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "The host allows you to talk. You can unmute yourself now.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new AllowTalkDialog(), AllowTalkDialog.class.getName(), TITLE, MESSAGE);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, AllowTalkDialog.class.getName());
    }
}
