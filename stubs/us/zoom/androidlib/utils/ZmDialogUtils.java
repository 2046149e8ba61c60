// Stand-in for the meeting SDK's ZmDialogUtils: shows a plain message dialog
package us.zoom.androidlib.utils;

import android.app.Activity;

import us.zoom.androidlib.widget.ZMAlertDialog;

public final class ZmDialogUtils {
    private ZmDialogUtils() {
    }

    public static void showSimpleMessageDialog(Activity activity, int titleId, int messageId) {
        if (activity == null || activity.isFinishing()) return;
        new ZMAlertDialog.Builder(activity).setTitle(titleId).setMessage(activity.getString(messageId))
                .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok, null).show();
    }
}
