/*
 * Receives Firebase Cloud Messaging traffic. Messages whose "source" is "howler" are passed to
 * HowlerMessageHandler. Other data messages are copied into a JSON object, stored through
 * BookStorage, and shown as a system notification whose tap and dismiss intents carry that JSON
 * and the user id. showNotification reads the title, message, image and category fields that
 * onMessageReceived fills in, then clears them, so the two must run in that order for each
 * message. Token refreshes post the new token to the backend in the background and save it locally
 * only after a 200 response.
 */
package com.galridex.reader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.storage.BookStorage;

import com.bumptech.glide.Glide;
import com.gdclive.courses.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.NotificationReceiverActivity;
import com.galridex.reader.reciever.OnNotificationCancelReceiver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;
import api.ApiClient;

import app.common.Logger;
import utils.AppUtils;
import app.common.HowlerMessageHandler;
import app.common.UserSession;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set on the first message or token event and later read by TokenUploadTask, so the task
     * depends on onNewToken having assigned it first.
     */
    private UserSession userPrefs;
    private String title = "";
    private String message = "";
    private String category = "";
    private String customImage = "";
    private String customIcon = "";
    private String courseId = "";
    private boolean isPartnerApp = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("MyFirebaseMsgService", "onMessageReceived: " + remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String source = null;
        if (remoteMessage.getData().containsKey("source")) {
            source = remoteMessage.getData().get("source");
        }
        // The isEmpty check guarantees the key exists, so the second lookup cannot return null.
        if (!TextUtils.isEmpty(source) && remoteMessage.getData().get("source").equals("howler")) {
            HowlerMessageHandler.INSTANCE.handleMessage(this, remoteMessage);
        } else {
            // Messages without a data payload, such as notification-only messages, are ignored
            // here.
            if (remoteMessage.getData().size() > 0) {
                userPrefs = UserSession.getInstance(this);
                isPartnerApp = getString(R.string.packageName).contains("partnerbrand");
                JSONObject json = new JSONObject();
                Map<String, String> data = remoteMessage.getData();
                String key;
                String value;
                // Every entry goes into the JSON unchanged. The known keys are also cached in
                // fields for building the notification, and unknown keys stay only in the JSON.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        key = entry.getKey();
                        value = entry.getValue();
                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (entry.getKey()) {
                        case "customIcon":
                            customIcon = entry.getValue();
                            break;
                        case "customImage":
                            customImage = entry.getValue();
                            break;
                        case "category":
                            category = entry.getValue();
                            break;
                        case "message":
                            message = entry.getValue();
                            break;
                        case "courseId":
                            courseId = entry.getValue();
                            break;
                        case "title":
                            title = entry.getValue();
                            break;
                        default:
                            break;
                    }
                }
                // The stored row id doubles as the notification id, so it stays 0 when nothing is
                // stored.
                long dbOtpId = 0;
                if (json.length() > 0) {
                    try {
                        // Stamps the receipt time under the same key the click receiver reads to
                        // compute time_to_tap.
                        json.put("timeInMillis", System.currentTimeMillis());
                        if (!courseId.isEmpty()) {
                            json.put("courseId", courseId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dbOtpId = BookStorage.insertNotification(this, json.toString());
                    // The session is told only when the insert returned a positive row id.
                    if (dbOtpId > 0) {
                        userPrefs.onNotificationSaved();
                    }
                    showNotification(json, dbOtpId);
                } else {
                    showNotification(json, dbOtpId);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger.logDebug("MyFirebaseMsgService", "Refreshed token received");
        userPrefs = UserSession.getInstance(this);
        if (!ApplicationLevel.getInstance().getOrganisationId().isEmpty()) {
            new TokenUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
        }
    }

    private void showNotification(JSONObject json, long notifnId) {
        // The current time truncated to int serves as the request code. Distinct codes keep each
        // notification's pending intents from overwriting those of earlier ones.
        int requestID = (int) System.currentTimeMillis();
        Intent cancelIntent = new Intent(this, OnNotificationCancelReceiver.class);
        cancelIntent.putExtra("userId", ApplicationLevel.getInstance().getUserId());
        cancelIntent.putExtra("notification_title", title);
        cancelIntent.putExtra("notification_id", "");

        // From Android 12 a pending intent must state its mutability, so it is immutable there and
        // one-shot on older versions.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent alertPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                requestID, cancelIntent, flag);

        Intent intent = new Intent(this, NotificationReceiverActivity.class);
        intent.putExtra("userId", ApplicationLevel.getInstance().getUserId());
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_id", "");

        intent.putExtra("data", json.toString());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        int pendingFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        // UPDATE_CURRENT refreshes the extras of a matching pending intent instead of reusing
        // stale ones.
        PendingIntent pIntent = stackBuilder.getPendingIntent(requestID, PendingIntent.FLAG_UPDATE_CURRENT | pendingFlag);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setDeleteIntent(alertPendingIntent)
                        .setContentIntent(pIntent);

        Bitmap iconBitmap = null;
        Bitmap image = null;
        try {
            // The literal text "null" is treated as absent, just like an empty or null value.
            if (customIcon != null && !customIcon.equalsIgnoreCase("null") && customIcon.length() > 0) {
                // submit().get() blocks until the bitmap loads. FCM delivers onMessageReceived off
                // the main thread, which lets this wait happen here.
                iconBitmap = Glide.with(MyFirebaseMessagingService.this).asBitmap().load(customIcon).submit().get();
            } else {
                iconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            }
            notificationBuilder.setLargeIcon(iconBitmap);

            if (customImage != null && !customImage.equalsIgnoreCase("null") && customImage.length() > 0) {
                image = Glide.with(MyFirebaseMessagingService.this).asBitmap().load(customImage).submit().get();
            } else if ((category.equalsIgnoreCase("COURSE") ||
                    category.equalsIgnoreCase("COURSE_PLAYER")) &&
                    !courseId.isEmpty() && !isPartnerApp) {
                String s3BaseUrl = "https://cdn.example/readerapi";
                String coverImg = s3BaseUrl + "/courses/" + courseId + "/cover";
                image = Glide.with(MyFirebaseMessagingService.this).asBitmap().load(coverImg).submit().get();
            }
            if (image != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
            } else {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Since android Oreo notification channel is needed.
        NotificationChannel channel = null;
        // Channels exist only from Android 8. Creating one with an existing id leaves the
        // importance the user already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Posting with an id already in use replaces that notification, so every unsaved message
        // (id 0) replaces the previous unsaved one.
        notificationManager.notify((int) notifnId, notificationBuilder.build());

        // Clears the per-message fields so that values are not carried over to the next message
        // that lacks those keys.
        customIcon = "";
        customImage = "";
        title = "";
        message = "";
        category = "";
        courseId = "";
    }

    /**
     * Uploads a refreshed token. params[0] is the token passed to executeOnExecutor.
     */
    private class TokenUploadTask extends AsyncTask<String, Void, Void> {

        String token;

        @Override
        protected Void doInBackground(String... params) {
            token = params[0];
            ApiResponse response = new ApiResponse("", AppUtils.EMPTY);
            Map<String, String> data = new HashMap<>();
            data.put("token", token);
            data.put("platform", "ANDROID");
            try {
                response = ApiClient.post("fcm/token", data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // A failed request or any non-200 status leaves the token unsaved locally.
            if (response.getStatusCode() == 200) {
                userPrefs.saveFcmToken(token);
            }
            return null;
        }
    }
}
