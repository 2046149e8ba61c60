// Stand-in for the meeting SDK's ConfUserItem: a user of a meeting instance (plain value)
package us.zoom.proguard;

public class ConfUserItem {
    private final int confInstType;
    private final long userId;

    public ConfUserItem(int confInstType, long userId) {
        this.confInstType = confInstType;
        this.userId = userId;
    }

    public int getConfInstType() {
        return confInstType;
    }

    public long getUserId() {
        return userId;
    }
}
