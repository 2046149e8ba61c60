// Stand-in for the meeting SDK's FeccRefreshState: whether the camera-control panel is shown, and its refresh flag
package us.zoom.proguard;

public class FeccRefreshState {
    private final boolean refreshNeeded;
    private final int refreshFlag;

    public FeccRefreshState(boolean refreshNeeded, int refreshFlag) {
        this.refreshNeeded = refreshNeeded;
        this.refreshFlag = refreshFlag;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public int getRefreshFlag() {
        return refreshFlag;
    }

    // the PiP video model
    private boolean enabled;
    public FeccRefreshState() { this(false, 0); }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
}
