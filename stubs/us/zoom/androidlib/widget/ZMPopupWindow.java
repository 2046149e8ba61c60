// Stand-in for the meeting SDK's ZMPopupWindow: the framework's popup window
package us.zoom.androidlib.widget;

import android.view.View;
import android.widget.PopupWindow;

public class ZMPopupWindow extends PopupWindow {
    public ZMPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
