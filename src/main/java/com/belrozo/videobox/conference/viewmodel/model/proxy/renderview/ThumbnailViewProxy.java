/*
 * Drives a picture-in-picture thumbnail that shows either a user's video or a share, holding one
 * handler for each and forwarding each call to one of them. The isShare flag picks the handler for
 * render operations, stopping and unit updates; attachRenderView and observeLifecycle pick by the
 * view's isShowShare(), and setUserId by its argument. initAndAttachView and switchShareMode set
 * the flag and the view's share state together so these choices agree. Attach a view before
 * observeLifecycle, which reports a missing one, while detaching and releasing live data act on
 * both handlers.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.BaseActiveViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareRenderHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoRenderHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.UiProxy;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfInstTypeAndUserId;
import us.zoom.proguard.RenderOperation;

/**
 * 画中画视频窗口的视图模型类，它嵌套视频渲染的部件处理类和共享显示的部件处理类
 */
public class ThumbnailViewProxy<T extends ZmBaseThumbnailRenderView>
        extends BaseActiveViewProxy<T> implements UiProxy {

    private static final String TAG = "ZmTumbnailViewProxy";
    private UserVideoRenderHandler userVideoHandler;
    private ShareRenderHandler userShareHandler;
    /**
     * Starts false, so until initAndAttachView or switchShareMode sets it, operations are routed
     * to the video handler.
     */
    private boolean isShare;

    {
        // The instance initializer runs before the constructor body, so both handlers exist for
        // any method called on the object; each handler gets its own fixed tag.
        isShare = false;
        userVideoHandler = new UserVideoRenderHandler<>("ZmUserVideoViewHandlerZmTumbnailViewProxy");
        userShareHandler = new ShareRenderHandler<>("ZmUserShareViewHandlerZmTumbnailViewProxy");
    }

    public ThumbnailViewProxy(String tag) {
        super(tag);
    }

    @Override
    public void restartRunning() {
        // The view is stopped and then started again with the inst type and user id it already
        // holds, so it restarts on the same user.
        ZmThumbnailRenderView renderView = (ZmThumbnailRenderView) getRenderView();
        if (renderView != null) {
            renderView.stopRunning();
            renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
        }
    }

    /**
     * 切换视频采集的人员，由部件来初始化渲染单元
     */
    @Override
    public void setUserId(int userId, long instType, boolean shareMode) {
        ZMLog.d(getLogTag(), "setUserId isShare=%b", shareMode);
        // The handler is chosen by the shareMode argument rather than by isShare, so the call
        // reaches that handler whatever the current mode is.
        if (shareMode) {
            userShareHandler.switchUser(new ConfInstTypeAndUserId(userId, instType));
        } else {
            userVideoHandler.switchUser(new ConfInstTypeAndUserId(userId, instType));
        }
    }


    /**
     * 监听数据的变更
     */
    @Override
    public void observeLifecycle(FragmentActivity fragmentAc, LifecycleOwner owner) {
        T renderView = getRenderView();
        if (renderView == null) {
            ZmExceptionDumpUtils.throwNullPointException("startListener");
            return;
        }
        // The handler whose live data is observed is chosen once, by the view's state at this
        // call; switchShareMode does not register observers again.
        if (renderView.isShowShare()) {
            userShareHandler.observeLiveData(fragmentAc, owner);
        } else {
            userVideoHandler.observeLiveData(fragmentAc, owner);
        }
        // Toolbar and fold observers are registered in both modes.
        observeToolbarState(fragmentAc, owner);
    }

    @Override
    public void attachRenderView(T view) {
        // The base class takes the view first, then exactly one handler chosen by isShowShare();
        // the other handler is not touched here.
        super.attachRenderView(view);
        ZMLog.d(getLogTag(), "attachRenderView isShare=%b", view.isShowShare());
        if (view.isShowShare()) {
            userShareHandler.attachRenderView(view);
        } else {
            userVideoHandler.attachRenderView(view);
        }
    }

    public void initAndAttachView(T view, boolean share) {
        ZMLog.d(getLogTag(), "initAndattachRenderView isShare=%b", share);
        view.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        isShare = share;
        // setShowShare has to run before attachRenderView, which reads isShowShare() to pick the
        // handler, so the flag and the attached handler match.
        view.setShowShare(share);
        attachRenderView(view);
    }

    /**
     * 把渲染指令交给当前的部件去处理
     */
    @Override
    public void applyRenderOperations(@NonNull List<RenderOperation> operations) {
        // Routing follows isShare, so it matches the handler attached by initAndAttachView or
        // switchShareMode.
        if (isShare) {
            userShareHandler.applyRenderOperations(operations);
        } else {
            userVideoHandler.applyRenderOperations(operations);
        }
    }

    /**
     * 停止渲染流程
     */
    @Override
    public void stopRendering(boolean stop) {
        ZMLog.d(getLogTag(), "stopRender isShare=%b", isShare);
        if (isShare) {
            userShareHandler.stopRendering(stop);
        } else {
            userVideoHandler.stopRendering(stop);
        }
    }

    @Override
    public void updateRenderUnit() {
        if (isShare) {
            userShareHandler.updateRenderUnit();
        } else {
            userVideoHandler.updateRenderUnit();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public void setExtensionsRunning(T renderView, boolean enabled) {
        // Works on the view passed in rather than the attached one, does nothing when it has no
        // rendering unit, and passes the negated flag, so enabled=true sends false.
        IZmRenderUnit renderUnit = renderView.getRenderingUnit();
        if (renderUnit != null) {
            renderUnit.startOrStopExtensions(!enabled);
        }
    }

    public void switchShareMode(T renderView, boolean shareMode) {
        // Only a real mode change releases and re-inits the view, flips the flag and attaches it
        // again to the other handler; passing the current mode skips this block.
        if (shareMode != isShare) {
            renderView.release();
            renderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true,
                    true);
            isShare = shareMode;
            renderView.setShowShare(shareMode);
            attachRenderView(renderView);
        }
        // Checked whether or not the mode changed, so a view that reports needInit() is
        // initialised even when shareMode equals isShare.
        if (renderView.needInit()) {
            renderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true,
                    true);
        }
    }

    /**
     * 脱离渲染流程
     */
    @Override
    public void detachRenderView() {
        // The mode is read before super.detachRenderView() runs, so the log reflects the view as
        // it was before detaching.
        boolean shareMode = getRenderView() != null && getRenderView().isShowShare();
        super.detachRenderView();
        ZMLog.d(getLogTag(), "dettachRenderView isShare=%b", shareMode);
        // Both handlers are detached whatever the mode, so whichever one holds the view is
        // covered.
        userShareHandler.detachRenderView();
        userVideoHandler.detachRenderView();
    }

    public UserVideoRenderHandler getUserHandler() {
        return userVideoHandler;
    }


    /**
     * 释放相关的数据处理实例
     */
    @Override
    public void releaseLiveData() {
        super.releaseLiveData();
        // The base class releases first, then both handlers, including the one not used in the
        // current mode.
        userVideoHandler.releaseLiveData();
        userShareHandler.releaseLiveData();
    }



    public void observeToolbarState(FragmentActivity fragmentActivity, LifecycleOwner owner) {
        // Toolbar visibility and fold status both lead to adjustPosition(false, 0f, 0f) on the
        // current view; the Boolean value is ignored once non-null, and a missing view is skipped
        // silently.
        HashMap<ZmConfLiveDataType, Observer> commnands = new HashMap<>();
        commnands.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                ZmBaseThumbnailRenderView renderView = getRenderView();
                if (renderView != null) {
                    renderView.adjustPosition(false, 0f, 0f);
                }
            }
        });
        commnands.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                ZmBaseThumbnailRenderView renderView = getRenderView();
                if (renderView != null) {
                    renderView.adjustPosition(false, 0f, 0f);
                }
            }
        });
        liveDataRegistry.addConfLiveDataObservers(fragmentActivity, owner, commnands);
    }
}
