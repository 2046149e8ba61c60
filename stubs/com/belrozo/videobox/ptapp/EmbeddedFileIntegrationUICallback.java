// Stand-in for the meeting SDK's EmbeddedFileIntegrationUICallback: tells its listeners what the file storage service reports (sign-in results)
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedFileIntegrationUICallback {
    private static final EmbeddedFileIntegrationUICallback instance = new EmbeddedFileIntegrationUICallback();
    private final List<SimpleEmbeddedFileIntegrationUICallbackListener> listeners = new ArrayList<>();

    /** A listener that hears only what it overrides. */
    public static class SimpleEmbeddedFileIntegrationUICallbackListener {
        public void onAuthResult(PTAppProtos.FileStorageAuthResult info) {
        }
    }

    public static EmbeddedFileIntegrationUICallback getInstance() {
        return instance;
    }

    public void addListener(SimpleEmbeddedFileIntegrationUICallbackListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(SimpleEmbeddedFileIntegrationUICallbackListener l) {
        listeners.remove(l);
    }

    public void onAuthResult(PTAppProtos.FileStorageAuthResult info) {
        for (SimpleEmbeddedFileIntegrationUICallbackListener l : new ArrayList<>(listeners)) l.onAuthResult(info);
    }
}
