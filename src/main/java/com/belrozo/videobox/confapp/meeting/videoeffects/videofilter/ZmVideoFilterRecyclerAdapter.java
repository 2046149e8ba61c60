/*
 * RecyclerView adapter for the filter grid that reads ZmVideoFilterMgr's list on every bind and
 * every count, so it keeps no copy and the grid has to be refreshed whenever that list changes.
 * Each cell shows the item's image through Glide, a name only for the none entry, a half-faded
 * image with a progress bar while its data downloads, and the selected state. Taps go to the one
 * listener set by setOnItemClickListener and, when spoken feedback is on, also announce the name
 * that bind stored on the item.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;

import java.util.List;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.videomeetings.R;

public class ZmVideoFilterRecyclerAdapter extends RecyclerView.Adapter<ZmVideoFilterRecyclerAdapter.ViewHolder> {

  private OnItemClickListener mListener;

  public ZmVideoFilterRecyclerAdapter() {
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
    View view = LayoutInflater
        .from(viewGroup.getContext())
        .inflate(R.layout.zm_view_video_effect_item, viewGroup, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ZmVideoFilterRecyclerAdapter.ViewHolder viewHolder, int position) {
    List<ConfFaceMakeupItem> itemData = ZmVideoFilterMgr.getInstance().getItemData();
    // Guards against the list shrinking between the count and this bind.
    if (position >= itemData.size()) {
      return;
    }
    final ConfFaceMakeupItem item = itemData.get(position);
    if (item == null) {
      return;
    }
    viewHolder.bind(item);
    // A new listener is made on each bind and captures the item at this position, so a recycled
    // cell reports its current item.
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onItemClick(item);
          // Announces only when a listener is set, after it has handled the tap, using the
          // accessibility name stored during bind.
          announceOnClickOption(viewHolder.itemView, item.getAccName());
        }
      }
    });

    // Every delete tap goes to the same onItemRemove call; no item or position is passed.
    if (viewHolder.mBtnDelete != null) {
      viewHolder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mListener != null) {
            mListener.onItemRemove();
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return ZmVideoFilterMgr.getInstance().getItemData().size();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mListener = listener;
  }

  interface OnItemClickListener {
    void onItemClick(ConfFaceMakeupItem item);

    void onItemRemove();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    ImageView mImage;
    ImageView mBtnDelete;
    TextView mTxtName;
    ProgressBar mProgressBar;

    public ViewHolder(View itemView) {
      super(itemView);
      mImage = itemView.findViewById(R.id.image);
      mTxtName = itemView.findViewById(R.id.name);
      mBtnDelete = itemView.findViewById(R.id.btnDelete);
      mProgressBar = itemView.findViewById(R.id.progressBar);
    }

    public void bind(final ConfFaceMakeupItem item) {
      // A layout without any one of the four views binds nothing, which leaves the cell's earlier
      // content in place.
      if (mTxtName == null || mImage == null || mBtnDelete == null || mProgressBar == null) {
        return;
      }
      Context context = mImage.getContext();
      if (context == null) {
        return;
      }

      // Shown only when the manager says items can be removed.
      mBtnDelete.setVisibility(ZmVideoFilterMgr.getInstance().canRemoveItem() ? View.VISIBLE : View.GONE);

      if (item.isNoneBtn()) {
        mTxtName.setVisibility(View.VISIBLE);
        mTxtName.setText(R.string.zm_lbl_virtual_background_none_item_262452);
      } else {
        mTxtName.setVisibility(View.GONE);
      }

      RequestBuilder<Drawable> requestBuilder;
      // The add and none entries use a local drawable resource, while loaded filters show their
      // thumbnail.
      if (item.isAddBtn() || item.isNoneBtn()) {
        requestBuilder = Glide.with(context).load(item.getDrawableRes());
      } else {
        requestBuilder = Glide.with(context).load(item.getThumbnail());
      }
      requestBuilder.into(mImage);

      // While data downloads, the image is drawn at half opacity under the progress bar.
      if (FaceMakeupDataMgr.getInstance().isDownloadingData(item.getType(), item.getIndex())) {
        mProgressBar.setVisibility(View.VISIBLE);
        mImage.setAlpha(0.5f);
      } else {
        mProgressBar.setVisibility(View.GONE);
        mImage.setAlpha(1.0f);
      }

      mImage.setSelected(item.isSelected());
      itemView.setSelected(item.isSelected());

      String desc = item.getName();
      // The name stored here is the one the click announcement reads later.
      item.setAccName(desc);
      mImage.setContentDescription(desc);
    }
  }

  private void announceOnClickOption(View itemView, String name) {
    Context context = itemView.getContext();
    if (context == null) {
      return;
    }
    // Nothing is announced unless spoken feedback is on; the message string is formatted with the
    // item's name.
    if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
      String content = context.getString(R.string.zm_accessibility_region_country_code_selected_46328, name);
      ZmAccessibilityUtils.announceForAccessibilityCompat(itemView, content);

    }
  }
}
