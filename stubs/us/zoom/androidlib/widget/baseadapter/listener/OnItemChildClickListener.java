// Stand-in for the meeting SDK's OnItemChildClickListener: a click on a registered child view of a quick adapter's row
package us.zoom.androidlib.widget.baseadapter.listener;

import android.view.View;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
