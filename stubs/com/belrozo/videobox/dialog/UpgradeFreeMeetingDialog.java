// Stand-in for the meeting SDK's UpgradeFreeMeetingDialog: the notice about upgrading a free meeting
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class UpgradeFreeMeetingDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This free meeting could not be upgraded. Error code: ";

    public static void show(FragmentManager fm, int errorCode) {
        showNotice(fm, new UpgradeFreeMeetingDialog(), UpgradeFreeMeetingDialog.class.getName(), TITLE, MESSAGE + errorCode);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, UpgradeFreeMeetingDialog.class.getName());
    }
}
