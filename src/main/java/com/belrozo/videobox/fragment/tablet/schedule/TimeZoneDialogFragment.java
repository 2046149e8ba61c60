/*
 * Tablet dialog for choosing a time zone. show() adds it synchronously when
 * ZMDialogFragment.shouldShow allows its tag. When the base class reports a zone,
 * onTimeZoneSelected stores its name in a copy of the caller's arguments with the close route
 * action. It posts that copy only under the schedule route key, then dismisses when shown as a
 * dialog.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleTimeZoneFragment;
import com.belrozo.videobox.util.TabletDialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class TimeZoneDialogFragment extends ZmBaseScheduleTimeZoneFragment {

    public static void show(@NonNull FragmentManager fragmentManager, Bundle args) {

        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            TimeZoneDialogFragment dialogFragment = new TimeZoneDialogFragment();
            dialogFragment.setArguments(args);
            // showNow commits synchronously, so the fragment is added before show() returns.
            dialogFragment.showNow(fragmentManager, getDialogTag());
        }
    }

    public static final String getDialogTag() {
        return TimeZoneDialogFragment.class.getName();
    }

    @Override
    protected void onTimeZoneSelected(String tzName) {
        // Returns early, with nothing posted or dismissed, if there are no arguments or the
        // fragment is detached.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Copying the arguments returns the caller's own route keys together with the selected
        // name.
        Bundle result = new Bundle(args);
        // The name is stored as given; Bundle also accepts a null value here.
        result.putString("time_zone_selected_name", tzName);
        result.putString("route_action", "fragment_route_close_from_dialog");
        // Nothing is posted if no manager is returned.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
        }
        // When embedded rather than shown as a dialog, the fragment is left in place.
        if (getShowsDialog()) {
            super.dismiss();
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = TabletDialogFactory.createDialog(requireContext(), 0.7F);
        // A tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // In an AppCompat AlertDialog, adds bottom padding and makes the fragment view the dialog
        // content.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && getShowsDialog()) {
            int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, padding);
            androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) dialog;
            dlg.setView(view);
        }
    }

}
