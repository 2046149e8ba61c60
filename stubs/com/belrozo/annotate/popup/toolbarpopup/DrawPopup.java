// Stand-in for the meeting SDK's DrawPopup: the whiteboard toolbar's pens (pen, highlighter) and pen thicknesses; it keeps the last of each
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import us.zoom.videomeetings.R;

public class DrawPopup extends MenuListPopup {
    public static final int PEN = AnnoToolType.ANNO_TOOL_TYPE_PEN.ordinal();
    public static final int HIGHLIGHTER = AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal();
    /** Thickness choices' values start here (thickness 1 to 4). */
    private static final int THICKNESS = 1000;

    public interface OnDrawPopupListener {
        void onDrawPenChange(int itemId);

        void onDrawThinnessChange(int thinnessId);
    }

    private int lastPenMode = -1;
    private int lastPenThickness = -1;

    public DrawPopup(Context context) {
        super(context);
        addItem(PEN, R.drawable.zm_wb_pen, R.string.zm_wb_pen);
        addItem(HIGHLIGHTER, R.drawable.zm_wb_highlighter, R.string.zm_wb_highlighter);
        addItem(THICKNESS + 1, R.drawable.zm_wb_thickness, R.string.zm_wb_thin);
        addItem(THICKNESS + 2, R.drawable.zm_wb_thickness, R.string.zm_wb_medium);
        addItem(THICKNESS + 4, R.drawable.zm_wb_thickness, R.string.zm_wb_thick);
    }

    public void setListener(final OnDrawPopupListener listener) {
        setListener((value, icon) -> {
            if (value >= THICKNESS) {
                lastPenThickness = value - THICKNESS;
                listener.onDrawThinnessChange(lastPenThickness);
            } else {
                lastPenMode = value;
                listener.onDrawPenChange(value);
            }
        });
    }

    public void setPenMode(int mode) {
        lastPenMode = mode;
        setSelectedValue(mode);
    }

    public void setPenThickness(int thickness) {
        lastPenThickness = thickness;
    }

    public int getLastPenMode() {
        return lastPenMode;
    }

    public int getLastPenThickness() {
        return lastPenThickness;
    }

    public static int getToolbarResIdByPenType(int type) {
        return type == HIGHLIGHTER ? R.drawable.zm_wb_highlighter : R.drawable.zm_wb_pen;
    }

    public static int getToolbarContentDesByPenType(int type) {
        return type == HIGHLIGHTER ? R.string.zm_wb_highlighter : type == PEN ? R.string.zm_wb_pen : -1;
    }
}
