// Stand-in for the meeting SDK's reaction image control: the image of each video reaction (1 clap, 2 thumbs up, 3 heart, 4 joy, 5 open mouth, 6 tada) in a skin tone (1 default, 2-6 light to dark)
package com.belrozo.videobox.confapp.meeting.reaction;

import android.graphics.drawable.Drawable;

public class ZmEmojiDrawableCtrl {
    private static final String[] EMOJI = {"", "\uD83D\uDC4F", "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83C\uDF89"};
    private static final String RAISE_HAND = "\u270B";

    /** The reaction's emoji; clap and thumbs up take the skin tone. */
    public static String getEmoji(int type, int skinTone) {
        if (type < 1 || type >= EMOJI.length) return null;
        String e = EMOJI[type];
        return (type == 1 || type == 2) ? e + skinToneModifier(skinTone) : e;
    }

    private static String skinToneModifier(int skinTone) {
        return skinTone >= 2 && skinTone <= 6 ? new String(Character.toChars(0x1F3FB + skinTone - 2)) : "";
    }

    public Drawable getNormalVideoReactionDrawable(int type, int skinTone) {
        String e = getEmoji(type, skinTone);
        return e == null ? null : new ZmEmojiTextDrawable(e);
    }

    public Drawable getRaiseHandVideoReactionDrawable(int skinTone) {
        return new ZmEmojiTextDrawable(RAISE_HAND + skinToneModifier(skinTone));
    }

    /** The reaction's animation (a raw Lottie resource); the stand-in has none. */
    public int getNormalVideoReactionAnimation(int type, int skinTone) {
        return 0;
    }
}
