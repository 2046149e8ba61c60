/*
 * Shows a title-less settings dialog for whiteboard sharing. `show` builds an argument bundle,
 * asks `ZMDialogFragment.shouldShow` whether to go on, and attaches a new instance at once under
 * `TAG_NAME`. `onCreateView` inflates the layout and wires the clicks through `initView` before
 * `onViewCreated` runs its setup steps. The user rows and the close button all report to
 * `onClick`, where only the close button acts, by dismissing the dialog.
 */
package com.belrozo.annotate.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZmWhiteboardSettingsDialog extends ZMDialogFragment implements View.OnClickListener{

    /**
     * Used both to show the dialog and to find it in `ZmWhiteboardShareHelper.hideAllShareDialog`,
     * so changing it also changes that lookup.
     */
    public static final String TAG_NAME = ZmWhiteboardSettingsDialog.class.getName();

    private View mChkUser;
    private View mChkInternalUser;
    private View mChkExternalUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in `onCreate`, before the dialog is built, or the no-title theme
        // is not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_whiteboard_share_settings_dialog, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestList();
        initData();
    }

    private void requestList() {
    }

    private void initData() {
    }

    private void initView(@NonNull View view) {
        if (view.getContext() == null) {
            return;
        }

        // Each id is looked up and skipped when absent, so the layout may leave out any of these
        // views without a crash; every view that is found sends its clicks to `onClick`.
        int[] listeners = new int[] {
                R.id.ll_users, R.id.ll_internal_user, R.id.ll_external_user, R.id.btnClose
        };
        for (int id : listeners) {
            View viewById = view.findViewById(id);
            if (viewById != null) {
                viewById.setOnClickListener(this);
            }
        }

        mChkUser = view.findViewById(R.id.chkInviteEditor);
        mChkInternalUser = view.findViewById(R.id.chkInviteCommentor);
        mChkExternalUser = view.findViewById(R.id.chkInviteViewer);
    }

    /**
     * 展示对话框
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        // `shouldShow` is asked before any instance is created, so when it returns false nothing
        // is attached.
        if (!ZMDialogFragment.shouldShow(fragmentManager, TAG_NAME, args)) {
            return;
        }
        ZmWhiteboardSettingsDialog dialog = new ZmWhiteboardSettingsDialog();
        dialog.setArguments(args);
        // `showNow` commits synchronously, so the fragment can be found by `TAG_NAME` as soon as
        // this returns.
        dialog.showNow(fragmentManager, TAG_NAME);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Clicks on the user rows also arrive here but pass through with no effect.
        if (id == R.id.btnClose) {
            dismiss();
        }

    }
}
