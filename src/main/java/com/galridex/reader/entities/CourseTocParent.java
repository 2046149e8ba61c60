package com.galridex.reader.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a course's table of contents: its own item and the items under it (none when the
 * list is null).
 */
public class CourseTocParent implements java.io.Serializable, com.bignerdranch.expandablerecyclerview.model.Parent<CourseTocItem> {
    private final CourseTocItem item;
    private final List<CourseTocItem> childList;

    public CourseTocParent(CourseTocItem item, List<CourseTocItem> childList) {
        this.item = item;
        this.childList = childList != null ? childList : new ArrayList<>();
    }

    public CourseTocItem getItem() {
        return item;
    }

    public List<CourseTocItem> getChildList() {
        return childList;
    }

    public boolean isInitiallyExpanded() {
        return false;
    }
}
