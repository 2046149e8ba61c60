// Stand-in for the meeting app's BaseConfDialog2: asks whether to stop this user's share; its subclass stops it
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class BaseConfDialog2 extends ZMDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null) return createEmptyDialog();
        return new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_alert_stop_share_title)
                .setPositiveButton(R.string.zm_btn_stop_share, (d, w) -> stopShare())
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }

    protected abstract void stopShare();

    protected abstract void startShareWebview(String websiteUrl);
}
