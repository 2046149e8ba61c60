// Stand-in for the meeting SDK's CommonConstants: how long a caption stays on screen without a new one (ms)
package com.belrozo.videobox.common;

public final class CommonConstants {
    public static final long CAPTION_SHOW_DURATION = 5000L;

    private CommonConstants() {
    }
}
