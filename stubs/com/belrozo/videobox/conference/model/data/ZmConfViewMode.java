// Stand-in for the meeting SDK's ZmConfViewMode: what the conference screen shows (the meeting itself, or another view)
package com.belrozo.videobox.conference.model.data;

public enum ZmConfViewMode {
    CONF_VIEW, SILENT_VIEW, PRESENT_ROOM_LAYER, WAITING_JOIN_VIEW
}
