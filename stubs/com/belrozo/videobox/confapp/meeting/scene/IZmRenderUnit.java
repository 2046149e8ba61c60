// Stand-in for the meeting SDK's IZmRenderUnit: one rendering unit (a user's video or share) inside a render view
package com.belrozo.videobox.confapp.meeting.scene;

import android.widget.FrameLayout;

public interface IZmRenderUnit {
    int getConfInstType();

    long getRenderInfo();

    ZmRenderUnitArea getRenderUnitArea();

    void updateRenderInfo(ZmRenderUnitArea area);

    FrameLayout getCover();
}
