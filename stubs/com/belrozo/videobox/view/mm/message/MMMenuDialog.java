// Stand-in for the meeting SDK's MMMenuDialog: a menu dialog (a header and a list of choices); a tapped choice goes to its listener and closes the dialog
package com.belrozo.videobox.view.mm.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Shows a header view above the adapter's list in an AlertDialog set up by the Builder; a tapped
 * row goes to the listener's onContextMenuClick and closes the dialog, and show does nothing once
 * state is saved.
 */
public class MMMenuDialog extends ZMDialogFragment {
    public interface OnItemClickListener {
        void onMenuShown(int viewIndex);

        void onMenuItemLongClick(View v, int position, CharSequence menuTitle, Object data);

        void onContextMenuClick(View v, int position);
    }

    private View headerView;
    private ListAdapter adapter;
    private OnItemClickListener listener;

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final MMMenuDialog dialog = new MMMenuDialog();

        public Builder setHeaderView(View header) {
            dialog.headerView = header;
            return this;
        }

        public Builder setMenuAdapter(ListAdapter adapter, OnItemClickListener listener) {
            dialog.adapter = adapter;
            dialog.listener = listener;
            return this;
        }

        public MMMenuDialog build() {
            return dialog;
        }
    }

    public void show(FragmentManager fm) {
        if (fm != null && !fm.isStateSaved()) show(fm, MMMenuDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (adapter == null) { // rebuilt by the system without its menu: nothing to show
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setCustomTitle(headerView).setAdapter(adapter, null).create();
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onContextMenuClick(view, position);
            dismissAllowingStateLoss();
        });
        if (listener != null) listener.onMenuShown(0);
        return dialog;
    }
}
