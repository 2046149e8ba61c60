// Stand-in for the meeting SDK's ShareStartFailedDialog: the notice that a share could not start
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class ShareStartFailedDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Unable to start sharing. Error code: ";

    public static void show(FragmentActivity activity, FragmentManager fm, int errorCode, boolean tip) {
        showNotice(fm, new ShareStartFailedDialog(), ShareStartFailedDialog.class.getName(), TITLE, MESSAGE + errorCode);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, ShareStartFailedDialog.class.getName());
    }
}
