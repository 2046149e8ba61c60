// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (support-library based, unusable
// with androidx RecyclerView); only the members the app calls.
package com.bignerdranch.expandablerecyclerview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of groups: each group is one row, followed by its children's
 * rows while it is expanded. Rows are kept as a flat list of (group, child index) entries.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;
    private static final String EXPANDED_STATE = "ExpandableRecyclerAdapter.ExpandedState";

    private final List<P> parentList;
    private final boolean[] expandedState;
    /** One entry per visible row: {parent index, child index or -1 for the group row}. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
        this.expandedState = new boolean[parentList.size()];
        for (int i = 0; i < parentList.size(); i++) {
            expandedState[i] = parentList.get(i).isInitiallyExpanded();
        }
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (int p = 0; p < parentList.size(); p++) {
            rows.add(new int[]{p, -1});
            if (expandedState[p]) {
                List<C> children = parentList.get(p).getChildList();
                for (int c = 0; c < children.size(); c++) {
                    rows.add(new int[]{p, c});
                }
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        int[] row = rows.get(flatPosition);
        P parent = parentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            if (parentHolder.shouldItemViewClickToggleExpansion()) {
                parentHolder.setMainItemClickToExpand();
            }
            parentHolder.setExpanded(expandedState[row[0]]);
            parentHolder.parent = parent;
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            CVH childHolder = (CVH) holder;
            C child = parent.getChildList().get(row[1]);
            childHolder.child = child;
            onBindChildViewHolder(childHolder, row[0], row[1], child);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        return rows.get(flatPosition)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    public List<P> getParentList() {
        return parentList;
    }

    private int flatPositionOf(int parentPosition) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == parentPosition && rows.get(i)[1] < 0) {
                return i;
            }
        }
        return -1;
    }

    void parentExpandedFromViewHolder(int flatPosition) {
        if (flatPosition >= 0 && flatPosition < rows.size()) {
            expandParent(rows.get(flatPosition)[0]);
        }
    }

    void parentCollapsedFromViewHolder(int flatPosition) {
        if (flatPosition >= 0 && flatPosition < rows.size()) {
            collapseParent(rows.get(flatPosition)[0]);
        }
    }

    public void expandParent(P parent) {
        int index = parentList.indexOf(parent);
        if (index >= 0) {
            expandParent(index);
        }
    }

    public void expandParent(int parentPosition) {
        if (expandedState[parentPosition]) {
            return;
        }
        expandedState[parentPosition] = true;
        int flat = flatPositionOf(parentPosition);
        buildRows();
        int count = parentList.get(parentPosition).getChildList().size();
        notifyItemChanged(flat);
        if (count > 0) {
            notifyItemRangeInserted(flat + 1, count);
        }
    }

    public void collapseParent(P parent) {
        int index = parentList.indexOf(parent);
        if (index >= 0) {
            collapseParent(index);
        }
    }

    public void collapseParent(int parentPosition) {
        if (!expandedState[parentPosition]) {
            return;
        }
        expandedState[parentPosition] = false;
        int flat = flatPositionOf(parentPosition);
        buildRows();
        int count = parentList.get(parentPosition).getChildList().size();
        notifyItemChanged(flat);
        if (count > 0) {
            notifyItemRangeRemoved(flat + 1, count);
        }
    }

    /** Rebinds one child row; nothing happens while its group is closed. */
    public void notifyChildChanged(int parentPosition, int childPosition) {
        if (!expandedState[parentPosition]) {
            return;
        }
        notifyItemChanged(flatPositionOf(parentPosition) + 1 + childPosition);
    }

    /** Rebuilds the rows after the groups changed, keeping which groups are open when asked to. */
    public void notifyParentDataSetChanged(boolean preserveExpansionState) {
        // Open state is kept per list position in an array sized when the adapter was built, not
        // per group object as in the library, so after the groups change a group inherits the
        // state of whichever group held its position before.
        for (int i = 0; i < parentList.size() && i < expandedState.length; i++) {
            if (!preserveExpansionState) {
                expandedState[i] = parentList.get(i).isInitiallyExpanded();
            }
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBooleanArray(EXPANDED_STATE, expandedState.clone());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] saved = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPANDED_STATE);
        if (saved == null || saved.length != expandedState.length) {
            return;
        }
        System.arraycopy(saved, 0, expandedState, 0, saved.length);
        buildRows();
        notifyDataSetChanged();
    }
}
