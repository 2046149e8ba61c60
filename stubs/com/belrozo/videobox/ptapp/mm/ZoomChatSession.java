// Stand-in for the meeting SDK's ZoomChatSession: one chat (with a contact or a group) and its messages, as the host sets them
package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.List;

public class ZoomChatSession {
    private final String sessionId;
    private final boolean group;
    private final List<ZoomMessage> messages = new ArrayList<>();

    public ZoomChatSession(String sessionId, boolean group) {
        this.sessionId = sessionId;
        this.group = group;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group;
    }

    public List<ZoomMessage> getMessages() {
        return messages;
    }

    public ZoomMessage getMessageById(String messageId) {
        for (ZoomMessage m : messages) {
            if (m.getMessageID().equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    public ZoomMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
