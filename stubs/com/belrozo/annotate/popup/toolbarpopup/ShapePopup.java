// Stand-in for the meeting SDK's ShapePopup: the whiteboard toolbar's shapes (a shape's value is its AnnoToolType number)
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import us.zoom.videomeetings.R;

public class ShapePopup extends MenuListPopup {
    public static final int RECTANGLE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE.ordinal();
    public static final int ELLIPSE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE.ordinal();
    public static final int DIAMOND = AnnoToolType.ANNO_TOOL_TYPE_AUTO_DIAMOND.ordinal();
    public static final int TRIANGLE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_TRIANGLE.ordinal();
    private static final int[] TYPES = {RECTANGLE, ELLIPSE, DIAMOND, TRIANGLE};
    private static final int[] ICONS = {R.drawable.zm_wb_shape_rectangle, R.drawable.zm_wb_shape_ellipse, R.drawable.zm_wb_shape_diamond, R.drawable.zm_wb_shape_triangle};
    private static final int[] WORDS = {R.string.zm_wb_rectangle, R.string.zm_wb_ellipse, R.string.zm_wb_diamond, R.string.zm_wb_triangle};

    public ShapePopup(Context context) {
        super(context);
        for (int i = 0; i < TYPES.length; i++) addItem(TYPES[i], ICONS[i], WORDS[i]);
    }

    private static int index(int type) {
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i] == type) return i;
        return -1;
    }

    public static int getToolbarResIdByShapeType(int type) {
        return index(type) < 0 ? ICONS[0] : ICONS[index(type)];
    }

    public static int getToolbarContentDesByShapeType(int type) {
        return index(type) < 0 ? -1 : WORDS[index(type)];
    }
}
