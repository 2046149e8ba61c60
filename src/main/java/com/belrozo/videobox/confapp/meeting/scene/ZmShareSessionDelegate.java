/*
 * Routes render-unit operations for shared content to the share session manager of the conference
 * instance the unit belongs to. Each method looks that manager up from the unit's conf inst type;
 * when it is null, the method returns 0, false or nothing instead of acting. Renderers follow a
 * lifecycle. initRender creates and prepares a native renderer info handle. The image, size and
 * order methods act on that handle through getRenderInfo. releaseRender tears it down, and
 * typeTransform moves it from one instance's manager to another.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.util.ZMLog;

public class ZmShareSessionDelegate extends ZmAbsSessionDelegate {

    /**
     * Any picture already at this drawMode is removed before the new one is added, so each
     * drawMode holds at most one picture. The bitmap is recycled after addPic, so callers must not
     * reuse it. When no manager exists, 0 is returned and the bitmap is left as it was.
     */
    @Override
    public long addRenderImage(ZmBaseRenderUnit target, Bitmap bitmap, Rect rect, int drawMode) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return 0;
        }
        shareSessionMgr.removePic(target.getRenderInfo(), drawMode, 2);
        long result = shareSessionMgr.addPic(target
                        .getRenderInfo(),
                drawMode, bitmap, 255,
                0, rect.left, rect.top,
                rect.right, rect.bottom, 2);
        bitmap.recycle();
        return result;
    }

    @Override
    public void associatedSurfaceSizeChanged(ZmBaseRenderUnit target, int width, int height) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        shareSessionMgr.glViewSizeChanged(target.getRenderInfo(),
                width, height);
    }

    @Override
    public boolean bringToTop(ZmBaseRenderUnit target) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.nativeBringToTop(target.getRenderInfo());
    }

    /**
     * The result is either 0 or a handle whose renderer was prepared: if preparing fails, the
     * freshly created info is destroyed before returning 0. A prepared renderer starts with a
     * transparent background.
     */
    @Override
    public long initRender(ZmBaseRenderUnit target) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target.getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            ZMLog.e(getClass().getName(), "onInitRender shareSessionMgr is null");
            return 0L;
        }
        long rendererInfo = shareSessionMgr.nativeCreateRendererInfo(target.isKeyUnit(),
                target.getGroupIndex(), target.getViewWidth(), target.getViewHeight(),
                target.getRenderUnitArea(), target.getUnitIndex());

        if (rendererInfo != 0) {
            if (!shareSessionMgr.nativePrepareRenderer(rendererInfo)) {
                shareSessionMgr.nativeDestroyRendererInfo(rendererInfo);
                return 0L;
            } else {
                shareSessionMgr.setRendererBackgroudColor(rendererInfo, Color.TRANSPARENT);
            }
        }
        return rendererInfo;
    }

    @Override
    public boolean insertUnder(ZmBaseRenderUnit target, ZmBaseRenderUnit baseline) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.nativeInsertUnder(target.getRenderInfo(), baseline
                .getUnitIndex());
    }

    /**
     * Teardown runs clear, destroy renderer, then destroy info; the info goes last because the
     * first two calls take it as their argument. Returns false only when no manager exists.
     */
    @Override
    public boolean releaseRender(ZmBaseRenderUnit target) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            ZMLog.e(getClass().getName(), "release shareSessionMgr is null");
            return false;
        }
        shareSessionMgr.clearRenderer(target.getRenderInfo());
        shareSessionMgr.nativeDestroyRenderer(target.getRenderInfo());
        shareSessionMgr.nativeDestroyRendererInfo(target.getRenderInfo());
        return true;
    }

    /**
     * viewId is passed on as the drawMode, so an animation is removed the same way as a static
     * image at that mode.
     */
    @Override
    public boolean removeRenderAnimation(ZmBaseRenderUnit target, int viewId) {
        return removeRenderImage(target, viewId);
    }

    @Override
    public boolean removeRenderImage(ZmBaseRenderUnit target, int drawMode) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.removePic(target.getRenderInfo(), drawMode, 2);
    }

    /**
     * Share renderers accept any aspect mode without acting on it.
     */
    @Override
    public boolean setAspectMode(ZmBaseRenderUnit target, int aspectMode) {
        return true;
    }

    @Override
    public void setRenderBGColor(ZmBaseRenderUnit target, int color) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        shareSessionMgr.setRendererBackgroudColor(target.getRenderInfo(), color);
    }

    /**
     * The renderer info handle survives the move. The old manager stops the shared content and
     * destroys only the renderer, then the new manager prepares a renderer on the same handle. The
     * returned value comes from the last step that ran: prepare if the new manager exists, else
     * the old destroy, else false. Afterward the unit is reinserted under its ceiling unit, if
     * any, to restore its stacking.
     */
    @Override
    public boolean typeTransform(ZmBaseRenderUnit target, int newType) {
        // Read before any change; this method never updates the unit's type itself.
        int oldType = target.getConfInstType();
        long renderInfo = target.getRenderInfo();

        boolean ret = false;
        ShareSessionMgr oldShareMgr = ConfInstManager.getInstance().getConfInst(oldType).getShareObj();
        ShareSessionMgr newShareMgr = ConfInstManager.getInstance().getConfInst(newType).getShareObj();
        if (oldShareMgr != null) {
            boolean stopResult = oldShareMgr.stopViewShareContent(renderInfo, false);
            ZMLog.d(getClass().getName(), "typeTransform() oldShareMgr.stopViewShareContent = ["
                    + stopResult + "]");
            oldShareMgr.clearRenderer(renderInfo);
            ret = oldShareMgr.nativeDestroyRenderer(renderInfo);
            ZMLog.d(getClass().getName(), "typeTransform() oldShareMgr.nativeDestroyRenderer = ["
                    + ret + "]");
        }

        if (newShareMgr != null) {
            ret = newShareMgr.nativePrepareRenderer(renderInfo);
            ZMLog.d(getClass().getName(), "typeTransform() newShareMgr." +
                    "nativePrepareRenderer = [" + ret + "]");
        }

        ZmBaseRenderUnit ceilUnit = ZmRenderUnitController.getInstance()
                .getCeilUnit(target);
        if (ceilUnit != null) {
            insertUnder(target, ceilUnit);
        }

        return ret;
    }

    @Override
    public long updateRenderImage(ZmBaseRenderUnit target, int drawMode, Rect rect) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return 0;
        }
        return shareSessionMgr.movePic2(target
                        .getRenderInfo(),
                drawMode, rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void updateRenderInfo(ZmBaseRenderUnit target) {
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getConfInst(target
                .getConfInstType()).getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        shareSessionMgr.nativeUpdateRendererInfo(target.getRenderInfo(), target
                .getViewWidth(), target.getViewHeight(), target.getRenderUnitArea());

        // The destination area is one pixel larger than the unit area in each direction; a 320x180
        // area is reported as 0, 0, 321, 181.
        shareSessionMgr.destAreaChanged(target.getRenderInfo(), 0, 0, target
                .getRenderUnitArea().getWidth() + 1, target.getRenderUnitArea()
                .getHeight() + 1);
    }
}
