// Stand-in for the meeting SDK's ZmShareLiveDataType: the share view model's events
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmShareLiveDataType {
    SHARE_PAUSE_STATUS_CHANGED
}
