// Stand-in for the meeting SDK's ZmTimeUtils: hours between two times in seconds
package us.zoom.androidlib.utils;

public final class ZmTimeUtils {
    private ZmTimeUtils() {
    }

    public static long timeDiff(long nowSeconds, long otherSeconds) {
        return Math.abs(otherSeconds - nowSeconds) / 3600;
    }
}
