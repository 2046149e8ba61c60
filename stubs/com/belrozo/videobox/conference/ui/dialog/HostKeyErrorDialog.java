// Stand-in for the meeting SDK's HostKeyErrorDialog: the refusal of a host key the meeting did not take
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class HostKeyErrorDialog extends NoticeDialogFragment {
    static final String TITLE = "Invalid host key", MESSAGE = "The host key you entered is incorrect. The host role stays with the current host.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new HostKeyErrorDialog(), HostKeyErrorDialog.class.getName(), TITLE, MESSAGE);
    }
}
