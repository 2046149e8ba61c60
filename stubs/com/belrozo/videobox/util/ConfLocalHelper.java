// Stand-in for the meeting SDK's ConfLocalHelper: this device's meeting preferences (the reactions' skin tone, 1 = default)
package com.belrozo.videobox.util;

public final class ConfLocalHelper {
    private static int videoEmojiFilterLevel = 1;

    private ConfLocalHelper() {
    }

    public static int getVideoEmojiFilterLevel() {
        return videoEmojiFilterLevel;
    }
}
