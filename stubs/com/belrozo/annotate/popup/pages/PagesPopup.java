// Stand-in for the meeting SDK's PagesPopup: the whiteboard's pages list beside the toolbar (tablets)
package com.belrozo.annotate.popup.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PagesPopup extends PopupWindow implements IBasePages {
    public PagesPopup(Context context) {
        super(new PagesView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setListener(PagesView.PagesListener listener) {
        ((PagesView) getContentView()).setListener(listener);
    }
}
