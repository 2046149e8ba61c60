// Stand-in for the meeting SDK's ZmNewInMeetingVerifyCodeSheet: the sheet with the meeting's security code
package com.belrozo.videobox.conference.ui.bottomsheet;

import us.zoom.proguard.NoticeDialogFragment;

public class ZmNewInMeetingVerifyCodeSheet extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public void close() {
        dismissAllowingStateLoss();
    }
}
