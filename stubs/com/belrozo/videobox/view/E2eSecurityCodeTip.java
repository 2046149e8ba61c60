// Stand-in for the meeting SDK's E2eSecurityCodeTip: the tip with the meeting's security code
package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class E2eSecurityCodeTip extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Verify the security code from the meeting information.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new E2eSecurityCodeTip(), E2eSecurityCodeTip.class.getName(), TITLE, MESSAGE);
    }
}
