// Stand-in for the meeting app's BaseActiveViewProxy: the handler of a view showing one user (video or share): its render unit, and the render calls a screen and its render callbacks make; each does nothing until a subclass handles it
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;

import java.util.List;

import us.zoom.proguard.RenderOperation;

public abstract class BaseActiveViewProxy<T extends ZmSingleUserSubscribingView> extends BaseRenderViewHandler<T> {

    public BaseActiveViewProxy(String tag) {
        super(tag);
    }

    @Override
    public void observeLifecycle(FragmentActivity activity, LifecycleOwner owner) {
        observeLiveData(activity, owner);
    }

    public void observeLiveData(FragmentActivity activity, LifecycleOwner owner) {
    }

    public void restartRunning() {
    }

    public void applyRenderOperations(List<RenderOperation> operations) {
    }

    public void stopRendering(boolean needCleanBitmap) {
    }

    public void stopRendering() {
        stopRendering(false);
    }

    public void updateRenderUnit() {
    }

    protected String getTag() {
        return getLogTag();
    }

    /** The unit the view shows now, null without a view or before the view has laid it out. */
    protected IZmRenderUnit getRenderUnit() {
        T view = getRenderView();
        return view == null ? null : view.getRenderingUnit();
    }

    protected IZmRenderUnitMessageConsumer getRenderUnitMessageConsumer() {
        return getRenderUnit();
    }

    // what a screen's render callbacks (ZmRenderCallback) ask of its proxy
    public T getView() {
        return getRenderView();
    }

    public void refresh() {
        updateRenderUnit();
    }

    public void updateOperations(List<RenderOperation> operations) {
        applyRenderOperations(operations);
    }

    public void releaseRender(boolean releaseData) {
        stopRendering(releaseData);
    }

    public void stop() {
        stopRendering(false);
    }

    /** Stops rendering, lets the view go and removes the observers. */
    public void release() {
        stopRendering(true);
        detachRenderView();
        releaseLiveData();
    }
}
