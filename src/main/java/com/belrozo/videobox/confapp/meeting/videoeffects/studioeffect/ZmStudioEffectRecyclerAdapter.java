/*
 * RecyclerView adapter for studio effect items with title, normal and colour view types.
 * getItemViewType takes the type from the matching item in ZmStudioEffectMgr's list, and
 * onCreateViewHolder picks the layout and holder from that type. NormalViewHolder.bind sets an
 * item's label, thumbnail, delete button, download progress, selection and accessibility name.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect;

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
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;

import java.util.List;

import us.zoom.videomeetings.R;

public class ZmStudioEffectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG  = "ZmStudioEffectRecyclerAdapter";
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder.
     */
    private static final int TYPE_TITLE_ITEM = 0;
    private static final int TYPE_NORMAL_ITEM = 1;
    private static final int TYPE_COLOR_ITEM = 2;
    private OnItemClickListener mListener;

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A position beyond the list is treated as normal. Titles are checked before category 4,
        // so a title item in category 4 still gets the title type.
        List<ConfFaceMakeupItem> items = ZmStudioEffectMgr.getInstance().getItemData();
        if (position >= items.size()) {
            return TYPE_NORMAL_ITEM;
        }

        ConfFaceMakeupItem item = items.get(position);
        if (item.isTitle()) {
            return TYPE_TITLE_ITEM;
        } else if (item.getCategory() == 4) {
            return TYPE_COLOR_ITEM;
        } else {
            return TYPE_NORMAL_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_TITLE_ITEM) {
            view = inflater.inflate(R.layout.zm_view_video_effect_title_item, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == TYPE_COLOR_ITEM) {
            view = inflater.inflate(R.layout.zm_view_video_effect_item, parent, false);
            return new NormalViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.zm_view_video_effect_item, parent, false);
            return new NormalViewHolder(view);
        }
    }

    /**
     * Holds the title TextView; bind writes the item name and does nothing if the view was not
     * found.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.title);
        }

        public void bind(ConfFaceMakeupItem item, int position) {
            if (mTxtTitle == null) {
                return;
            }

            mTxtTitle.setText(item.getName());
        }
    }

    static class NormalViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTxtName;
        ImageView mBtnDelete;
        ProgressBar mProgressBar;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTxtName = itemView.findViewById(R.id.name);
            mBtnDelete = itemView.findViewById(R.id.btnDelete);
            mProgressBar = itemView.findViewById(R.id.progressBar);
        }

        /**
         * Returns without changes when any view is missing or the image has no context. The delete
         * button's visibility follows ZmVideoFilterMgr.canRemoveItem for every item.
         */
        public void bind(ConfFaceMakeupItem item, int position) {
            if (mTxtName == null || mImage == null || mBtnDelete == null || mProgressBar == null) {
                return;
            }

            Context context = mImage.getContext();
            if (context == null) {
                return;
            }

            mBtnDelete.setVisibility(ZmVideoFilterMgr.getInstance().canRemoveItem() ? View.VISIBLE : View.GONE);

            // Only the "none" item shows a text label; all others show just the image.
            if (item.isNoneBtn()) {
                mTxtName.setVisibility(View.VISIBLE);
                mTxtName.setText(R.string.zm_lbl_virtual_background_none_item_262452);
            } else {
                mTxtName.setVisibility(View.GONE);
            }

            RequestBuilder<Drawable> builder;
            // Add and none items load their drawable resource id, boxed so Glide treats it as a
            // resource; other items load their thumbnail.
            if (item.isAddBtn() || item.isNoneBtn()) {
                builder = Glide.with(context).load(Integer.valueOf(item.getDrawableRes()));
            } else {
                builder = Glide.with(context).load(item.getThumbnail());
            }

            builder.into(mImage);

            // Download state is looked up by item type and index; while downloading, a spinner
            // shows and the image is drawn at half opacity.
            boolean isDownloading = FaceMakeupDataMgr.getInstance().isDownloadingData(item.getType(), item.getIndex());
            if (isDownloading) {
                mProgressBar.setVisibility(View.VISIBLE);
                mImage.setAlpha(0.5f);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mImage.setAlpha(1.f);
            }

            // Both the image and the row get the selected state, so selectors on either one show
            // it.
            mImage.setSelected(item.isSelected());
            itemView.setSelected(item.isSelected());

            // The item name is stored as the item's accessibility name and used as the image's
            // content description.
            String name = item.getName();
            item.setAccName(name);

            mImage.setContentDescription(name);
        }
    }

    /**
     * Callbacks for tapping an item and for removing one.
     */
    interface OnItemClickListener {
        void onItemClick(ConfFaceMakeupItem item);

        void onItemRemove(ConfFaceMakeupItem item);
    }
}
