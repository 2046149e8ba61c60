// Stand-in for the meeting SDK's ZMConfEnumViewMode: the conference screen's view as its inner message tells it (the meeting itself, or on hold)
package com.belrozo.videobox.confapp.component;

public enum ZMConfEnumViewMode {
    CONF_VIEW, SILENT_VIEW
}
