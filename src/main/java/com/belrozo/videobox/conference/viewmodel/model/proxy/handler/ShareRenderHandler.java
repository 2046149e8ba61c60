/*
 * Adapts a share render view and its render unit to the proxy calls the meeting screen makes, and
 * forwards two conference signals into them. observeLiveData registers a user-command observer for
 * share data size and a conference-command observer for watermark status through the inherited
 * liveDataRegistry. Each observer drops a null payload and otherwise calls a method of this class.
 * Each method that needs the view or unit fetches it from the base class at call time and does
 * nothing when it is null, so calls made before a view is attached have no effect.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.RenderUiCallbacks;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.ShareDataSizeListener;
import us.zoom.proguard.UserInstTypeInfo;

/**
 * Generic over the subscribing view type, but restartRunning and switchUser cast to
 * ZmUserShareView and ZmUserShareRenderUnit, so those paths need T and its unit to be the share
 * types.
 */
public class ShareRenderHandler<T extends ZmSingleUserSubscribingView>
        extends BaseActiveViewProxy<T> implements ShareDataSizeListener, RenderUiCallbacks {

    public ShareRenderHandler(String viewId) {
        super(viewId);
    }

    @Override
    public void restartRunning() {
        // The cast requires the attached view to be a ZmUserShareView. The restart uses the
        // no-argument stopRunning, then starts again with the instance type and user id the view
        // reports after stopping.
        ZmUserShareView renderView = (ZmUserShareView) getRenderView();
        if (renderView != null) {
            renderView.stopRunning();
            renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
        }
    }

    @Override
    public void observeLiveData(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        observeShareCmds(activity, lifecycleOwner);
        observeWatermarkCmd(activity, lifecycleOwner);
    }

    @Override
    public void applyRenderOperations(List<RenderOperation> operations) {
        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.doRenderOperations(operations);
        }
    }

    @Override
    public void switchUser(UserInstTypeInfo info) {
        T renderView = getRenderView();
        ZMLog.e(getTag(), "setUserId renderView =" + renderView);
        if (renderView != null) {
            // Only a change of user touches the view. The old stream is stopped without clearing
            // its bitmap, any annotation on the share unit is closed, and the view is started on
            // the new user with the current immersive backsplash. When the user is the same,
            // nothing is restarted.
            if (!MeetingUtils.isSameUser(info.getConfInstType(), info.getUserId(),
                    renderView.getConfInstType(), renderView.getUserId())) {
                ZMLog.e(getTag(), "setUserId is not the same with last user");
                renderView.stopRunning(false);
                // This cast requires the view's rendering unit to be a ZmUserShareRenderUnit; a
                // null unit only skips closing the annotation.
                ZmUserShareRenderUnit renderUnit = (ZmUserShareRenderUnit) renderView.getRenderingUnit();
                if (renderUnit != null) {
                    renderUnit.closeAnnotation();
                }
                renderView.startRunning(info.getConfInstType(), info.getUserId());
                renderView.setBacksplash(ImmersiveUtil.getBacksplash());
            } else {
                ZMLog.e(getTag(), "setUserId is the same user");
            }
        }
    }

    @Override
    public void stopRendering(boolean needCleanBitmap) {
        T renderView = getRenderView();
        if (renderView != null) {
            renderView.stopRunning(needCleanBitmap);
        }
    }

    @Override
    public void updateRenderUnit() {
        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.updateUnit();
        }
    }

    @Override
    public void updateShareDataSize(int subInstType, long shareDataSize) {
        T shareView = getRenderView();
        if (shareView instanceof ShareDataSizeListener) {
            ShareDataSizeListener listener = (ShareDataSizeListener) shareView;
            listener.updateShareDataSize(subInstType, shareDataSize);
        }
    }

    private void observeShareCmds(FragmentActivity fragmentActivity,
                                  LifecycleOwner lifecycleOwner) {
        // Keyed by numeric user-command id; key 67 is the only user command this handler
        // subscribes to.
        SparseArray<Observer> cmdObservers = new SparseArray<>();

        cmdObservers.put(67, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo t) {
                // A null payload goes to the exception dump helper, and the return keeps it from
                // reaching updateShareDataSize if the helper comes back.
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_SHARE_DATASIZECHANGED");
                    return;
                }
                ZMLog.d(getTag(), "CMD_SHARE_DATASIZECHANGED ZmUserInstTypeInfo=%s", t.toString());
                updateShareDataSize(t.getConfInstType(), t.getUserId());
            }
        });
        liveDataRegistry.addUserCmdObservers(fragmentActivity, lifecycleOwner, cmdObservers);
    }

    private void observeWatermarkCmd(FragmentActivity fragmentActivity,
                                     LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> cmdObservers = new SparseArray<>();
        // Key 185 is a conference command, not a user command, so it is registered through
        // addConfCmdObservers. UserVideoRenderHandler registers the same key the same way.
        cmdObservers.put(185, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                sinkWatermarkStatusChanged();
            }
        });
        liveDataRegistry.addConfCmdObservers(fragmentActivity, lifecycleOwner, cmdObservers);
    }

    /**
     * The unit is read when the signal arrives rather than cached; with no unit the signal is
     * dropped.
     */
    private void sinkWatermarkStatusChanged() {
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit == null) {
            return;
        }
        renderUnit.onWatermarkStatusChanged();
    }
}
