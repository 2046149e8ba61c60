// Stand-in for the meeting SDK's UserInfoDialog: the webinar's registration form (name and email)
package com.belrozo.videobox.fragment;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class UserInfoDialog extends NoticeDialogFragment {
    static final String TITLE = "Register for this webinar", MESSAGE = "";

    public static void show(FragmentManager fm, String name, String email) {
        showNotice(fm, new UserInfoDialog(), UserInfoDialog.class.getName(), TITLE, name + "\n" + email);
    }
}
