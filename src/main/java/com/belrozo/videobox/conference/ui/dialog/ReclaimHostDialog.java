/*
 * Shows an alert that lets the current user take the host role back. The message names the current
 * host, which comes from MeetingUtils. The positive button calls MeetingUtils.reclaimHost. The
 * negative button only closes the alert, and its label depends on the user's current role. The
 * static entry point creates the fragment and shows it right away, and onCreateDialog builds the
 * alert from the meeting state at that moment.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.utils.meeting.MeetingUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ReclaimHostDialog extends ZMDialogFragment {

    /**
     * Does nothing when no fragment manager is given; showNow commits the fragment synchronously,
     * tagged with the class name.
     */
    public static void showReclaimHostDialog(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        ReclaimHostDialog dialog = new ReclaimHostDialog();
        dialog.setArguments(new Bundle());
        dialog.showNow(fragmentManager, ReclaimHostDialog.class.getName());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context ctx = getActivity();
        if (ctx == null) {
            // Without an activity there is no context to resolve strings, so an empty dialog is
            // returned to keep the non-null contract.
            return createEmptyDialog();
        }

        String hostName = MeetingUtils.getHostName();

        String msg = ctx.getString(R.string.zm_alert_reclaim_host_294520, hostName);

        // The label defaults to participant, and the co-host check runs first, so a user who is
        // both co-host and panelist sees the co-host label.
        int stringId = R.string.zm_btn_stay_participant_294520;

        if (MeetingUtils.isCoHost()) {
            stringId = R.string.zm_btn_stay_cohost_294520;
        } else if (MeetingUtils.isPanelist()) {
            stringId = R.string.zm_btn_stay_panelist_294520;
        }

        String negativeBtnText = ctx.getString(stringId);

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(ctx);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.zm_btn_reclaim_host_294520, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MeetingUtils.reclaimHost();
            }
        });
        // A null listener means the negative button only closes the alert.
        builder.setNegativeButton(negativeBtnText, null);
        builder.setVerticalOptionStyle(true);
        return builder.create();
    }
}
