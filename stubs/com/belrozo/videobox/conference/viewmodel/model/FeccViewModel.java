// Stand-in for the meeting app's FeccViewModel: camera control; a device with a front and a back camera may switch
package com.belrozo.videobox.conference.viewmodel.model;

public class FeccViewModel {

    public boolean isSwitchCameraSupported() {
        return true;
    }

    // the dynamic content container: the stand-in meeting has no far-end camera control, so a command or an answer changes nothing
    public void handleFeccCmd() {
    }

    public void respondToRequest(boolean approve, long nodeId) {
    }

    // the PiP video model
    private int cannotStartVideoReason = -1;
    public void onCameraControlUsersChanged() { }
    public void onMyVideoStatusChanged() { }
    public void showCannotStartVideoDialog(int reason) { cannotStartVideoReason = reason; }
    public int getCannotStartVideoReason() { return cannotStartVideoReason; }
    public void alertStartCameraFailed() { }
}
