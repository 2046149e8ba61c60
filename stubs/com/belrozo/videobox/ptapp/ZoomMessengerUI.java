// Stand-in for the meeting SDK's ZoomMessengerUI: the messenger's event sink: tells its listeners what the messenger reports
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import java.util.ArrayList;
import java.util.List;

public class ZoomMessengerUI {
    private static final ZoomMessengerUI instance = new ZoomMessengerUI();
    private final List<SimpleZoomMessengerUIListener> listeners = new ArrayList<>();

    /** A listener that hears only what it overrides. */
    public static class SimpleZoomMessengerUIListener {
        public void onGroupAction(int errorCode, GroupAction groupAction, String userId) {
        }
    }

    public static ZoomMessengerUI getInstance() {
        return instance;
    }

    public void addListener(SimpleZoomMessengerUIListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(SimpleZoomMessengerUIListener l) {
        listeners.remove(l);
    }

    public void onGroupAction(int errorCode, GroupAction action, String userId) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) l.onGroupAction(errorCode, action, userId);
    }
}
