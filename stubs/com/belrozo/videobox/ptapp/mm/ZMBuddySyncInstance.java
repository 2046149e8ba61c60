// Stand-in for the meeting SDK's ZMBuddySyncInstance: this user's contacts (set by the host) and the listeners told when they change
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

public class ZMBuddySyncInstance {
    private static final ZMBuddySyncInstance instance = new ZMBuddySyncInstance();
    private final List<IMAddrBookItem> buddies = new ArrayList<>();
    private final List<ZMBuddyListListener> listeners = new ArrayList<>();

    public interface ZMBuddyListListener {
        void onBuddyInfoUpdate(List<String> addAccountjids, List<String> removeAccountjids);

        void onBuddyListUpdate();
    }

    public static ZMBuddySyncInstance getInsatance() {
        return instance;
    }

    public void addListener(ZMBuddyListListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(ZMBuddyListListener l) {
        listeners.remove(l);
    }

    public List<IMAddrBookItem> getAllBuddies() {
        return new ArrayList<>(buddies);
    }
}
