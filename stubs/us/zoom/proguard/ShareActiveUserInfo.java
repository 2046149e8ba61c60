// Stand-in for the meeting SDK's ShareActiveUserInfo: who shares now in a meeting instance
package us.zoom.proguard;

public class ShareActiveUserInfo {
    private final int instType;
    private final long userId;

    public ShareActiveUserInfo(int instType, long userId) {
        this.instType = instType;
        this.userId = userId;
    }

    public int getInstType() { return instType; }
    public long getUserId() { return userId; }
}
