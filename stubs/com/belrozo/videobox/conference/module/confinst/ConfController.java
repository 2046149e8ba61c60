// Stand-in for the meeting SDK's conference controller: the join steps a user picks before joining (sign in, join as a guest, or leave with a reason)
package com.belrozo.videobox.conference.module.confinst;

import us.zoom.androidlib.util.ZMLog;

public class ConfController {
    private String leaveReason;
    private boolean joinAsGuest, loginRequested;

    /** No sign-in service here: the request is kept and nobody is signed in. */
    public void loginToJoinMeeting() {
        loginRequested = true;
        ZMLog.i("ConfController", "sign-in to join asked; no sign-in service");
    }

    public void loginToJoinMeetingForGuest() {
        loginToJoinMeeting();
    }

    public void continueJoinAsGuest() {
        joinAsGuest = true;
    }

    public void notifyConfLeaveReason(String reason, boolean byUser) {
        leaveReason = reason;
    }

    public boolean isJoinAsGuest() {
        return joinAsGuest;
    }

    public boolean isLoginRequested() {
        return loginRequested;
    }

    public String getLeaveReason() {
        return leaveReason;
    }
}
