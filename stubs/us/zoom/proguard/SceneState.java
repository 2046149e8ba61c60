// Stand-in for the meeting SDK's SceneState: the scene the conference screen shows (plain value)
package us.zoom.proguard;

import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

public class SceneState {
    private final ZmSceneUIInfo sceneUIInfo;
    private final boolean specialScene;

    public SceneState(ZmSceneUIInfo sceneUIInfo, boolean specialScene) {
        this.sceneUIInfo = sceneUIInfo;
        this.specialScene = specialScene;
    }

    public ZmSceneUIInfo getSceneUIInfo() {
        return sceneUIInfo;
    }

    public boolean isSpecialScene() {
        return specialScene;
    }
}
