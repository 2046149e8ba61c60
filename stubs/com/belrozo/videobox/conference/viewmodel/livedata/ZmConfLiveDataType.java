// Stand-in for the meeting SDK's ZmConfLiveDataType: the kinds of meeting state the conference screen's parts observe
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmConfLiveDataType {
    CONF_SILENT_MODE_SCENE_CHANGED,
    // render-view proxies (conference part 2)
    ON_IDP_VERIFY_RESULT, ON_USER_UI_EVENTS, CHAT_MESSAGES_RECEIVED, UPDATE_ACTIVE_SCENE_AVATAR, ON_NETWORK_RESTRICTION_MODE_CHANGED,
    IN_SCENE_BEFORE_SWITCH_CAMERA, ACTIVE_VIDEO_CHANGED, ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY, ON_TOOLBAR_VISIBILITY, ON_FOLD_STATUS_CHANGE,
    // the dynamic control container (part 2)
    CLOSED_CAPTION_MESSAGE_RECEIVED, CONF_READY, INTERPRETATION_CHANGE, ON_CC_OPTION_CHANGE, ON_CONF_VIEW_MODE_CHANGED,
    ON_INTERPRETATION_STARTED, REFRESH_INTERPRETATION, SPEAKING_LANGUAGE_INCORRECT,
    // the PiP user model (part 2)
    ON_USER_EVENTS, HOST_CHANGE,
    // the dialog proxy (part 2)
    MY_VIDEO_STARTED, DISMISS_TEMP_TIPS,
    // the dynamic content container (part 2)
    ON_LEAVE_VIDEO_COMPANION_MODE, FECC_SWITCH_CAMERA_AX, REFRESH_FECC_UI, FECC_USER_REQEST_CONTROL_MY_CAM,
    // the PiP video model (part 2)
    AUTO_MY_START_VIDEO, MutedOrUnMutedVideo, USER_ACTIVE_VIDEO_FOR_DECK
}
