// Stand-in for the meeting SDK's SceneInfo: whether the screen shows the gallery, and whether it may switch scenes (more than one user)
package us.zoom.proguard;

public class SceneInfo {
    private final boolean galleryView, canSwitch;

    public SceneInfo(boolean galleryView, boolean canSwitch) {
        this.galleryView = galleryView;
        this.canSwitch = canSwitch;
    }

    public boolean isGalleryView() { return galleryView; }
    public boolean canSwitchScene() { return canSwitch; }

    // the PiP video model
    private boolean sameLayoutShareSelf;
    public boolean isSameLayoutShareSelf() { return sameLayoutShareSelf; }
}
