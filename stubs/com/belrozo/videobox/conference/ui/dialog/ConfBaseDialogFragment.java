// Stand-in for the meeting app's ConfBaseDialogFragment: the picture-in-picture status notice; its subclass refreshes the content
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class ConfBaseDialogFragment extends ZMDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null) return createEmptyDialog();
        refreshContent();
        return new ZMAlertDialog.Builder(getActivity())
                .setMessage(R.string.zm_msg_pip_status)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }

    protected abstract void refreshContent();
}
