/*
 * Turns a community-chat push message into a posted notification, and helps whichever screen
 * receives its tap decide whether to open the chat. handleMessage copies every data pair of the
 * message into an intent for the splash screen, wraps that intent in a PendingIntent and posts it
 * on the "community" channel. buildChatIntent later forwards a bundle of those extras to the
 * message screen, and isChatAlreadyOpen checks whether that screen already tops the front task.
 * Apart from its single instance, the class keeps no state between calls.
 */
package app.common;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.community.activities.MessageActivity;
import com.galridex.reader.activity.SplashScreenActivity;
import com.gdclive.courses.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

/**
 * Push messages of the community chat ("howler" source): each becomes a notification that opens
 * the app with the message's data, which the home screen turns into the chat screen.
 */
public final class HowlerMessageHandler {
    public static final HowlerMessageHandler INSTANCE = new HowlerMessageHandler();
    private static final String CHANNEL_ID = "community";

    private HowlerMessageHandler() {
    }

    /**
     * Each data pair becomes a string extra under its own key, so the screen that handles the tap
     * sees the payload as it arrived.
     */
    public void handleMessage(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Masking with 0x7fffffff clears the sign bit of the truncated millisecond clock, giving a
        // non-negative int. That int is both the PendingIntent request code and the notification
        // id, so messages posted at different milliseconds keep separate notifications, and
        // FLAG_UPDATE_CURRENT does not replace an earlier message's extras.
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist from API 26; creating a channel whose id already exists only updates its
        // name, so repeating this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.community_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // The text may arrive under "body" or under "message"; when neither is present the
        // notification shows only its title.
        String body = data.get("body") != null ? data.get("body") : data.get("message");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.get("title"))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A SecurityException from posting is swallowed, so a refused permission loses only this
        // notification and does not end the caller.
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            // notifications not permitted
        }
    }

    /** True when the chat screen is already in front, so a second one is not opened over it. */
    public static boolean isChatAlreadyOpen(Bundle bundle) {
        // Reads the task list through the application singleton rather than through a passed
        // context. getRunningTasks(1) gives at most the front task, and the class name of that
        // task's top activity is compared with the message screen's.
        Context context = com.galridex.applicationlevel.ApplicationLevel.getInstance();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().equals(MessageActivity.class.getName());
    }

    /** Opens the chat screen with the push message's data as extras. */
    public static Intent buildChatIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
