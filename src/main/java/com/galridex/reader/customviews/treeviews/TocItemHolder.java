package com.galridex.reader.customviews.treeviews;

/** Snapshot of one node of a TocDataSource as a row shows it. */
public class TocItemHolder<T> {
    private final T id;
    private final int level;
    private final boolean expandable;
    private final boolean expanded;

    public TocItemHolder(T id, int level, boolean expandable, boolean expanded) {
        this.id = id;
        this.level = level;
        this.expandable = expandable;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    /** True when the node has children. */
    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
