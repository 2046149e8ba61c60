// Stand-in for the meeting SDK's ConfContextTracker: follows the meeting messages that change its context (nothing is tracked here)
package com.belrozo.videobox.conference.context;

import us.zoom.proguard.ConfNativeMsg;

public class ConfContextTracker {
    private static final ConfContextTracker instance = new ConfContextTracker();

    public static ConfContextTracker getInstance() {
        return instance;
    }

    public <T> void updateContext(ConfNativeMsg<T> msg) { }
}
