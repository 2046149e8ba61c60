package com.galridex.reader.customviews.treeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for an ExpandableTocAdapter: a tap on a row that the row's own views do not consume
 * goes to the adapter's bindView with the row's node id, which opens or closes the node.
 */
public class TreeViewList extends ListView {
    private ExpandableTocAdapter<?> treeAdapter;
    private boolean collapsible = true;

    public TreeViewList(Context context) {
        this(context, null);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemClickListener((parent, view, position, id) -> {
            if (treeAdapter != null) {
                treeAdapter.bindView(view, treeAdapter.getNodeId(position));
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null && !(adapter instanceof ExpandableTocAdapter)) {
            throw new IllegalArgumentException("TreeViewList needs an ExpandableTocAdapter");
        }
        treeAdapter = (ExpandableTocAdapter<?>) adapter;
        if (treeAdapter != null) {
            treeAdapter.setCollapsible(collapsible);
        }
        super.setAdapter(adapter);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (treeAdapter != null) {
            treeAdapter.setCollapsible(collapsible);
        }
    }

    public boolean isCollapsible() {
        return collapsible;
    }
}
