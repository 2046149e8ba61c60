// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (support-library based, unusable
// with androidx RecyclerView); only the members the app calls.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

/**
 * Holder of a group row. expandView/collapseView ask the owning adapter to show or hide the
 * group's children; a click on the row toggles unless shouldItemViewClickToggleExpansion is false.
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    P parent;
    ExpandableRecyclerAdapter<P, C, ?, ?> adapter;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public P getParent() {
        return parent;
    }

    public void setMainItemClickToExpand() {
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        if (expanded) {
            collapseView();
        } else {
            expandView();
        }
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    protected void expandView() {
        setExpanded(true);
        onExpansionToggled(false);
        if (adapter != null) {
            adapter.parentExpandedFromViewHolder(getBindingAdapterPosition());
        }
    }

    protected void collapseView() {
        setExpanded(false);
        onExpansionToggled(true);
        if (adapter != null) {
            adapter.parentCollapsedFromViewHolder(getBindingAdapterPosition());
        }
    }
}
