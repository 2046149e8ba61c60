// Stand-in for the meeting SDK's ZmMultipleRenderView: a view showing several render units, each at its own area (a frame here, not a GL surface)
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ZmMultipleRenderView extends ZmAbsRenderView {
    public ZmMultipleRenderView(Context context) {
        super(context);
    }

    public ZmMultipleRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmMultipleRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Places a unit in this view at the area. */
    public void addRenderUnit(ZmBaseRenderUnit unit, ZmRenderUnitArea area) {
        unit.init(this, area);
    }
}
