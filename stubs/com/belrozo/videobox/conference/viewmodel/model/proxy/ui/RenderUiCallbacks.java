// Stand-in for the meeting app's RenderUiCallbacks: what a render-view handler does for its screen: show another user
package com.belrozo.videobox.conference.viewmodel.model.proxy.ui;

import us.zoom.proguard.UserInstTypeInfo;

public interface RenderUiCallbacks {
    void switchUser(UserInstTypeInfo info);
}
