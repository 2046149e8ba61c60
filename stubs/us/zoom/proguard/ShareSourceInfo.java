// Stand-in for the meeting SDK's ShareSourceInfo: the share shown on the screen and its renderer
package us.zoom.proguard;

public class ShareSourceInfo {
    private final long renderInfo;

    public ShareSourceInfo(long renderInfo) {
        this.renderInfo = renderInfo;
    }

    public long getRenderInfo() {
        return renderInfo;
    }
}
