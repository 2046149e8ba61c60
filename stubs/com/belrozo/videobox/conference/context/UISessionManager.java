// Stand-in for the meeting SDK's UISessionManager: sends the conference screen's inner messages to its sessions, and finds a screen's session of a kind
package com.belrozo.videobox.conference.context;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;

public class UISessionManager {
    private static final UISessionManager instance = new UISessionManager();
    private final Map<ZMActivity, Map<ZmUISessionType, ActivityUISession>> sessions = new WeakHashMap<>();

    public static UISessionManager getInstance() {
        return instance;
    }

    /** True when a session of the screen took the message. */
    public <T> boolean sendInnerMsg(ZMActivity activity, ConfInnerMsg<T> msg) {
        return ConfInnerMsgManager.getInstance().dispatch(msg);
    }

    /** The screen's session of this kind (null removes it), as the screen starts and ends it. */
    public void setUISession(ZMActivity activity, ZmUISessionType type, ActivityUISession session) {
        if (session != null) sessions.computeIfAbsent(activity, a -> new EnumMap<>(ZmUISessionType.class)).put(type, session);
        else if (sessions.containsKey(activity)) sessions.get(activity).remove(type);
    }

    public ActivityUISession getUISession(ZMActivity activity, ZmUISessionType type) {
        Map<ZmUISessionType, ActivityUISession> m = sessions.get(activity);
        return m == null ? null : m.get(type);
    }
}
