// Stand-in for the meeting SDK's DialogUtils: an alert with a title, a message and one button
package com.belrozo.videobox.util;

import android.app.Activity;

import us.zoom.androidlib.widget.ZMAlertDialog;

public class DialogUtils {

    public static void showAlert(Activity activity, int titleId, int messageId, int buttonId) {
        if (activity == null || activity.isFinishing()) return;
        new ZMAlertDialog.Builder(activity).setTitle(titleId).setMessage(messageId).setPositiveButton(buttonId, null).show();
    }
}
