// Stand-in for the meeting SDK's SelectorPopup: the whiteboard toolbar's select / move-canvas choice
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import us.zoom.videomeetings.R;

public class SelectorPopup extends MenuListPopup {
    public static final int SELECTOR = 1;
    /** Moving the canvas. */
    public static final int MOVE = Integer.MAX_VALUE;

    public SelectorPopup(Context context) {
        super(context);
        addItem(SELECTOR, R.drawable.zm_wb_tool_select, R.string.zm_wb_select);
        addItem(MOVE, R.drawable.zm_wb_tool_move, R.string.zm_wb_move_canvas);
    }

    public static int getToolbarResIdOfSelectType(int type) {
        return type == MOVE ? R.drawable.zm_wb_tool_move : R.drawable.zm_wb_tool_select;
    }
}
