// Stand-in for the meeting SDK's ZoomGroup: a group chat or channel of the messenger (native in the SDK), as the host sets it
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ZoomGroup {
    private final String groupId;
    private final String groupName;
    private final String ownerJid;
    private final boolean room;
    private final boolean publicRoom;
    private final List<String> memberJids = new ArrayList<>();

    public ZoomGroup(String groupId, String groupName, String ownerJid, boolean room, boolean publicRoom) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.ownerJid = ownerJid;
        this.room = room;
        this.publicRoom = publicRoom;
    }

    public String getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDisplayName(Context context) {
        return groupName;
    }

    public String getGroupOwner() {
        return ownerJid;
    }

    /** A channel rather than a group chat. */
    public boolean isRoom() {
        return room;
    }

    /** A channel anyone in the account may join. */
    public boolean isPublicRoom() {
        return publicRoom;
    }

    public List<String> getMemberJids() {
        return memberJids;
    }

    public boolean isMember(String jid) {
        return memberJids.contains(jid);
    }
}
