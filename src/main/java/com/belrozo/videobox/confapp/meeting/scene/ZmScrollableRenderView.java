/*
 * Scrolls a set of render units as a group by shifting each unit's area, and tracks the total
 * offset in mCurrentX and mCurrentY. Drags go through moveBy or moveTo. A fling runs an android
 * Scroller and a self-reposting runnable on a Handler that calls moveTo once per step until the
 * scroller finishes. setScrollMode gates both paths per axis, and detaching from the window
 * cancels any fling still running.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.util.List;

public abstract class ZmScrollableRenderView extends ZmMultipleRenderView {
    private static final String TAG = "ZmScrollableRenderView";
    public static final int SCROLL_DISABLE = 0;
    public static final int SCROLL_X = 1;
    public static final int SCROLL_Y = 2;
    public static final int SCROLL_X_Y = 3;
    /**
     * 默认最大滚动距离
     */
    private static final int DEFAULT_MAX_SCROLL = 5000;
    /**
     * 滑行各步之间的间隔(ms)
     */
    private static final long FLING_INTERVAL = 0;
    /**
     * Both axes start disabled, so nothing moves until setScrollMode enables one.
     */
    private boolean mAllowScrollX = false;
    private boolean mAllowScrollY = false;
    /**
     * Offset applied so far; moveTo and fling positions are measured against it.
     */
    private int mCurrentX = 0;
    private int mCurrentY = 0;
    private Scroller mScroller;
    private FlingRunnable mFlingRunnable;
    private Handler mHandler;

    public ZmScrollableRenderView(Context context) {
        super(context);
        preprocess(context);
    }

    public ZmScrollableRenderView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        preprocess(context);
    }

    public ZmScrollableRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preprocess(context);
    }

    private void preprocess(Context context) {
        mScroller = new Scroller(context);
        mFlingRunnable = new FlingRunnable();
        // Created with no looper argument, so it posts to the looper of the thread that constructs
        // the view.
        mHandler = new Handler();
    }

    public void fling(int xVel, int yVel) {
        if (!mAllowScrollX) {
            xVel = 0;
        }
        if (!mAllowScrollY) {
            yVel = 0;
        }
        if (xVel == 0 && yVel == 0) {
            return;
        }
        // Stopping the previous fling first makes the new one start from the current offset,
        // bounded by plus or minus getMaxScrollX/Y, 5000 by default.
        mScroller.forceFinished(true);
        mScroller.fling(mCurrentX, mCurrentY, xVel, yVel,
                -getMaxScrollX(), getMaxScrollX(), -getMaxScrollY(), getMaxScrollY());
        //首次滑行时，先移除所有滑行任务
        mHandler.removeCallbacks(mFlingRunnable);
        mHandler.post(mFlingRunnable);
    }

    protected int getMaxScrollX() {
        return DEFAULT_MAX_SCROLL;
    }

    protected int getMaxScrollY() {
        return DEFAULT_MAX_SCROLL;
    }

    public void moveBy(int dx, int dy) {
        // A disabled axis contributes nothing; with only SCROLL_Y enabled, moveBy(60, 0) returns
        // early and mCurrentX stays as it was.
        dx = mAllowScrollX ? dx : 0;
        dy = mAllowScrollY ? dy : 0;
        if (dx == 0 && dy == 0) {
            return;
        }
        List<? extends IZmRenderUnit> units = onGetUnits();
        for (IZmRenderUnit unit : units) {
            // Each unit gets a new area built from its current one with the delta passed to clone,
            // and updateRenderInfo applies it.
            ZmRenderUnitArea target = unit.getRenderUnitArea().clone(dx, dy, 0, 0);
            unit.updateRenderInfo(target);
        }
        mCurrentX += dx;
        mCurrentY += dy;
    }

    public void moveTo(int x, int y) {
        // Example: from mCurrentX 40, moveTo(100, 0) becomes moveBy(60, 0), leaving mCurrentX at
        // 100 when X scrolling is allowed.
        moveBy(x - mCurrentX, y - mCurrentY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing every callback stops a running FlingRunnable from reposting itself after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    protected abstract List<? extends IZmRenderUnit> onGetUnits();

    public void setScrollMode(int mode) {
        switch (mode) {
            case SCROLL_DISABLE:
                mAllowScrollX = false;
                mAllowScrollY = false;
                break;
            case SCROLL_X:
                mAllowScrollX = true;
                mAllowScrollY = false;
                break;
            case SCROLL_Y:
                mAllowScrollX = false;
                mAllowScrollY = true;
                break;
            case SCROLL_X_Y:
                mAllowScrollX = true;
                mAllowScrollY = true;
                break;
            // Unknown modes leave both flags unchanged.
            default:
                break;
        }
    }

    private class FlingRunnable implements Runnable {
        @Override
        public void run() {
            // computeScrollOffset returns false once the fling ends, which stops the reposting;
            // the zero interval queues the next step at once.
            if (mScroller.computeScrollOffset()) {
                moveTo(mScroller.getCurrX(), mScroller.getCurrY());
                mHandler.postDelayed(mFlingRunnable, FLING_INTERVAL);
            }
        }
    }
}
