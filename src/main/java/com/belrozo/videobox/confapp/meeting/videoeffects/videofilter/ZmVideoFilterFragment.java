/*
 * Base fragment for the video-filter picker: it lays the filter items out in a five-column
 * vertical grid and sends taps and download completions to the shared ZmVideoFilterMgr singleton,
 * together with the render info of the current video view. Every path stops early when
 * getVideoView() returns null, and the grid is redrawn through refreshItems only when the manager
 * reports that the selection or the item data changed.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;

public abstract class ZmVideoFilterFragment extends ZmAbsVideoEffectsFragment {
  private static final String TAG = "ZmVideoFilterFragment";

  /**
   * Handles the end of a face-makeup data download; only errorCode 1 goes on, and any other code
   * drops the event without a redraw. On success the manager re-applies the item if it is the
   * selected one, and the grid is redrawn either way so each cell's download state is shown again.
   */
  protected void onFaceMakeupDataDownloaded(boolean succeed, int type, int index, int errorCode) {
    if (errorCode != 1) {
      return;
    }
    ZmSingleRenderView videoView = getVideoView();
    if (videoView == null) {
      return;
    }
    if (succeed) {
      ZmVideoFilterMgr.getInstance().onItemDataDownloaded(type, index, videoView.getRenderInfo());
    }
    refreshItems();
  }

  @Override
  protected String onGetName() {
    return TAG;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (mRecyclerView != null) {
      // The adapter reads its items from the manager's list, so this grid only sets the layout,
      // five cells per row.
      mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));

      ZmVideoFilterRecyclerAdapter adapter = new ZmVideoFilterRecyclerAdapter();
      adapter.setOnItemClickListener(new OnItemClickListener());
      mRecyclerView.setAdapter(adapter);
    }
  }

  private class OnItemClickListener implements ZmVideoFilterRecyclerAdapter.OnItemClickListener {

    @Override
    public void onItemClick(ConfFaceMakeupItem item) {

      ZmSingleRenderView videoView = getVideoView();
      if (videoView == null) {
        return;
      }

      // onSelectItem returns false when the tapped item is already selected, so a repeat tap skips
      // the redraw.
      boolean updateUI = ZmVideoFilterMgr.getInstance().onSelectItem(item, videoView.getRenderInfo());
      if (updateUI) {
        refreshItems();
      }
    }

    @Override
    public void onItemRemove() {
      ZmSingleRenderView videoView = getVideoView();
      if (videoView == null) {
        return;
      }

      // Redraws only when the manager reports that something was removed.
      boolean updateUI = ZmVideoFilterMgr.getInstance().onRemoveItem();
      if (updateUI) {
        refreshItems();
      }
    }
  }
}
