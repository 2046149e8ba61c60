// Stand-in for the meeting SDK's BaseUiProxy: a part of the conference screen that turns the meeting's events into dialogs: bound to the screen, its observers registered then and removed when it goes
package com.belrozo.videobox.conference.ui.proxy;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMActivity;

public abstract class BaseUiProxy {
    protected final ConfLiveDataImpl liveDataBinder = new ConfLiveDataImpl();
    protected final ConfLiveDataImpl dialogLiveDataBinder = new ConfLiveDataImpl();
    protected final ConfLiveDataImpl confUICmdObserverHelper = new ConfLiveDataImpl();
    protected final ConfLiveDataImpl joinConfirmObserverHelper = new ConfLiveDataImpl();
    private WeakReference<ZMActivity> activity = new WeakReference<>(null);

    /** The screen binds the proxy: its observers are registered. */
    public void onActivityBound(ZMActivity activity) {
        registerAllObservers(activity);
    }

    public void registerAllObservers(ZMActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void onActivityUnbound() {
        liveDataBinder.unregisterAll();
        dialogLiveDataBinder.unregisterAll();
        confUICmdObserverHelper.unregisterAll();
        joinConfirmObserverHelper.unregisterAll();
        activity.clear();
    }

    public ZMActivity getActivity() {
        return activity.get();
    }

    protected String getTag() {
        return getProxyName();
    }

    protected String getProxyName() {
        return getClass().getSimpleName();
    }
}
