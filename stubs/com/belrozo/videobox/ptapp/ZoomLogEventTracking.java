// Stand-in for the meeting SDK's ZoomLogEventTracking: usage events, written to the log
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.ZMLog;

/**
 * Static event hooks that only write a log line; the file-share hook leaves fromChat out of it.
 */
public final class ZoomLogEventTracking {
    private ZoomLogEventTracking() {
    }

    public static void eventTrackTapReactions(int eventId) {
        ZMLog.i("ZoomLogEventTracking", "tap reaction " + eventId);
    }

    // session files
    public static void eventTrackWhiteboardPreview(int eventLocation, int eventSource) {
        ZMLog.i("ZoomLogEventTracking", "whiteboard preview " + eventLocation + " " + eventSource);
    }

    public static void eventTrackIntegrationFileShare(int integrationType, boolean fromChat, int thirdFileStorage) {
        ZMLog.i("ZoomLogEventTracking", "file share " + integrationType + " " + thirdFileStorage);
    }

    public static void eventTrackOpenContent(boolean group) {
        ZMLog.i("ZoomLogEventTracking", "open content, group " + group);
    }
}
