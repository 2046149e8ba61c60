// Stand-in for the meeting SDK's ZmConfViewMode: the conference screen's modes (the meeting, on hold, waiting to join)
package com.belrozo.videobox.conference.model.data;

public enum ZmConfViewMode {
    CONF_VIEW,
    SILENT_VIEW,
    WAITING_JOIN_VIEW
}
