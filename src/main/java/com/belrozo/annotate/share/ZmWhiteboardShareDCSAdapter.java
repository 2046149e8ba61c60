/*
 * Binds `ZmWhiteboardShareUserItem` entries to list rows that only display data. Each row shows
 * the user name and the role label, and its avatar is loaded through the meeting service with a
 * shared corner setting. Unlike `ZmWhiteboardShareAdapter`, no row is checked for permission and
 * no child view is registered for clicks.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.androidlib.app.ZmBaseApplication;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.module.data.model.ImageLoadParam;
import us.zoom.proguard.ModuleServiceManager;
import us.zoom.videomeetings.R;

/**
 * @ClassName ZmWhiteboardShareDCSAdapter
 * @Description 分享权限设置对话框-用户权限列表Adapter
 */
public class ZmWhiteboardShareDCSAdapter extends BaseQuickAdapter<ZmWhiteboardShareUserItem, BaseViewHolder> {

    /**
     * Built once from the application context; it stays null until a context exists, so `convert`
     * tries the build again.
     */
    private ImageLoadParam.CornerParam mCornerParam;

    public ZmWhiteboardShareDCSAdapter(List<ZmWhiteboardShareUserItem> data) {
        super(R.layout.zm_whiteboard_share_dcs_item, data);
        initCornerParam();
    }
    private void initCornerParam() {
        if (mCornerParam != null) {
            return;
        }

        Context context = ZmBaseApplication.getApplication();
        if (context == null) {
            return;
        }
        // Uses the same corner values as `ZmWhiteboardShareAdapter`, so avatars are drawn alike in
        // both lists.
        mCornerParam = new ImageLoadParam.CornerParam(0.32f,
                context.getResources().getColor(R.color.zm_v1_white),
                true,
                0);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ZmWhiteboardShareUserItem item) {
        if (item == null) {
            return;
        }
        Context context = helper.itemView.getContext();
        if (context == null) {
            return;
        }

        // The role text comes from `ZmWhiteboardShareHelper`; an unknown role gives an empty
        // label.
        helper.setText(R.id.tvUserName, item.getUserName())
                .setText(R.id.tvUserPermission, ZmWhiteboardShareHelper.getUserRoleString(context, item.getRole()));

        ImageView imageView = helper.getView(R.id.ivAvatar);

        IZmMeetingService meetingService= ModuleServiceManager.getInstance().getService(IZmMeetingService.class);
        if (meetingService == null) {
            // A `return` follows the dump call, so if that call does not throw, the row shows text
            // but no avatar.
            ZmExceptionDumpUtils.throwNullPointException("ZmWhiteboardShareDCSAdapter convert meetingService is null");
            return;
        }

        // A view not yet laid out reports width 0, so 24dp is used instead; each axis falls back
        // on its own.
        int widthValue = imageView.getWidth() > 0 ? imageView.getWidth() : ZmUIUtils.dip2px(context, 24);
        int heightValue = imageView.getHeight() > 0 ? imageView.getHeight() : ZmUIUtils.dip2px(context, 24);
        if (mCornerParam == null) {
            initCornerParam();
        }
        ImageLoadParam loaderParam = new ImageLoadParam(imageView, widthValue, heightValue,
                R.drawable.zm_ic_whiteboard_share_avatar_default, item.getShowAvatarPath(),
                item.getUserName(), item.getUserId(), mCornerParam);

        meetingService.loadImage(loaderParam);

        imageView.setContentDescription(item.getUserName());
    }

}
