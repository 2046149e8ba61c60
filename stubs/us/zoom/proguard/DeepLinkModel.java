// Stand-in for the meeting SDK's DeepLinkModel: what a chat link names (a chat, a message in it, an account), as the core reads it from the link
package us.zoom.proguard;

public class DeepLinkModel {
    private final String sessionId;
    private final String messageId;
    private final String targetEmail;
    private final long serverTime;

    public DeepLinkModel(String sessionId, String messageId, String targetEmail, long serverTime) {
        this.sessionId = sessionId;
        this.messageId = messageId;
        this.targetEmail = targetEmail;
        this.serverTime = serverTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTargetEmail() {
        return targetEmail;
    }

    public long getServerTime() {
        return serverTime;
    }
}
