// Stand-in for the meeting app's PipShareModel: this user's share (stop it, share a web page)
package com.belrozo.videobox.conference.viewmodel.model.pip;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class PipShareModel {
    private String sharedUrl;

    private ShareSessionMgr share() {
        return ConfInstManager.getInstance().getDefaultConfInst().getShareObj();
    }

    /** Stops the share when this user is the one sharing. */
    public void stopShare() {
        CmmUser me = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (me != null && share().getActiveUserId() == me.getNodeId()) share().setActiveUserId(0);
        sharedUrl = null;
    }

    /** Shares a web page from this user. */
    public void startShareWebview(String url) {
        CmmUser me = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (me == null || url == null || url.isEmpty()) return;
        sharedUrl = url;
        share().setActiveUserId(me.getNodeId());
    }

    /** Shares what the share sheet picked (a web page). */
    public void onShareTarget(String target, boolean fromSheet) {
        startShareWebview(target);
    }

    /** Asks the host to let this user share; the host answers later. */
    public void onRequestShare(String target) {
    }

    /** Shares a file another app handed over. */
    public void onShareIntent(android.content.Intent intent) {
        if (intent.getData() != null) startShareWebview(intent.getData().toString());
    }

    /** Goes back to the live camera from its paused picture. */
    public void resumeCamera() {
        if (share().getShareContentViewType() == com.belrozo.videobox.share.model.ShareContentViewType.CameraPic)
            share().setShareContentViewType(com.belrozo.videobox.share.model.ShareContentViewType.Camera);
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
}
