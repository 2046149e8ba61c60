// Stand-in for the meeting SDK's ConfSceneModel: the conference screen's scene: the gallery view (every user) or the speaker view (the active speaker: who shares, else the host)
package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.SceneInfo;

public class ConfSceneModel {
    /** A scene of the conference screen: 0 the gallery, 1 the speaker. */
    public static class Scene {
        private final int sceneType;

        Scene(int sceneType) {
            this.sceneType = sceneType;
        }

        public int getSceneType() {
            return sceneType;
        }
    }

    private boolean galleryView = true;
    private com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo sceneUIInfo;

    /** A page of the screen tells which scene it shows. */
    public void updateScene(com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo info) {
        sceneUIInfo = info;
    }

    public com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo getSceneUIInfo() {
        return sceneUIInfo;
    }
    private Runnable onChanged;

    /** The screen that shows the scene. */
    public void setOnSceneChanged(Runnable r) {
        onChanged = r;
    }

    public SceneInfo getSceneInfo() {
        return new SceneInfo(galleryView, inst().getUserList().getAllUsers().size() > 1);
    }

    public Scene getCurrentScene() {
        return new Scene(galleryView ? 0 : 1);
    }

    public void setGalleryView(boolean gallery) {
        galleryView = gallery;
        if (onChanged != null) onChanged.run();
    }

    public void switchToGalleryView() {
        setGalleryView(true);
    }

    /** The users the scene shows. */
    public List<CmmUser> getShownUsers() {
        List<CmmUser> all = inst().getUserList().getAllUsers();
        if (galleryView) return all;
        List<CmmUser> speaker = new ArrayList<>();
        long sharing = inst().getShareObj().getActiveUserId();
        for (CmmUser u : all) if (sharing != 0 ? u.getNodeId() == sharing : u.isHost()) speaker.add(u);
        return speaker;
    }

    private static ConfInst inst() {
        return ConfInstManager.getInstance().getDefaultConfInst();
    }

    // the dynamic control container: the model holds its scene info itself
    public ConfSceneModel getSceneInfoHolder() {
        return this;
    }

    // the PiP user model: users joined or left, so the scene shows them again
    public void onUserEventsChanged() {
        if (onChanged != null) onChanged.run();
    }

    // the PiP video model
    public void onVideoStatusChanged() { refreshScene(); }
    public void refreshScene() { if (onChanged != null) onChanged.run(); }
}
