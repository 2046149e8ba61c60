// Stand-in for the meeting SDK's SharePronounsDialog: the question whether to share one's pronouns
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class SharePronounsDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Share your pronouns with the meeting from your profile.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new SharePronounsDialog(), SharePronounsDialog.class.getName(), TITLE, MESSAGE);
    }
}
