/*
 * Asks the user for permission during sharing and acts on the answer using the alertType, action,
 * targetText and intent fields inherited from the base dialog. createInstance stores the type and
 * the viewer-mode flag in the arguments, showAlert shows the dialog under a single tag, and
 * dismissAlert or dismissIfType close it, the latter only when the shown dialog has the given
 * type. A positive answer, depending on type and action, runs the share-alert helper, hands a
 * target, request or intent to the PipShareModel, or stops presenting to a room. A negative answer
 * closes the share bottom sheet.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.ShareBottomSheet;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipShareModel;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.ShareAlertHelper;

/**
 * 共享索要权限的Dialogfragment
 */
public class SharePermissionAlertDialog extends BaseShareDialog {

    private final static String TAG = "ZmNewSharePermissionAlertDialog";

    /**
     * The type goes under share_alert_msg and the flag under share_alert_view_audio; the instance
     * is not shown until showAlert is called.
     */
    public static SharePermissionAlertDialog createInstance(int type,
                                                            boolean isViewerModeProhibited) {

        ZMLog.i(TAG, "SharePermissionAlertDialog shareAlertType = " + type);
        SharePermissionAlertDialog confirmDialog = new SharePermissionAlertDialog();
        Bundle parms = new Bundle();
        parms.putInt("share_alert_msg", type);
        parms.putBoolean("share_alert_view_audio", isViewerModeProhibited);
        confirmDialog.setArguments(parms);
        return confirmDialog;
    }

    // Dismiss当前对话框
    public static boolean dismissAlert(FragmentManager manager) {
        return ZMDialogFragment.dismiss(manager, TAG);
    }

    public static boolean dismissIfType(FragmentManager manager, int t) {
        ZMLog.i(TAG, "SharePermissionAlertDialog type = " + t);
        // With no manager there is nothing to look up, so nothing is dismissed.
        if (manager == null) {
            return false;
        }
        boolean dismiss = false;
        try {
            // The cast sits inside the try, so a fragment of another class under this tag ends in
            // the catch and the method returns false.
            SharePermissionAlertDialog zmDialogFragment = (SharePermissionAlertDialog) manager.findFragmentByTag(TAG);
            if (zmDialogFragment != null) {
                ZMLog.i(TAG, "SharePermissionAlertDialog zmDialogFragment.alertType = " + zmDialogFragment.alertType);
                // A dialog of another type stays open; e.g. with type 3 shown and t equal to 5,
                // nothing is dismissed and false is returned.
                if (zmDialogFragment.alertType != t) {
                    return dismiss;
                }
                zmDialogFragment.dismiss();
                dismiss = true;
            }
        } catch (Exception ignored) {
        }
        return dismiss;
    }

    @Override
    protected void onNegativeAction() {
        FragmentActivity activity = (ZMActivity) getActivity();
        // Without an activity there is no fragment manager to close the bottom sheet through.
        if (activity == null) {
            return;
        }
        ShareBottomSheet.dismiss(activity.getSupportFragmentManager());
    }

    // 显示当前对话框
    public void showAlert(FragmentManager manager) {
        // showNow is called only when shouldShow allows it for this tag, and it adds the dialog at
        // once.
        if (ZMDialogFragment.shouldShow(manager, TAG, null)) {
            showNow(manager, TAG);
        }
    }

    @Override
    protected void onPositiveAction() {
        ZMActivity activity = (ZMActivity) getActivity();

        if (activity == null) {
            return;
        }

        PipShareModel model = null;
        // Type 3 branches on action: 0 runs the share-alert helper, 1 and 2 share targetText, 3
        // requests sharing of targetText, 4 shares the intent; the model branches need a non-null
        // model plus a non-empty targetText or non-null intent, and other actions do nothing.
        if (alertType == 3) {
            model = ((PipShareModel) ConfViewModelManager.getInstance()
                    .getViewModel(activity, ConfPipViewModel.class.getName()));
            if (action == 0) {
                ShareAlertHelper.handleShareAlert(activity);
            } else if (action == 1
                    || action == 2) {
                if (model != null && !ZmStringUtils.isEmptyOrNull(targetText)) {
                    model.onShareTarget(targetText, false);
                }
            } else if (action == 3) {
                if (model != null && !ZmStringUtils.isEmptyOrNull(targetText)) {
                    model.onRequestShare(targetText);
                }
            } else if (action == 4) {
                if (model != null && intent != null) {
                    model.onShareIntent(intent);
                }
            }
        } else if (alertType == 2
                || alertType == 1
                || alertType == 4
                || alertType == 7
        ) {
            // Types 1, 2, 4 and 7 share one outcome: an active presentation to a room is stopped,
            // with false passed to stopPresentToRoom.
            if (MeetingUtils.isPresentingToRoom()) {
                PTAppDelegation.getInstance().stopPresentToRoom(false);
            }
        } else if (alertType == 5) {
            // Type 5 shares targetText like actions 1 and 2 of type 3 but without checking action;
            // any type not listed does nothing.
            model = ((PipShareModel) ConfViewModelManager.getInstance()
                    .getViewModel(activity, ConfPipViewModel.class.getName()));

            if (model != null && !ZmStringUtils.isEmptyOrNull(targetText)) {
                model.onShareTarget(targetText, false);
            }
        }
    }
}
