// Stand-in for the meeting app's FeccViewModel: camera control; a device with a front and a back camera may switch
package com.belrozo.videobox.conference.viewmodel.model;

public class FeccViewModel {

    public boolean isSwitchCameraSupported() {
        return true;
    }
}
