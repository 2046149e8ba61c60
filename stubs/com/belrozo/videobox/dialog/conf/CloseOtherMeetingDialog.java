// Stand-in for the meeting SDK's CloseOtherMeetingDialog: the notice that another meeting must be left first
package com.belrozo.videobox.dialog.conf;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class CloseOtherMeetingDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Leave your other meeting before joining this one.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new CloseOtherMeetingDialog(), CloseOtherMeetingDialog.class.getName(), TITLE, MESSAGE);
    }
}
