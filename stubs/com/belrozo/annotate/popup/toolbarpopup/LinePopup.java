// Stand-in for the meeting SDK's LinePopup: the whiteboard toolbar's lines and arrows (a value is its AnnoToolType number)
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import us.zoom.videomeetings.R;

public class LinePopup extends MenuListPopup {
    public static final int LINE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE.ordinal();
    public static final int ARROW = AnnoToolType.ANNO_TOOL_TYPE_AUTO_ARROW1.ordinal();
    public static final int DOUBLE_ARROW = AnnoToolType.ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW.ordinal();
    private static final int[] TYPES = {LINE, ARROW, DOUBLE_ARROW};
    private static final int[] ICONS = {R.drawable.zm_wb_line, R.drawable.zm_wb_arrow, R.drawable.zm_wb_double_arrow};
    private static final int[] WORDS = {R.string.zm_wb_line, R.string.zm_wb_arrow, R.string.zm_wb_double_arrow};

    public LinePopup(Context context) {
        super(context);
        for (int i = 0; i < TYPES.length; i++) addItem(TYPES[i], ICONS[i], WORDS[i]);
    }

    private static int index(int type) {
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i] == type) return i;
        return -1;
    }

    public static int getToolbarResIdByLineType(int type) {
        return index(type) < 0 ? ICONS[0] : ICONS[index(type)];
    }

    public static int getToolbarContentDesByLineType(int type) {
        return index(type) < 0 ? -1 : WORDS[index(type)];
    }
}
