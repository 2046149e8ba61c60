// Stand-in for the meeting app's UiProxy: what the render scheduler asks of a screen's render proxy: the user to show, a refresh, the drawing steps
package com.belrozo.videobox.conference.viewmodel.model.proxy.ui;

import java.util.List;

import us.zoom.proguard.RenderOperation;

public interface UiProxy {
    void setUserId(int confInstType, long userId, boolean share);

    void refresh();

    void updateOperations(List<RenderOperation> operations);
}
