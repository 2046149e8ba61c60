/*
 * Shows one SCORM course item in a WebView, tracks time spent on it and moves to the next or
 * previous item. onCreate reads item and course ids from the intent, sets the navigation labels,
 * writes userId, orgId and authToken cookies for the content host, and loads the URL. Time is
 * measured from startTime. While resumed, a Timer posts 60 seconds each minute and resets
 * startTime. onPause posts the seconds since the last reset, and onNextClicked hands them to
 * CompleteItemTask. Completion comes back through onItemCompleted, which stores it, broadcasts
 * "next" and finishes. Navigation to other items is done by local broadcasts that this activity
 * sends before finishing.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import api.ApiClient;

import utils.AppUtils;
import app.common.CompleteItemTask;
import app.common.UserSession;

import app.listener.PdfStatusListener;

public class ScormActivity extends AppCompatActivity implements PdfStatusListener {
    private UserSession userPrefs;
    /**
     * isSample disables all time reporting. isCompleted comes from the intent and decides what the
     * Next label does. isMarkedComplete becomes true once completion is confirmed, and it stops
     * the pause-time update.
     */
    private boolean isSample = false, isCompleted = false, isMarkedComplete = false;
    private String itemId = "", courseId = "";
    Timer timer;
    TimerTask timerTask;
    /**
     * Start of the period not yet reported. It is reset by startTimer, by each timer tick and by
     * onNextClicked, so each stretch of time is sent once.
     */
    long startTime = System.currentTimeMillis();
    /**
     * A single map reused by every time update; sendTimeUpdate is synchronized because the timer
     * thread and AsyncTask threads both fill it.
     */
    Map<String, String> params = new HashMap<>();
    private ApplicationLevel appLevel;
    private ProgressBar progressBar;
    private CompleteItemTask completeItemTask;

    private void sendCourseItemBroadcast(String itemId, String action, boolean isScorm) {
        // send broadcast to open the next or previous item in the course
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", itemId);
        intent.putExtra("ACTION", action);
        // ENABLE_NEXT_ITEM is true only when sent from onItemCompleted, after the server confirms
        // completion.
        intent.putExtra("ENABLE_NEXT_ITEM", isScorm);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Runs on background threads. When there is no network nothing is sent and nothing is queued.
     */
    private synchronized void sendTimeUpdate(int duration) {
        if (AppUtils.isNetworkConnected(ScormActivity.this)) {
            params.put("itemId", itemId);
            params.put("time", String.valueOf(duration));
            params.put("apiVersion","2");
            try {
                ApiClient.post("/courses/" + courseId + "/time/update", params);
            } catch (IllegalStateException | IOException ve) {
                ve.printStackTrace();
            }
        }
    }

    /**
     * Reports the seconds since startTime. For example, pausing 95,400 ms after the last reset
     * gives 95400 / 1000 = 95, because the integer division drops the milliseconds.
     */
    private void sendTimeUpdateInBackground() {
        if(!isSample && !isMarkedComplete) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    long endTime = System.currentTimeMillis();
                    long duration = (endTime - startTime) / 1000;
                    sendTimeUpdate((int) duration);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    /**
     * Completed items and samples just move on. Otherwise, any pending completion request is
     * cancelled and a new one carries the elapsed seconds, and startTime is reset so that time is
     * not reported again on pause.
     */
    private void onNextClicked(View v) {
        if (isCompleted || isSample) {
            sendCourseItemBroadcast(itemId, "next", false);
            stopTimer();
            finish();
        } else {
            if (completeItemTask != null)
                completeItemTask.cancel(true);
            final long endTime = System.currentTimeMillis();
            long duration = (endTime - this.startTime) / 1000;
            this.startTime = System.currentTimeMillis();
            // This activity is passed as both context and PdfStatusListener, so the task's
            // progress, errors and completion come back through the listener methods below.
            completeItemTask = new CompleteItemTask(this, this,
                    this.courseId, this.itemId, duration);
            completeItemTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    private void onPrevClicked(View v) {
        sendCourseItemBroadcast(itemId, "prev", false);
        stopTimer();
        finish();
    }

    /**
     * Each call creates a fresh Timer. onResume starts it and onPause stops it, so only one runs
     * at a time.
     */
    public void startTimer() {
        if (isSample)
            return;
        //set a new Timer
        timer = new Timer();

        //schedule the timer, after the first 60000ms the TimerTask will run every 60000ms
        startTime = System.currentTimeMillis();
        initTimerTask();
        timer.schedule(timerTask, 60000, 60000);

    }

    /**
     * Cancelling and nulling makes repeated calls harmless, as happens when back is pressed and
     * then onPause runs.
     */
    public void stopTimer() {
        if(isSample)
            return;
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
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

    @Override
    public void onBackPressed() {
        stopTimer();
        // Same hand-off to Home as SSO sign-in, but with CLEAR_TOP | NEW_TASK added.
        if(AppUtils.isTopActivity(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            String SAVED_DEFAULT_MENU = AppUtils.getLandingScreen(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GO_TO_TAB", SAVED_DEFAULT_MENU);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.userPrefs = UserSession.getInstance(this);
        this.appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE blocks screenshots and screen recording whenever offline content is enabled.
        if(appLevel.isOfflineEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_scorm);

        WebView webView = findViewById(R.id.webview);
        View viewSep = findViewById(R.id.view_seperator);

        TextView lblNext = findViewById(R.id.next_item_label);
        TextView lblPrev = findViewById(R.id.prev_item_label);

        this.progressBar = findViewById(R.id.scorm_progress_bar);

        Intent intent = getIntent();

        this.isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        this.itemId = intent.getStringExtra("ITEM_ID");
        this.courseId = intent.getStringExtra("COURSE_ID");
        // "first" marks the first item of the course, which hides the previous link and its
        // separator.
        String index = intent.getStringExtra("INDEX");
        this.isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);

        // For incomplete items, Next is labelled complete-and-continue, because onNextClicked
        // marks the item complete first.
        if (isCompleted || this.isSample) {
            lblNext.setText(appLevel.getLocalizedString(R.string.next_item, "next_item"));
        } else {
            lblNext.setText(appLevel.getLocalizedString(R.string.complete_and_continue, "complete_and_continue"));
        }

        lblPrev.setText(appLevel.getLocalizedString(R.string.prev_item, "prev_item"));

        if (index.equals("first")) {
            lblPrev.setVisibility(View.GONE);
            viewSep.setVisibility(View.GONE);
        }

        lblNext.setOnClickListener(view -> onNextClicked(view));

        lblPrev.setOnClickListener(view -> onPrevClicked(view));

        WebSettings settings = webView.getSettings();

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView,true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Stays null if the URL is malformed; the cookies below are then set with a null host.
        String hostName = null;
        try {
            hostName = new URL(intent.getStringExtra("URL")).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient());

        // Session values are written as cookies for the content host before loading, so the SCORM
        // page receives the user, organisation and auth token. Only the auth token cookie is
        // marked Secure.
        cookieManager.setCookie(hostName, "userId=" + appLevel.getUserId() + "; Path=/;");
        cookieManager.setCookie(hostName, "orgId=" + appLevel.getOrganisationId() + "; Path=/;");
        cookieManager.setCookie(hostName, "authToken=" + appLevel.getSessionId() + "; Path=/; Secure;");
        webView.loadUrl(intent.getStringExtra("URL"));
    }

    @Override
    public void onError(String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The time update is queued before the timer stops, so it measures from the last tick or
     * reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendTimeUpdateInBackground();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onItemCompleted(String id, String itemId) {
        // Callbacks for other items are ignored, because a cancelled or earlier CompleteItemTask
        // may still report.
        if (!itemId.equalsIgnoreCase(this.itemId))
            return;
        progressBar.setVisibility(View.GONE);
        // Set before finish() so the onPause that follows does not send time a second time.
        this.isMarkedComplete = true;
        this.userPrefs.saveCompletedItem(this.courseId, this.itemId);
        sendCourseItemBroadcast(this.itemId, "next", true);
        finish();
    }

    public void initTimerTask() {
        // Each tick resets startTime on the UI thread and reports a fixed 60 seconds from the
        // timer thread, so a later pause update covers only the time since the last tick.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //use runOnUiThread(Runnable action) for using the UI thread
                runOnUiThread(()->updateStartTime());
                sendTimeUpdate(60);
            }

            private void updateStartTime() {
                startTime = System.currentTimeMillis();
            }

        };
    }
}
