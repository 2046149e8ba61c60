// Stand-in for the meeting SDK's UserInstTypeInfo: a user event's meeting instance and user id
package us.zoom.proguard;

public class UserInstTypeInfo {
    private final int instType;
    private final long userId;

    public UserInstTypeInfo(int instType, long userId) {
        this.instType = instType;
        this.userId = userId;
    }

    public int getInstType() {
        return instType;
    }

    public long getUserId() {
        return userId;
    }

    // render-view proxies
    public int getConfInstType() {
        return instType;
    }

    // the dynamic content container
    public int getConfinstType() {
        return instType;
    }

    public long getNodeId() {
        return userId;
    }
}
