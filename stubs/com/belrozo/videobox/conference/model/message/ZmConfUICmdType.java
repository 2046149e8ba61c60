// Stand-in for the meeting SDK's ZmConfUICmdType: the kinds of meeting events posted to the UI
package com.belrozo.videobox.conference.model.message;

public enum ZmConfUICmdType {
    FACE_MAKEUP_DATA_DOWNLOADED
}
