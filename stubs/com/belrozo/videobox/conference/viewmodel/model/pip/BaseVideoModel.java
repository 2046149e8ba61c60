// Stand-in for the meeting SDK's BaseVideoModel: the conference screen's video model: starts this user's video in the meeting
package com.belrozo.videobox.conference.viewmodel.model.pip;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class BaseVideoModel {

    public boolean startMyVideo(boolean previewFirst) {
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().startMyVideo(0);
    }
}
