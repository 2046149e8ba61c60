// Stand-in for the meeting SDK's RemoteAdminDialog: the notice that an admin (or an assistant) controls this meeting remotely, one for each kind
package com.belrozo.videobox.dialog.conf;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.NoticeDialogFragment;

public class RemoteAdminDialog {

    public static void show(FragmentManager fm, String kind) {
        String tag = RemoteAdminDialog.class.getName() + kind;
        if (!NoticeDialogFragment.isShown(fm, tag))
            NoticeDialogFragment.showNotice(fm, new NoticeDialogFragment(), tag, null, "An " + kind + " is controlling this meeting remotely.");
    }

    public static void dismiss(FragmentManager fm, String kind) {
        ZMDialogFragment.dismiss(fm, RemoteAdminDialog.class.getName() + kind);
    }
}
