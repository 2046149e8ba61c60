/*
 * Drives the main share window through a single ShareRenderHandler, while the base class holds the
 * view. Attaching, render operations, share-user switches, stopping and unit updates are forwarded
 * to that handler. observeLifecycle registers the handler's live data and then conference and UI
 * command observers through the inherited liveDataRegistry. The UI observers keep the view's
 * backsplash in step with ImmersiveUtil. Detaching and releasing call the base class first and
 * then the handler.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.graphics.Point;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.BaseActiveViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareRenderHandler;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfInstTypeAndUserId;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserShareProxy;

/**
 * 辅流主窗口的viewmodel类
 */
public class UserShareViewProxy<T extends ZmUserShareView>
        extends BaseActiveViewProxy<T> implements UserShareProxy {


    private ShareRenderHandler shareHandler;

    {
        // Runs before the constructor body, so the handler exists before any attach, observe or
        // render call.
        shareHandler = new ShareRenderHandler<>("ZmUserShareViewHandlerZmUserShareViewProxy");
    }

    private final static String TAG = "ZmUserShareViewProxy";

    public UserShareViewProxy(String tag) {
        super(tag);
    }

    @Override
    public void restartRunning() {
        // Restarts the view on the inst type and user id it already holds; nothing happens when no
        // view is attached.
        T renderView = getRenderView();
        if (renderView != null) {
            renderView.stopRunning();
            renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
        }
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * 监听数据的变更
     */
    @Override
    public void observeLifecycle(FragmentActivity fragmentAc, LifecycleOwner owner) {
        // The handler's live data is registered first, then conference commands, then the
        // backsplash UI commands.
        shareHandler.observeLiveData(fragmentAc, owner);
        observeListeners(fragmentAc, owner);
        observeBacksplash(fragmentAc, owner);

    }

    @Override
    public void attachRenderView(T view) {
        // The base class stores the view before the handler gets it.
        super.attachRenderView(view);
        shareHandler.attachRenderView(view);
    }


    @Override
    public void applyRenderOperations(@NonNull List<RenderOperation> operations) {
        shareHandler.applyRenderOperations(operations);
    }

    /**
     * 切换共享的人员，由部件来初始化渲染单元
     */
    @Override
    public void switchShareUser(ConfInstTypeAndUserId confInstTypeAndUserId) {
        // The handler, not this class, sets up the render unit for the new share user.
        shareHandler.switchUser(confInstTypeAndUserId);
    }

    /**
     * 停止渲染流程
     */
    @Override
    public void stopRendering(boolean stop) {
        shareHandler.stopRendering(stop);
    }

    @Override
    public boolean dispatchTouch(float oldX, float oldY) {
        return false;
    }

    /**
     * 更新渲染单元参数数据
     */
    @Override
    public void updateRenderUnit() {
        shareHandler.updateRenderUnit();
    }

    @Override
    public void onWatermarkStatusChanged() {
        // Forwards to the current render unit and does nothing when there is none.
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit == null) {
            return;
        }
        renderUnit.onWatermarkStatusChanged();
    }

    public void setRenderingRunning(boolean enabled) {
        // Returns without effect when the view or its rendering unit is missing; enabled reaches
        // startOrStopExtensions unchanged.
        ZmUserShareView userShareView = (ZmUserShareView) getRenderView();
        if (userShareView == null) {
            return;
        }
        IZmRenderUnit renderUnit = userShareView.getRenderingUnit();
        if (renderUnit == null) {
            return;
        }
        renderUnit.startOrStopExtensions(enabled);
    }

    @Override
    public Point mapPoint(Point oldPoint) {
        return null;
    }

    @Override
    public long getRenderInfo() {
        IZmRenderUnit renderUnit = getRenderUnit();
        // instanceof also rejects null, so 0 is returned both when there is no unit and when the
        // unit is of another type.
        if (!(renderUnit instanceof ZmUserShareRenderUnit)) {
            return 0;
        }
        return renderUnit.getRenderInfo();
    }

    /**
     * 脱离渲染流程
     */
    @Override
    public void detachRenderView() {
        // The base class detaches first, then the handler.
        super.detachRenderView();

        shareHandler.detachRenderView();
    }

    /**
     * 释放相关的数据处理实例
     */
    @Override
    public void releaseLiveData() {
        super.releaseLiveData();
        // Base live data is released before the handler's.
        shareHandler.releaseLiveData();
    }

    private void observeListeners(FragmentActivity fragmentActivity, LifecycleOwner owner) {
        SparseArray<Observer> listeners = new SparseArray<>();
        liveDataRegistry.addConfCmdObservers(fragmentActivity, owner, listeners);
    }


    private void observeBacksplash(FragmentActivity fragmentActivity, LifecycleOwner owner) {
        HashMap<ZmConfUICmdType, Observer> uiEvents = new HashMap<>();
        uiEvents.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result updates the view: the backsplash is read from ImmersiveUtil
                // at that moment and set on the current view, which is skipped if none is
                // attached.
                if (!aBoolean) {
                    return;
                }
                ZmUserShareView userShareView = getRenderView();
                if (userShareView == null) {
                    return;
                }
                userShareView.setBacksplash(ImmersiveUtil.getBacksplash());
            }
        });

        uiEvents.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                // Any non-null settings change triggers a backsplash update without consulting the
                // Boolean's value; the refreshed image reaches the view through the
                // download-result observer above.
                ImmersiveUtil.updateBacksplash(0L, true);
            }
        });
        liveDataRegistry.addConfUICmdObservers(fragmentActivity, owner, uiEvents);
    }

}
