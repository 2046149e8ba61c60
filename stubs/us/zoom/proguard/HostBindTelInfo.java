// Stand-in for the meeting SDK's HostBindTelInfo: a user's phone audio merged with or separated from their video by another user (plain value)
package us.zoom.proguard;

public class HostBindTelInfo {
    private final long operatorHandle;
    private final long userHandle;
    private final boolean merged;

    public HostBindTelInfo(long operatorHandle, long userHandle, boolean merged) {
        this.operatorHandle = operatorHandle;
        this.userHandle = userHandle;
        this.merged = merged;
    }

    public long getOperatorHandle() {
        return operatorHandle;
    }

    public long getUserHandle() {
        return userHandle;
    }

    public boolean isMerged() {
        return merged;
    }
}
