// Stand-in for the meeting SDK's CacheNativeEventModule: holds a meeting's user events until the meeting UI is ready (started), then lets them through
package us.zoom.proguard;

import java.util.ArrayList;
import java.util.List;

public class CacheNativeEventModule {
    private final int instType;
    private boolean started;
    private final List<long[]> held = new ArrayList<>();

    public CacheNativeEventModule(int instType) {
        this.instType = instType;
    }

    public void start() {
        started = true;
        onEvent(instType);
    }

    public void clear() {
        started = false;
        held.clear();
    }

    /** The held events are let through: they are dropped from the hold list. */
    public void onEvent(int instType) {
        if (started) held.clear();
    }

    /** Held (true) until the module starts; then the event goes on. */
    public boolean handleUserStatus(int cmd, long userId) {
        if (started) return false;
        held.add(new long[]{cmd, userId});
        return true;
    }

    public boolean handleUserEvent(int eventType, long userId, long uuid, int flag) {
        if (!started) held.add(new long[]{eventType, userId});
        return true;
    }

    public boolean handleUserEventExtended(boolean flag, String sourceId, long userId, String userName, long targetId, String message, String extra, long timestamp) {
        if (!started) held.add(new long[]{-1, userId});
        return true;
    }
}
