/*
 * Sends a Segment notification_dismissed event, copying userId, notification_title and
 * notification_id from the broadcast's extras.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galridex.applicationlevel.ApplicationLevel;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

/**
 * A push notification was swiped away: tracked like a click (OnNotificationClickedReceiver), with
 * the same user, title and id.
 */
public class OnNotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is sent while analytics is disabled in the app.
        if (ApplicationLevel.getInstance().isAnalyticsEnabled()) {
            Analytics analytics = Analytics.with(context);
            Bundle extras = intent.getExtras();
            // A broadcast without extras is skipped; a key missing from the extras is sent as
            // null.
            if (analytics != null && extras != null) {
                analytics.track("notification_dismissed", new Properties()
                        .putValue("userId", extras.getString("userId"))
                        .putValue("notification_title", extras.getString("notification_title"))
                        .putValue("notification_id", extras.getString("notification_id")));
            }
        }
    }
}
