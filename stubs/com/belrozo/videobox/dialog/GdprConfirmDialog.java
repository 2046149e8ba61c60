// Stand-in for the meeting SDK's GdprConfirmDialog: the privacy consent asked before joining (its words come from the meeting)
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class GdprConfirmDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public static GdprConfirmDialog findDialog(FragmentManager fm) {
        return fm == null ? null : (GdprConfirmDialog) fm.findFragmentByTag(GdprConfirmDialog.class.getName());
    }

    public static void show(ZMActivity activity, String title, String message, String positive, String negative) {
        showNotice(activity.getSupportFragmentManager(), new GdprConfirmDialog(), GdprConfirmDialog.class.getName(), title, message);
    }
}
