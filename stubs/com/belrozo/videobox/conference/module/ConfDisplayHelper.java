// Stand-in for the meeting SDK's ConfDisplayHelper: the meeting's display state: whether the layers over the videos (names, status) are hidden
package com.belrozo.videobox.conference.module;

public class ConfDisplayHelper {
    private static final ConfDisplayHelper instance = new ConfDisplayHelper();
    private boolean extensionHidden;

    public static ConfDisplayHelper getInstance() {
        return instance;
    }

    /** No one-to-one share preview here. */
    public boolean isInOneToOnePreviewMode() {
        return false;
    }

    /** This user shares the screen. */
    public boolean isSharingScreen() {
        return com.belrozo.videobox.share.ShareSessionManager.getInstance().isSharingOut();
    }

    public boolean isExtensionHidden() {
        return extensionHidden;
    }

    // render-view proxies: the meeting is shown picture-in-picture
    private boolean inPipMode;

    public boolean isInPipMode() {
        return inPipMode;
    }

    public void setInPipMode(boolean inPipMode) {
        this.inPipMode = inPipMode;
    }

    // the dynamic content container
    public boolean isCompanionMode() {
        return false;
    }
}
