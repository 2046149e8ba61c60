/*
 * Single render view for a camera-subscribing unit. Rotation changes and start requests reach the
 * unit only when it is a ZmCameraSubscribingRenderUnit, and startRunning hands the start to
 * runWhenRendererReady instead of starting at once.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ZmSingleCameraSubscribingView extends ZmSingleRenderView implements ICameraEventListener {
    public ZmSingleCameraSubscribingView(Context context) {
        super(context);
    }

    public ZmSingleCameraSubscribingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleCameraSubscribingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ZmRenderUnitArea createRenderUnitArea(ZmRenderUnitArea area) {
        return area.clone();
    }

    @Override
    public void onMyVideoRotationChanged(int rotation) {
        if (mRenderingUnit instanceof ZmCameraSubscribingRenderUnit) {
            ((ZmCameraSubscribingRenderUnit) mRenderingUnit).onMyVideoRotationChanged(rotation);
        }
    }

    public void onStartRunning(String cameraId) {
        if (mRenderingUnit instanceof ZmCameraSubscribingRenderUnit) {
            ((ZmCameraSubscribingRenderUnit) mRenderingUnit).startRunning(cameraId);
        }
    }

    /**
     * The cameraId is captured by the runnable and used whenever it runs; other unit types ignore
     * the request.
     */
    public void startRunning(String cameraId) {
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                onStartRunning(cameraId);
            }
        });
    }
}
