// Stand-in for the meeting SDK's StopRecordDialog: asks whether to stop the cloud recording; yes stops it
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

public class StopRecordDialog extends ZMDialogFragment {
    private static final String TAG = "StopRecordDialog";

    public static void show(ZMActivity activity) {
        if (shouldShow(activity.getSupportFragmentManager(), TAG, null))
            new StopRecordDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("Stop the cloud recording?")
                .setPositiveButton("Stop", (d, w) -> ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr().stopRecord())
                .setNegativeButton("Cancel", null)
                .create();
    }
}
