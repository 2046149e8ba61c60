/*
 * Binds `ZmWhiteboardShareUserItem` entries to list rows that can be edited. `convert` fills in
 * the name and role text. It hides the arrow and disables the permission area when the current
 * user may not change that row's role, then asks the meeting service to load the avatar. The
 * corner setting shared by all avatars is built once from the application context, and `convert`
 * builds it late if no context existed at construction. Taps on the arrow are reported as child
 * clicks by the base adapter.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belrozo.annotate.AnnoUtil;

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
 * @ClassName ZmWhiteboardShareAdapter
 * @Description 分享权限设置对话框-用户权限列表Adapter
 */
public class ZmWhiteboardShareAdapter extends BaseQuickAdapter<ZmWhiteboardShareUserItem, BaseViewHolder> {

    /**
     * Corner settings shared by every avatar load; stays null until an application context is
     * available.
     */
    private ImageLoadParam.CornerParam mCornerParam;

    public ZmWhiteboardShareAdapter(List<ZmWhiteboardShareUserItem> data) {
        super(R.layout.zm_whiteboard_share_item, data);
        // Registers the arrow for child-click callbacks; `convert` hides it on rows that cannot be
        // changed.
        addChildClickViewIds(R.id.ivRightArrow);
        initCornerParam();
    }
    private void initCornerParam() {
        // Returning early keeps one instance for all rows.
        if (mCornerParam != null) {
            return;
        }

        Context context = ZmBaseApplication.getApplication();
        if (context == null) {
            return;
        }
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

        // A row is locked when role changes are not allowed at all, when the row holds the owner
        // value 0, or when the current user's role number is greater than the row's. For example,
        // a current role of 3 against a row at 2 locks the row, while 2 against 3 does not.
        boolean isNoPermission = !AnnoUtil.canChangeCollaboratorsRole() || AnnoUtil.getCDCUserRole() > item.getRole()
                || item.getRole() == 0;
        helper.setText(R.id.tvUserName, item.getUserName())
                .setText(R.id.tvUserPermission, ZmWhiteboardShareHelper.getUserRoleString(context, item.getRole()))
                .setGone(R.id.ivRightArrow, isNoPermission)
                .setEnabled(R.id.llPermission, !isNoPermission);

        ImageView imageView = helper.getView(R.id.ivAvatar);

        IZmMeetingService meetingService= ModuleServiceManager.getInstance().getService(IZmMeetingService.class);
        if (meetingService == null) {
            // A `return` follows the dump call, so if that call does not throw, the row keeps its
            // text but gets no avatar.
            ZmExceptionDumpUtils.throwNullPointException("ZmWhiteboardShareDCSAdapter convert meetingService is null");
            return;
        }

        // Before layout the view measures 0, so a 24dp size is used instead for the image request;
        // width and height are each chosen on their own.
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
