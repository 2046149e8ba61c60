// Stand-in for the meeting app's TraceUtil: logs an unexpected state
package com.belrozo.videobox.utils;

import us.zoom.androidlib.util.ZMLog;

public class TraceUtil {

    public static void trace(String msg) {
        android.util.Log.d("TraceUtil", msg);
    }

    public static void logException(String msg) {
        ZMLog.e("TraceUtil", msg);
    }
}
