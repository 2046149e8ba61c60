/*
 * Adapts the visible node list of a TocDataSource for a list view, asking the data source afresh
 * for that list at each position lookup. getView wraps each row made by the subclass in a
 * horizontal layout holding an indicator slot and a content frame. It reuses that wrapper for
 * recycled rows through bindHeaderView and indents it by the node's level. Tapping the indicator
 * calls bindView, which collapses or expands the node in the data source and notifies the list, so
 * rows are rebuilt from the new visible list.
 */
package com.galridex.reader.customviews.treeviews;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * List adapter over the visible nodes of a TocDataSource, for a TreeViewList. Each row is the
 * subclass's group view inside a wrapper that indents it by level and shows an expand/collapse
 * indicator for nodes with children; bindView on a node with children toggles it.
 */
public abstract class ExpandableTocAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final TocDataSource<T> dataSource;
    /**
     * Kept for subclasses through getNumberOfLevels; nothing here reads it.
     */
    private final int numberOfLevels;
    /**
     * When false, no indicator shows and bindView changes nothing.
     */
    private boolean collapsible = true;
    /**
     * 16 dp in pixels, used both for the indicator slot's width and for each level of left
     * padding.
     */
    private final int indentWidth;

    public ExpandableTocAdapter(Activity activity, TocDataSource<T> dataSource, int numberOfLevels) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.numberOfLevels = numberOfLevels;
        this.indentWidth = Math.round(16 * activity.getResources().getDisplayMetrics().density);
    }

    /** Makes the view of a node's row. */
    public abstract View createGroupView(TocItemHolder<T> holder);

    /** Rebinds a row view made by createGroupView to another node and returns it. */
    public abstract View bindHeaderView(View view, TocItemHolder<T> holder);

    public Activity getActivity() {
        return activity;
    }

    public TocDataSource<T> getDataSource() {
        return dataSource;
    }

    public int getNumberOfLevels() {
        return numberOfLevels;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        notifyDataSetChanged();
    }

    public T getNodeId(int position) {
        // The position indexes the current visible list, so it shifts when nodes above it are
        // expanded or collapsed.
        return dataSource.getVisibleList().get(position);
    }

    @Override
    public int getCount() {
        return dataSource.getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        return getNodeId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** Toggles the node id when it has children and the tree is collapsible. */
    @SuppressWarnings("unchecked")
    public void bindView(View view, Object id) {
        T nodeId = (T) id;
        TocItemHolder<T> info = dataSource.getNodeInfo(nodeId);
        // Childless nodes, or a tree that is not collapsible, leave the state untouched and skip
        // the refresh.
        if (!collapsible || !info.isExpandable()) {
            return;
        }
        if (info.isExpanded()) {
            // Collapsing closes the whole subtree, while expanding opens only this node, so a
            // reopened node shows its direct children with their own children still closed.
            dataSource.collapseChildren(nodeId);
        } else {
            dataSource.expandDirectChildren(nodeId);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T id = getNodeId(position);
        TocItemHolder<T> info = dataSource.getNodeInfo(id);
        LinearLayout wrapper;
        ImageView indicator;
        FrameLayout content;
        // Every wrapper returned here gets a tag below, so the tag tells this adapter's wrappers
        // apart; any other recycled view is ignored and a new wrapper is built.
        if (convertView instanceof LinearLayout && convertView.getTag() != null) {
            wrapper = (LinearLayout) convertView;
            indicator = (ImageView) wrapper.getChildAt(0);
            content = (FrameLayout) wrapper.getChildAt(1);
            View child = content.getChildAt(0);
            View bound = bindHeaderView(child, info);
            // If the subclass returns a different view instead of rebinding the old one, the new
            // view replaces the old content.
            if (bound != child) {
                content.removeAllViews();
                content.addView(bound);
            }
        } else {
            wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.HORIZONTAL);
            indicator = new ImageView(activity);
            wrapper.addView(indicator, new LinearLayout.LayoutParams(indentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            content = new FrameLayout(activity);
            wrapper.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            content.addView(createGroupView(info));
        }
        wrapper.setTag(id);
        // Example: level 2 at density 2 gives 32 px per level, so 64 px of padding; a negative
        // level counts as 0.
        wrapper.setPadding(indentWidth * Math.max(0, info.getLevel()), 0, 0, 0);
        if (info.isExpandable() && collapsible) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(info.isExpanded() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
            // The listener captures this row's id, so a recycled wrapper gets a fresh listener
            // each time it is bound.
            indicator.setOnClickListener(v -> bindView(v, id));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's width, so rows with and without
            // children line up.
            indicator.setVisibility(View.INVISIBLE);
            indicator.setOnClickListener(null);
        }
        return wrapper;
    }
}
