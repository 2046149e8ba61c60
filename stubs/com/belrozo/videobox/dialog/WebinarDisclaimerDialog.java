// Stand-in for the meeting SDK's WebinarDisclaimerDialog: the webinar's disclaimer before joining
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class WebinarDisclaimerDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "By joining this webinar you agree that it may be recorded.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new WebinarDisclaimerDialog(), WebinarDisclaimerDialog.class.getName(), TITLE, MESSAGE);
    }
}
