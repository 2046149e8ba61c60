// Stand-in for the meeting SDK's BaseRecyclerViewAdapter: the meeting UI's list adapter base: its data, context and row listener
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {
    protected Context mContext;
    protected List<T> mData;
    protected OnRecyclerViewListener mListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<T> data) {
        mData = data == null ? null : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /** True when position 0 is a header row before the data. */
    public boolean hasHeader() {
        return false;
    }

    public T getItem(int position) {
        int i = hasHeader() ? position - 1 : position;
        return mData != null && i >= 0 && i < mData.size() ? mData.get(i) : null;
    }

    public Object getDataAtPosition(int position) {
        return getItem(position);
    }

    public void update(int position, T item) {
        if (mData != null && position >= 0 && position < mData.size()) {
            mData.set(position, item);
            notifyItemChanged(hasHeader() ? position + 1 : position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? 1 : 0;
    }

    /** The data's rows; a subclass with a header row adds it. */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    // action sheet
    public void add(T item) {
        if (mData == null) mData = new ArrayList<>();
        mData.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }
}
