/*
 * Tablet dialog for choosing who may join. It returns the chosen LoginMeetingAuthItem and can open
 * DomainListDialogFragment to edit the domains. show() adds it synchronously when
 * ZMDialogFragment.shouldShow allows its tag. onUserTypeSelected posts a copy of the caller's
 * arguments holding the item and the close route action under both the PMI editor key and the
 * schedule route key, then dismisses. openDomainListDialog builds new route arguments and shows
 * the domain dialog on this dialog's parent manager.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleChooseUserTypeFragment;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.TabletDialogFactory;
import com.belrozo.videobox.utils.meeting.MeetingRouteHelper;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class UserTypeChooserDialogFragment extends ZmBaseScheduleChooseUserTypeFragment {

    public static void show(@NonNull FragmentManager fragmentManager, Bundle args) {

        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            UserTypeChooserDialogFragment dialogFragment = new UserTypeChooserDialogFragment();
            dialogFragment.setArguments(args);
            dialogFragment.showNow(fragmentManager, getDialogTag());
        }
    }

    public static final String getDialogTag() {
        return UserTypeChooserDialogFragment.class.getName();
    }

    @Override
    protected void onUserTypeSelected(LoginMeetingAuthItem item) {
        // Returns with nothing posted or dismissed if there are no arguments or the fragment is
        // detached.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy carries the caller's route keys back with the selected item.
        Bundle result = new Bundle(args);
        result.putParcelable("extra_meeting_auth_item", item);
        result.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            // Either listener on this manager, the PMI editor's or the schedule screen's, can take
            // the bundle.
            fragmentManager.setFragmentResult(PmiEditDialogFragment.PMI_EDIT_ROUTE, result);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
        }
        // Dismisses whether or not the fragment is shown as a dialog, but only when both early
        // checks above pass.
        super.dismiss();
    }

    @Override
    protected void openDomainListDialog(String selectedDomains, boolean editDisabled, String selectdUserType) {
        // getParentFragmentManager throws when the fragment has no manager, so a detached dialog
        // opens nothing.
        if (!isAdded()) {
            return;
        }
        // Starts from an empty bundle rather than this dialog's arguments, filled in by
        // buildRouteArgs with this dialog's tag.
        Bundle args = MeetingRouteHelper.buildRouteArgs(new Bundle(), getDialogTag(), 2007, true);
        // DomainListDialogFragment copies these arguments into its result and overwrites
        // extra_specified_domains with the edited value.
        args.putString("extra_specified_domains", selectedDomains);
        args.putBoolean("extra_domain_edit_lock", editDisabled);
        // The selectdUserType argument goes in under arg_user_id.
        args.putString("arg_user_id", selectdUserType);
        // Shown on the parent manager, so the domain dialog sits next to this one instead of
        // inside it, and nothing here dismisses this one.
        DomainListDialogFragment.show(getParentFragmentManager(), args);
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
        // In an AppCompat AlertDialog, pads the bottom by zm_margin_large_size and makes the
        // fragment view the dialog content.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && getShowsDialog()) {
            int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, padding);
            androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
