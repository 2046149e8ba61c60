// Stand-in for the meeting SDK's ConfModuleHub: the meeting modules' hub: whether the meeting is connected
package com.belrozo.videobox.conference.module;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ConfModuleHub {
    private static final ConfModuleHub instance = new ConfModuleHub();

    public static ConfModuleHub getInstance() {
        return instance;
    }

    public boolean isConfConnected() {
        return ConfInstManager.getInstance().getConfInst().isConfConnected();
    }
}
