// Stand-in for the meeting SDK's IMCallbackUI: the messenger's callback sink: tells its listeners the answers to their requests
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class IMCallbackUI {
    private static final IMCallbackUI instance = new IMCallbackUI();
    private final List<SimpleIMCallbackUIListener> listeners = new ArrayList<>();

    /** A listener that hears only what it overrides. */
    public static class SimpleIMCallbackUIListener {
        public void Indicate_SearchFileResponse(String searchId, int result, IMProtos.FileFilterSearchResults results) {
        }
    }

    public static IMCallbackUI getInstance() {
        return instance;
    }

    public void addListener(SimpleIMCallbackUIListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(SimpleIMCallbackUIListener l) {
        listeners.remove(l);
    }

    public void Indicate_SearchFileResponse(String searchId, int result, IMProtos.FileFilterSearchResults results) {
        for (SimpleIMCallbackUIListener l : new ArrayList<>(listeners)) l.Indicate_SearchFileResponse(searchId, result, results);
    }
}
