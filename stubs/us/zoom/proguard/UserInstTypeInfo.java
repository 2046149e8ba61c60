// Stand-in for the meeting SDK's UserInstTypeInfo: the attendee a meeting change concerns, in one meeting instance
package us.zoom.proguard;

public class UserInstTypeInfo {
    private final int confInstType;
    private final long userId;

    public UserInstTypeInfo(int confInstType, long userId) {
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
