// Stand-in for the meeting SDK's MenuListPopup: a whiteboard toolbar popup listing choices (a word each); the chosen one is marked and told to the listener
package com.belrozo.annotate.popup.menupopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class MenuListPopup extends PopupWindow {
    public interface OnPopupFuncSelectedListener {
        void onPopupFuncSelect(int viewId, int resIcon);
    }

    protected final LinearLayout list;
    private OnPopupFuncSelectedListener listener;
    private int selectedValue = -1;

    public MenuListPopup(Context context) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** One choice: its value (what the listener gets), its toolbar icon and its word. */
    protected void addItem(final int value, final int iconRes, int labelRes) {
        TextView item = new TextView(list.getContext());
        item.setText(labelRes);
        item.setTag(value);
        item.setPadding(32, 20, 32, 20);
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        item.setCompoundDrawablePadding(16);
        item.setOnClickListener(v -> {
            if (listener != null) listener.onPopupFuncSelect(value, iconRes);
        });
        list.addView(item);
    }

    public void setListener(OnPopupFuncSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(int value) {
        selectedValue = value;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(Integer.valueOf(value).equals(list.getChildAt(i).getTag()));
            list.getChildAt(i).setBackgroundColor(list.getChildAt(i).isSelected() ? 0xFFDCEBFF : Color.WHITE);
        }
    }
}
