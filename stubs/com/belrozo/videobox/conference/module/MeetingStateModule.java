// Stand-in for the meeting SDK's MeetingStateModule: the meeting's state as its engine reports it: its status
package com.belrozo.videobox.conference.module;

import us.zoom.proguard.ConfStatusData;

public class MeetingStateModule {
    private static final MeetingStateModule instance = new MeetingStateModule();
    private int confStatus;
    private boolean launchParamReady;

    public static MeetingStateModule getInstance() {
        return instance;
    }

    public void onConfStatus(int status, boolean processed) { confStatus = status; }
    public int getConfStatus() { return confStatus; }
    public void onConfCmdStatusBefore(int instType, ConfStatusData data) { }
    public void onConfCmdStatusAfter(ConfStatusData data, boolean processed) { }
    public void onUserStatus(int instType, int cmd, long userId, int userAction, boolean flag) { }
    public void onUserEvent(int instType, int eventType, long userId) { }
    public void onLaunchConfParamReady() { launchParamReady = true; }
    /** Nothing here takes a leave request over: the UI is told. */
    public boolean handlePTAskToLeave(int reason) { return false; }
    public void onPTAskToLeave(int reason) { }
    public void setMeetingConfirmed(boolean confirmed) { }

    // the PiP video model
    private boolean drivingModeSuppressed;
    public boolean isDrivingModeSuppressed() { return drivingModeSuppressed; }
}
