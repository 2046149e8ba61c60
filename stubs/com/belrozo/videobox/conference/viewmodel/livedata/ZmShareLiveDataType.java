// Stand-in for the meeting SDK's ZmShareLiveDataType: the share view model's events
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmShareLiveDataType {
    SHARE_PAUSE_STATUS_CHANGED,
    // the dynamic content container
    SHARE_EVENT_MY_SHARE_STATUS_CHANGED, SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED, ON_USER_GET_REMOTE_CONTROL_PRIVILEGE, REMOTE_CONTROL_STARTED,
    REMOTE_CONTROL_MOUSE_MOVE_TO, SHOW_SHARE_WAIT, SWITCHOUT_FROM_SHARE, SHARE_UPDATESHARINGTITLE
}
