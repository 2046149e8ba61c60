// Stand-in for the meeting SDK's ZmImmersiveUIProxy: the immersive view's part of the conference screen; the scene itself is rendered video, so it draws nothing: it shows the immersive tips
package com.belrozo.videobox.confapp.meeting.immersive;

import com.belrozo.videobox.view.TipDialogUtil;

import us.zoom.androidlib.app.ZMActivity;

public class ZmImmersiveUIProxy {
    private ZMActivity activity;

    public void notifyUIAttached(ZMActivity activity) {
        this.activity = activity;
    }

    public void notifyUIDetached() {
        activity = null;
    }

    /** The host started the immersive view: everyone is placed in one scene. */
    public void applyImmersiveView(boolean fromHost) {
        ZmImmersiveMgr.getInstance().setImmersiveRunning(true);
    }

    public void destroyImmersiveView(boolean fromHost) {
        ZmImmersiveMgr.getInstance().setImmersiveRunning(false);
    }

    /** The scene's template is being downloaded (shown while the view is on). */
    public void checkShowDownloadBar() {
    }

    public void destroyDownloadBar() {
    }

    public void checkShowImmersiveTip(int messageRes) {
        if (activity != null) {
            TipDialogUtil.showTip(activity.getSupportFragmentManager(), "immersive_tip", null, activity.getString(messageRes), 3000L);
        }
    }

    public void lockImmersiveGalleryView(boolean lock) {
    }
}
