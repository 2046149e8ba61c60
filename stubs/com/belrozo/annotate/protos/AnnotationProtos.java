// Stand-in for the meeting SDK's AnnotationProtos: the whiteboard core's messages (protocol buffers in the SDK; plain values here)
package com.belrozo.annotate.protos;

public final class AnnotationProtos {
    private AnnotationProtos() {
    }

    /** A collaborator of a whiteboard: 0 owner, 2 editor, 3 commenter, 4 viewer. */
    public static final class AnnoUserInfo {
        private final String id, name, avatar;
        private final int role;
        private final long index;

        public AnnoUserInfo(String id, String name, String avatar, int role, long index) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.role = role;
            this.index = index;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public int getRole() { return role; }
        public long getIndex() { return index; }
    }

    /** A contact the whiteboard may be shared with. */
    public static final class CloudWBContact {
        private final String id, displayName, email;

        public CloudWBContact(String id, String displayName, String email) {
            this.id = id;
            this.displayName = displayName;
            this.email = email;
        }

        public String getId() { return id; }
        public String getDisplayName() { return displayName; }
        public String getEmail() { return email; }
    }
}
