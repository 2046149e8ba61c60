// Stand-in for the meeting SDK's VideoSceneModel: the video scene of the conference screen; the stand-in has no scene layout to redo
package com.belrozo.videobox.conference.viewmodel.model.scene;

public class VideoSceneModel {
    public void refreshScene() {
    }
}
