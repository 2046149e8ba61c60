// Stand-in for the meeting SDK's camera-control panel: shown while a user controls this device's camera; its refresh flag marks it active
package com.belrozo.videobox.conference.ui.container.content.dynamic;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;

public class FeccContainer extends BaseConfContainer {

    public void setRefreshing(int refreshFlag) {
        if (containerView != null) containerView.setActivated(refreshFlag != 0);
    }
}
