// Stand-in for the meeting SDK's ZmVideoSessionDelegate: a video render unit's session: renderer handles from the video session, no pictures drawn
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZmVideoSessionDelegate extends ZmAbsSessionDelegate {
    private VideoSessionMgr session(ZmBaseRenderUnit target) {
        return ConfInstManager.getInstance().getConfInst(target.getConfInstType()).getVideoObj();
    }

    @Override public long addRenderImage(ZmBaseRenderUnit target, Bitmap bitmap, Rect rect, int drawMode) { return 0; }
    @Override public void associatedSurfaceSizeChanged(ZmBaseRenderUnit target, int width, int height) { }
    @Override public boolean bringToTop(ZmBaseRenderUnit target) { return target.getRenderInfo() != 0; }
    @Override public long initRender(ZmBaseRenderUnit target) { return session(target).createRendererInfo(); }
    @Override public boolean insertUnder(ZmBaseRenderUnit target, ZmBaseRenderUnit baseline) { return target.getRenderInfo() != 0; }
    @Override public boolean releaseRender(ZmBaseRenderUnit target) { return session(target).destroyRendererInfo(target.getRenderInfo()); }
    @Override public boolean removeRenderAnimation(ZmBaseRenderUnit target, int viewId) { return false; }
    @Override public boolean removeRenderImage(ZmBaseRenderUnit target, int drawMode) { return false; }
    @Override public boolean setAspectMode(ZmBaseRenderUnit target, int aspectMode) { return true; }
    @Override public void setRenderBGColor(ZmBaseRenderUnit target, int color) { }
    @Override public boolean typeTransform(ZmBaseRenderUnit target, int newType) { return true; }
    @Override public long updateRenderImage(ZmBaseRenderUnit target, int drawMode, Rect rect) { return 0; }
    @Override public void updateRenderInfo(ZmBaseRenderUnit target) { }
}
