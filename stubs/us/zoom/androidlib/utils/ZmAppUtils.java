// Stand-in for the meeting SDK's ZmAppUtils: the SDK's app helpers
package us.zoom.androidlib.utils;

import android.util.Log;

public final class ZmAppUtils {
    private ZmAppUtils() {
    }

    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /** Logs who called, for tracing state changes. */
    public static void printFunctionCallStack(String msg) {
        Log.d("ZmAppUtils", msg, new Throwable("call stack"));
    }
}
