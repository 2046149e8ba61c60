/*
 * Hosts the share view for the presenter and forwards fragment lifecycle events to it.
 * onViewCreated binds and sets up the view, onRealPause and onRealResume pause and resume it, and
 * unRegisterUIs releases and then stops it. On resume it also publishes scene codes 2 and 3 to the
 * activity's scene model, the same way the other main-scene fragments do.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.conference.ui.view.share.ZmNewShareView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class SharePresenterFragment extends BaseConfFragment {
    /**
     * Null until onViewCreated runs, which is why the pause, resume and teardown callbacks all
     * check it first.
     */
    private ZmNewShareView shareView;

    public static SharePresenterFragment newInstance() {
        SharePresenterFragment newFrag = new SharePresenterFragment();
        return newFrag;
    }

    @Override
    protected void initLiveData() {

    }

    @Override
    protected void registerUIs() {

    }

    @Override
    protected void unRegisterUIs() {
        // Calls release and then stop when UI registrations are torn down; the null check covers
        // teardown that happens before the view was created.
        if (shareView != null) {
            shareView.release();
            shareView.stop();
        }
    }

    @Override
    protected String getTAG() {
        return "ZmSharePresenterFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zm_fragment_share_layout, container, false);
        return rootView;
    }

    @Override
    public void onRealPause() {
        super.onRealPause();
        if (shareView != null) {
            shareView.pause();
        }
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        ConfSceneModel sceneModel = (ConfSceneModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), ConfSceneModel.class.getName());
        if (sceneModel != null) {
            // Scene codes 2 and 3 mark the presenter share view as the active main scene; nothing
            // is sent if the model is absent.
            sceneModel.updateScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(3, null)));
        }
        if (shareView != null) {
            shareView.resume();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // There is no null check here, so the layout must contain a view with this id.
        shareView = view.findViewById(R.id.shareView);
        // Passes the view lifecycle owner from ZmUIUtils rather than the fragment itself, so
        // anything the share view observes is tied to the view's lifetime.
        shareView.setup(true, getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(SharePresenterFragment.this));
    }
}
