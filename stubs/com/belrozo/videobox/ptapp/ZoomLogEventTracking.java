// Stand-in for the meeting SDK's ZoomLogEventTracking: usage events, written to the log
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.ZMLog;

public final class ZoomLogEventTracking {
    private ZoomLogEventTracking() {
    }

    // part 3
    public static void eventTrackTapReactions(int eventId) {
        ZMLog.i("ZoomLogEventTracking", "tap reaction " + eventId);
    }
}
