// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1: the served AAR is built on the
// old support-library RecyclerView, which the app's androidx lists cannot host; only the members the app calls.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

/** A group row of an expandable list: its child rows and whether it starts open. */
public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
