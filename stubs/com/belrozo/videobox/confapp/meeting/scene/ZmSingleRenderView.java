// Stand-in for the meeting SDK's ZmSingleRenderView: a view showing one render unit over its whole area (a frame here, not a GL surface)
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class ZmSingleRenderView extends ZmAbsRenderView {
    protected ZmBaseRenderUnit mRenderingUnit;
    private final List<Runnable> mPendingTasks = new ArrayList<>();

    public ZmSingleRenderView(Context context) {
        super(context);
    }

    public ZmSingleRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The unit this view shows, made once the view has a size. */
    protected abstract ZmBaseRenderUnit createRenderUnit(ZmRenderUnitArea area);

    public ZmRenderUnitArea createRenderUnitArea(ZmRenderUnitArea area) {
        return area;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        ZmRenderUnitArea area = createRenderUnitArea(new ZmRenderUnitArea(0, 0, w, h));
        if (mRenderingUnit == null) {
            mRenderingUnit = createRenderUnit(area);
            mRenderingUnit.init(this, area);
            List<Runnable> tasks = new ArrayList<>(mPendingTasks);
            mPendingTasks.clear();
            for (Runnable r : tasks) r.run();
        } else {
            mRenderingUnit.updateRenderInfo(area);
        }
    }

    /** Runs the task now when the unit exists, else once the view has laid it out. */
    public void runWhenRendererReady(Runnable task) {
        if (mRenderingUnit != null) task.run();
        else mPendingTasks.add(task);
    }

    public long getRenderInfo() {
        return mRenderingUnit == null ? 0 : mRenderingUnit.getRenderInfo();
    }

    public ZmBaseRenderUnit getRenderingUnit() {
        return mRenderingUnit;
    }

    public void release() {
        if (mRenderingUnit != null) mRenderingUnit.release();
        mRenderingUnit = null;
    }

    // render-view proxies: stops the unit's subscription (no picture is kept to clean)
    public void stopRunning() {
        stopRunning(false);
    }

    public void stopRunning(boolean cleanPicture) {
        if (mRenderingUnit != null) mRenderingUnit.stopRunning();
    }
}
