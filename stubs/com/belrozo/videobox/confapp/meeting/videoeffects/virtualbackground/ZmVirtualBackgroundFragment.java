// Stand-in for the meeting SDK's virtual background tab of the video effects screen: the backgrounds grid; a tap selects one through ZmVirtualBackgroundMgr
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;

public class ZmVirtualBackgroundFragment extends ZmAbsVideoEffectsFragment {
    @Override
    protected String onGetName() {
        return "ZmVirtualBackgroundFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRecyclerView == null) return;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ZmVirtualBackgroundRecyclerAdapter adapter = new ZmVirtualBackgroundRecyclerAdapter();
        adapter.setOnItemClickListener(new ZmVirtualBackgroundRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConfVideoBackgroundItem item) {
                ZmSingleRenderView videoView = getVideoView();
                if (ZmVirtualBackgroundMgr.getInstance().onSelectItem(item, videoView == null ? 0 : videoView.getRenderInfo())) refreshItems();
            }

            @Override
            public void onItemRemove(ConfVideoBackgroundItem item) {
                ZmSingleRenderView videoView = getVideoView();
                if (ZmVirtualBackgroundMgr.getInstance().onRemoveItem(item, videoView == null ? 0 : videoView.getRenderInfo())) refreshItems();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
