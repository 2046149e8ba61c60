// Stand-in for the meeting SDK's JoinWebinarDialog: the question to join the webinar now
package com.belrozo.videobox.dialog.conf;

import us.zoom.proguard.NoticeDialogFragment;

public class JoinWebinarDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Join the webinar now?";
}
