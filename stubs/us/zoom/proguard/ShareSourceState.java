// Stand-in for the meeting SDK's ShareSourceState: which share a share slot shows: its meeting (instance type) and its source (the sharing user)
package us.zoom.proguard;

public class ShareSourceState {
    private final int instType;
    private final long sourceId;

    public ShareSourceState(int instType, long sourceId) {
        this.instType = instType;
        this.sourceId = sourceId;
    }

    public int getInstType() { return instType; }
    public long getSourceId() { return sourceId; }
    public long getShareUserId() { return sourceId; }

    // the dynamic content container
    public long getUserId() { return sourceId; }
}
