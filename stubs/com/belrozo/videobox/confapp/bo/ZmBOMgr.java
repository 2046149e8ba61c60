// Stand-in for the meeting SDK's ZmBOMgr: the meeting's breakout rooms (opened by the host), whether attendees may pick one, and the room this user is in
package com.belrozo.videobox.confapp.bo;

import java.util.ArrayList;
import java.util.List;

public class ZmBOMgr {
    private static final ZmBOMgr instance = new ZmBOMgr();
    private final List<BOObject> rooms = new ArrayList<>();
    private boolean started, canSelect;
    private String myBid;

    public static ZmBOMgr getInstance() {
        return instance;
    }

    /** The host opens the rooms (control status 2); attendees may pick one when canSelect. */
    public void startBO(List<BOObject> boRooms, boolean canSelect) {
        rooms.clear();
        rooms.addAll(boRooms);
        started = true;
        this.canSelect = canSelect;
    }

    public void stopBO() {
        rooms.clear();
        started = false;
        myBid = null;
    }

    public int getBOControlStatus() {
        return started ? 2 : 0;
    }

    public boolean isCanSelectBO() {
        return canSelect;
    }

    public int getBOObjectCount() {
        return rooms.size();
    }

    public BOObject getBOObjectByIndex(int index) {
        return index >= 0 && index < rooms.size() ? rooms.get(index) : null;
    }

    private BOObject find(String bid) {
        for (BOObject o : rooms) if (o.getBID().equals(bid)) return o;
        return null;
    }

    public boolean isInBOMeeting() {
        return myBid != null;
    }

    /** The room this user is in (the type tells for whom: 1 attendee, 2 moderator, 3 ...: one room here). */
    public BOObject getMyBOMeeting(int type) {
        return myBid == null ? null : find(myBid);
    }

    /** The host joins a room (type 1 when moving from another room). */
    public boolean joinBO(String bid, int type) {
        if (!started || find(bid) == null) return false;
        myBid = bid;
        return true;
    }

    /** An attendee asks to join a room that the host has opened for picking. */
    public boolean sendWantJoinThisBORequest(String bid) {
        if (!started || !canSelect || find(bid) == null) return false;
        myBid = bid;
        return true;
    }
}
