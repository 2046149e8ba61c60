/*
 * Binds each ZmWhiteboardContactUser to a row of a RecyclerView, showing the display name, a radio
 * button mirroring isChecked(), and an avatar loaded through IZmMeetingService. The radio button
 * is registered as a child click view, so toggling is left to whatever OnItemChildClickListener
 * the owner sets; convert only reflects the item's current state. A single corner parameter is
 * built lazily and shared by every row's image request.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.ZmAnnotateGlobalInst;

import java.util.List;

import us.zoom.androidlib.app.ZmBaseApplication;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.module.data.model.ImageLoadParams;
import us.zoom.proguard.ModuleProvider;
import us.zoom.videomeetings.R;

public class ZmWhiteboardContactAdapter extends BaseQuickAdapter<ZmWhiteboardContactUser,
        BaseViewHolder> {

    /**
     * Shared by all rows; it stays null if no application context existed at construction, and
     * convert then retries building it.
     */
    private ImageLoadParams.CornerParam mCornerParam;

    public ZmWhiteboardContactAdapter(@Nullable List<ZmWhiteboardContactUser> data) {
        super(R.layout.zm_whiteboard_collaborator_item, data);
        // Without this registration, taps on the radio button would not reach the owner's
        // OnItemChildClickListener.
        addChildClickViewIds(R.id.select);
        initCornerParam();
    }

    /**
     * Builds the corner parameter once; the early return keeps repeated calls from convert from
     * making new objects.
     */
    private void initCornerParam() {
        if (mCornerParam != null) {
            return;
        }
        // The application context is used so the cached parameter does not hold on to any one
        // activity.
        Context context = ZmBaseApplication.getApplication();
        if (context == null)
            return;
        mCornerParam = new ImageLoadParams.CornerParam(0.32f, context.getResources().getColor(R.color.zm_v1_white), true, 0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ZmWhiteboardContactUser item) {
        if (item == null)
            return;
        View view = holder.itemView;
        Context context = view.getContext();
        if (context == null)
            return;
        holder.setText(R.id.tvUserName, item.getDisplayName());
        View radioBtn = holder.getView(R.id.select);
        // The instanceof check means a layout whose select view is not a RadioButton simply shows
        // no checked state.
        if (radioBtn instanceof RadioButton) {
            ((RadioButton) radioBtn).setChecked(item.isChecked());
        }
        ImageView mImgAvatar = holder.getView(R.id.ivAvatar);

        IZmMeetingService meetingService = ModuleProvider.getInstance().getService(IZmMeetingService.class);
        // With no meeting service, the failure is reported and the row keeps its name and radio
        // state but gets no avatar request and no content description.
        if (meetingService == null) {
            ZmExceptionDumpUtils.throwNullPointException("ZmWhiteboardShareDCSAdapter convert meetingService is null");
            return;
        }
        // A row not yet laid out reports width 0, so the size falls back to
        // ZmUIUtils.dip2px(context, 24); a recycled row that was already measured uses its real
        // size.
        int logoWidth = mImgAvatar.getWidth() > 0 ? mImgAvatar.getWidth() : ZmUIUtils.dip2px(context, 24);
        int logoHeight = mImgAvatar.getHeight() > 0 ? mImgAvatar.getHeight() : ZmUIUtils.dip2px(context, 24);
        if (mCornerParam == null) {
            initCornerParam();
        }
        // The default drawable, the avatar path looked up by user ID, the display name and the ID
        // are all handed to loadImage together.
        ImageLoadParams params = new ImageLoadParams(mImgAvatar, logoWidth, logoHeight, R.drawable.zm_ic_whiteboard_share_avatar_default,
                ZmAnnotateGlobalInst.getInstance().getAvatarPath(item.getId()), item.getDisplayName(), item.getId(), mCornerParam);
        meetingService.loadImage(params);
        mImgAvatar.setContentDescription(item.getDisplayName());
    }
}
