/*
 * Runs a started Android service that downloads course items through the Fetch library, then
 * processes each finished file before marking it downloaded. onStartCommand either enqueues a new
 * request built from the intent's extras or, given RESUME_DOWNLOAD, re-examines every download
 * Fetch already knows about. The FetchListener mirrors each state change into the stored download
 * entries, a local broadcast and a notification. A completed file goes to DownloadTask, which
 * extracts archives, fetches and stores the course report and reports the download to the server.
 * Its result picks a completion notification or the cleanup path, and the service stops itself
 * once Fetch has no active downloads and no stored entries remain.
 */
package com.galridex.reader.reciever;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.LiveClassActivity;
import com.galridex.reader.utility.CourseDecryptManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Extras;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.DownloadUtils;
import app.common.NotificationHelper;
import app.common.UserSession;

/**
 * Binding is refused, so the service only runs through startService intents. Its lifetime ends in
 * stopServiceIfIdle.
 */
public class DownloadService extends Service {

    /**
     * Set in onCreate, and set again lazily in broadcastProgress if it is still null.
     */
    private LocalBroadcastManager localBroadcastManager;
    private ApplicationLevel applicationLevel ;
    /**
     * Shared Fetch instance with downloadListener attached. stopServiceIfIdle closes it, and
     * enqueueDownload replaces it when it finds it closed.
     */
    private Fetch downloadManager ;


