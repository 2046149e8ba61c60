// Stand-in for the meeting SDK's thumbnail fragment (on BaseThumbnailFragment): the conference screen's floating thumbnail; the SDK's render scheduler names the user it shows; a tap on it opens the gallery view
package com.belrozo.videobox.conference.ui.fragment.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class ConfThumbnailFragment extends BaseThumbnailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ZmThumbnailRenderView thumbnail = new ZmThumbnailRenderView(inflater.getContext());
        thumbnail.setId(R.id.thumbnailRenderView);
        root.addView(thumbnail, new FrameLayout.LayoutParams(ZmUIUtils.dip(inflater.getContext(), 120),
                ZmUIUtils.dip(inflater.getContext(), 160), Gravity.TOP | Gravity.END));
        return root;
    }

    /** The SDK's render scheduler: the thumbnail shows this user's video, or share. */
    public void showUser(int confInstType, long userId, boolean share) {
        renderListener.onSetUserId(confInstType, userId, share);
    }

    @Override
    protected void onThumbnailClicked() {
        ConfSceneModel scene = (ConfSceneModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), ConfSceneModel.class.getName());
        if (scene != null) scene.switchToGalleryView();
    }

    @Override
    protected boolean shouldReleaseView() {
        return false;
    }

    @Override
    protected void refreshUi() {
    }

    /** The thumbnail's view follows the meeting's user events while the page runs. */
    @Override
    protected void initLiveData() {
        renderProxy.observeLifecycle(requireActivity(), getViewLifecycleOwner());
    }

    @Override
    protected String getTAG() {
        return "ConfThumbnailFragment";
    }
}
