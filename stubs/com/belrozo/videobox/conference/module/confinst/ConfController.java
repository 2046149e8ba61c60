// Stand-in for the meeting SDK's conference controller: the join steps a user picks before joining (sign in, join as a guest, or leave with a reason)
package com.belrozo.videobox.conference.module.confinst;

import us.zoom.androidlib.util.ZMLog;

public class ConfController {
    /** No sign-in service here: nobody is signed in. */
    public void loginToJoinMeeting() {
        ZMLog.i("ConfController", "sign-in to join asked; no sign-in service");
    }

    public void loginToJoinMeetingForGuest() {
        loginToJoinMeeting();
    }

    public void continueJoinAsGuest() {
    }

    public void notifyConfLeaveReason(String reason, boolean byUser) {
    }
}
