// Stand-in for the meeting SDK's CmmUser: a meeting attendee as the native core reports it
package com.belrozo.videobox.confapp;

public class CmmUser {
    private final long nodeId;
    private final String screenName;
    private final String jid;
    private boolean host, coHost, inSilentMode;
    private int raiseHandState;

    public CmmUser(long nodeId, String screenName, String jid) {
        this.nodeId = nodeId;
        this.screenName = screenName;
        this.jid = jid;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getJid() {
        return jid;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isCoHost() {
        return coHost;
    }

    public void setCoHost(boolean coHost) {
        this.coHost = coHost;
    }

    public boolean inSilentMode() {
        return inSilentMode;
    }

    public void setInSilentMode(boolean inSilentMode) {
        this.inSilentMode = inSilentMode;
    }

    public boolean getRaiseHandState() {
        return raiseHandState != 0;
    }

    public void setRaiseHandState(int state) {
        raiseHandState = state;
    }

    public boolean isUnencrypted() {
        return false;
    }

    public boolean isFailoverUser() {
        return false;
    }

    public boolean isViewOnlyUserCanTalk() {
        return false;
    }

    // part 3: the feedback this user shows (0 none, 2 yes, 3 no, 4 faster, 5 slower, 9 coffee) and the last reaction sent
    private int feedback;
    private String lastReaction;

    public int getFeedback() { return feedback; }
    public void setFeedback(int feedback) { this.feedback = feedback; }
    public String getLastReaction() { return lastReaction; }
    public void setLastReaction(String reaction) { lastReaction = reaction; }
}
