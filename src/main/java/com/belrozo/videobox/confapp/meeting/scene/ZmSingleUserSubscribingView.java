/*
 * Single render view for a user-subscribing unit. It reports the unit's conference instance type
 * and user id, falling back to 1 and 0 when no such unit is set, and defers starting the unit
 * until the renderer is ready.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ZmSingleUserSubscribingView extends ZmSingleRenderView {
    public ZmSingleUserSubscribingView(Context context) {
        super(context);
    }

    public ZmSingleUserSubscribingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleUserSubscribingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getConfInstType() {
        // instanceof is false for null too, so an unset unit also yields 1.
        if (!(mRenderingUnit instanceof IZmUserSubscribingRenderUnit)) {
            return 1;
        }
        return mRenderingUnit.getConfInstType();
    }

    public long getUserId() {
        if (!(mRenderingUnit instanceof IZmUserSubscribingRenderUnit)) {
            return 0;
        }
        return ((IZmUserSubscribingRenderUnit) mRenderingUnit).getUserId();
    }

    /**
     * Starting needs the abstract ZmUserSubscribingRenderUnit, a narrower check than the interface
     * test the getters use.
     */
    public void onStartRunning(int type, long userId) {
        if (mRenderingUnit instanceof ZmUserSubscribingRenderUnit) {
            ((ZmUserSubscribingRenderUnit) mRenderingUnit).startRunning(type, userId);
        }
    }

    public void startRunning(int type, long userId) {
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                onStartRunning(type, userId);
            }
        });
    }
}
