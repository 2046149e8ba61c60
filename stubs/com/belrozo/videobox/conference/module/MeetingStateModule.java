// Stand-in for the meeting SDK's MeetingStateModule: the meeting's state as its engine reports it: its status, the last command, whether the meeting was confirmed, why the app asked it to leave
package com.belrozo.videobox.conference.module;

import us.zoom.proguard.ConfStatusData;

public class MeetingStateModule {
    private static final MeetingStateModule instance = new MeetingStateModule();
    private int confStatus, leaveReason;
    private ConfStatusData lastCmd;
    private boolean meetingConfirmed, launchParamReady;

    public static MeetingStateModule getInstance() {
        return instance;
    }

    public void onConfStatus(int status, boolean processed) { confStatus = status; }
    public int getConfStatus() { return confStatus; }
    public void onConfCmdStatusBefore(int instType, ConfStatusData data) { }
    public void onConfCmdStatusAfter(ConfStatusData data, boolean processed) { lastCmd = data; }
    public ConfStatusData getLastCmd() { return lastCmd; }
    public void onUserStatus(int instType, int cmd, long userId, int userAction, boolean flag) { }
    public void onUserEvent(int instType, int eventType, long userId) { }
    public void onLaunchConfParamReady() { launchParamReady = true; }
    /** Nothing here takes a leave request over: the UI is told. */
    public boolean handlePTAskToLeave(int reason) { return false; }
    public void onPTAskToLeave(int reason) { leaveReason = reason; }
    public int getLeaveReason() { return leaveReason; }
    public void setMeetingConfirmed(boolean confirmed) { meetingConfirmed = confirmed; }
    public boolean isMeetingConfirmed() { return meetingConfirmed; }

    // the PiP video model (part 2)
    private boolean drivingModeSuppressed;
    public boolean isDrivingModeSuppressed() { return drivingModeSuppressed; }
    public void setDrivingModeSuppressed(boolean suppressed) { drivingModeSuppressed = suppressed; }
}
