// Stand-in for the meeting SDK's ConfUIExternalHandler: a meeting event handler holding its UI object weakly
package com.belrozo.videobox.conference.model.handler;

import java.lang.ref.WeakReference;

import us.zoom.proguard.ConfUICmd;

public abstract class ConfUIExternalHandler<T> {
    protected WeakReference<T> mRef;

    public ConfUIExternalHandler(T obj) {
        mRef = new WeakReference<>(obj);
    }

    public void setTarget(T obj) {
        mRef = new WeakReference<>(obj);
    }

    public abstract <D> boolean handleUICommand(ConfUICmd<D> cmdObj);
}
