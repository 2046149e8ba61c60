/*
 * Owns a ComponentHolder created in the constructor and calls each held component from the
 * activity callbacks. On start, the base class runs first and the components then get
 * onActivityCreate. On resume and on destroy, the components are called before the base class.
 */
package com.belrozo.videobox.conference.context.uisession.viewgroup;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ActivityUISession;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ComponentHolder;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.ViewGroupComponent;

/**
 * Session that forwards activity lifecycle events to its components.
 * */
public class ViewGroupSession extends ActivityUISession {

    protected final ComponentHolder components;

    public ViewGroupSession(ConfUICmdManager cmdManager, ConfInnerMsgManager topPriorityMsgTransponder) {
        super(cmdManager, topPriorityMsgTransponder);
        this.components = new ComponentHolder();
    }

    @Override
    public void onResume(ZMActivity activity) {
        for (ViewGroupComponent component : this.components.getComponents()) {
            component.onActivityResume();
        }
        super.onResume(activity);
    }

    @Override
    public void onStart(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        super.onStart(activity, sessionType);
        for (ViewGroupComponent component : this.components.getComponents()) {
            component.onActivityCreate();
        }
    }

    /**
     * Returns the same holder the callbacks iterate, so a component added after onStart never
     * receives onActivityCreate for that start.
     */
    public ComponentHolder getComponents() {
        return components;
    }

    @Override
    public void onDestroy(ZMActivity activity) {
        // Components are called before super.onDestroy, the reverse of the order used in onStart.
        for (ViewGroupComponent component : this.components.getComponents()) {
            component.onActivityDestroy();
        }
        super.onDestroy(activity);
    }

}
