// Stand-in for the meeting SDK's ZoomMessenger: the signed-in user's messenger (native in the SDK): contacts, groups and chats, as the host sets them
package com.belrozo.videobox.ptapp.mm;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZoomMessenger {
    private ZoomBuddy myself;
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();

    public void clear() {
        myself = null;
        buddies.clear();
        groups.clear();
        sessions.clear();
    }

    public void setMyself(ZoomBuddy me) {
        myself = me;
        buddies.put(me.getJid(), me);
    }

    public ZoomBuddy getMyself() {
        return myself;
    }

    /** A contact and the one-to-one chat with it. */
    public ZoomChatSession addBuddy(ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
        return sessions.computeIfAbsent(buddy.getJid(), id -> new ZoomChatSession(id, false));
    }

    /** A group or channel; its chat exists for those who are in it. */
    public ZoomChatSession addGroup(ZoomGroup group) {
        groups.put(group.getGroupID(), group);
        return sessions.computeIfAbsent(group.getGroupID(), id -> new ZoomChatSession(id, true));
    }

    public ZoomBuddy getBuddyWithJID(String jid) {
        return jid == null ? null : buddies.get(jid);
    }

    public ZoomGroup getGroupById(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public ZoomChatSession getSessionById(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** The running meeting's own chat, when it has one. */
    public static String meetingChatSessionId;

    public Map<String, ZoomChatSession> getSessions() {
        return sessions;
    }

    /** Whether a channel already has that name. */
    public boolean checkChannelNameExists(String name) {
        for (ZoomGroup g : groups.values()) {
            if (g.isRoom() && name != null && name.equalsIgnoreCase(g.getGroupName())) return true;
        }
        return false;
    }

    /** Changes a group's name and settings (a group chat given a name becomes a channel); the server's answer comes as a group action. */
    public boolean modifyGroupProperty(String groupId, String name, String desc, String classificationId, boolean isPublic,
                                       boolean restrictSameOrg, boolean newMemberCanSeeHistory, boolean eighth,
                                       boolean externalCanAdd, int announceType, java.util.List<String> announcers) {
        final ZoomGroup group = getGroupById(groupId);
        if (group == null || myself == null) return false;
        group.modify(name, desc, isPublic);
        final GroupAction action = new GroupAction(GroupAction.MODIFY_NAME, myself.getJid(), groupId);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(
                () -> com.belrozo.videobox.ptapp.ZoomMessengerUI.getInstance().onGroupAction(0, action, myself.getJid()));
        return true;
    }

    // session files
    /** The "my notes" option: 0, the user keeps no notes chat. */
    public int myNotesGetOption() {
        return 0;
    }
}
