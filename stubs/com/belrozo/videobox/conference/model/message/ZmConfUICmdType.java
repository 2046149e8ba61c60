// Stand-in for the meeting SDK's ZmConfUICmdType: the kinds of meeting events posted to the UI
package com.belrozo.videobox.conference.model.message;

public enum ZmConfUICmdType {
    FACE_MAKEUP_DATA_DOWNLOADED,
    // the dashboard (part 2)
    DASHBOARD_LIST, CLOUD_DOCUMENT_UI_CHANGED, DASHBOARD_UPDATE_DOC_STATUS,
    // render-view proxies (conference part 2)
    PT_COMMON_EVENT, MY_AUDIO_TYPE_CHANGED, BACKSPLASH_DOWNLOAD_RESULT, SETTING_STATUS_CHANGED
}
