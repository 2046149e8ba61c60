// Stand-in for the meeting SDK's UserEventItem: one user in a batch of user events (joined, left, changed)
package us.zoom.proguard;

public class UserEventItem {
    private final long userId;

    public UserEventItem(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
