// Stand-in for the meeting SDK's ZmConfLiveDataType: the kinds of meeting state the conference screen's parts observe
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmConfLiveDataType {
    CONF_SILENT_MODE_SCENE_CHANGED,
    // the dialog proxy (part 2)
    MY_VIDEO_STARTED, ON_CONF_VIEW_MODE_CHANGED, DISMISS_TEMP_TIPS
}
