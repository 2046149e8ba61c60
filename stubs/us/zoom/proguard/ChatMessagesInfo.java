// Stand-in for the meeting SDK's ChatMessagesInfo: the chat messages one meeting instance received at once
package us.zoom.proguard;

import java.util.LinkedList;

public class ChatMessagesInfo {
    private final int instType;
    private final LinkedList<ChatMessageItem> messages;

    public ChatMessagesInfo(int instType, LinkedList<ChatMessageItem> messages) {
        this.instType = instType;
        this.messages = messages;
    }

    public int getInstType() {
        return instType;
    }

    public LinkedList<ChatMessageItem> getMessages() {
        return messages;
    }
}
