// Stand-in for the meeting SDK's BORoomListAdapter: the breakout rooms as rows (the room's name; the picked one checked)
package com.belrozo.videobox.confapp.bo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.bo.model.BORoomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each row in code as a checkable text of the room's name, checked when selected; with
 * stable ids a row's id is the room id's hash, else its position, and clicks report the current
 * adapter position.
 */
public class BORoomListAdapter extends RecyclerView.Adapter<BORoomListAdapter.ViewHolder> {
    private final boolean stableIds;
    private final List<BORoomItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    public BORoomListAdapter(boolean stableIds) {
        this.stableIds = stableIds;
    }

    public void setmOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public void setBOObjectList(List<BORoomItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return stableIds ? items.get(position).getBoObject().getBID().hashCode() : position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView v = new CheckedTextView(parent.getContext());
        v.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BORoomItem item = items.get(position);
        CheckedTextView v = (CheckedTextView) holder.itemView;
        v.setText(item.getBoObject().getMeetingName());
        v.setChecked(item.isSelect());
        v.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(view, holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
