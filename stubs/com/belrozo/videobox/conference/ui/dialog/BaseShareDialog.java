// Stand-in for the meeting SDK's BaseShareDialog: asks before a share goes on (what it is, and what to share, set by the share sheet that opens it); its subclass acts on the answer
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class BaseShareDialog extends ZMDialogFragment {
    /** 3, 5: someone else shares; 1, 2, 4, 7: this device presents to a room. */
    protected int alertType;
    /** For type 3: 0 the share sheet's own choice, 1 or 2 a web page, 3 asking the host, 4 a picked file. */
    protected int action;
    protected String targetText;
    protected Intent intent;

    /** What the share sheet wants to share. */
    public void setShareAction(int action, String targetText, Intent intent) {
        this.action = action;
        this.targetText = targetText;
        this.intent = intent;
    }

    protected abstract void onPositiveAction();

    protected abstract void onNegativeAction();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null) return createEmptyDialog();
        alertType = requireArguments().getInt("share_alert_msg");
        int message = alertType == 3 || alertType == 5 ? R.string.zm_alert_share_replace_current
                : R.string.zm_alert_share_stop_present_to_room;
        return new ZMAlertDialog.Builder(getActivity()).setMessage(getString(message))
                .setPositiveButton(R.string.zm_btn_share, (d, w) -> onPositiveAction())
                .setNegativeButton(R.string.zm_btn_cancel, (d, w) -> onNegativeAction())
                .create();
    }
}
