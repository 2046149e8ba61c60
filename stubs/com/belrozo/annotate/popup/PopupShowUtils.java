// Stand-in for the meeting SDK's PopupShowUtils: shows a whiteboard toolbar popup beside the button that opened it,
// or above its anchor, moved by the offsets
package com.belrozo.annotate.popup;

import android.app.Activity;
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

    public static void showTopPopup(PopupWindow popup, Activity activity, View anchor, View parent, int xOffset, int yOffset, int gravity) {
        if (activity == null || activity.isFinishing() || anchor.getWindowToken() == null) return;
        popup.showAsDropDown(anchor, xOffset, yOffset - anchor.getHeight());
    }
}
