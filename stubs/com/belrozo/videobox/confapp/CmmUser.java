// Stand-in for the meeting SDK's CmmUser: a meeting attendee as the native core reports it
package com.belrozo.videobox.confapp;

public class CmmUser {
    private final long nodeId;
    private String screenName;
    private final String jid;
    private boolean host, coHost, inSilentMode;
    private boolean raiseHandState;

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
        return raiseHandState;
    }

    public void setRaiseHandState(boolean state) {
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

    // the feedback this user shows (0 none, 2 yes, 3 no, 4 faster, 5 slower, 9 coffee) and the last reaction sent
    private int feedback;
    private String lastReaction;

    public int getFeedback() { return feedback; }
    public void setFeedback(int feedback) { this.feedback = feedback; }
    public String getLastReaction() { return lastReaction; }
    public void setLastReaction(String reaction) { lastReaction = reaction; }

    // conference screen
    private boolean owner;

    /** The attendee id the user dials in with to tie the phone to the meeting. */
    public long getAttendeeID() {
        return nodeId % 1000000;
    }

    /** The user who started the meeting may take the host role back. */
    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    // render-view proxies: the user renames himself in the meeting
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    // the PiP user model: 3 is a user the meeting blocked; the stand-in blocks nobody
    public int getUserAuthStatus() {
        return 0;
    }

    // the dialog proxy: a user by its handle, as the core reads it: the meeting's user of that id
    public CmmUser(long nodeId) {
        this(nodeId, byId(nodeId) == null ? null : byId(nodeId).screenName, byId(nodeId) == null ? null : byId(nodeId).jid);
        CmmUser u = byId(nodeId);
        if (u != null) {
            host = u.host;
            coHost = u.coHost;
        }
    }

    private static CmmUser byId(long nodeId) {
        return com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst().getUserById(nodeId);
    }
}
