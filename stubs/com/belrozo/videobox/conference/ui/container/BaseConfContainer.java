// Stand-in for the meeting app's BaseConfContainer: a part of the conference screen bound to a view group of it
package com.belrozo.videobox.conference.ui.container;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import us.zoom.androidlib.app.ZMActivity;

public abstract class BaseConfContainer {
    protected ViewGroup rootView;

    public void bindView(ViewGroup viewGroup) {
        rootView = viewGroup;
        registerListeners();
    }

    public void unbindView() {
        unregisterListeners();
        rootView = null;
    }

    public void registerListeners() {
    }

    public void unregisterListeners() {
    }

    public void onRelease() {
    }

    protected String getLogTag() {
        return getTag();
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    public ZMActivity getActivity() {
        Context c = rootView == null ? null : rootView.getContext();
        while (c instanceof ContextWrapper && !(c instanceof ZMActivity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof ZMActivity ? (ZMActivity) c : null;
    }

    // the dynamic control container: the screen's live data, its activity, binding and resuming
    protected final us.zoom.proguard.ZmLiveDataHelper liveDataHelper = new us.zoom.proguard.ZmLiveDataHelper();

    public ZMActivity getConfActivity() {
        return getActivity();
    }

    public void onBind(ViewGroup viewGroup) {
        bindView(viewGroup);
    }

    public void onResume() {
    }

    // the dynamic content container: the view a content container is created on, its live data, its end
    protected ViewGroup containerView;
    protected final us.zoom.proguard.ZmLiveDataHelper confLiveDataHelper = liveDataHelper;
    protected final us.zoom.proguard.ZmShareLiveDataHelper shareLiveDataHelper = new us.zoom.proguard.ZmShareLiveDataHelper();

    public void onCreateView(ViewGroup parentView) {
        containerView = parentView;
        bindView(parentView);
    }

    public void onDestroy() {
        unbindView();
        containerView = null;
    }
}
