/*
 * One section of the store home screen. It holds a title and type, query and sort settings, a
 * level, a list of books, skip and loading state, a title icon and top margin, a store section, a
 * filter label, a curation flag and a list of live sessions. Most members are plain accessors.
 * addItemList is the only method that does more: it grows itemList in place.
 */
package com.galridex.reader.entities;

public class StoreHomeEntity implements java.io.Serializable {
    /**
     * Public, so it can be set directly or through setTitle; both reach this field.
     */
    public String title;
    private String type;
    private String queryData;
    private int level;
    private String sortBy;
    private String sortDir;
    private java.util.ArrayList<BookEntity> itemList;
    /**
     * addItemList leaves it unchanged; it changes only through setSkip.
     */
    private int skip;
    private boolean isLoading;
    private int titleIcon;
    private int marginTop;
    private app.torvobex.FeedCategory storeSection;
    private String filterLabel;
    private boolean graphyCurated;
    /**
     * No method here assigns it, so through this class's API it reads null.
     */
    private java.util.ArrayList<com.galridex.reader.models.LiveSessionModel> liveSessionsList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQueryData() {
        return queryData;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public java.util.ArrayList<BookEntity> getItemList() {
        return itemList;
    }

    public void setItemList(java.util.ArrayList<BookEntity> itemList) {
        this.itemList = itemList;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setStoreSection(app.torvobex.FeedCategory storeSection) {
        this.storeSection = storeSection;
    }

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(String filterLabel) {
        this.filterLabel = filterLabel;
    }

    public void setGraphyCurated(boolean graphyCurated) {
        this.graphyCurated = graphyCurated;
    }

    /**
     * Returns the same field as isGraphyCurated below; either getter gives the same value.
     */
    public boolean getIsGraphyCurated() {
        return graphyCurated;
    }

    public java.util.ArrayList<com.galridex.reader.models.LiveSessionModel> getLiveSessionsList() {
        return liveSessionsList;
    }


    /**
     * Appends items to itemList, creating the list first if it is null. For example, starting from
     * null, adding 3 items gives a list of 3, and adding 2 more gives 5. Duplicates are kept, and
     * a list passed to setItemList is extended in place.
     */
    public void addItemList(java.util.ArrayList<BookEntity> items) {
        if (itemList == null) {
            itemList = new java.util.ArrayList<>();
        }
        // ArrayList.addAll throws NullPointerException when items is null, so callers must pass a
        // list, even an empty one.
        itemList.addAll(items);
    }

    public app.torvobex.FeedCategory getStoreSection() {
        return storeSection;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public boolean isGraphyCurated() {
        return graphyCurated;
    }
}
