// Stand-in for the meeting SDK's FaceMakeupDataMgr: the catalogue of video filters (category 1) the native core offers; an item's data is ready once downloaded
package com.belrozo.videobox.confapp.meeting.videoeffects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.proguard.FaceMakeupDownloadResult;

public class FaceMakeupDataMgr {
    private static final FaceMakeupDataMgr instance = new FaceMakeupDataMgr();
    private static final String[] FILTERS = {"Sepia", "Mono", "Warm", "Cool"};
    private final List<ConfFaceMakeupItem> filters = new ArrayList<>();
    private final Set<String> ready = new HashSet<>();
    private final Set<String> downloading = new HashSet<>();

    public static FaceMakeupDataMgr getInstance() {
        return instance;
    }

    public void refreshData() {
        filters.clear();
        for (int i = 0; i < FILTERS.length; i++) filters.add(new ConfFaceMakeupItem(1, i, 1, FILTERS[i], ""));
    }

    public int getItemsCountOf(int category) {
        return category == 1 ? filters.size() : 0;
    }

    public ConfFaceMakeupItem getItemByIndex(int category, int index) {
        return category == 1 && index >= 0 && index < filters.size() ? filters.get(index) : null;
    }

    public ConfFaceMakeupItem getItem(int type, int index) {
        for (ConfFaceMakeupItem item : filters) if (item.getType() == type && item.getIndex() == index) return item;
        return null;
    }

    public boolean isItemDataReady(int type, int index) {
        return ready.contains(type + ":" + index);
    }

    public boolean isDownloadingData(int type, int index) {
        return downloading.contains(type + ":" + index);
    }

    /** Starts the item's download; {@link #finishDownload} ends it. */
    public void DownloadData(int type, int index) {
        downloading.add(type + ":" + index);
    }

    /** The download ends: the item's data is ready and the result is posted to the meeting UI. */
    public FaceMakeupDownloadResult finishDownload(int type, int index) {
        boolean ok = downloading.remove(type + ":" + index);
        if (ok) {
            ready.add(type + ":" + index);
            ConfFaceMakeupItem item = getItem(type, index);
            if (item != null) item.setData("filter-" + type + "-" + index);
        }
        return new FaceMakeupDownloadResult(ok, type, index, 1);
    }

    public boolean isCustomFilter(int type) {
        return false;
    }
}
