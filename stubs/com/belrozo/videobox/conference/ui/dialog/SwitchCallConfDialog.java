// Stand-in for the meeting SDK's SwitchCallConfDialog: the question whether to leave this meeting for a call (its text comes in the arguments)
package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.proguard.NoticeDialogFragment;

public class SwitchCallConfDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Leave this meeting to join the call?";
}
