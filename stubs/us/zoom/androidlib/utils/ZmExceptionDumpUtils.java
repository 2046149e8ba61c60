// Stand-in for the meeting SDK's ZmExceptionDumpUtils: the SDK's fault reporter: logs the fault instead of ending the meeting
package us.zoom.androidlib.utils;

import android.util.Log;

public final class ZmExceptionDumpUtils {
    private static final String TAG = "ZmExceptionDumpUtils";

    private ZmExceptionDumpUtils() {
    }

    public static void throwNullPointException(String msg) {
        Log.w(TAG, new NullPointerException(msg));
    }

    public static void throwRuntimeException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void throwIllegalThreadStateException(String msg) {
        Log.w(TAG, new IllegalThreadStateException(msg));
    }
}
