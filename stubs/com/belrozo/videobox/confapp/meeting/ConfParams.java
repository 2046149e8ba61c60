// Stand-in for the meeting app's ConfParams: the options the meeting was started with
package com.belrozo.videobox.confapp.meeting;

public class ConfParams {
    private boolean switchCameraButtonDisabled;

    public boolean isSwitchCameraButtonDisabled() {
        return switchCameraButtonDisabled;
    }
}
