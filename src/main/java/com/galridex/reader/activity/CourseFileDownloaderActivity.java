/*
 * Shows one downloadable course file: it loads the item's HTML description from the API into a
 * WebView, lets the user open the file's download link in another app, and moves to the previous
 * or next item by sending a local "OPEN_COURSE_ITEM" broadcast and finishing. For non-sample items
 * it tracks time spent. onResume starts a Timer whose ticks post 60 seconds and reset startTime.
 * onPause posts the seconds since startTime and cancels the timer. "Complete and continue" runs a
 * CompleteItemTask and only navigates once onItemCompleted arrives for this item. A background
 * discussion count feeds the menu badge through invalidateOptionsMenu and onPrepareOptionsMenu.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import utils.AppUtils;
import app.common.CompleteItemTask;
import app.common.UserSession;

import app.listener.PdfStatusListener;

public class CourseFileDownloaderActivity extends AppCompatActivity implements PdfStatusListener {
    /**
     * Taken from the launching intent; used in API paths, the download link, broadcast extras and
     * the discussion intent.
     */
    private String itemId = "", courseId = "", itemTitle = "";
    /**
     * Sample (preview) items use preview endpoints, skip all time tracking and never run the
     * completion task.
     */
    public boolean isSample = false;
    private ProgressBar progressBar;
    private WebView descriptionWebView;
    /**
     * Written on a background thread in loadDiscussionCount and read in onPrepareOptionsMenu once
     * invalidateOptionsMenu has been called.
     */
    private int discussionCount = 0;
    private boolean allowDiscussion = true, isCompleted = false;
    /**
     * Set once completion succeeds, so the onPause that follows finish() posts no further time.
     */
    private boolean isFinished = false;
    /**
     * Kept so a repeated "complete" tap cancels the earlier task before starting another.
     */
    private CompleteItemTask downloadTask;
    private ApplicationLevel appLevel;
    Timer timer;
    TimerTask timerTask;
    /**
     * Start of the interval not yet reported; reset by startTimer and by every timer tick.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Reused by every sendTimeUpdate call, which is synchronized because the timer thread and the
     * thread pool can both write it.
     */
    Map<String, String> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        UserSession userSession = UserSession.getInstance(this);

        // FLAG_SECURE stops screenshots and screen capture of this window while offline mode is
        // enabled.
        if (appLevel.isOfflineEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_course_file_downloader);

        descriptionWebView = (WebView) findViewById(R.id.description_webview);
        Button downloadButton = (Button) findViewById(R.id.download_button);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        View separatorView = findViewById(R.id.view_seperator);
        TextView nextItemLabel = (TextView) findViewById(R.id.next_item_label);
        TextView previousItemLabel = (TextView) findViewById(R.id.prev_item_label);

        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        // INDEX must be supplied, because index.equals below would throw on the null that
        // getStringExtra returns for a missing extra.
        String index = intent.getStringExtra("INDEX");

        // Checked with hasExtra so a missing extra keeps the field's default of true.
        if (intent.hasExtra("ALLOW_DISCUSSION")) {
            allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(itemTitle);
        }

        downloadButton.setText(appLevel.getLocalizedString(R.string.download, "download"));

        // The label reads "complete and continue" only when onNextClicked will actually run the
        // completion task, that is for an unfinished non-sample item.
        if (!isCompleted && !isSample) {
            nextItemLabel.setText(appLevel.getLocalizedString(R.string.complete_and_continue, "complete_and_continue"));
        } else {
            nextItemLabel.setText(appLevel.getLocalizedString(R.string.next_item, "next_item"));
        }

        previousItemLabel.setText(appLevel.getLocalizedString(R.string.prev_item, "prev_item"));

        // On the first item there is nothing before it, so the previous link and its separator are
        // hidden.
        if (index.equals("first")) {
            previousItemLabel.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }

        nextItemLabel.setOnClickListener(v -> onNextClicked(v));
        previousItemLabel.setOnClickListener(v -> onPrevClicked(v));

        // Samples use the preview path; FileDescriptionTask also adds apiVersion=2 only for
        // non-sample requests.
        if (isSample) {
            new FileDescriptionTask().execute("preview/courses/" + courseId + "/articles/" + itemId + "/get");
        } else {
            new FileDescriptionTask().execute("v1/courses/" + courseId + "/articles/" + itemId + "/get");
        }

        // The count is fetched only when the session enables discussions, a network is up and the
        // item allows discussion; otherwise discussionCount stays 0 and no badge shows.
        if (userSession.isDiscussionEnabled()) {
            if (AppUtils.isNetworkConnected(this) && allowDiscussion) {
                loadDiscussionCount();
            }
        }

        downloadButton.setOnClickListener(v -> onDownloadClicked(v));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_pdf_player_menu, menu);

        // The shared menu resource also has bookmark and print items, which do not apply to a file
        // item.
        menu.findItem(R.id.bookmark).setVisible(false);
        menu.findItem(R.id.print_pdf).setVisible(false);
        menu.findItem(R.id.discussion_action_button).setVisible(allowDiscussion);

        return true;
    }

    @Override
    public void onError(String errorMessage) {
        // Completion callback for a failure: hides the spinner and shows the message without
        // leaving the screen.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reporting comes before stopping so the partial interval since the last tick or resume is
        // still posted.
        reportTimeSpent();
        stopTimer();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (allowDiscussion) {
            menu.findItem(R.id.discussion_action_button).setVisible(true);
            // The badge lives in a custom action view, which does not pass clicks to
            // onOptionsItemSelected, so the listener is attached to the view itself.
            View view = menu.findItem(R.id.discussion_action_button).getActionView();
            TextView discussionCountTextView = (TextView) view.findViewById(R.id.discussion_count);

            // A count of 0, including when it was never loaded, hides the badge.
            if (discussionCount > 0) {
                discussionCountTextView.setVisibility(View.VISIBLE);
                discussionCountTextView.setText(String.valueOf(discussionCount));
            } else {
                discussionCountTextView.setVisibility(View.GONE);
            }

            view.setOnClickListener(v -> openDiscussion(v));
        } else {
            menu.findItem(R.id.discussion_action_button).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startTimer also resets startTime, so time spent paused is not counted.
        startTimer();
    }

    @Override
    public void onItemCompleted(String url, String contentId) {
        // Callbacks for any other content id are ignored.
        if (!contentId.equalsIgnoreCase(itemId)) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        isFinished = true;
        UserSession.getInstance(this).markItemCompleted(courseId, itemId);
        // ENABLE_NEXT_ITEM is true only here, after the item was marked completed.
        broadcastOpenItem(itemId, "next", true);
        finish();
    }

    @Override
    public void onRequestStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Receivers of "OPEN_COURSE_ITEM" get the current item id, the direction ("next" or "prev")
     * and whether the next item should be enabled; the broadcast stays inside the app process.
     */
    private void broadcastOpenItem(String itemId, String direction, boolean isComplete) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", itemId);
        intent.putExtra("ACTION", direction);
        intent.putExtra("ENABLE_NEXT_ITEM", isComplete);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private synchronized void sendTimeUpdate(int timeSpent) {
        // Without a network the update is dropped and not retried; request exceptions are only
        // logged.
        if (AppUtils.isNetworkConnected(this)) {
            requestParams.put("itemId", itemId);
            requestParams.put("time", String.valueOf(timeSpent));
            requestParams.put("apiVersion", "2");

            try {
                ApiClient.post("/courses/" + courseId + "/time/update", requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportTimeSpent() {
        // Nothing is posted for samples or after completion.
        if (!isSample && !isFinished) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // Example: resume at 0 s, a tick at 60 s resets startTime, pause at 95 s, so
                    // 35 is posted. The integer division truncates, so 1999 ms gives 1.
                    long endTime = System.currentTimeMillis();
                    long timeSpent = endTime - startTime;
                    sendTimeUpdate((int) (timeSpent / 1000));
                    return null;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    public void startTimer() {
        if (isSample) {
            return;
        }

        // A new Timer is made on every resume because a cancelled Timer cannot schedule again.
        timer = new Timer();
        startTime = System.currentTimeMillis();
        createTimerTask();
        // The first tick comes after a full minute, then one every minute until stopTimer.
        timer.schedule(timerTask, 60000, 60000);
    }

    public void stopTimer() {
        if (isSample) {
            return;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void createTimerTask() {
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // startTime is reset on the UI thread, then 60 seconds are posted from the timer
                // thread, so a later pause reports only the time after this tick.
                runOnUiThread(() -> startTime = System.currentTimeMillis());
                sendTimeUpdate(60);
            }
        };
    }

    private void loadDiscussionCount() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Placeholder kept if the request throws; the status check below then decides the
                // result.
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params1 = new HashMap<>();
                // Only the "total" field of the response is used, so a single record is enough.
                params1.put("limit", "1");
                params1.put("skip", "0");
                params1.put("courseId", courseId);
                params1.put("courseItemId", itemId);

                try {
                    response = ApiClient.getWhenLoggedIn("activities/organization/" + appLevel.getOrganisationId(), params1, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String responseStr = null;

                if (response.getStatusCode() == 200) {
                    responseStr = response.getBody();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseStr);
                        // A missing "total" counts as 0.
                        discussionCount = jsonObject.optInt("total", 0);
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Null for a non-200 status or unparsable JSON leaves the menu unchanged.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result != null && result.equalsIgnoreCase("true")) {
                    invalidateOptionsMenu();
                }
            }

        }.execute(null, null, null);
    }

    private void onPrevClicked(View v) {
        // Going back never enables the next item. The onPause that follows still reports time,
        // because isFinished stays false.
        broadcastOpenItem(itemId, "prev", false);
        stopTimer();
        finish();
    }

    private void openDiscussion(View v) {
        Intent intent = new Intent(this, CourseItemDiscussionActivity.class);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("ITEM_TITLE", itemTitle);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("IS_SAMPLE", isSample);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void onDownloadClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The sample link carries only the organisation id. The other link also carries the
        // session id and user id as query parameters.
        if (isSample) {
            intent.setData(Uri.parse("https://courses.example/readerapi/preview/courses/" + courseId + "/files/" + itemId + "/download?" + "orgId=" + appLevel.getOrganisationId() + "&mobile=mobile"));
        } else {
            intent.setData(Uri.parse("https://courses.example/readerapi//courses/" + courseId + "/files/" + itemId + "/download?" + "authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId() + "&mobile=mobile"));
        }

        // ACTION_VIEW lets the system pick an app, such as a browser, to fetch the file.
        startActivity(intent);
    }

    private void onNextClicked(View v) {
        // Already completed or sample items just navigate. Otherwise the task must succeed first,
        // and onItemCompleted does the navigation.
        if (isCompleted || isSample) {
            broadcastOpenItem(itemId, "next", false);
            stopTimer();
            finish();
        } else {
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }

            downloadTask = new CompleteItemTask(this, this, courseId, itemId, 0);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads the item on a background thread and reports the outcome to onPostExecute as one of
     * "not_availabe", "true", "false" or "no_internet".
     */
    private class FileDescriptionTask extends AsyncTask<String, Void, String> {
        String description, availabilityStart, availabilityEnd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(CourseFileDownloaderActivity.this)) {
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params1 = new HashMap<>();
                if (!isSample) {
                    params1.put("apiVersion", "2");
                }

                try {
                    response = ApiClient.getApi(params[0], params1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String responseStr = null;

                if (response.getStatusCode() == 200) {
                    responseStr = response.getBody();
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject(responseStr);

                        // The item is locked only when availability is "timebased" and isAvailable
                        // is explicitly false; a missing isAvailable counts as available.
                        if (!isSample && jsonObject.has("galridex:availability")
                                && jsonObject.getString("galridex:availability").equalsIgnoreCase("timebased")
                                && !jsonObject.optBoolean("galridex:isAvailable", true)) {

                            // A missing startTime or endTime throws JSONException, which yields
                            // "false".
                            availabilityStart = AppUtils.formatTimestampLocal(jsonObject.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                            availabilityEnd = AppUtils.formatTimestampLocal(jsonObject.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");

                            return "not_availabe";
                        } else {
                            // A missing description gives an empty string, so the WebView shows
                            // nothing.
                            description = jsonObject.optString("galridex:fileDescription", "");
                            return "true";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // "false" and any unknown result fall to the generic error toast.
            switch (result) {
                case "not_availabe":
                    String message = appLevel.getFormattedString(R.string.item_availability_alert, "item_availability_alert", availabilityStart, availabilityEnd);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CourseFileDownloaderActivity.this);

                    // OK dismisses the dialog and closes the activity. Because it is cancelable,
                    // Back dismisses only the dialog and leaves the empty screen open.
                    dialogBuilder.setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(appLevel.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            });

                    dialogBuilder.show();
                    break;

                case "true":
                    // The base URL lets relative links and images in the description resolve
                    // against the API host.
                    descriptionWebView.loadDataWithBaseURL("https://courses.example/readerapi/", description, "text/html", "UTF-8", null);
                    break;

                case "no_internet":
                    Toast.makeText(CourseFileDownloaderActivity.this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    Toast.makeText(CourseFileDownloaderActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }

            // The container is revealed after every outcome, including errors.
            findViewById(R.id.parent_container).setVisibility(View.VISIBLE);
        }
    }
}
