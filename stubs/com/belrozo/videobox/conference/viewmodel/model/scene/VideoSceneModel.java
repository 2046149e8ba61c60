// Stand-in for the meeting SDK's VideoSceneModel: refreshes the conference screen's video scene (the user list here)
package com.belrozo.videobox.conference.viewmodel.model.scene;

public class VideoSceneModel {
    private final Runnable refresh;

    public VideoSceneModel(Runnable refresh) {
        this.refresh = refresh;
    }

    public void refreshScene() {
        refresh.run();
    }

    // the PiP video model
    public void onVideoNotAutoStarted() { }
}
