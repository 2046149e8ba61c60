// Stand-in for the meeting SDK's ZmAbsSessionDelegate: what a render unit asks of its session (video or share): renderer handles and the pictures on them
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class ZmAbsSessionDelegate {
    public abstract long addRenderImage(ZmBaseRenderUnit target, Bitmap bitmap, Rect rect, int drawMode);
    public abstract void associatedSurfaceSizeChanged(ZmBaseRenderUnit target, int width, int height);
    public abstract boolean bringToTop(ZmBaseRenderUnit target);
    public abstract long initRender(ZmBaseRenderUnit target);
    public abstract boolean insertUnder(ZmBaseRenderUnit target, ZmBaseRenderUnit baseline);
    public abstract boolean releaseRender(ZmBaseRenderUnit target);
    public abstract boolean removeRenderAnimation(ZmBaseRenderUnit target, int viewId);
    public abstract boolean removeRenderImage(ZmBaseRenderUnit target, int drawMode);
    public abstract boolean setAspectMode(ZmBaseRenderUnit target, int aspectMode);
    public abstract void setRenderBGColor(ZmBaseRenderUnit target, int color);
    public abstract boolean typeTransform(ZmBaseRenderUnit target, int newType);
    public abstract long updateRenderImage(ZmBaseRenderUnit target, int drawMode, Rect rect);
    public abstract void updateRenderInfo(ZmBaseRenderUnit target);
}
