// Stand-in for the meeting SDK's SelectContactListView: the contacts (less the excluded ones) as a list, filtered by name
package com.belrozo.videobox.fragment.settings.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

public class SelectContactListView extends ListView {
    private final List<IMAddrBookItem> shown = new ArrayList<>();
    private List<String> excludeJids = new ArrayList<>();
    private String filter = "";

    public SelectContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExcludeBuddyJids(ArrayList<String> jids) {
        excludeJids = jids == null ? new ArrayList<>() : jids;
    }

    public void filter(String text) {
        filter = text == null ? "" : text.toLowerCase();
        reloadAllBuddyItems();
    }

    public boolean hasSearchResult() {
        return !shown.isEmpty();
    }

    public void reloadAllBuddyItems() {
        shown.clear();
        for (IMAddrBookItem b : ZMBuddySyncInstance.getInsatance().getAllBuddies()) {
            if (excludeJids.contains(b.getJid())) continue;
            if (!filter.isEmpty() && !b.getScreenName().toLowerCase().contains(filter)) continue;
            shown.add(b);
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(shown)));
    }

    public Object getDataItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    public void onBuddyInfoUpdated(List<String> added, List<String> removed) {
        reloadAllBuddyItems();
    }

    public void onBuddyListUpdated() {
        reloadAllBuddyItems();
    }

    public void onParentFragmentResume() {
        reloadAllBuddyItems();
    }
}
