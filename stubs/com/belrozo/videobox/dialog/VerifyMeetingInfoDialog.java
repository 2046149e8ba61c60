// Stand-in for the meeting SDK's VerifyMeetingInfoDialog: the progress while the meeting's details are checked, as the join-confirm proxy shows it (ConfProgressDialog)
package com.belrozo.videobox.dialog;

public class VerifyMeetingInfoDialog extends com.belrozo.videobox.conference.ui.dialog.ConfProgressDialog {
}
