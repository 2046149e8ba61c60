// Stand-in for the meeting SDK's ChangeWebinarRoleDialog: the notice that the webinar's host changes this user's role
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class ChangeWebinarRoleDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "The host is changing your role in this webinar.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new ChangeWebinarRoleDialog(), ChangeWebinarRoleDialog.class.getName(), TITLE, MESSAGE);
    }
}
