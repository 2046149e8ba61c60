// Stand-in for the meeting SDK's ZmActivityUtils: screens that may not start others as their source
package us.zoom.androidlib.utils;

import java.util.HashSet;
import java.util.Set;

public final class ZmActivityUtils {
    private static final Set<Class<?>> blackList = new HashSet<>();

    private ZmActivityUtils() {
    }

    public static void addBlackListSourceActivity(Class<?> cls) { blackList.add(cls); }
}