    /**
     * Entry point for a file Fetch reports as complete, whether from onCompleted or from a resumed
     * COMPLETED item. It marks the entry PROCESSING, broadcasts progress 0, shows a processing
     * notification and hands the extraction and server calls to a DownloadTask.
     */
    private void startProcessing(Download item) {
        String tag = item.getTag();
        // The tag is set in enqueueDownload as courseId-itemId. The ids split back out correctly
        // only when neither of them contains a hyphen.
        String courseId = tag.split("-")[0];
        String itemId = tag.split("-")[1];
        Map<String,String> extras = item.getExtras().toMap();
        String recordingId = extras.get("RECORDING_ID");
        String itemType = extras.get("ITEM_TYPE");
        String quality = extras.get("QUALITY");
        UserSession userSession = UserSession.getInstance(this);
        DownloadUtils.updateDownloadEntry(userSession, courseId, itemId, "PROCESSING", item.getId());
        broadcastProgress(courseId, itemId, itemType, "PROCESSING", 0, item.getId());
        showProcessingNotification(extras.get("TITLE"), item.getId());

        // THREAD_POOL_EXECUTOR lets several completed downloads be processed at the same time
        // instead of one after another on the serial executor.
        DownloadService.DownloadTask downloadTask = new DownloadService.DownloadTask(userSession, courseId, itemId, extras.get("TITLE"), itemType, recordingId, item.getId(), item.getFileUri().getPath(),extras.get("ALLOW_DISCUSSION"),quality);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Processes one downloaded file off the main thread. doInBackground returns "true",
     * "PROCESSING_ERROR" or "ERROR412", and onPostExecute turns that string into the final status.
     */
    private class DownloadTask extends AsyncTask<Void, Void, String> {

        UserSession dataStore;
        String courseId, itemId, itemType, recordingId, filePath, title,quality;
        int downloadId;
        boolean allowDiscussion = false ;

        private DownloadTask(UserSession dataStore, String courseId, String itemId, String title, String itemType, String recordingId, int downloadId, String filePath,String allowDiscussion,String finalQuality) {
            this.dataStore = dataStore;
            this.courseId = courseId;
            this.itemId = itemId;
            this.itemType = itemType;
            this.recordingId = recordingId;
            this.downloadId = downloadId;
            this.filePath = filePath;
            this.title = title;
            this.quality = finalQuality;
            // enqueueDownload always stores this extra as the string "true" or "false", so the
            // flag is true only for the exact string "true".
            this.allowDiscussion = allowDiscussion.equals("true");
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                if (filePath.endsWith(".pdf")) {
                    // A PDF needs no extraction; only the path four levels up is recorded
                    String lastPath = filePath.substring(0, filePath.lastIndexOf('/'));
                    lastPath = lastPath.substring(0, lastPath.lastIndexOf('/'));
                    lastPath = lastPath.substring(0, lastPath.lastIndexOf('/'));
                    lastPath = lastPath.substring(0, lastPath.lastIndexOf('/'));
                    // Example: /a/b/c/d/e/f.pdf is cut four times, down to /a/b, which is stored
                    // as the extracted path with an empty second argument.
                    dataStore.setExtractedPath(lastPath, "");
                } else {
                    File file = new File(filePath);
                    ZipFile zf = new ZipFile(file);
                    // path, zipPath and pathLocal all name the archive's own directory, so entries
                    // are extracted next to the archive.
                    String path = filePath.substring(0, filePath.lastIndexOf('/'));
                    File zipPath = new File(path);

                    String pathLocal = filePath.substring(0, filePath.lastIndexOf('/'));

                    // Example: /a/b/c/d/e/x.zip gives path /a/b/c/d/e and then lastPath /a/b/c.
                    // That is one directory fewer than the PDF branch cuts.
                    String lastPath = path.substring(0, path.lastIndexOf('/'));
                    lastPath = lastPath.substring(0, lastPath.lastIndexOf('/'));
                    dataStore.setExtractedPath(lastPath, "");

                    Enumeration<ZipEntry> zipEntryEnumeration = (Enumeration<ZipEntry>) zf.entries();
                    while (zipEntryEnumeration.hasMoreElements()) {
                        ZipEntry ze = zipEntryEnumeration.nextElement();
                        try {
                            DownloadUtils.extractEntry(zf, ze, zipPath, pathLocal);
                        } catch (Exception e) {
                            e.printStackTrace();
                            zf.close();
                            return "PROCESSING_ERROR";
                        }
                    }
                    zf.close();
                    // The archive is deleted only after every entry has been extracted.
                    file.delete();
                }

                // Live-class recordings are recorded under their recording id and return success
                // here, so they skip the network wait, the report fetch and the downloaded POST.
                if (itemType.equals("liveclass")) {
                    dataStore.addDownloadedItem(recordingId);
                    return "true";
                }

                // Wait up to ten seconds for the network
                if (!AppUtils.isNetworkConnected(DownloadService.this)) {
                    // Polls at most ten times, one second apart. The code continues after the loop
                    // whether or not the network came back, and the API calls below decide the
                    // result.
                    for (int i = 0; i < 10; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                        if (AppUtils.isNetworkConnected(DownloadService.this)) {
                            break;
                        }
                    }
                }

                // This placeholder is what gets checked below when the GET throws
                // IllegalStateException or IOException. It then leads to PROCESSING_ERROR unless
                // its status code is 200.
                ApiResponse responseReport = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params = new HashMap<>();

                try {
                    responseReport = api.ApiClient.getApi("courses/" + courseId + "/report/get", params);
                } catch (IllegalStateException | IOException ex) {
                    ex.printStackTrace();
                }

                // The report is saved wrapped as {"course_id": id, "report": body}. A body that is
                // not a JSON object ends processing with PROCESSING_ERROR.
                if (responseReport.getStatusCode() == 200) {
                    try {
                        JSONObject responseWithCourseId = new JSONObject();
                        responseWithCourseId.put("course_id", courseId);
                        JSONObject courseReport = new JSONObject(responseReport.getBody());
                        responseWithCourseId.put("report", courseReport);
                        dataStore.saveCourseReport(courseId, responseWithCourseId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "PROCESSING_ERROR";
                    }
                } else {
                    return "PROCESSING_ERROR";
                }
                // The same map went to the report GET empty and is filled only now, for the POST.
                params.put("deviceId", AppUtils.getDeviceId(DownloadService.this));
                params.put("model", ApplicationLevel.getInstance().getUniqueId());
                params.put("courseItemId", itemId);
                params.put("apiVersion", "2");

                // enqueueDownload stores an empty QUALITY when none was given, and an empty value
                // is not sent.
                if (quality != null && !quality.isEmpty()){
                    params.put("quality", quality);
                }

                ApiResponse response = api.ApiClient.post("/offline/courses/" + courseId + "/downloaded", params);
                if (response.getStatusCode() == 200) {
                    try {
                        // A 200 body must contain a downloadedCourses array. Its JSON text
                        // replaces the stored list of downloaded courses after the course is
                        // marked updated.
                        JSONObject downloadedList = new JSONObject(response.getBody());
                        JSONArray downloaded = downloadedList.getJSONArray("downloadedCourses");
                        String allCourse = downloaded.toString();
                        dataStore.markCourseUpdated(courseId);
                        dataStore.saveDownloadedCourses(allCourse);
                        // Only non-PDF items are added to the downloaded-item set here. Live
                        // classes were added earlier under their recording id.
                        if (!filePath.endsWith(".pdf")) {
                            dataStore.addDownloadedItem(itemId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "PROCESSING_ERROR";
                    }
                } else if (response.getStatusCode() == 412) {
                    return "ERROR412";
                } else {
                    return "PROCESSING_ERROR";
                }

                return "true";
            } catch (IOException e) {
                e.printStackTrace();
                return "PROCESSING_ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            switch (result) {
                case "true":
                    // On success the entry becomes DOWNLOADED, a 100 progress is broadcast and a
                    // notification that opens the item is shown, in that order. The Fetch record
                    // is removed last, which may stop the service.
                    DownloadUtils.updateDownloadEntry(dataStore, courseId, itemId, "DOWNLOADED", downloadId);
                    if (itemType.equals("liveclass")) {
                        DownloadUtils.setRecordingId(dataStore, courseId, itemId, recordingId);
                    }
                    broadcastProgress(courseId, itemId, itemType, "DOWNLOADED", 100, downloadId);
                    notifyDownloadCompleted(courseId, itemId, itemType, title, downloadId, allowDiscussion);
                    removeFromQueue(downloadId);
                    break;
                case "PROCESSING_ERROR":
                case "ERROR412":
                    // Both error results go through the same cleanup: files and entry are deleted,
                    // the result string is broadcast as the status and a failure notification is
                    // shown.
                    finishWithStatus(title, courseId, itemId, itemType, downloadId, result);
                    break;
                default:
                    break;
            }
        }
    }


    private void cancelNotification(int downloadId) {
        NotificationHelper.getInstance(this).cancel(downloadId);
    }

    /**
     * The item title is passed as the error text shown in the failure notification.
     */
    private void showFailureNotification(String error, int downloadId) {
        NotificationHelper.getInstance(this).showFailed(error, downloadId);
    }

    /**
     * Replaces the notification with the helper's paused state instead of removing it.
     */
    private void dismissNotification(int downloadId) {
        NotificationHelper.getInstance(this).showPaused(downloadId);
    }
    private void showProcessingNotification(String title, int downloadId) {
        NotificationHelper.getInstance(this).showProcessing(title, downloadId);
    }

    /**
     * Builds the tap target for the completion notification from metadata read through
     * CourseDecryptManager. Types that contain "pdf" open the PDF player, video and audio open
     * ExoPlayerActivity, and any other type, such as liveclass, gets a plain notification with no
     * intent.
     */
    private void notifyDownloadCompleted(String courseId, String itemId, String itemType, String title, int downloadId, boolean isAllowDiscussion) {
        // Example: root/42/course7 for user 42 and course course7. This is the course directory
        // CourseDecryptManager reads from.
        String path = DownloadUtils.getDownloadRoot(this) + File.separator + ApplicationLevel.getInstance().getUserId() + File.separator + courseId;
        CourseDecryptManager clds = CourseDecryptManager.create(courseId, path);
        Intent resultIntent = null;

        if (itemType.contains("pdf")) {

            String password = "";
            boolean isAllowDownload = false;
            boolean allowWaterMark = false;
            String errorMessage = null ;

            try {

                // Any exception while reading the info leaves the defaults in place: an empty
                // password, download and watermark off and no error message. The notification is
                // still built.
                JSONObject jsonObject = new JSONObject(clds.getPdfInfo(itemId));

                if (jsonObject.has("availability")
                        && (jsonObject.getString("availability").equalsIgnoreCase("timebased"))) {
                    long currentTime = System.currentTimeMillis();

                    // Time-based items outside the window get an error message. Example: startTime
                    // 1000, endTime 2000. At now 1500 the item is available. At 1000 or 2000
                    // exactly it is not, because both bounds count as outside.
                    if (currentTime <= jsonObject.getLong("startTime") || currentTime >= jsonObject
                            .getLong("endTime")) {
                        String startTime = AppUtils.formatTimestamp(jsonObject.getLong
                                ("startTime"), "dd/MM/yyyy hh:mm aaa");
                        String endTime = AppUtils.formatTimestamp(jsonObject.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                        String error = applicationLevel.getFormattedString(R.string.item_availability_alert,"item_availability_alert",startTime, endTime);
                        errorMessage = error;
                    }
                }

                // The password comes from the top-level "p" key when present, otherwise from the
                // nested galridex:resource object.
                if (jsonObject.has("p")) {
                    password = jsonObject.getString("p");
                } else {
                    password = jsonObject.getJSONObject("galridex:resource").getString("galridex:password");
                }

                if (jsonObject.has("allowDownload")) {
                    isAllowDownload = jsonObject.getBoolean("allowDownload");
                }
                if (jsonObject.has("allowWatermark")) {
                    allowWaterMark = jsonObject.getBoolean("allowWatermark");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            String pdfPath = clds.getPdfPath(itemId);
            resultIntent = new Intent(this, CoursePdfPlayerActivity.class);
            resultIntent.putExtra("TITLE", title);
            resultIntent.putExtra("ITEM_ID", itemId);
            resultIntent.putExtra("IS_DOWNLOADED", false);
            resultIntent.putExtra("ALLOW_DOWNLOAD", isAllowDownload);
            resultIntent.putExtra("ALLOW_WATER_MARK", allowWaterMark);
            resultIntent.putExtra("IS_ITEM_DOWNLOADABLE", true);
            resultIntent.putExtra("PASS", password);
            resultIntent.putExtra("PATH", pdfPath);
            resultIntent.putExtra("COURSE_ID", courseId);
            resultIntent.putExtra("COURSE_TYPE", "normal");
            resultIntent.putExtra("INDEX", "");
            resultIntent.putExtra("IS_SAMPLE", false);
            resultIntent.putExtra("ALLOW_DISCUSSION", isAllowDiscussion);
            resultIntent.putExtra("FROM_NOTIFICATION", true);

            if (errorMessage != null) {
                resultIntent.putExtra("ERROR_MESSAGE", errorMessage);
            }

            // An availability error does not stop the intent. It is passed along as ERROR_MESSAGE
            // for the player to handle.
            resultIntent.putExtra("IS_COMPLETED", false);

        } else if (itemType.equals("video") || itemType.equals("audio")) {
            boolean isAudio;
            Uri mediaUri;
            if (itemType.equals("video")) {
                isAudio = false;
                mediaUri = clds.getVideoUri(itemId);
            } else {
                isAudio = true;
                mediaUri = clds.getAudioUri(itemId);
            }

            String errorMessage = null ;

            try {
                JSONObject jsonObject = new JSONObject(clds.getMediaInfo(itemId));
                if (jsonObject.has("galridex:availability") && (jsonObject.getString("galridex:availability").equalsIgnoreCase("timebased"))) {
                    // A missing isAvailable flag counts as available, so the message is set only
                    // when the metadata says false.
                    boolean isAvailable = jsonObject.optBoolean("galridex:isAvailable", true);
                    if (!isAvailable) {
                        String startTime = AppUtils.formatTimestamp(jsonObject.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                        String endTime = AppUtils.formatTimestamp(jsonObject.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                        String error = applicationLevel.getFormattedString(R.string.item_availability_alert,"item_availability_alert",startTime, endTime);
                        errorMessage = error;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            resultIntent = new Intent(this, ExoPlayerActivity.class);
            resultIntent.setData(mediaUri);

            resultIntent.putExtra("IS_ITEM_DOWNLOADED", true);
            resultIntent.putExtra("IS_ITEM_DOWNLOADABLE", true);
            resultIntent.putExtra("IS_DOWNLOADED", false);
            resultIntent.putExtra("IS_COMPLETED", false);
            resultIntent.putExtra("COURSE_ID", courseId);
            resultIntent.putExtra("COURSE_TYPE", "normal");
            resultIntent.putExtra("SEEK_TO", 0);
            resultIntent.putExtra("ITEM_TITLE", title);
            resultIntent.putExtra("IS_SAMPLE", false);
            resultIntent.putExtra("IS_AUDIO", isAudio);
            resultIntent.putExtra("ALLOW_DISCUSSION", isAllowDiscussion);
            resultIntent.putExtra("ITEM_DESCRIPTION", "");
            resultIntent.putExtra("FROM_NOTIFICATION", true);
            resultIntent.putExtra("ALLOW_WATER_MARK",true);
            resultIntent.putExtra("INDEX", "");

            if (errorMessage != null) {
                resultIntent.putExtra("ERROR_MESSAGE", errorMessage);
            }

            resultIntent.putExtra("ITEM_ID", itemId)
                    .setAction("com.google.android.exoplayer.demo.action.VIEW");
        }
        // A null intent here means the item type was neither PDF-like nor video or audio.
        if (resultIntent != null){
            NotificationHelper.getInstance(this).showDownloadedWithIntent(title, downloadId, resultIntent);
        }else{
            NotificationHelper.getInstance(this).showDownloaded(title, downloadId);
        }
    }

    /**
     * Shows a notification whose tap opens the course table of contents for audio, video and PDF
     * items, and the live-class screen with the recording id for every other type. Title and
     * recording id come from the Fetch extras built in enqueueDownload.
     */
    private void openItemNotification(String message, String courseId, String itemId, String type, int downloadId, Map<String,String> extras) {
        Intent resultIntent;

        if (type.equals("audio") || type.equals("video") || type.contains("pdf")) {
            resultIntent = new Intent(this, CourseTocActivity2.class);
            resultIntent.putExtra("IS_DOWNLOADED", false);
            resultIntent.putExtra("IS_ITEM_DOWNLOADABLE", true);
            resultIntent.putExtra("TITLE", extras.get("TITLE"));
            resultIntent.putExtra("COURSE_ID", courseId);
            resultIntent.putExtra("COURSE_TYPE", "normal");
            resultIntent.putExtra("IS_SAMPLE", false);

        } else {
            resultIntent = new Intent(getApplicationContext(), LiveClassActivity.class);
            resultIntent.putExtra("URL", "");
            resultIntent.putExtra("COURSE_ID", courseId);
            resultIntent.putExtra("COURSE_TYPE", "normal");
            resultIntent.putExtra("ITEM_TITLE", extras.get("TITLE"));
            resultIntent.putExtra("TITLE", extras.get("TITLE"));
            resultIntent.putExtra("TIME_TO_LIVE", 0);
            resultIntent.putExtra("IS_LIVE", false);
            resultIntent.putExtra("SHOW_RECORDING", true);
            resultIntent.putExtra("SHOW_RECORDING2", true);
            resultIntent.putExtra("RECORDING_ID", extras.get("RECORDING_ID"));
            resultIntent.putExtra("IS_STREAM_ENDED", true);
            resultIntent.putExtra("PRE_LIVE_MESSAGE", "");
            resultIntent.putExtra("POST_LIVE_MESSAGE", "");
            resultIntent.putExtra("START_DATE", "");
            resultIntent.putExtra("ITEM_ID",itemId);
        }

        NotificationHelper.getInstance(this).showItemNotification(resultIntent, message, extras.get("TITLE"),downloadId
        );
    }

    /**
     * Removes the item from Fetch, then asks whether any downloads are still active. The answer
     * decides in stopServiceIfIdle whether the service shuts down.
     */
    private void removeFromQueue(int downloadId) {
        UserSession dataStore = UserSession.getInstance(this);
        if (downloadManager != null){
            try {
                downloadManager.remove(downloadId);
                // Fetch answers asynchronously, so stopServiceIfIdle runs from this callback, not
                // inline.
                downloadManager.hasActiveDownloads(false, remaining -> stopServiceIfIdle(dataStore, remaining));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a start intent into a Fetch request. Every value the listener and DownloadTask later
     * need is stored in the request's tag and extras, because those are all they read back from a
     * Download. A null intent enqueues nothing.
     */
    private void enqueueDownload(Intent intent) {
        String courseId = null;
        String itemId = null;
        String downloadUrl = null;
        String coursePath = null;
        String itemTitle = null;
        String itemType = null;

        if (intent != null) {
            Map<String,String> extras = new HashMap<>();
            courseId = intent.getStringExtra("COURSE_ID");
            itemId = intent.getStringExtra("ITEM_ID");
            downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
            coursePath = intent.getStringExtra("COURSE_PATH");
            itemTitle = intent.getStringExtra("ITEM_TITLE");
            itemType = intent.getStringExtra("ITEM_TYPE");

            // Missing RECORDING_ID and QUALITY are stored as empty strings, so readers of the
            // extras get "" rather than null for these two keys.
            if (intent.hasExtra("RECORDING_ID")){
                extras.put("RECORDING_ID",intent.getStringExtra("RECORDING_ID"));
            }else{
                extras.put("RECORDING_ID","");
            }

            if (intent.hasExtra("QUALITY")){
                extras.put("QUALITY",intent.getStringExtra("QUALITY"));
            }else{
                extras.put("QUALITY","");
            }

            boolean allowDiscussion = false ;
            if (intent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", false);
            }
            // Booleans are stored as text because Fetch extras hold a string map. DownloadTask
            // parses it back.
            extras.put("ALLOW_DISCUSSION",""+(allowDiscussion?"true":"false"));

            extras.put("ITEM_TYPE",itemType);
            extras.put("TITLE",itemTitle);

            Request request = new Request(downloadUrl,coursePath);
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            request.setTag(courseId+"-"+itemId);
            request.setExtras(new Extras(extras));

            // stopServiceIfIdle may have closed the shared instance while the service stays alive.
            // A fresh default instance is fetched here and the listener attached again before
            // enqueuing.
            if (downloadManager.isClosed()){
                downloadManager = Fetch.Impl.getDefaultInstance();
                downloadManager.addListener(downloadListener);
            }

            String finalCourseId = courseId;
            String finalItemId = itemId;
            String finalItemType = itemType;
            // The ids are copied into effectively final locals so the lambdas can capture them.
            downloadManager.enqueue(request,downloadRequest -> onDownloadQueued(finalCourseId, finalItemId, finalItemType,downloadRequest),
                    error -> onDownloadError(finalCourseId,finalItemId,finalItemType,error)
            );
        }
    }

    /**
     * Shuts down only when Fetch reports no active downloads and DownloadUtils counts zero stored
     * entries. While entries remain, the Fetch instance and the service stay up.
     */
    private void stopServiceIfIdle(UserSession dataStore, Boolean remaining) {
        if (!remaining) {
            if (DownloadUtils.countEntries(dataStore) > 0) {
                // Data exists
            } else {
                try {

                    // The listener is detached before the instance is closed, and notifications
                    // are stopped before stopSelf.
                    downloadManager.removeListener(downloadListener);
                    downloadManager.close();

                    NotificationHelper.getInstance(this).stopNotifications();

                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enqueue succeeded: broadcasts QUEUED with the new Fetch id and shows the "starting download"
     * notification for the item.
     */
    private void onDownloadQueued(String courseId,String itemId,String type,Request downloadRequest){
        broadcastProgress(courseId, itemId, type, "QUEUED", 0, downloadRequest.getId());
        String message = applicationLevel.getLocalizedString(R.string.starting_download,"starting_download");
        openItemNotification(message, courseId, itemId, type,downloadRequest.getId(), downloadRequest.getExtras().toMap());
    }

    /**
     * Enqueue failed, so no Fetch id exists. The progress broadcast carries -1 as the download id.
     */
    private void onDownloadError(String courseId , String itemId,String type,Error error){
        removeDownloadData(courseId, itemId);
        broadcastProgress(courseId, itemId, type, "ERROR", 0, -1);
    }

    /**
     * Reconciles one download found when a RESUME_DOWNLOAD command arrives. Completed files are
     * processed, terminal ones are cleaned up as FAILED, paused or queued ones are resumed. A
     * notification is shown in every case.
     */
    private void handleExistingDownload(Download item) {

        String tag = item.getTag();
        String courseId = tag.split("-")[0];
        String itemId = tag.split("-")[1];

        Map<String,String> extras = item.getExtras().toMap();
        String type = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");

        String resultMessage = null ;
        if (item.getStatus() == Status.COMPLETED){
            resultMessage = applicationLevel.getLocalizedString(R.string.processing_download,"processing_download");
            startProcessing(item);
        }else if (item.getStatus() == Status.FAILED ||
                item.getStatus() == Status.REMOVED ||
                item.getStatus() == Status.DELETED ||
                item.getStatus() == Status.CANCELLED){
            resultMessage = applicationLevel.getLocalizedString(R.string.download_failed,"download_failed");
            // "FAILED" does not end in DELETED, so finishWithStatus shows a failure notification
            // even for items Fetch lists as deleted.
            finishWithStatus(title, courseId, itemId, type, item.getId(), "FAILED");
        }else if (item.getStatus() == Status.PAUSED
        || item.getStatus() == Status.QUEUED){
            resultMessage = applicationLevel.getLocalizedString(R.string.resuming_download,"resuming_download");
            downloadManager.resume(item.getId());
        }

        // Any other status, such as one still downloading, leaves resultMessage null, and the
        // notification is shown with a null message.
        openItemNotification(resultMessage, courseId, itemId, type, item.getId(), item.getExtras().toMap());
    }

    /**
     * Each item is posted separately to the command's handler thread, so they are handled one at a
     * time in list order.
     */
    private void resumeDownloads(Handler handler, List<Download> downloadItems) {
        for(Download downloadItem : downloadItems){
            handler.post(() -> handleExistingDownload(downloadItem));
        }
    }

    private void handleIntent(Intent intent){
        enqueueDownload(intent);
    }

    /**
     * Shared by onError, onDeleted and onCancelled. The entry is removed here and again inside
     * finishWithStatus through removeDownloadData.
     */
    private void handleTerminalStatus(Download item, String status) {
        String tag = item.getTag();
        String courseId = tag.split("-")[0];
        String itemId = tag.split("-")[1];

        Map<String,String> extras = item.getExtras().toMap();
        String type = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");

        UserSession dataStore = UserSession.getInstance(this);
        DownloadUtils.removeDownloadEntry(dataStore, courseId, itemId);
        finishWithStatus(title, courseId, itemId, type, item.getId(), status);
    }

    /**
     * Common end for any download that will not complete. It deletes files and the entry,
     * broadcasts the result as the status with progress -1, updates the notification and removes
     * the Fetch record, which may stop the service.
     */
    private void finishWithStatus(String title, String courseId, String itemId, String type, int downloadId, String result) {
        removeDownloadData(courseId, itemId);
        broadcastProgress(courseId, itemId, type, result, -1, downloadId);
        // Only statuses ending in DELETED clear the notification silently. ERROR, CANCELLED,
        // FAILED, PROCESSING_ERROR and ERROR412 show a failure notification.
        if (result.endsWith("DELETED")){
            cancelNotification(downloadId);
        }else{
            showFailureNotification(title,downloadId);
        }
        removeFromQueue(downloadId);
    }

    private void removeDownloadData(String courseId, String itemId) {
        UserSession dataStore = UserSession.getInstance(DownloadService.this);
        DownloadUtils.deleteDownloadFiles(courseId, itemId, DownloadService.this);
        DownloadUtils.removeDownloadEntry(dataStore, courseId, itemId);
    }

    /**
     * Sends a local broadcast with the item's status and progress. A null type sends nothing,
     * which covers downloads whose extras lack ITEM_TYPE.
     */
    private void broadcastProgress(String courseId, String itemId, String type, String status, int progress, int downloadId) {
        if (type == null) {
            return;
        }

        // Live classes get their own action so their screens can listen apart from regular course
        // items.
        String action = type.equals("liveclass") ? "PUBLISH_LIVE_CLASS_DOWNLOAD_PROGRESS" : "PUBLISH_DOWNLOAD_PROGRESS";
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra("ITEM_ID", itemId);
        broadcastIntent.putExtra("COURSE_ID", courseId);
        broadcastIntent.putExtra("STATUS", status);
        broadcastIntent.putExtra("PROGRESS", progress);
        broadcastIntent.putExtra("DOWNLOAD_ID", downloadId);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(DownloadService.this);
        }
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        localBroadcastManager = LocalBroadcastManager.getInstance(DownloadService.this);
        applicationLevel = ApplicationLevel.getInstance();
        downloadManager = Fetch.Impl.getDefaultInstance();
        downloadManager.addListener(downloadListener);
    }

    @Override
    public void onLowMemory() {
        Toast.makeText(this, applicationLevel.getLocalizedString(R.string.low_memory_message,"low_memory_message"), Toast.LENGTH_LONG).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        HandlerThread thread = new HandlerThread("ServiceStartArguments");
        thread.start();
        Looper serviceLooper = thread.getLooper();
        Handler handler = new Handler(serviceLooper);

        if (intent != null && intent.hasExtra("RESUME_DOWNLOAD")){
            // The getDownloads result arrives in a callback. The thread is asked to quit only
            // after every item has been posted.
            downloadManager.getDownloads(downloadItems -> {
                resumeDownloads(handler,downloadItems);
                thread.quitSafely();
            });
        }else{
            handler.post(() -> handleIntent(intent));
            // quitSafely still runs messages already in the queue, so the posted handleIntent
            // executes before the thread ends.
            thread.quitSafely();
        }

        // After the process is killed the system does not restart the service. Pending work is
        // picked up again only through a new command such as RESUME_DOWNLOAD.
        return START_NOT_STICKY;
    }

    /**
     * Receives Fetch events for every download on the shared instance. Each handler reads courseId
     * and itemId from the tag and the type from the extras set in enqueueDownload.
     */
    private FetchListener downloadListener = new FetchListener() {
        @Override
        public void onError(Download downloadItem, Error error, Throwable throwable) {
            handleTerminalStatus(downloadItem,"ERROR");
        }

        @Override
        public void onProgress(Download downloadItem, long etaInMilliSeconds, long downloadedBytesPerSecond) {

            Map<String,String> extras = downloadItem.getExtras().toMap();
            String itemTitle = extras.get("TITLE");
            String tag = downloadItem.getTag();
            String courseId = tag.split("-")[0];
            String itemId = tag.split("-")[1];
            String itemType = extras.get("ITEM_TYPE");

            broadcastProgress(courseId, itemId, itemType, "DOWNLOADING", downloadItem.getProgress(), downloadItem.getId());
            // The notification's progress bar uses byte counts cast to int. The text shows both
            // sizes formatted by DownloadUtils, for example downloaded/total.
            String progressText = (DownloadUtils.formatSize(downloadItem.getDownloaded()
            ) + "/" + DownloadUtils.formatSize(downloadItem.getTotal()));
            NotificationHelper.getInstance(DownloadService.this).
                    updateProgress(itemTitle, progressText,(int) downloadItem.getTotal(), (int)downloadItem.getDownloaded(), downloadItem.getId());
        }

        @Override
        public void onStarted(Download downloadItem, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            String tag = downloadItem.getTag();
            String courseId = tag.split("-")[0];
            String itemId = tag.split("-")[1];
            String itemType = downloadItem.getExtras().toMap().get("ITEM_TYPE");
            // Starting and resuming both store and broadcast DOWNLOADING with Fetch's current
            // progress percentage.
            DownloadUtils.updateDownloadEntry(UserSession.getInstance(DownloadService.this), courseId, itemId, "DOWNLOADING", downloadItem.getId());
            broadcastProgress(courseId, itemId, itemType, "DOWNLOADING", downloadItem.getProgress(), downloadItem.getId());
        }

        @Override
        public void onDownloadBlockUpdated(Download downloadItem, DownloadBlock downloadBlock, int totalBlocks) {

        }

        @Override
        public void onAdded(Download downloadItem) {

        }

        @Override
        public void onDeleted(Download downloadItem) {
            // Deletion goes through the terminal path. Its DELETED status cancels the notification
            // instead of showing a failure.
            handleTerminalStatus(downloadItem,"DELETED");
        }

        @Override
        public void onQueued(Download downloadItem, boolean waitingOnNetwork) {

            String tag = downloadItem.getTag();
            String courseId = tag.split("-")[0];
            String itemId = tag.split("-")[1];
            String itemType = downloadItem.getExtras().toMap().get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(UserSession.getInstance(DownloadService.this), courseId, itemId, "QUEUED", downloadItem.getId());
            broadcastProgress(courseId, itemId, itemType, "QUEUED", downloadItem.getProgress(), downloadItem.getId());
        }

        @Override
        public void onWaitingForNetwork(Download downloadItem) {

        }

        @Override
        public void onCompleted(Download downloadItem) {
            // Processing runs on DownloadTask's background thread. This callback only records the
            // PROCESSING state and starts the task.
            startProcessing(downloadItem);
        }

        @Override
        public void onPaused(Download downloadItem) {
            String tag = downloadItem.getTag();
            String courseId = tag.split("-")[0];
            String itemId = tag.split("-")[1];
            String itemType = downloadItem.getExtras().toMap().get("ITEM_TYPE");
            // A paused item keeps its entry, now marked PAUSED, so stopServiceIfIdle's entry count
            // keeps the service alive.
            DownloadUtils.updateDownloadEntry(UserSession.getInstance(DownloadService.this), courseId, itemId, "PAUSED", downloadItem.getId());
            broadcastProgress(courseId, itemId, itemType, "PAUSED", downloadItem.getProgress(), downloadItem.getId());
            dismissNotification(downloadItem.getId());
        }

        @Override
        public void onCancelled(Download downloadItem) {
            handleTerminalStatus(downloadItem,"CANCELLED");
        }

        @Override
        public void onResumed(Download downloadItem) {
            String tag = downloadItem.getTag();
            String courseId = tag.split("-")[0];
            String itemId = tag.split("-")[1];
            String itemType = downloadItem.getExtras().toMap().get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(UserSession.getInstance(DownloadService.this), courseId, itemId, "DOWNLOADING", downloadItem.getId());
            broadcastProgress(courseId, itemId, itemType, "DOWNLOADING", downloadItem.getProgress(), downloadItem.getId());
        }

        @Override
        public void onRemoved(Download downloadItem) {

        }
    };

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        UserSession dataStore = UserSession.getInstance(this);
        dataStore.setTaskRemoved(true);
        NotificationHelper.getInstance(this).dismissAll();
    }
}
