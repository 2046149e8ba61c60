// Stand-in for the meeting SDK's ZmCollectionsUtils: the SDK's collection checks
package us.zoom.androidlib.utils;

import java.util.Collection;
import java.util.List;

public final class ZmCollectionsUtils {
    private ZmCollectionsUtils() {
    }

    public static boolean isCollectionEmpty(Collection<?> c) { return c == null || c.isEmpty(); }
    public static boolean isListEmpty(List<?> l) { return l == null || l.isEmpty(); }
}
