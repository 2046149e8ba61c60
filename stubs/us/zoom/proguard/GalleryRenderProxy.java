// Stand-in for the meeting SDK's GalleryRenderProxy: what the SDK asks of a gallery's proxy: subscribe to the meeting's users again
package us.zoom.proguard;

public interface GalleryRenderProxy {
    void updateSubscription();
}
