/*
 * Posts download notifications on a low-importance "downloads" channel, each keyed by the caller's
 * download id, so a later call replaces the earlier state of the same download. One process-wide
 * instance builds every notification through a shared builder with alert-once set and posts it
 * through a guarded notify that records each posted id. cancel drops one id, stopNotifications
 * cancels only the recorded ids, and dismissAll cancels every notification the app has posted.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gdclive.courses.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The download notifications: one per download id, showing progress, then processing, done,
 * paused or failed. Tapping an item's notification opens the intent given for it.
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "downloads";
    /**
     * Created lazily by getInstance and never replaced, so the context kept is the one from the
     * first call.
     */
    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManagerCompat manager;
    /**
     * Ids posted through notify and not yet cancelled here. A notification the platform removes by
     * itself, such as an auto-cancelled one after a tap, stays in this set until it is cancelled
     * or cleared.
     */
    private final Set<Integer> shown = new HashSet<>();

    private NotificationHelper(Context context) {
        this.context = context;
        this.manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.downloads_channel_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton holds no activity; the passed
            // context is used only when it has no application context.
            instance = new NotificationHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * setOnlyAlertOnce stops repeated updates of the same id, such as every progress tick, from
     * sounding or vibrating again.
     */
    private NotificationCompat.Builder builder(String title, String text, int icon) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true);
    }

    private PendingIntent pendingIntent(Intent intent, int downloadId) {
        // The download id is also the request code, so the tap intents of one download share a
        // PendingIntent and FLAG_UPDATE_CURRENT swaps in the newest extras, while different
        // downloads keep separate ones.
        return PendingIntent.getActivity(context, downloadId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void notify(int downloadId, NotificationCompat.Builder builder) {
        try {
            manager.notify(downloadId, builder.build());
            // The id is recorded only after a successful post, so a refused post leaves nothing
            // for stopNotifications to cancel.
            shown.add(downloadId);
        } catch (SecurityException e) {
            // notifications not permitted: the download goes on without them
        }
    }

    public void updateProgress(String title, String progressText, int total, int downloaded, int downloadId) {
        // A total of 0 or less shows an indeterminate bar, and negative counts are clamped to 0;
        // for example total -1 and downloaded 500 give max 0, progress 500 and an indeterminate
        // bar. Ongoing keeps the notification from being swiped away while the download runs.
        NotificationCompat.Builder builder = builder(title, progressText, android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(Math.max(total, 0), Math.max(downloaded, 0), total <= 0);
        notify(downloadId, builder);
    }

    public void showItemNotification(Intent intent, String message, String title, int downloadId) {
        notify(downloadId, builder(title, message, android.R.drawable.stat_sys_download)
                .setContentIntent(pendingIntent(intent, downloadId)));
    }

    public void showProcessing(String title, int downloadId) {
        notify(downloadId, builder(title, context.getString(R.string.processing_download), android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(0, 0, true));
    }

    public void showDownloaded(String title, int downloadId) {
        notify(downloadId, builder(title, context.getString(R.string.download_complete), android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true));
    }

    public void showDownloadedWithIntent(String title, int downloadId, Intent intent) {
        notify(downloadId, builder(title, context.getString(R.string.download_complete), android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent(intent, downloadId)));
    }

    public void showPaused(int downloadId) {
        notify(downloadId, builder(context.getString(R.string.download_paused), null, android.R.drawable.stat_sys_download_done));
    }

    public void showFailed(String title, int downloadId) {
        notify(downloadId, builder(title, context.getString(R.string.download_failed), android.R.drawable.stat_notify_error)
                .setAutoCancel(true));
    }

    public void cancel(int downloadId) {
        manager.cancel(downloadId);
        shown.remove(downloadId);
    }

    /** Removes every notification this helper has shown. */
    public void stopNotifications() {
        // Cancels a snapshot of the recorded ids and then empties the set, so notifications posted
        // by other code stay.
        for (Integer id : new HashSet<>(shown)) {
            manager.cancel(id);
        }
        shown.clear();
    }

    public void dismissAll() {
        // cancelAll removes every notification of the app, including those posted by other
        // classes, not only the recorded downloads.
        manager.cancelAll();
        shown.clear();
    }
}
