// Stand-in for the meeting SDK's holder of the conference screen's UI proxies: the dialog proxy and the join-confirm proxy, bound to the screen while it lives, with the models they ask for
package com.belrozo.videobox.conference.ui.proxy;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.AudioViewModel;
import com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.JoinConfirmModel;
import com.belrozo.videobox.conference.viewmodel.model.PipBaseModel;
import com.belrozo.videobox.conference.viewmodel.model.SceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.VideoViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneModel;

import us.zoom.androidlib.app.ZMActivity;

public class ConfUiProxyManager {
    /** One conference screen at a time: the screen bound last gets the meeting's dialogs. */
    private static ConfUiProxyManager bound;
    private final ConfDialogUiProxy dialogProxy = new ConfDialogUiProxy();
    private final ZmJoinConfirmUIProxy joinConfirmProxy = new ZmJoinConfirmUIProxy();

    /** After the screen registered its own models: the proxies' models, then the proxies. */
    public void bind(ZMActivity activity, Runnable refreshScene) {
        if (bound != null) bound.unbind();
        bound = this;
        ConfViewModelManager m = ConfViewModelManager.getInstance();
        m.register(activity, AudioViewModel.class.getName(), new AudioViewModel(activity));
        m.register(activity, VideoViewModel.class.getName(), new VideoViewModel());
        m.register(activity, CaptionViewModel.class.getName(), new CaptionViewModel());
        m.register(activity, SceneViewModel.class.getName(),
                new SceneViewModel((ConfSceneModel) m.getViewModel(activity, ConfSceneModel.class.getName())));
        m.register(activity, JoinConfirmModel.class.getName(), new JoinConfirmModel());
        m.register(activity, VideoSceneModel.class.getName(), new VideoSceneModel(refreshScene));
        m.register(activity, PipBaseModel.class.getName(), m.getViewModel(activity, ConfViewModel.class.getName()));
        dialogProxy.onActivityBound(activity);
        joinConfirmProxy.onActivityBound(activity);
    }

    public void unbind() {
        if (bound == this) bound = null;
        dialogProxy.onActivityUnbound();
        joinConfirmProxy.onActivityUnbound();
    }
}
