// Stand-in for the meeting app's MeetingControlContainer: the conference screen's toolbar: audio (join, mute), video, share and leave act on the meeting
package com.belrozo.videobox.conference.ui.container.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.ui.dialog.StopShareDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public abstract class MeetingControlContainer extends BaseConfContainer implements View.OnClickListener {
    protected ViewGroup controlLayout;
    protected View toolbarLayout;
    protected View expandToolbarButton;
    private TextView audioButton, videoButton, shareButton, leaveButton;

    @Override
    public void bindView(ViewGroup viewGroup) {
        super.bindView(viewGroup);
        controlLayout = viewGroup;
        toolbarLayout = viewGroup.findViewById(R.id.bottomControlPanel);
        expandToolbarButton = viewGroup.findViewById(R.id.btnMore);
        audioButton = viewGroup.findViewById(R.id.btnAudio);
        videoButton = viewGroup.findViewById(R.id.btnVideo);
        shareButton = viewGroup.findViewById(R.id.btnShare);
        leaveButton = viewGroup.findViewById(R.id.btnLeave);
        for (View v : new View[]{audioButton, videoButton, shareButton, leaveButton}) if (v != null) v.setOnClickListener(this);
        refresh();
    }

    private ConfInst inst() {
        return ConfInstManager.getInstance().getDefaultConfInst();
    }

    /** The buttons' words follow the meeting's state. */
    public void refresh() {
        ConfInst inst = inst();
        CmmUser me = inst.getMyself();
        if (audioButton != null) audioButton.setText(inst.getAudioType() == 2 ? R.string.zm_btn_join_audio
                : inst.isAudioMuted() ? R.string.zm_btn_unmute : R.string.zm_btn_mute);
        if (videoButton != null) videoButton.setText(inst.getVideoObj().isVideoStarted() ? R.string.zm_btn_stop_video : R.string.zm_btn_start_video);
        if (shareButton != null) shareButton.setText(me != null && inst.getShareObj().getActiveUserId() == me.getNodeId()
                ? R.string.zm_btn_stop_share : R.string.zm_btn_share);
        refreshSwitchCameraButton();
        refreshSwitchSceneButton();
        ZMActivity activity = getActivity();
        if (activity instanceof ZmConfPipActivity) ((ZmConfPipActivity) activity).refreshUsers();
    }

    @Override
    public void onClick(View v) {
        ConfInst inst = inst();
        CmmUser me = inst.getMyself();
        if (v == audioButton) {
            if (inst.getAudioType() == 2) {
                inst.setAudioType(0);
                inst.setAudioMuted(false);
            }
            else inst.setAudioMuted(!inst.isAudioMuted());
        } else if (v == videoButton) {
            // the screen's PiP video model turns my video on or off (and tells the screen)
            ((com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel) com.belrozo.videobox.conference.viewmodel.ConfViewModelManager.getInstance()
                    .getConfViewModel(getActivity()).getConfModel(com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel.class.getName())).toggleVideoStatus();
        } else if (v == shareButton && me != null) {
            ZMActivity activity = getActivity();
            if (inst.getShareObj().getActiveUserId() == me.getNodeId()) {
                if (activity != null) StopShareDialog.showDialog(activity.getSupportFragmentManager());
            } else {
                inst.getShareObj().setActiveUserId(me.getNodeId());
            }
        } else if (v == leaveButton) {
            inst.leave();
            ZMActivity activity = getActivity();
            if (activity != null) activity.finish();
            return;
        }
        refresh();
    }

    public boolean isToolbarShowing() {
        return toolbarLayout != null && toolbarLayout.getVisibility() == View.VISIBLE;
    }

    /** Switches this device's video between its front and back camera. */
    protected void onClickSwitchCamera(View v) {
        inst().getVideoObj().switchCamera();
    }

    public abstract void refreshSwitchCameraButton();

    protected abstract void refreshSwitchSceneButton();
}
