package com.galridex.reader.customviews.treeviews;

/** Fills a TocDataSource either by explicit relations or by nodes given in reading order with their levels. */
public class TreeBuilder<T> {
    private final TocDataSource<T> dataSource;
    private T lastAdded;
    private int lastLevel = -1;

    public TreeBuilder(TocDataSource<T> dataSource) {
        this.dataSource = dataSource;
    }

    /** Adds child as the last child of parent (parent null = top level). */
    public synchronized void addRelation(T parent, T child) {
        dataSource.addAfterChild(parent, child, null);
        lastAdded = child;
        lastLevel = dataSource.getLevel(child);
    }

    /**
     * Adds the next node in reading order: level 0 is top level, and a node of level n goes under the
     * nearest earlier node of level n - 1.
     */
    public synchronized void addNode(T id, int level) {
        if (level > lastLevel + 1) {
            throw new IllegalArgumentException("Level " + level + " of node " + id + " skips a level after " + lastLevel);
        }
        T parent = lastAdded;
        for (int l = lastLevel; parent != null && l >= level; l--) {
            parent = dataSource.getParent(parent);
        }
        dataSource.addAfterChild(parent, id, null);
        lastAdded = id;
        lastLevel = level;
    }
}
