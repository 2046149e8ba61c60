// Stand-in for the meeting SDK's CmmUserList: the meeting's attendees; the first one added is this device's user; a user removed is kept among those who left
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
        leftUsers.clear();
    }

    public int getUserCount() {
        return users.size();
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

    // the PiP user model: users who left, and the count of those not on hold
    private final List<CmmUser> leftUsers = new ArrayList<>();

    public void removeUser(long nodeId) {
        CmmUser u = getUserById(nodeId);
        if (u == null) return;
        users.remove(u);
        leftUsers.add(u);
    }

    public CmmUser getLeftUserById(long nodeId) {
        for (CmmUser u : leftUsers) if (u.getNodeId() == nodeId) return u;
        return null;
    }

    public int getClientWithoutOnHoldUserCount(boolean includeMyself) {
        int n = 0;
        for (CmmUser u : users) if (!u.inSilentMode() && (includeMyself || u != getMyself())) n++;
        return n;
    }
}
