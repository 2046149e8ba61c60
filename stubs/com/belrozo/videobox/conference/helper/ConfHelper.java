// Stand-in for the meeting SDK's ConfHelper: meeting actions started from the UI
package com.belrozo.videobox.conference.helper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;

public final class ConfHelper {
    private ConfHelper() {
    }

    // part 3
    public static void onStopRecordRequested(ZMActivity activity) {
        ZMLog.i("ConfHelper", "stop record requested");
    }
}
