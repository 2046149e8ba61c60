// Stand-in for the meeting SDK's ZMMenuAdapter: the rows of a menu dialog, one line of words each
package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZMMenuAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items = new ArrayList<>();

    public ZMMenuAdapter(Context context, boolean showSelectedStatus) {
        this.context = context;
    }

    public void addAll(Collection<? extends T> all) {
        items.addAll(all);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row's words: a menu item's label. */
    protected CharSequence getText(T item) {
        return item instanceof IZMListItem ? ((IZMListItem) item).getLabel() : String.valueOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setText(getText(getItem(position)));
        return row;
    }
}
