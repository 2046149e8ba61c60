// Stand-in for the meeting SDK's ZoomGroup: a group chat or channel of the messenger (native in the SDK), as the host sets it
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;
import android.text.TextUtils;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;

public class ZoomGroup {
    private final String groupId;
    private String groupName;
    private final String ownerJid;
    private boolean room;
    private boolean publicRoom;
    private String groupDesc = "";
    private final List<String> memberJids = new ArrayList<>();

    /** A group's settings as the messenger reads them. */
    public class GroupProperty {
        public boolean isMuc() {
            return !room;
        }

        public boolean isPublic() {
            return publicRoom;
        }

        public boolean isRestrictSameOrg() {
            return false;
        }

        public boolean isNewMemberCanSeeMessageHistory() {
            return true;
        }

        public boolean isExternalUsersCanAddExternalUsers() {
            return false;
        }

        public int getAnnounceType() {
            return 0;
        }

        public List<String> getAnnouncersList() {
            return new ArrayList<>();
        }
    }

    /** groupName: empty for a group chat that has no name (shown by its members' names). */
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
        return hasChatTopic() ? groupName : getChatTopicDisplayNameListHelper(true, 3);
    }

    public boolean hasChatTopic() {
        return !TextUtils.isEmpty(groupName);
    }

    /** The first members' names (without this user, when asked), joined by commas. */
    public String getChatTopicDisplayNameListHelper(boolean withoutMyself, int max) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        List<String> names = new ArrayList<>();
        for (String jid : memberJids) {
            ZoomBuddy me = messenger.getMyself();
            if (names.size() < max && !(withoutMyself && me != null && jid.equals(me.getJid()))) {
                names.add(BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(jid), null));
            }
        }
        return TextUtils.join(", ", names);
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getGroupClassificationID() {
        return "";
    }

    public GroupProperty getGroupProperty() {
        return new GroupProperty();
    }

    /** A group chat given a name becomes a channel (the messenger's modifyGroupProperty). */
    void modify(String name, String desc, boolean isPublic) {
        groupName = name;
        groupDesc = desc;
        publicRoom = isPublic;
        room = true;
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
