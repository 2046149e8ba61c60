// Stand-in for the meeting SDK's NotificationMgr: the SDK's notifications, each under a numeric id
package com.belrozo.videobox.util;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationMgr {
    private NotificationMgr() {
    }

    /** The meeting's notification channel. */
    public static void init(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.createNotificationChannel(new android.app.NotificationChannel("meeting", "Meeting", NotificationManager.IMPORTANCE_LOW));
    }

    public static void removeNotification(Context context, int id) {
        if (context == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(id);
    }
}
