// Stand-in for the meeting SDK's MultiVanityUrlsDialog: the notice that the meeting link matches several accounts
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class MultiVanityUrlsDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This link belongs to more than one account. Ask the host for the meeting ID.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new MultiVanityUrlsDialog(), MultiVanityUrlsDialog.class.getName(), TITLE, MESSAGE);
    }
}
