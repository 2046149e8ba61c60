// Stand-in for the meeting SDK's ZmAbsVideoEffectsFragment: one tab of the video effects screen: a grid of items over the camera preview of its activity
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

public abstract class ZmAbsVideoEffectsFragment extends Fragment {
    @Nullable
    protected RecyclerView mRecyclerView;

    protected abstract String onGetName();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZmVideoEffectsMgr.getInstance().setCurrentResumedFragment(this);
    }

    /** The camera preview the chosen effect applies to. */
    @Nullable
    protected ZmSingleRenderView getVideoView() {
        return getActivity() instanceof VideoEffectsActivity ? ((VideoEffectsActivity) getActivity()).getVideoView() : null;
    }

    public void refreshItems() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) mRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
