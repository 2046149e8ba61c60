// Stand-in for the meeting SDK's ChatMessageItem: a meeting chat message's sender and receiver
package us.zoom.proguard;

public class ChatMessageItem {
    private final long senderId, receiverId;

    public ChatMessageItem(long senderId, long receiverId) {
        this.senderId = senderId;
        this.receiverId = receiverId;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }
}
