// Stand-in for the meeting SDK's ActiveVideoTracker: the active and deck video user of each conference instance type
package us.zoom.proguard;

import java.util.HashMap;
import java.util.Map;

public class ActiveVideoTracker {
    private final Map<Integer, Long> activeUsers = new HashMap<>();
    private final Map<Integer, Long> deckUsers = new HashMap<>();

    public long getActiveUserId(int instType) {
        Long id = activeUsers.get(instType);
        return id == null ? 0 : id;
    }

    public void setActiveUserId(int instType, long userId) {
        activeUsers.put(instType, userId);
    }

    public long getDeckUserId(int instType) {
        Long id = deckUsers.get(instType);
        return id == null ? 0 : id;
    }

    public void setDeckUserId(int instType, long userId) {
        deckUsers.put(instType, userId);
    }

    /** The old tracker's active user of the instance type when it differs from the new one's, else null. */
    public static UserInstTypeInfo getChangedActiveVideo(int instType, ActiveVideoTracker oldTracker, ActiveVideoTracker newTracker) {
        if (oldTracker == null || oldTracker.getActiveUserId(instType) == newTracker.getActiveUserId(instType)) return null;
        return new UserInstTypeInfo(instType, oldTracker.getActiveUserId(instType));
    }

    public static UserInstTypeInfo getChangedDeckVideo(int instType, ActiveVideoTracker oldTracker, ActiveVideoTracker newTracker) {
        if (oldTracker == null || oldTracker.getDeckUserId(instType) == newTracker.getDeckUserId(instType)) return null;
        return new UserInstTypeInfo(instType, oldTracker.getDeckUserId(instType));
    }
}
