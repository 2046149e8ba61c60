// Stand-in for the meeting SDK's HostChangeInfo: this user's role after the host changed, and whether others are in the meeting
package us.zoom.proguard;

public class HostChangeInfo {
    private boolean host, coHost, hasOtherParticipants;

    public boolean isHost() { return host; }
    public void setHost(boolean v) { host = v; }
    public boolean isCoHost() { return coHost; }
    public void setCoHost(boolean v) { coHost = v; }
    public boolean hasOtherParticipants() { return hasOtherParticipants; }
    public void setHasOtherParticipants(boolean v) { hasOtherParticipants = v; }
}
