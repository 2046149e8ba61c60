package com.galridex.reader.customviews.treeviews;

import java.util.List;

/**
 * State of a collapsible tree of node ids: which nodes exist, how they nest and which are open.
 * Only the visible nodes (those whose ancestors are all expanded) are shown by a TreeViewList.
 */
public interface TocDataSource<T> {

    /** Adds newChild under parent (null = top level), after afterChild or at the end when null. */
    void addAfterChild(T parent, T newChild, T afterChild);

    T getParent(T id);

    List<T> getChildren(T id);

    int getLevel(T id);

    TocItemHolder<T> getNodeInfo(T id);

    /** Hides every descendant of id; re-expanding shows only the direct children. */
    void collapseChildren(T id);

    void expandDirectChildren(T id);

    List<T> getVisibleList();

    int getVisibleCount();
}
