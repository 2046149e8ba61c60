// Stand-in for the meeting SDK's AnnoUIControllerMgr: the whiteboard core's controller (native in the SDK): the open whiteboard's collaborators and roles, the contacts it may be shared with, the current tool, colour, pen and undo history; each request is answered at once
package com.belrozo.annotate;

import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.ArrayList;
import java.util.List;

public class AnnoUIControllerMgr {
    public static final int ROLE_OWNER = 0, ROLE_EDITOR = 2, ROLE_COMMENTER = 3, ROLE_VIEWER = 4;
    private final List<AnnotationProtos.AnnoUserInfo> collaborators = new ArrayList<>();
    private final List<AnnotationProtos.CloudWBContact> contacts = new ArrayList<>();
    private int allUsersRole = ROLE_VIEWER;
    private boolean profileAvatarVisible = true;
    private long uiControllerApi;
    private int tool = -1, color;
    private int undoCount, redoCount;

    public List<AnnotationProtos.CloudWBContact> getContacts() { return new ArrayList<>(contacts); }

    /** The whiteboard closes: its collaborators, contacts and history go. */
    public void clear() {
        collaborators.clear();
        contacts.clear();
        allUsersRole = ROLE_VIEWER;
        tool = -1;
        undoCount = redoCount = 0;
    }

    public void addCollaborator(AnnotationProtos.AnnoUserInfo user) { collaborators.add(user); }
    public void addContact(AnnotationProtos.CloudWBContact contact) { contacts.add(contact); }

    public AnnotationProtos.AnnoUserInfo getCollaborator(String id) {
        for (AnnotationProtos.AnnoUserInfo u : collaborators) if (u.getId().equals(id)) return u;
        return null;
    }

    public void setUIControllerApi(long api) { uiControllerApi = api; }
    public boolean isProfileAvatarVisible() { return profileAvatarVisible; }
    public int getAllUsersRole() { return allUsersRole; }
    public int getAnnoTool() { return tool; }
    public int getColor() { return color; }

    /** Changes the role of the collaborators; the answer (0: done, 1: failed) goes to the event sink. */
    public void asyncRequestChangingDASUserRole(int requestId, List<String> userIds, int role) {
        int previous = -1, result = 1;
        for (String id : userIds) {
            AnnotationProtos.AnnoUserInfo u = getCollaborator(id);
            if (u == null || u.getRole() == ROLE_OWNER && role != ROLE_OWNER) continue;
            previous = u.getRole();
            collaborators.set(collaborators.indexOf(u), new AnnotationProtos.AnnoUserInfo(u.getId(), u.getName(), u.getAvatar(), role, u.getIndex()));
            result = 0;
        }
        ZmAnnotationMgr.getInstance().getEventSink().onAsyncRespondChangingDASUserRole(previous, result);
    }

    public void asyncRequestDASUserRemove(int requestId, List<String> userIds) {
        int result = 1;
        for (String id : userIds) {
            AnnotationProtos.AnnoUserInfo u = getCollaborator(id);
            if (u != null && u.getRole() != ROLE_OWNER) {
                collaborators.remove(u);
                result = 0;
            }
        }
        ZmAnnotationMgr.getInstance().getEventSink().onAsyncRespondDASUserRemove(requestId, result);
    }

    /** Lists the contacts whose name or address holds the text. */
    public void asyncQueryUsers(String filter) {
        String f = filter == null ? "" : filter.trim().toLowerCase();
        List<AnnotationProtos.CloudWBContact> found = new ArrayList<>();
        for (AnnotationProtos.CloudWBContact c : contacts) {
            if (c.getDisplayName().toLowerCase().contains(f) || c.getEmail().toLowerCase().contains(f)) found.add(c);
        }
        ZmAnnotationMgr.getInstance().getEventSink().onAsyncRespondQueryUsers(found.size(), filter, found);
    }

    /** Invites the addresses as collaborators in the role. */
    public void asyncRequestSharing(List<String> emails, int role) {
        for (String email : emails) {
            if (getCollaborator(email) != null) continue;
            String name = email;
            for (AnnotationProtos.CloudWBContact c : contacts) if (c.getEmail().equals(email)) name = c.getDisplayName();
            collaborators.add(new AnnotationProtos.AnnoUserInfo(email, name, "", role, collaborators.size()));
        }
        ZmAnnotationMgr.getInstance().getEventSink().onAsyncRespondSharing(0, role);
    }

    public void asyncRequestUserAvatar(int requestId, String userId, String url) {
    }

    /** The role every meeting attendee gets on the whiteboard; 0 when it is set. */
    public int setDCSUserRoleAll(int role) {
        if (role != ROLE_EDITOR && role != ROLE_COMMENTER && role != ROLE_VIEWER) return 1;
        allUsersRole = role;
        return 0;
    }

    public void setAnnoTool(int toolType) {
        tool = toolType;
        ZmAnnotationMgr.getInstance().getEventSink().onUpdateCurrentTool(com.belrozo.annotate.enums.AnnoToolType.values()[toolType]);
    }

    public void setColor(int color) {
        this.color = color;
        ZmAnnotationMgr.getInstance().getEventSink().onUpdateColor(color);
    }

    public void setPenWidth(int width) {
        ZmAnnotationMgr.getInstance().getEventSink().onUpdatePenWidth(width);
    }

    /** A stroke was drawn: it can be undone, and nothing is left to redo. */
    public void onDrawn() {
        undoCount++;
        redoCount = 0;
        ZmAnnotationMgr.getInstance().getEventSink().onUpdateUndoRedoStatus(true, false);
    }

    public void undo() {
        if (undoCount == 0) return;
        undoCount--;
        redoCount++;
        ZmAnnotationMgr.getInstance().getEventSink().onUpdateUndoRedoStatus(undoCount > 0, true);
    }

    public void redo() {
        if (redoCount == 0) return;
        redoCount--;
        undoCount++;
        ZmAnnotationMgr.getInstance().getEventSink().onUpdateUndoRedoStatus(true, redoCount > 0);
    }
}
