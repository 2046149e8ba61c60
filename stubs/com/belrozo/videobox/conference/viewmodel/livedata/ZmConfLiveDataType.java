// Stand-in for the meeting SDK's ZmConfLiveDataType: the kinds of meeting state the conference screen's parts observe
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmConfLiveDataType {
    CONF_SILENT_MODE_SCENE_CHANGED,
    // the dynamic control container (part 2)
    CLOSED_CAPTION_MESSAGE_RECEIVED, CONF_READY, INTERPRETATION_CHANGE, ON_CC_OPTION_CHANGE, ON_CONF_VIEW_MODE_CHANGED,
    ON_IDP_VERIFY_RESULT, ON_INTERPRETATION_STARTED, REFRESH_INTERPRETATION, SPEAKING_LANGUAGE_INCORRECT,
    // the PiP user model (part 2)
    ON_USER_EVENTS, ON_USER_UI_EVENTS, HOST_CHANGE
}
