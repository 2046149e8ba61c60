// Stand-in for the meeting SDK's ColorPopup: the whiteboard's pen colours (a value is the colour itself)
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import us.zoom.videomeetings.R;

public class ColorPopup extends MenuListPopup {
    private static final int[] COLORS = {0xFF252A30, 0xFFE02828, 0xFFF5B800, 0xFF23A15B, 0xFF0E72ED};
    private static final int[] ICONS = {R.drawable.zm_wb_color_black, R.drawable.zm_wb_color_red, R.drawable.zm_wb_color_yellow, R.drawable.zm_wb_color_green, R.drawable.zm_wb_color_blue};
    private static final int[] WORDS = {R.string.zm_wb_black, R.string.zm_wb_red, R.string.zm_wb_yellow, R.string.zm_wb_green, R.string.zm_wb_blue};

    public ColorPopup(Context context) {
        super(context);
        for (int i = 0; i < COLORS.length; i++) addItem(COLORS[i], ICONS[i], WORDS[i]);
    }

    /** The toolbar icon of an opaque colour, -1 when it is none of the pen colours. */
    public static int getToolbarResIdByColor(int color) {
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i] == color) return ICONS[i];
        return -1;
    }
}
