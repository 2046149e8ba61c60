/*
 * Dialog for an active share that implements BaseConfDialog2's stopShare and startShareWebview
 * hooks. Both hooks forward to the PipShareModel that ConfViewModelManager holds under
 * ConfPipViewModel's class name. Static helpers show and dismiss the dialog by DIALOG_TAG, and
 * showing is skipped when ZMDialogFragment.shouldShow returns false for that tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipShareModel;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class StopShareDialog extends BaseConfDialog2 {

    /**
     * The same tag is used by showDialog and dismissDialog, so dismissal finds the instance shown
     * here.
     */
    static final String DIALOG_TAG = StopShareDialog.class.getName();

    public StopShareDialog() {
        setCancelable(true);
    }

    /**
     * Returns false for a null manager; otherwise it returns whatever ZMDialogFragment.dismiss
     * reports for this tag.
     */
    public static boolean dismissDialog(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        return ZMDialogFragment.dismiss(fragmentManager, DIALOG_TAG);
    }

    public static void showDialog(@NonNull FragmentManager fragmentManager) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, DIALOG_TAG, null)) {
            return;
        }
        new StopShareDialog().show(fragmentManager, DIALOG_TAG);
    }

    @Override
    protected void stopShare() {
        // The model is looked up under ConfPipViewModel's name and cast to PipShareModel; if none
        // exists, the share is not stopped and the null case is reported with the method name.
        PipShareModel pipShareModel =
                (PipShareModel) ConfViewModelManager.getInstance().getModel(getActivity(), ConfPipViewModel.class.getName());
        if (pipShareModel != null) {
            pipShareModel.stopShare();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("stopShare");
        }

    }

    @Override
    protected void startShareWebview(@Nullable String websiteUrl) {
        // Same lookup as stopShare; the URL is passed on unchanged, including when it is null.
        PipShareModel pipShareModel =
                (PipShareModel) ConfViewModelManager.getInstance().getModel(getActivity(), ConfPipViewModel.class.getName());
        if (pipShareModel != null) {
            pipShareModel.startShareWebview(websiteUrl);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("startShareWebview");
        }
    }
}
