// Stand-in for the meeting SDK's ZmWBSharePermissionPopView: the SDK's role picker under the share screen's role: editor, commenter or viewer
package com.belrozo.annotate.share;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ZmWBSharePermissionPopView extends PopupWindow {
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(int role);
    }

    public ZmWBSharePermissionPopView(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        for (int role : new int[]{2, 3, 4}) {
            TextView item = new TextView(context);
            item.setPadding(32, 24, 32, 24);
            item.setText(ZmWhiteboardShareHelper.getUserRoleString(context, role));
            item.setOnClickListener(v -> {
                if (listener != null) listener.onClick(role);
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }
}
