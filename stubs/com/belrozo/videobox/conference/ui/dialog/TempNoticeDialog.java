// Stand-in for the meeting SDK's TempNoticeDialog: a passing notice of the meeting
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class TempNoticeDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, TempNoticeDialog.class.getName());
    }
}
