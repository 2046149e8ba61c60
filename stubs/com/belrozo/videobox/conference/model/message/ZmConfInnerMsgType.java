// Stand-in for the meeting SDK's ZmConfInnerMsgType: the kinds of the conference screen's own messages
package com.belrozo.videobox.conference.model.message;

public enum ZmConfInnerMsgType {
    SHOW_ALERT_DIALOG, SHOW_DIALOG_FRAGMENT,
    // the conference screen's sessions
    SHOW_MESSAGE_TIP, ANNOUNCE_TEXT_IN_UI,
    // the main dialog session
    MODE_VIEW_CHANGED, SWITCH_TO_OR_OUT_DRIVER_MODE
}
