// Stand-in for the meeting app's LeaveMeetingType: how a user leaves (a normal meeting here)
package com.belrozo.videobox.view.panel;

public enum LeaveMeetingType {
    NORMAL_MEETING_LEAVE
}
