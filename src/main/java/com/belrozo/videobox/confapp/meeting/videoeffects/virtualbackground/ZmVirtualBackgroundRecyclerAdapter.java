/*
 * Shows the manager's background list in a RecyclerView, reading the shared list from the
 * ZmVirtualBackgroundMgr singleton on every count and every bind. Taps on a row and on its delete
 * button are forwarded to a listener. Each bind sets the image, the label, the selection state,
 * the delete button's visibility and the accessibility text.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.videomeetings.R;

public class ZmVirtualBackgroundRecyclerAdapter extends RecyclerView.Adapter<ZmVirtualBackgroundRecyclerAdapter.ViewHolder> {
    /**
     * Callbacks set by the host; with no listener set, taps do nothing.
     */
    interface OnItemClickListener {
        void onItemClick(ConfVideoBackgroundItem item);
        void onItemRemove(ConfVideoBackgroundItem item);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.zm_view_video_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the end of the list, and null items, are skipped without binding.
        List<ConfVideoBackgroundItem> data = ZmVirtualBackgroundMgr.getInstance().getItemData();
        if (position >= data.size()) {
            return;
        }

        ConfVideoBackgroundItem item = data.get(position);
        if (item == null) {
            return;
        }

        holder.bind(item, position);
        // The click announcement uses the accessibility name that bind stored on the item, and it
        // runs only when a listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                    announceOnClickOption(holder.itemView, item.getAccName());
                }
            }
        });
        // for delete btn
        if (holder.mBtnDelete != null) {
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemRemove(item);
                    }
                }
            });
        }
    }


    /**
     * Announces only when spoken feedback is on, formatting the item's accessibility name into a
     * string resource.
     */
    private void announceOnClickOption(View view, String accessbilityName) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
            ZmAccessibilityUtils.announceForAccessibilityCompat(view,
                    context.getString(R.string.zm_accessibility_region_country_code_selected_46328, accessbilityName)
            );
        }
    }

    @Override
    public int getItemCount() {
        return ZmVirtualBackgroundMgr.getInstance().getItemData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTxtName;
        ImageView mBtnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTxtName = itemView.findViewById(R.id.name);
            mBtnDelete = itemView.findViewById(R.id.btnDelete);
        }

        /**
         * Returns early if any view is missing, leaving the row unbound. Built-in buttons load
         * their drawable resource, while images load from their path, and only the none and blur
         * items show a label.
         */
        public void bind(ConfVideoBackgroundItem item, int index) {
            if (mTxtName == null || mImage == null || mBtnDelete == null) {
                return;
            }

            Context ctx = mImage.getContext();
            if (ctx == null) {
                return;
            }

            // Visibility follows canRemoveItem, so the delete button appears only in edit mode and
            // only for removable items.
            mBtnDelete.setVisibility(ZmVirtualBackgroundMgr.getInstance().canRemoveItem(item) ? View.VISIBLE
                    : View.GONE);
            if (item.isNoneBtn()) {
                mTxtName.setVisibility(View.VISIBLE);
                mTxtName.setText(R.string.zm_lbl_virtual_background_none_item_262452);
            } else if (item.isBlurBtn()) {
                mTxtName.setVisibility(View.VISIBLE);
                mTxtName.setText(R.string.zm_lbl_virtual_background_blur_item_262452);
            } else {
                mTxtName.setVisibility(View.GONE);
            }

            RequestBuilder<Drawable> builder = null;
            if (item.isAddBtn() || item.isNoneBtn() || item.isBlurBtn()) {
                builder = Glide.with(ctx).load(Integer.valueOf(item.getDrawableRes()));
            } else {
                builder = Glide.with(ctx).load(item.getPath());
            }
            builder.into(mImage);

            mImage.setSelected(item.isSelected());
            itemView.setSelected(item.isSelected());

            String accessbilityName = item.getName();
            // Generated temporary names are replaced using the position; for example, at position
            // 3 the name becomes Image 3. The result is stored on the item for the click
            // announcement.
            if (accessbilityName.startsWith(ZmVirtualBackgroundMgr.TEMP_IMAGE_PREFIX)) {
                accessbilityName = "Image " + index;
            }
            item.setAccName(accessbilityName);
            mImage.setContentDescription(accessbilityName);
            String removeString = ctx.getResources().getString(R.string.zm_sip_accessbility_delete_button_61381);
            // Reads as the delete string, a space, then the item's accessibility name.
            mBtnDelete.setContentDescription(removeString + " " + accessbilityName);
        }
    }
}
