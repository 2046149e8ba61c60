// Stand-in for the meeting SDK's TempTipDialog: a passing tip of the meeting
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class TempTipDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, TempTipDialog.class.getName());
    }
}
