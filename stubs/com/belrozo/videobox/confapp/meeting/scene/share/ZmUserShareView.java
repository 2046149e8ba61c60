// Stand-in for the meeting SDK's ZmUserShareView: the view showing one user's share (its unit names who shares, nothing is drawn)
package com.belrozo.videobox.confapp.meeting.scene.share;

import android.content.Context;
import android.util.AttributeSet;

import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;

public class ZmUserShareView extends ZmSingleUserSubscribingView {
    public ZmUserShareView(Context context) {
        super(context);
    }

    public ZmUserShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ZmBaseRenderUnit createRenderUnit(ZmRenderUnitArea area) {
        return new ZmUserShareRenderUnit(getConfInstType(), area.getWidth(), area.getHeight());
    }
}
