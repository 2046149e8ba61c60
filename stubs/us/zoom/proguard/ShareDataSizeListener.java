// Stand-in for the meeting SDK's ShareDataSizeListener: told when a share's size changes
package us.zoom.proguard;

public interface ShareDataSizeListener {
    void updateShareDataSize(int confInstType, long userId);
}
