// Stand-in for the meeting SDK's ZmSceneLiveDataType: the kinds of scene changes the conference screen's parts observe
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmSceneLiveDataType {
    ON_SCENE_CHANGING
}
