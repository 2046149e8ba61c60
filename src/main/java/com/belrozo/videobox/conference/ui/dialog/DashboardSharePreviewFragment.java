/*
 * Presents a bottom sheet that previews sharing a document, where the user picks edit or view
 * access and whether access continues after the meeting before opening it. These choices live in
 * the ConfModuleHolder singleton rather than in the fragment, and refreshState redraws the type
 * icons and checkbox from there, so the sheet shows values chosen earlier. showPreview passes the
 * document id and name through the arguments. openDocument reads them back, checks the validator,
 * shares the document, and then either dismisses the sheet or shows a connection error.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.dialog.conf.ConfDialogHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmDialogUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.androidlib.widget.ZMPopupWindow;
import us.zoom.proguard.DocShareValidator;
import us.zoom.videomeetings.R;

public class DashboardSharePreviewFragment extends ZMBaseBottomSheetFragment implements View.OnClickListener {

    protected static final String DOC_ID_KEY = "KEY_DOC_ID";
    protected static final String DOC_NAME_KEY = "KEY_DOC_NAME";

    private static final String TAG = "ZmDashboardSharePreviewFragment";
    /**
     * Shared tag used by showPreview, dismissPreview and dismissSelf to show and find this sheet
     * in the fragment manager.
     */
    private static final String CLASS_TAG = DashboardSharePreviewFragment.class.getName();

    private TextView titleView;
    private View toggleTipIcon;
    private View openButton;
    private ZMCheckedTextView allowAccessCheck;
    private View editPanel;
    private View viewPanel;
    private View editTypeIcon;
    private View viewTypeIcon;
    private ZMPopupWindow togglePopup;

    /**
     * setTopbar(false) runs even when the view has no context; views missing from the layout
     * simply get no click listener.
     */
    private void initViews(View view) {
        setTopbar(false);
        if (view.getContext() == null) {
            return;
        }

        openButton = view.findViewById(R.id.btnOpen);
        titleView = view.findViewById(R.id.tvTitle);
        toggleTipIcon = view.findViewById(R.id.ivToggleTip);
        allowAccessCheck = view.findViewById(R.id.chkAllowAccessAfterMeeting);
        editPanel = view.findViewById(R.id.panelEdit);
        viewPanel = view.findViewById(R.id.panelView);
        editTypeIcon = view.findViewById(R.id.imgEditType);
        viewTypeIcon = view.findViewById(R.id.imgViewType);

        if (openButton != null) {
            openButton.setOnClickListener(this);
        }

        if (allowAccessCheck != null) {
            allowAccessCheck.setOnClickListener(this);
        }

        if (toggleTipIcon != null) {
            toggleTipIcon.setOnClickListener(this);
        }

        if (editPanel != null) {
            editPanel.setOnClickListener(this);
        }

        if (viewPanel != null) {
            viewPanel.setOnClickListener(this);
        }
        // Title is bound from the arguments, then the icons and checkbox are synced with the
        // stored share settings.
        bindTitle();
        //init state
        refreshState();
    }

    @Nullable
    @Override
    protected View onGetContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.zm_dashboard_share_preview, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * show doc share preview with docId and docName,
     * docName will be displayed in preview
     */
    public static void showPreview(FragmentManager fragmentManager,
            @Nullable String docId,
            @Nullable String docName) {
        Bundle args = new Bundle();
        args.putString(DOC_ID_KEY, docId);
        args.putString(DOC_NAME_KEY, docName);
        // The sheet is created only when shouldShow allows it; showNow commits the transaction
        // right away rather than queuing it.
        if (ZMBaseBottomSheetFragment.shouldShow(fragmentManager, CLASS_TAG, null)) {
            DashboardSharePreviewFragment fragment = new DashboardSharePreviewFragment();
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, CLASS_TAG);
        }
    }

    /**
     * dismiss previously shown doc share preview
     *
     * @return whether the dismiss is success
     */
    public static boolean dismissPreview(@NonNull FragmentManager fragmentManager) {
        return ZMBaseBottomSheetFragment.dismiss(fragmentManager, CLASS_TAG);
    }

    private void showTogglePopup(@NonNull View anchor) {
        FragmentActivity activity = ZmUIUtils.getActivityFromView(anchor);
        if (activity == null) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.zm_dashboard_share_toggle_tip, null);
        // The popup window is built once and reused, but a fresh content view is inflated and
        // swapped in on each call.
        if (togglePopup == null) {
            togglePopup = new ZMPopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        togglePopup.setFocusable(true);
        togglePopup.setContentView(contentView);
        // An empty ColorDrawable gives the popup a transparent background.
        togglePopup.setBackgroundDrawable(new ColorDrawable());

        // Places the tip above the anchor, shifted up by 66dp converted to pixels for the current
        // density.
        PopupShowUtils.showTopPopup(togglePopup, activity, anchor, anchor, 0,
                -ZmUIUtils.dip2px(getContext(), 66.0f), 0);

    }

    private void bindTitle() {
        if (getArguments() != null && titleView != null) {
            String title = getArguments().getString(DOC_NAME_KEY);
            titleView.setText(title);
        }
    }

    protected void dismissSelf() {
        ZMBaseBottomSheetFragment.dismiss(getParentFragmentManager(), CLASS_TAG);
    }

    public void refreshState() {
        if (getContext() == null) {
            return;
        }
        // share type: 2 = edit, 4 = view
        int type = ConfModuleHolder.getInstance().getShareType();

        // Share type 2 shows the edit icon and 4 shows the view icon; any other stored value, such
        // as 0, is overwritten with 2, so the sheet falls back to edit.
        if (type == 2) {
            if (editTypeIcon != null) {
                editTypeIcon.setVisibility(View.VISIBLE);
            }
            if (viewTypeIcon != null) {
                viewTypeIcon.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            if (editTypeIcon != null) {
                editTypeIcon.setVisibility(View.GONE);
            }
            if (viewTypeIcon != null) {
                viewTypeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            ConfModuleHolder.getInstance().setShareType(2);
            if (editTypeIcon != null) {
                editTypeIcon.setVisibility(View.VISIBLE);
            }
            if (viewTypeIcon != null) {
                viewTypeIcon.setVisibility(View.GONE);
            }
        }
        // The checkbox mirrors the stored flag rather than keeping its own state.
        boolean isEnabled = ConfModuleHolder.getInstance().isAllowAccessAfterMeeting();
        if (allowAccessCheck != null) {
            allowAccessCheck.setChecked(isEnabled);
        }
    }

    protected void openDocument() {
        FragmentActivity activity = getActivity();

        // When sharing is not allowed, the sheet closes first and the conference dialog is then
        // shown on a ZMActivity host.
        if (!DocShareValidator.canShareDashboard()) {
            dismissSelf();
            if (activity instanceof ZMActivity) {
                ConfDialogHelper.showDialog((ZMActivity) activity);
            }
            return;
        }

        if (getArguments() != null) {
            String docId = getArguments().getString(DOC_ID_KEY);
            ConfModuleHolder module = ConfModuleHolder.getInstance();
            int docType = module.getShareType();
            boolean allowAccess = module.isAllowAccessAfterMeeting();
            boolean opened;
            // An empty or null document id shares the default document, passing an empty string as
            // its id.
            if (ZmStringUtils.isEmptyOrNull(docId)) {
                opened = DocShareValidator.shareDefaultDoc("", docType, allowAccess);
            } else {
                opened = DocShareValidator.shareDoc(docId, docType, allowAccess);
            }

            // On failure the sheet stays open with an error dialog, so the user can try again; it
            // is dismissed only after a successful share.
            if (!opened) {
                ZmDialogUtils.showSimpleMessageDialog(activity,
                        R.string.zm_dashboard_connection_error_title_296308,
                        R.string.zm_dashboard_connection_error_content_single_296308);
            } else {
                dismissSelf();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOpen) {
            openDocument();
        } else if (v.getId() == R.id.chkAllowAccessAfterMeeting) {
            // Flips the stored flag and sets the checkbox to the same new value, keeping the two
            // in step.
            boolean isEnabled = ConfModuleHolder.getInstance().isAllowAccessAfterMeeting();
            ConfModuleHolder.getInstance().setAllowAccessAfterMeeting(!isEnabled);
            if (allowAccessCheck != null) {
                allowAccessCheck.setChecked(!isEnabled);
            }
        } else if (v.getId() == R.id.ivToggleTip) {
            showTogglePopup(v);
        } else if (v.getId() == R.id.panelEdit) {
            // Each panel stores its share type (2 edit, 4 view), and refreshState then redraws the
            // icons from the stored value.
            ConfModuleHolder.getInstance().setShareType(2);
            refreshState();
        } else if (v.getId() == R.id.panelView) {
            ConfModuleHolder.getInstance().setShareType(4);
            refreshState();
        }
    }
}
