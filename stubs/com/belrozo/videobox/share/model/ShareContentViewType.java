// Stand-in for the meeting SDK's ShareContentViewType: what a share shows: a live camera, the camera paused on a picture, or something else
package com.belrozo.videobox.share.model;

public enum ShareContentViewType {
    UnKnown, Camera, CameraPic
}
