/*
 * Base for handlers that drive a ZmAbsRenderView subtype. It holds the view weakly, so the handler
 * never keeps it alive, and it gives subclasses a LiveData registry whose observers
 * releaseLiveData removes together.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.util.ViewUtil;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.util.ZMLog;

abstract public class BaseRenderViewHandler<T extends ZmAbsRenderView> {

    private final String logTag;
    protected WeakReference<T> renderView;
    protected ConfLiveDataImpl liveDataRegistry = new ConfLiveDataImpl();

    public BaseRenderViewHandler(String logTag) {
        this.logTag = logTag;
    }

    abstract public void observeLifecycle(FragmentActivity activity, LifecycleOwner owner);

    /**
     * Clears any previous reference before replacing it, so the old view is no longer reachable
     * through this handler.
     */
    public void attachRenderView(T renderView) {
        if (this.renderView != null) {
            this.renderView.clear();
        }
        this.renderView = new WeakReference<>(renderView);
        ZMLog.d(getLogTag(), "attachRenderView renderView=" + renderView);
    }

    /**
     * Detaching clears the referent but keeps the WeakReference object, so getRenderView and
     * getActivity return null afterwards.
     */
    public void detachRenderView() {
        ZMLog.d(getLogTag(), "dettachRenderView");
        if (renderView == null) {
            return;
        }
        renderView.clear();
    }

    /**
     * Returns null whenever no view is attached or the view has been collected.
     */
    protected FragmentActivity getActivity() {
        T renderView = getRenderView();
        return renderView != null ? ViewUtil.getFragmentActivity(renderView) : null;
    }

    public T getRenderView() {
        return renderView == null ? null : renderView.get();
    }

    protected String getLogTag() {
        return logTag;
    }

    public void releaseLiveData() {
        liveDataRegistry.unregisterAll();
    }
}
