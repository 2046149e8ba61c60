// Stand-in for the meeting SDK's ZmAbsRenderView: the base of every render view (a frame here, not a GL surface); keeps the backsplash image it is given, drawn nowhere
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ZmAbsRenderView extends FrameLayout {
    private String backsplash;

    public ZmAbsRenderView(Context context) {
        super(context);
    }

    public ZmAbsRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmAbsRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBacksplash(String path) {
        backsplash = path;
    }

    public String getBacksplash() {
        return backsplash;
    }
}
