// Stand-in for the meeting SDK's PagesView: lists the open whiteboard's pages (CloudWhiteboardPageMgr); a tap on a page tells the listener
package com.belrozo.annotate.popup.pages;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.annotate.AnnoNewPageInfo;
import com.belrozo.annotate.ZmAnnotationMgr;

import us.zoom.videomeetings.R;

public class PagesView extends LinearLayout {
    public interface PagesListener {
        void afterDataChange();

        void afterClickItem();
    }

    private PagesListener listener;

    public PagesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(32, 24, 32, 24);
        int n = 0;
        for (AnnoNewPageInfo page : ZmAnnotationMgr.getInstance().getCloudWhiteboardPageMgr().getPages()) {
            TextView item = new TextView(context);
            item.setText(context.getString(R.string.zm_wb_page_number, ++n));
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(v -> {
                if (listener != null) listener.afterClickItem();
            });
            addView(item);
        }
    }

    public void setListener(PagesListener listener) {
        this.listener = listener;
    }

    /** The pages button's icon for the last page's index (pages - 1); -1 when there are no pages. */
    public static int getToolbarResIdByPageSize(int lastIndex) {
        return lastIndex < 0 ? -1 : lastIndex == 0 ? R.drawable.zm_wb_pages_one : R.drawable.zm_wb_pages_many;
    }
}
