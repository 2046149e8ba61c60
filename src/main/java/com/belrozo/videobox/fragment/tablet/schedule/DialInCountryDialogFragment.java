/*
 * Tablet dialog for choosing dial-in countries. show() creates it with the caller's route
 * arguments, but only when ZMDialogFragment.shouldShow allows its tag. When the base class reports
 * a selection, onCountriesSelected copies those arguments and adds the added and removed country
 * lists plus a close route action. It posts that bundle under both
 * PmiEditDialogFragment.PMI_EDIT_ROUTE and the tablet schedule route key, then dismisses.
 * onCreateDialog and onViewCreated place the base layout in a tablet dialog that ignores outside
 * touches.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.TabletDialogFactory;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * 会议电话的国家选择对话框
 */
public class DialInCountryDialogFragment extends ZmBaseSelectDialInCountryFragment {

    /**
     * show() commits its transaction asynchronously, whereas the sibling schedule dialogs use
     * showNow().
     */
    public static void show(@NonNull FragmentManager fragmentManager, Bundle args) {

        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            DialInCountryDialogFragment dialogFragment = new DialInCountryDialogFragment();
            dialogFragment.setArguments(args);
            dialogFragment.show(fragmentManager, getDialogTag());
        }
    }

    /**
     * The fully qualified class name is the fragment tag for both the shouldShow check and show().
     */
    public static final String getDialogTag() {
        return DialInCountryDialogFragment.class.getName();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.zm_new_select_dialin_country;
    }

    @Override
    protected void onCountriesSelected(ArrayList<String> adds, ArrayList<String> removedNames) {
        // With no arguments, or when detached, the method returns before posting or dismissing, so
        // the dialog stays open.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The copy keeps every key the caller passed, so the receiver gets its own route arguments
        // back next to the two country lists.
        Bundle result = new Bundle(args);
        result.putStringArrayList("RESULT_ARG_ADD_DIALIN_COUNTRIES", adds);
        result.putStringArrayList("RESULT_ARG_MINUS_DIALIN_COUNTRIES", removedNames);
        result.putString("route_action", "fragment_route_close_from_dialog");
        // Results are posted only if the base class returns a manager; the dismiss below runs
        // either way.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            // The same bundle goes out under both keys, so a listener for either route on this
            // manager receives it.
            fragmentManager.setFragmentResult(PmiEditDialogFragment.PMI_EDIT_ROUTE, result);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
        }
        dismiss();
    }

    /**
     * 绑定取消事件
     */
    @Override
    protected void bindCancelClick() {
        // cancelView is a base-class field; if it is null, no cancel listener is attached.
        if (cancelView == null) {
            return;
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // After the base handling, the second cancel button also runs onKeyboardClosed.
        if (id == R.id.btnCancel2) {
            onKeyboardClosed();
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
        // This runs only when the fragment is hosted in an AppCompat AlertDialog. It adds bottom
        // padding of zm_margin_large_size and sets the fragment view as the dialog content.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && getShowsDialog()) {
            int padding = requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, padding);
            androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
