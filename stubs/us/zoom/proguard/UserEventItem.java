// Stand-in for the meeting SDK's UserEventItem: one user in a batch of user events (joined, left, changed)
package us.zoom.proguard;

public class UserEventItem {
    private final long userId;
    /** 0: a user of the meeting; another value: a user the meeting adds itself (a device or a room). */
    private final int type;

    public UserEventItem(long userId) {
        this(userId, 0);
    }

    public UserEventItem(long userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }
}
