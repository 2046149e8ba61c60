/*
 * Tablet dialog for picking a JBH hour. show() adds it synchronously when
 * ZMDialogFragment.shouldShow allows its tag. The base class calls onJbhTimeSelected with the hour
 * and a start-time flag. The dialog returns both in a copy of its arguments, posted only under the
 * schedule route key and not the PMI editor key. It then dismisses itself if it is shown as a
 * dialog.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleJbhFragment;
import com.belrozo.videobox.util.TabletDialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * 平板上的 JBH 时间设置对话框
 */
public class JbhTimeDialogFragment extends ZmBaseScheduleJbhFragment {

    public static void show(@NonNull FragmentManager fragmentManager, Bundle args) {
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            JbhTimeDialogFragment dialogFragment = new JbhTimeDialogFragment();
            dialogFragment.setArguments(args);
            // showNow commits synchronously, so the fragment is added before show() returns.
            dialogFragment.showNow(fragmentManager, getDialogTag());
        }
    }

    public static final String getDialogTag() {
        return JbhTimeDialogFragment.class.getName();
    }

    @Override
    protected void onJbhTimeSelected(int hour, boolean isStartTime) {
        Bundle args = getArguments();
        // Missing arguments or a detached fragment end the call with nothing posted and no
        // dismissal.
        if (args == null || !isAdded()) {
            return;
        }
        Bundle result = new Bundle(args);
        // The hour is stored exactly as passed, with no range check; the boolean tells the
        // receiver whether the hour belongs to the start time.
        result.putInt("selected_jbh_time", hour);
        result.putBoolean("selected_jbh_status", isStartTime);
        result.putString("route_action", "fragment_route_close_from_dialog");
        // Only the schedule route key gets this result.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
        }
        // When the fragment is embedded rather than shown as a dialog, it is left in place.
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
       // In an AppCompat AlertDialog, adds bottom padding and sets the view as the dialog content.
       if (dialog instanceof androidx.appcompat.app.AlertDialog && getShowsDialog()) {
           int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size);
           view.setPadding(0, 0, 0, padding);
           androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) dialog;
           dlg.setView(view);
       }
    }

}
