// Stand-in for the meeting SDK's SceneViewModel: the conference screen's scene state (the page shown; no special scene here)
package com.belrozo.videobox.conference.viewmodel.model;

import us.zoom.proguard.SceneState;

public class SceneViewModel {
    private final ConfSceneModel scene;

    public SceneViewModel(ConfSceneModel scene) {
        this.scene = scene;
    }

    public SceneState getSceneState() {
        return new SceneState(scene.getSceneUIInfo(), false);
    }

    // the dynamic content container: the share shown on the screen
    private final androidx.lifecycle.MutableLiveData<us.zoom.proguard.ShareSourceInfo> shareSourceData = new androidx.lifecycle.MutableLiveData<>();

    public androidx.lifecycle.MutableLiveData<us.zoom.proguard.ShareSourceInfo> getShareSourceData() {
        return shareSourceData;
    }
}
