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

    public String getSharedUrl() {
        return sharedUrl;
    }
}
