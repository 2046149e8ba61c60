// Stand-in for the meeting SDK's SearchContentResultSortType: how a content search's results are ordered (type: the search's sort code)
package com.belrozo.videobox.ptapp;

public enum SearchContentResultSortType {
    MOST_RELEVANT(0), NAME_A_TO_Z(2), MOST_RECENTLY_ADDED(1);

    private final int type;

    SearchContentResultSortType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
