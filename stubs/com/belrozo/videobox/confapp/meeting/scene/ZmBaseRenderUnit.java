// Stand-in for the meeting SDK's ZmBaseRenderUnit: one unit of a render view; here no video is drawn: its cover (a frame at the unit's area) shows what lies over it
package com.belrozo.videobox.confapp.meeting.scene;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ZmBaseRenderUnit implements IZmRenderUnit {
    private static int sNextUnitIndex = 1;
    protected final boolean mIsKey;
    protected int mConfInstType;
    protected final int mGroupIndex;
    protected final ZmAbsSessionDelegate mSessionDelegate;
    protected final int mUnitIndex = sNextUnitIndex++;
    protected int mViewWidth, mViewHeight;
    protected ZmRenderUnitArea mRenderUnitArea = new ZmRenderUnitArea(0, 0, 0, 0);
    protected long mRenderInfo;
    protected boolean mRunning;
    protected FrameLayout mCover;
    protected ViewGroup mParentView;

    protected ZmBaseRenderUnit(boolean isKey, int confInstType, int width, int height, int groupIndex,
                               ZmAbsSessionDelegate sessionDelegate) {
        mIsKey = isKey;
        mConfInstType = confInstType;
        mViewWidth = width;
        mViewHeight = height;
        mGroupIndex = groupIndex;
        mSessionDelegate = sessionDelegate;
    }

    protected ZmBaseRenderUnit(boolean isKey, int confInstType, int width, int height,
                               ZmAbsSessionDelegate sessionDelegate) {
        this(isKey, confInstType, width, height, 0, sessionDelegate);
    }

    /** Places the unit in its render view at the area and asks its session for a renderer. */
    public void init(ViewGroup parent, ZmRenderUnitArea area) {
        mParentView = parent;
        mViewWidth = parent.getWidth();
        mViewHeight = parent.getHeight();
        mCover = new FrameLayout(parent.getContext());
        parent.addView(mCover);
        ZmRenderUnitController.getInstance().add(this);
        mRenderInfo = mSessionDelegate.initRender(this);
        updateRenderInfo(area);
    }

    public void release() {
        stopRunning();
        mSessionDelegate.releaseRender(this);
        ZmRenderUnitController.getInstance().remove(this);
        if (mParentView != null && mCover != null) mParentView.removeView(mCover);
        mRenderInfo = 0;
    }

    public boolean startRunning(int confInstType, long userId) {
        mConfInstType = confInstType;
        mRunning = true;
        return true;
    }

    public boolean startRunning(String scene) {
        mRunning = true;
        return true;
    }

    public void stopRunning() {
        mRunning = false;
    }

    @Override
    public void updateRenderInfo(ZmRenderUnitArea area) {
        mRenderUnitArea = area;
        if (mCover != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(area.getWidth(), area.getHeight());
            lp.leftMargin = area.getLeft();
            lp.topMargin = area.getTop();
            mCover.setLayoutParams(lp);
        }
        mSessionDelegate.updateRenderInfo(this);
    }

    @Override public int getConfInstType() { return mConfInstType; }
    @Override public long getRenderInfo() { return mRenderInfo; }
    @Override public ZmRenderUnitArea getRenderUnitArea() { return mRenderUnitArea; }
    @Override public FrameLayout getCover() { return mCover; }
    public boolean isKeyUnit() { return mIsKey; }
    public int getGroupIndex() { return mGroupIndex; }
    public int getViewWidth() { return mViewWidth; }
    public int getViewHeight() { return mViewHeight; }
    public int getUnitIndex() { return mUnitIndex; }
    public ViewGroup getParentView() { return mParentView; }
}
