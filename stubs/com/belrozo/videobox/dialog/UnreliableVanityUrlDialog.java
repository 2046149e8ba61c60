// Stand-in for the meeting SDK's UnreliableVanityUrlDialog: the warning that the meeting link is not verified
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import com.belrozo.videobox.confapp.CustomizeInfo;
import us.zoom.proguard.NoticeDialogFragment;

public class UnreliableVanityUrlDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This meeting link is not verified. Join only if you trust it.";

    public static void show(FragmentManager fm, CustomizeInfo info) {
        showNotice(fm, new UnreliableVanityUrlDialog(), UnreliableVanityUrlDialog.class.getName(), TITLE, MESSAGE);
    }
}
