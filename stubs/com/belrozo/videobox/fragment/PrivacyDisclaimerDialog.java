// Stand-in for the meeting SDK's PrivacyDisclaimerDialog: the account's privacy disclaimer before joining
package com.belrozo.videobox.fragment;

import com.belrozo.videobox.confapp.CustomizeInfo;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class PrivacyDisclaimerDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This meeting's account shows its privacy notice before you join.";

    public static void show(ZMActivity activity, CustomizeInfo info) {
        showNotice(activity.getSupportFragmentManager(), new PrivacyDisclaimerDialog(), PrivacyDisclaimerDialog.class.getName(), TITLE, MESSAGE);
    }
}
