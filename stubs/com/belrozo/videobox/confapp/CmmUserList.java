// Stand-in for the meeting SDK's CmmUserList: the meeting's attendees; the first one added is this device's user
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

public class CmmUserList {
    private final List<CmmUser> users = new ArrayList<>();

    public void addUser(CmmUser user) {
        users.add(user);
    }

    public void clear() {
        users.clear();
    }

    public int getUserCount() {
        return users.size();
    }

    public CmmUser getUserAt(int index) {
        return index >= 0 && index < users.size() ? users.get(index) : null;
    }

    public CmmUser getUserById(long nodeId) {
        for (CmmUser u : users) if (u.getNodeId() == nodeId) return u;
        return null;
    }

    public CmmUser getMyself() {
        return users.isEmpty() ? null : users.get(0);
    }

    public List<CmmUser> getAllUsers() {
        return new ArrayList<>(users);
    }
}
