/*
 * Tablet dialog for editing the specified-domain list. UserTypeChooserDialogFragment opens it with
 * the current domains, an edit-lock flag and a user id in its arguments. show() adds it
 * synchronously when ZMDialogFragment.shouldShow allows its tag. When the base class reports the
 * domains, onDomainsSelected returns them under the opener's own key in a copy of the arguments,
 * marked with the close route action. That copy is posted under both the PMI editor key and the
 * schedule route key.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleDomainListFragment;
import com.belrozo.videobox.util.TabletDialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * 域名列表设置对话框
 */
public class DomainListDialogFragment extends ZmBaseScheduleDomainListFragment {

    public static void show(@NonNull FragmentManager fragmentManager, Bundle args) {
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            DomainListDialogFragment dialogFragment = new DomainListDialogFragment();
            dialogFragment.setArguments(args);
            // showNow commits synchronously, so the fragment is already added when show() returns.
            dialogFragment.showNow(fragmentManager, getDialogTag());
        }
    }

    public static final String getDialogTag() {
        return DomainListDialogFragment.class.getName();
    }

    @Override
    protected void onDomainsSelected(String domains) {
        // Returns without posting if there are no arguments or the fragment is detached.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Example: arguments from UserTypeChooserDialogFragment already hold
        // extra_specified_domains. The putString below replaces that value with the new string,
        // while extra_domain_edit_lock and arg_user_id pass through unchanged.
        Bundle result = new Bundle(args);
        result.putString("extra_specified_domains", domains);
        result.putString("route_action", "fragment_route_close_from_dialog");
        // Nothing is posted when the base class returns no manager.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            fragmentManager.setFragmentResult(PmiEditDialogFragment.PMI_EDIT_ROUTE, result);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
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
        // Only inside an AppCompat AlertDialog: pads the bottom by zm_margin_large_size and makes
        // the fragment view the dialog content.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && getShowsDialog()) {
            int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, padding);
            androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) dialog;
            dlg.setView(view);
        }
    }

}
