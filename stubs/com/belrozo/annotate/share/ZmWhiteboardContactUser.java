// Stand-in for the meeting SDK's ZmWhiteboardContactUser: a contact row of the whiteboard's share screen, checked or not
package com.belrozo.annotate.share;

import com.belrozo.annotate.protos.AnnotationProtos;

public class ZmWhiteboardContactUser {
    private final String id, displayName, email;
    private boolean checked;

    public ZmWhiteboardContactUser(AnnotationProtos.CloudWBContact contact) {
        id = contact.getId();
        displayName = contact.getDisplayName();
        email = contact.getEmail();
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getEmail() { return email; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public String toString() {
        return "ZmWhiteboardContactUser{id=" + id + ", name=" + displayName + ", email=" + email + ", checked=" + checked + "}";
    }
}
