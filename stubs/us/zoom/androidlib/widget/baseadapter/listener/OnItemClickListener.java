// Stand-in for the meeting SDK's OnItemClickListener: a click on a quick adapter's row
package us.zoom.androidlib.widget.baseadapter.listener;

import android.view.View;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
