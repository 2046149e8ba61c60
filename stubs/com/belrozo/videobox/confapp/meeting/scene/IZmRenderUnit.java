// Stand-in for the meeting SDK's IZmRenderUnit: one rendering unit (a user's video or share) inside a render view
package com.belrozo.videobox.confapp.meeting.scene;

import android.widget.FrameLayout;

public interface IZmRenderUnit extends IZmRenderUnitMessageConsumer {
    int getConfInstType();

    long getRenderInfo();

    ZmRenderUnitArea getRenderUnitArea();

    void updateRenderInfo(ZmRenderUnitArea area);

    FrameLayout getCover();

    // render-view proxies: the stand-in's units have no extensions to start or stop
    default void startOrStopExtensions(boolean start) {}
}
