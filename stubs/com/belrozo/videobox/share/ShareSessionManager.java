// Stand-in for the meeting SDK's ShareSessionManager: whether this user shares out
package com.belrozo.videobox.share;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ShareSessionManager {
    private static final ShareSessionManager instance = new ShareSessionManager();

    public static ShareSessionManager getInstance() {
        return instance;
    }

    public boolean isSharingOut() {
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser me = inst.getMyself();
        return me != null && inst.getShareObj().getActiveUserId() == me.getNodeId();
    }
}
