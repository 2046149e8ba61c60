// Stand-in for the meeting SDK's ConfFeatureSupport: what this device's meeting core supports: no native video, so only the effects that need no model
package com.belrozo.videobox.common;

public final class ConfFeatureSupport {
    private ConfFeatureSupport() {
    }

    public static boolean isVirtualBackgroundSupported() { return true; }
    public static boolean isVideoFilterSupported() { return true; }
    public static boolean isStudioEffectSupported() { return true; }
    public static boolean isSmartEraseBackgroundSupported() { return false; }
}
