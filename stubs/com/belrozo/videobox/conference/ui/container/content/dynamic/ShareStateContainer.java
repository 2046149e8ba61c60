// Stand-in for the meeting SDK's share-state panel: names whose share is shown, or that it is awaited
package com.belrozo.videobox.conference.ui.container.content.dynamic;

import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.BaseConfContainer;

import us.zoom.videomeetings.R;

public class ShareStateContainer extends BaseConfContainer {
    private boolean waiting;

    public void setWaitingVisible(boolean visible) {
        waiting = visible;
    }

    public void refreshTitle() {
        if (containerView == null) return;
        CmmUser user = ConfInstManager.getInstance().getConfInst().getUserById(ConfInstManager.getInstance().getShareSessionMgr().getActiveUserId());
        String name = user == null ? "" : user.getScreenName();
        ((TextView) containerView.findViewById(R.id.shareStateTitle)).setText(containerView.getContext().getString(
                waiting ? R.string.zm_msg_waiting_share : R.string.zm_msg_share_state_title, name));
    }
}
