// Stand-in for the meeting SDK's SortOptionAdapter: a sort menu's rows; the current choice is ticked
package us.zoom.proguard;

import android.content.Context;

import us.zoom.androidlib.widget.ZMMenuAdapter;

public class SortOptionAdapter<T extends SortOption> extends ZMMenuAdapter<T> {
    public SortOptionAdapter(Context context) {
        super(context, true);
    }

    @Override
    protected CharSequence getText(T item) {
        return item == null ? "" : item.isSelected() ? item.getLabel() + "  \u2713" : item.getLabel();
    }
}
