/*
 * Adapts a list of menu items for a RecyclerView action sheet, where each item's action code picks
 * its view type and how it is filled in. onCreateViewHolder inflates a layout from the view type
 * given by getItemViewType, and onBindViewHolder sends action-36 items to a live recording row and
 * every other item to a plain menu row. The recording row reads recording and conference state
 * from ConfInstManager at bind time, so it only reflects a state change once it is bound again.
 * Helpers find items by action code, so callers can update, add or remove entries without tracking
 * positions.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.dialog.StopRecordDialog;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;

public class ZmBaseActionSheetAdapter<T extends ZMSimpleMenuItem> extends BaseRecyclerViewAdapter<T> {

    /**
     * When true, getItemId derives ids from the items themselves instead of the base adapter's
     * default.
     */
    private boolean mEnableStableIds = false;

    public enum ItemType {
        ITEM_TYPE_MENU,
        ITEM_TYPE_RECORD,
        ITEM_TYPE_WHITEBOARD
    }

    public ZmBaseActionSheetAdapter(Context context) {
        super(context);
    }

    public void setEnableStableIds(boolean enableStableIds) {
        this.mEnableStableIds = enableStableIds;
    }

    @Override
    public long getItemId(int position) {
        // A position outside the data, or an item that is not a ZMSimpleMenuItem, falls through to
        // the base id even with stable ids on.
        if (mEnableStableIds) {
            Object item = getDataAtPosition(position);
            if (item == null) {
                return super.getItemId(position);
            }

            if (item instanceof ZMSimpleMenuItem) {
                // Two items whose hashCode values match get the same id here.
                return ((ZMSimpleMenuItem) item).hashCode();
            }
        }

        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        ZMSimpleMenuItem zmSimpleMenuItem = (ZMSimpleMenuItem) getItem(position);
        ItemType type = ItemType.ITEM_TYPE_MENU;
        // action 36 is the recording item, action 93 the whiteboard item
        if (zmSimpleMenuItem != null && zmSimpleMenuItem.getAction() == 36) {
            type = ItemType.ITEM_TYPE_RECORD;
        } else if (zmSimpleMenuItem != null && zmSimpleMenuItem.getAction() == 93) {
            type = ItemType.ITEM_TYPE_WHITEBOARD;
        }

        // The ordinal is the view type, which onCreateViewHolder compares against the same
        // ordinals, so action 36 gives 1, action 93 gives 2 and anything else gives 0.
        return type.ordinal();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bind(holder, (T) getItem(position));
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A view type that matches none of the three ordinals leaves view null.
        View view = null;
        if (viewType == ItemType.ITEM_TYPE_MENU.ordinal()) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zm_context_menu_item, viewGroup, false);
        } else if (viewType == ItemType.ITEM_TYPE_RECORD.ordinal()) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(us.zoom.videomeetings.R.layout.zm_item_more_record, viewGroup, false);
        } else if (viewType == ItemType.ITEM_TYPE_WHITEBOARD.ordinal()) {
            // Whiteboard items get their own layout but are still filled in by bindMenuItem,
            // because bind only singles out action 36.
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zm_context_menu_new_item, viewGroup, false);
        }

        BaseViewHolder holder = new BaseViewHolder(view);

        return holder;
    }

    private void bindRecordingItem(final BaseViewHolder holder) {
        ImageView imgRecording = holder.itemView.findViewById(us.zoom.videomeetings.R.id.imgRecording);
        final ImageView pauseRecordImg = holder.itemView.findViewById(us.zoom.videomeetings.R.id.btn_pause_record);
        ImageView stopRecordBtn = holder.itemView.findViewById(us.zoom.videomeetings.R.id.btn_stop_record);
        final ProgressBar recordProgressBar = holder.itemView.findViewById(us.zoom.videomeetings.R.id.progressStartingRecord);
        TextView recordStatus = holder.itemView.findViewById(us.zoom.videomeetings.R.id.txtRecordStatus);

        // Both click listeners are attached before the state checks below, so they are replaced on
        // every bind even when the row ends up hidden.
        pauseRecordImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();

                if (recordMgr != null) {
                    // The icon is swapped only after the resume or pause call reports success, so
                    // a failed call leaves the button showing the old state.
                    if (recordMgr.isCMRPaused()) {
                        if (!MeetingUtils.resumeRecording()) {
                            return;
                        }
                        pauseRecordImg.setImageResource(us.zoom.videomeetings.R.drawable.zm_record_btn_pause);
                        pauseRecordImg.setContentDescription(mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_pause));
                    } else {
                        if (mContext == null || !MeetingUtils.pauseRecording()) {
                            return;
                        }
                        pauseRecordImg.setImageResource(us.zoom.videomeetings.R.drawable.zm_record_btn_resume);
                        pauseRecordImg.setContentDescription(mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_resume));
                    }
                }
            }
        });

        stopRecordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stop dialog and the stop request are only issued when the adapter's context
                // is a ZMActivity; any other context makes the click do nothing.
                if (mContext instanceof ZMActivity) {
                    StopRecordDialog.show((ZMActivity) mContext);
                    ConfHelper.onStopRecordRequested((ZMActivity) mContext);
                }
            }
        });

        RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
        // Returning here or at the next check skips the visibility update, so a recycled row keeps
        // whatever visibility it last had.
        if (recordMgr == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
        if (confStatus == null) {
            return;
        }
        if (recordMgr.isRecordingInProgress()) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            // With no recording in progress the whole row is hidden, and none of the controls
            // below are touched.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if (confStatus.isCMRInConnecting()) {
            imgRecording.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the pause and stop buttons' space in the layout
            // while the spinner shows, so the row does not shift when they reappear.
            pauseRecordImg.setVisibility(View.INVISIBLE);
            stopRecordBtn.setVisibility(View.INVISIBLE);
            recordProgressBar.setVisibility(View.VISIBLE);
            recordStatus.setText(us.zoom.videomeetings.R.string.zm_record_status_preparing);
        } else {
            // For example, isCMRPaused true gives the paused status text, hides the recording
            // indicator and, below, shows the resume icon; false gives the recording text, the
            // indicator and the pause icon.
            int recStr = recordMgr.isCMRPaused() ? us.zoom.videomeetings.R.string.zm_record_status_paused : us.zoom.videomeetings.R.string.zm_record_status_recording;
            if (recordMgr.isCMRPaused()) {
                imgRecording.setVisibility(View.GONE);
            } else {
                imgRecording.setVisibility(View.VISIBLE);
            }
            recordStatus.setText(recStr);
            IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
            // Controls are hidden only while auto-recording forbids a manual stop and recording is
            // running; once paused they show again so recording can be resumed.
            if (confContext != null && confContext.isAutoCMRForbidManualStop() && !recordMgr.isCMRPaused()) {
                pauseRecordImg.setVisibility(View.INVISIBLE);
                stopRecordBtn.setVisibility(View.INVISIBLE);
            } else {
                pauseRecordImg.setVisibility(View.VISIBLE);
                stopRecordBtn.setVisibility(View.VISIBLE);
                pauseRecordImg.setImageResource(recordMgr.isCMRPaused() ? us.zoom.videomeetings.R.drawable.zm_record_btn_resume : us.zoom.videomeetings.R.drawable.zm_record_btn_pause);
                pauseRecordImg.setContentDescription(recordMgr.isCMRPaused() ? mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_resume) : mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_pause));
                stopRecordBtn.setContentDescription(mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_stop_record));
            }
            // The spinner is cleared in this branch so a row recycled from the connecting state
            // does not keep showing it.
            recordProgressBar.setVisibility(View.GONE);
        }
    }

    private void bindMenuItem(final BaseViewHolder holder, T item) {
        TextView menuText = (TextView) holder.itemView.findViewById(R.id.menu_text);
        ImageView menuIcon = (ImageView) holder.itemView.findViewById(R.id.menu_icon);
        TextView menuDesc = (TextView) holder.itemView.findViewById(R.id.menu_desc);

        if (menuText != null) {
            menuText.setText(item.getLabel());
            // A text color of 0 means none was set, so the layout's own color is kept.
            if (item.getTextColor() != 0) {
                menuText.setTextColor(item.getTextColor());
            }
            menuText.setEnabled(!item.isDisable());
        }
        if (menuIcon != null) {
            if (item.isShowIcon()) {
                // An icon resource of -1 means none, so the drawable is used instead; if both are
                // absent the view keeps its previous image.
                if (item.getIconRes() != -1) {
                    menuIcon.setImageResource(item.getIconRes());
                } else if (item.getIcon() != null) {
                    menuIcon.setImageDrawable(item.getIcon());
                }
                menuIcon.setEnabled(!item.isDisable());
                menuIcon.setVisibility(View.VISIBLE);
            } else {
                menuIcon.setVisibility(View.GONE);
            }
        }
        if (menuDesc != null) {
            // The description line is shown only for a non-empty sub-label and is otherwise
            // removed from the layout.
            if (!ZmStringUtils.isEmptyOrNull(item.getSubLabel())) {
                menuDesc.setText(item.getSubLabel());
                menuDesc.setEnabled(!item.isDisable());
                menuDesc.setVisibility(View.VISIBLE);
            } else {
                menuDesc.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the click happens, not at bind time, so it follows
                    // any moves made after the row was bound.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    private void bind(BaseViewHolder holder, T item) {
        // A null holder or item leaves the row as it was.
        if (holder == null || item == null) {
            return;
        }

        if (item.getAction() == 36) {
            bindRecordingItem(holder);
        } else {
            bindMenuItem(holder, item);
        }
    }

    public void removeItems(int[] buttons) {
        // Each action code is looked up afresh, so earlier removals shifting positions do not
        // affect later lookups.
        for (int btn : buttons) {
            remove(getActionPosition(btn));
        }
    }

    public void updateAction(int action, T item) {
        // An existing item with the same action is replaced in place; otherwise the new item is
        // added at the end, so each action code appears at most once through this method.
        if (getActionPosition(action) != -1) {
            super.update(getActionPosition(action), item);
        } else {
            super.add(item);
        }
    }

    public int getActionPosition(int action) {
        final int itemCount = getData().size();
        // A linear scan that returns the first match, so a duplicate action code after it is never
        // found here.
        for (int i = 0; i < itemCount; i++) {
            ZMSimpleMenuItem item = (ZMSimpleMenuItem) getItem(i);
            if (item != null && item.getAction() == action) {
                return i;
            }
        }
        // -1 signals that no item carries the action.
        return -1;
    }

    public Object getDataAtPosition(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing, which
        // getItemId relies on.
        if (position >= 0 && position < getData().size()) {
            return getData().get(position);
        }
        return null;
    }
}
