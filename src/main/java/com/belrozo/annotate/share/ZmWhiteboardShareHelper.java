/*
 * Static helpers for the whiteboard share dialogs. Two of them map numeric role and share-type
 * codes to localized labels. The third dismisses every share-related dialog that it finds by tag
 * in an activity's fragment manager. The role codes handled here are 0, 2, 3 and 4, the same
 * values that the adapters and `ZmWhiteboardTempPermissionsDialog` pass in. Any other value maps
 * to an empty string rather than an error.
 */
package com.belrozo.annotate.share;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * @ClassName ZmWhiteboardShareHelper
 * @Description 分享权限设置对话框辅助类
 */
public class ZmWhiteboardShareHelper {

    /**
     * Returns the label for a role; for example, 3 gives the commenter string. Role 1 and any
     * value outside 0, 2, 3 and 4 return an empty string before the context is used, so the
     * context is only needed for known roles.
     */
    public static String getUserRoleString(Context context, int role) {
        int resourceId;
        switch (role) {
            case 0:
                resourceId = R.string.zm_whiteboard_share_dialog_permission_owner_289013;
                break;
            case 2:
                resourceId = R.string.zm_whiteboard_share_dialog_permission_editor_289013;
                break;
            case 3:
                resourceId = R.string.zm_whiteboard_share_dialog_permission_commenter_289013;
                break;
            case 4:
                resourceId = R.string.zm_whiteboard_share_dialog_permission_viewer_289013;
                break;
            default:
                return "";
        }
        return context.getString(resourceId);
    }

    @NonNull
    public static String getShareLinkString(Context context, int shareType, int role, final String mySiteInfoName) {

        //分发给受邀的人
        if (shareType == 0) {
            if (role == 4) {
                return context.getString(R.string.zm_wb_share_dialog_link_invited_view_289013);
            } else if (role == 3) {
                return context.getString(R.string.zm_wb_share_dialog_link_invited_comment_289013);
            } else if (role == 2) {
                return context.getString(R.string.zm_wb_share_dialog_link_invited_edit_289013);
            }
            //分发给自己所在组织的人
        } else if (shareType == 1) {
            if (role == 4) {
                return context.getString(R.string.zm_wb_share_dialog_link_my_org_view_289013, mySiteInfoName);
            } else if (role == 3) {
                return context.getString(R.string.zm_wb_share_dialog_link_my_org_comment_289013, mySiteInfoName);
            } else if (role == 2) {
                return context.getString(R.string.zm_wb_share_dialog_link_my_org_edit_289013, mySiteInfoName);
            }
            //任何人可访问
        } else if (shareType == 2) {
            if (role == 4) {
                return context.getString(R.string.zm_wb_share_dialog_link_anyone_view_289013);
            } else if (role == 3) {
                return context.getString(R.string.zm_wb_share_dialog_link_anyone_comment_289013);
            } else if (role == 2) {
                return context.getString(R.string.zm_wb_share_dialog_link_anyone_edit_289013);
            }
        }

        return "";
    }

    /**
     * 关闭所有分享对话框
     * @param activity activity
     */
    public static void hideAllShareDialog(final FragmentActivity activity) {
        // The activity is dereferenced at once, so it must not be null. Each lookup is checked
        // with `instanceof`, so a dialog that is not showing, or another fragment holding the same
        // tag, is skipped. A new share dialog is only closed here if its tag is added to this
        // list.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        //分享对话框
        Fragment fragment = fragmentManager.findFragmentByTag(ZmWhiteboardShareDialog.TAG_NAME);
        if (fragment instanceof ZmWhiteboardShareDialog) {
            ((ZmWhiteboardShareDialog) fragment).dismiss();
        }
        //权限设置对话框
        fragment = fragmentManager.findFragmentByTag(ZmWhiteboardAccessAndPermissionDialog.TAG_NAME);
        if (fragment instanceof ZmWhiteboardAccessAndPermissionDialog) {
            ((ZmWhiteboardAccessAndPermissionDialog) fragment).dismiss();
        }
        //用户权限列表
        fragment = fragmentManager.findFragmentByTag(ZmWhiteboardPermissionDialog.TAG_NAME);
        if (fragment instanceof ZmWhiteboardPermissionDialog) {
            ((ZmWhiteboardPermissionDialog) fragment).dismiss();
        }
        //设置
        fragment = fragmentManager.findFragmentByTag(ZmWhiteboardSettingsDialog.TAG_NAME);
        if (fragment instanceof ZmWhiteboardSettingsDialog) {
            ((ZmWhiteboardSettingsDialog) fragment).dismiss();
        }
        //用户权限设置
        fragment = fragmentManager.findFragmentByTag(ZmWhiteboardTempPermissionsDialog.TAG_NAME);
        if (fragment instanceof ZmWhiteboardTempPermissionsDialog) {
            ((ZmWhiteboardTempPermissionsDialog) fragment).dismiss();
        }
        //选择分发给参会者
        fragment = fragmentManager.findFragmentByTag(ZmWhiteboardSelecteContacts.TAG_NAME);
        if (fragment instanceof ZmWhiteboardSelecteContacts) {
            ((ZmWhiteboardSelecteContacts) fragment).dismiss();
        }
    }
}
