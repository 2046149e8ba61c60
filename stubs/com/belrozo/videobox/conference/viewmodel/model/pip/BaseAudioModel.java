// Stand-in for the meeting SDK's BaseAudioModel: the conference screen's audio model: offers to join audio (the connect-audio dialog)
package com.belrozo.videobox.conference.viewmodel.model.pip;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.ConnectAudioDialog;

/**
 * Opens the connect-audio dialog with this user's node ID, unless there is no current user or the
 * activity's state is already saved.
 */
public class BaseAudioModel {
    private final FragmentActivity activity;

    public BaseAudioModel(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showJoinAudioDialog() {
        CmmUser me = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (me == null || activity.getSupportFragmentManager().isStateSaved()) return;
        ConnectAudioDialog d = new ConnectAudioDialog();
        Bundle args = new Bundle();
        args.putLong("arg_user_id", me.getNodeId());
        d.setArguments(args);
        d.show(activity.getSupportFragmentManager(), ConnectAudioDialog.class.getName());
    }
}
