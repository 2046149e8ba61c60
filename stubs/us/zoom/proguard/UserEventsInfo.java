// Stand-in for the meeting SDK's UserEventsInfo: a batch of user events of one kind (0 joined, 1 left, 2 changed) in a meeting instance
package us.zoom.proguard;

import java.util.List;

public class UserEventsInfo {
    private final int instType;
    private final boolean largeGroup;
    private final int eventType;
    private final List<UserEventItem> userEvents;

    public UserEventsInfo(int instType, boolean largeGroup, int eventType, List<UserEventItem> userEvents) {
        this.instType = instType;
        this.largeGroup = largeGroup;
        this.eventType = eventType;
        this.userEvents = userEvents;
    }

    public int getInstType() {
        return instType;
    }

    public boolean isLargeGroup() {
        return largeGroup;
    }

    public int getEventType() {
        return eventType;
    }

    public List<UserEventItem> getUserEvents() {
        return userEvents;
    }
}
