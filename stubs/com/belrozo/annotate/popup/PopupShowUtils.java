// Stand-in for the meeting SDK's PopupShowUtils: shows a whiteboard toolbar popup beside the button that opened it
package com.belrozo.annotate.popup;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupShowUtils {
    private PopupShowUtils() {
    }

    public static void showRightPopup(PopupWindow popup, View anchor) {
        if (popup == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
        popup.showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
    }
}
