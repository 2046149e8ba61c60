/*
 * Adapts a single active-user video view to the RenderViewProxy interface, forwarding most calls
 * to a UserVideoRenderHandler and the rest to the base proxy. attachRenderView and
 * detachRenderView update the base class first and then the handler, so getRenderView and the
 * handler refer to the same view. observeLiveData lets the handler subscribe first, then registers
 * this proxy's own conference-command, live-data and UI-command observers with liveDataRegistry
 * for the given owner. Those observers react to toolbar, fold, backsplash and settings events by
 * refreshing the scene model, the view layout or the backsplash.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.BaseActiveViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoRenderHandler;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneModel;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.RenderViewProxy;
import us.zoom.proguard.UserInstTypeInfo;

public class ActiveVideoViewProxy<T extends ZmActiveUserVideoView>
        extends BaseActiveViewProxy<T> implements RenderViewProxy {

    private static final String TAG = "ZmActiveVideoViewProxy";

    /**
     * Delegate that receives the attached view, the handler-side live-data subscriptions and the
     * subscription, user and visibility calls; it is created with the proxy and not reassigned
     * anywhere in this class.
     */
    private UserVideoRenderHandler videoViewHandler = new UserVideoRenderHandler<>("ZmUserVideoViewHandlerZmActiveVideoViewProxy");

    public ActiveVideoViewProxy(String logTag) {
        super(logTag);
    }

    @Override
    public void restartRendering() {
        // Stops the view and starts it again with the instance type and user id it already holds,
        // so the same user is rendered from a fresh start; with no view attached this does
        // nothing.
        T currentRenderView = getRenderView();
        if (currentRenderView == null) {
            return;
        }
        currentRenderView.stopRunning();
        currentRenderView.startRunning(currentRenderView.getConfInstType(), currentRenderView.getUserId());
    }

    @Override
    public void observeLiveData(FragmentActivity activity, LifecycleOwner owner) {
        this.videoViewHandler.observeLiveData(activity, owner);
        registerConfCmdObservers(activity, owner);
        registerConfLiveDataObservers(activity, owner);
        registerConfUICmdObservers(activity, owner);
    }

    @Override
    public void attachRenderView(T renderView) {
        // The base class records the view before the handler gets it, keeping getRenderView and
        // the handler pointed at the same view.
        super.attachRenderView(renderView);
        this.videoViewHandler.attachRenderView(renderView);
    }

    @Override
    public void updateSubscriptions(List<RenderOperation> operations) {
        this.videoViewHandler.applyRenderOperations(operations);
    }

    @Override
    public void setUserIdentity(UserInstTypeInfo userId) {
        this.videoViewHandler.switchUser(userId);
    }

    @Override
    public void setVisibleState(boolean visible) {
        this.videoViewHandler.stopRendering(visible);
    }

    @Override
    public void releaseResources() {
        this.videoViewHandler.updateRenderUnit();
    }

    @Override
    public void onWatermarkChanged() {
        // Watermark changes go straight to the render-unit message consumer; when there is none
        // there is nothing to notify and the call returns.
        IZmRenderUnitMessageConsumer messageConsumer = getRenderUnitMessageConsumer();
        if (messageConsumer == null) {
            return;
        }
        messageConsumer.onWatermarkStatusChanged();
    }

    private void registerConfCmdObservers(FragmentActivity activity, LifecycleOwner owner) {
        SparseArray<Observer> liveDataObservers = new SparseArray<>();
        liveDataRegistry.addConfCmdObservers(activity, owner, liveDataObservers);
    }

    private void registerConfLiveDataObservers(FragmentActivity activity, LifecycleOwner owner) {

        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        // Tip visibility needs only a layout refresh of the view; a null value is reported through
        // ZmExceptionDumpUtils and then ignored.
        map.put(ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
                    return;
                }
                ZMLog.d(getLogTag(), "ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
                ZmActiveUserVideoView userVideoView = getRenderView();
                if (userVideoView != null) {
                    userVideoView.refreshLayout();
                }
            }
        });

        // Refreshes the activity's VideoSceneModel scene first and then the view layout; each step
        // is skipped when its target is absent, and a null value stops both.
        map.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMLog.d(TAG, "onChanged: ON_TOOLBAR_VISIBILITY");
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                VideoSceneModel sceneModel = (VideoSceneModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), VideoSceneModel.class.getName());
                if (sceneModel != null) {
                    sceneModel.refreshScene();
                }
                ZmActiveUserVideoView userVideoView = getRenderView();
                if (userVideoView != null) {
                    userVideoView.refreshLayout();
                }
            }
        });

        // Fold changes follow the same path as toolbar visibility: a scene refresh, then a layout
        // refresh.
        map.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ZMLog.d(TAG, "onChanged: ON_FOLD_STATUS_CHANGE");
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_FOLD_STATUS_CHANGE");
                    return;
                }
                VideoSceneModel sceneModel = (VideoSceneModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), VideoSceneModel.class.getName());
                if (sceneModel != null) {
                    sceneModel.refreshScene();
                }

                ZmActiveUserVideoView userVideoView = getRenderView();
                if (userVideoView != null) {
                    userVideoView.refreshLayout();
                }
            }
        });
        liveDataRegistry.addConfLiveDataObservers(activity, owner, map);
    }

    private void registerConfUICmdObservers(FragmentActivity activity, LifecycleOwner owner) {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();

        // Only a true result pushes the current backsplash from ImmersiveUtil into the view; false
        // is ignored.
        map.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) {
                    return;
                }
                ZmActiveUserVideoView zmUserVideoGalleryView = getRenderView();
                if (zmUserVideoGalleryView != null) {
                    zmUserVideoGalleryView.setBacksplash(ImmersiveUtil.getBacksplash());
                }
            }
        });

        // Any non-null settings change asks ImmersiveUtil to update the backsplash with 0L and
        // true; the Boolean itself is used only for the null check.
        map.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                ImmersiveUtil.updateBacksplash(0L, true);
            }
        });
        liveDataRegistry.addConfUICmdObservers(activity, owner, map);
    }

    public void setExtensionsRunning(boolean running) {

        // Passes running unchanged to the view's rendering unit; a missing view or a missing unit
        // makes this a no-op.
        T unitRender = getRenderView();
        if (unitRender == null) {
            return;
        }

        IZmRenderUnit iZmRenderUnit = unitRender.getRenderingUnit();
        if (iZmRenderUnit == null) {
            return;
        }
        iZmRenderUnit.startOrStopExtensions(running);
    }

    @Override
    public UserInstTypeInfo getUserIdentity() {
        // Builds a new UserInstTypeInfo on each call from the view's current instance type and
        // user id, or returns null when no view is attached.
        T renderView = getRenderView();
        if (renderView == null) {
            return null;
        }
        return new UserInstTypeInfo(renderView.getConfInstType(), renderView.getUserId());
    }


    @Override
    public void detachRenderView() {
        // Detaches in the same base-then-handler order used by attachRenderView.
        super.detachRenderView();
        this.videoViewHandler.detachRenderView();
    }

    @Override
    public void releaseLiveData() {
        // Releases the base proxy's live data before the handler's.
        super.releaseLiveData();
        this.videoViewHandler.releaseLiveData();
    }
}
