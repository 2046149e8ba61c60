// Stand-in for the meeting SDK's remote-control panel: its floating bar shows while this device's user controls the shared screen
package com.belrozo.videobox.conference.ui.container.content.dynamic;

import android.view.View;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;

import us.zoom.videomeetings.R;

public class RemoteControlContainer extends BaseConfContainer {

    public void setFloatPanelVisible(boolean visible) {
        if (containerView != null) containerView.findViewById(R.id.rcFloatBar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRemoteControlState(boolean hasPrivilege, boolean controlling) {
        setFloatPanelVisible(hasPrivilege && controlling);
    }
}
