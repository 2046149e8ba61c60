// Stand-in for the meeting SDK's ZmActiveUserVideoView: the speaker view: the active user's video unit over the whole view (its name shown, no video drawn)
package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.util.AttributeSet;

import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

public class ZmActiveUserVideoView extends ZmSingleUserSubscribingView {
    public ZmActiveUserVideoView(Context context) {
        super(context);
    }

    public ZmActiveUserVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ZmBaseRenderUnit createRenderUnit(ZmRenderUnitArea area) {
        return new ZmUserVideoRenderUnit(getConfInstType(), area.getWidth(), area.getHeight());
    }

    /** The toolbar or a tip came or went: lays the view out again. */
    public void refreshLayout() {
        requestLayout();
    }
}
