/*
 * Shows stored notifications in a paged grid, loading them off the main thread with an AsyncTask
 * and moving the offset forward by twelve per page. NotificationAdapter calls back through
 * PagingListener: setLoadingState starts a load, and getLoadedCount reports the current offset.
 * Each LoadNotificationsTask sets the offset in onPreExecute, parses JSON strings from BookStorage
 * into NotificationEntity objects in doInBackground, and in onPostExecute appends them to the
 * shared list, hides the progress bars and shows an empty message when nothing is there. Starting
 * a task cancels the one before it, and onDestroy cancels the last one.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.NotificationEntity;
import com.galridex.reader.home.activities.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.UserSession;

import app.store.NotificationAdapter;

import app.storage.BookStorage;

public class NotificationActivity extends AppCompatActivity implements NotificationAdapter.PagingListener {


    private TextView emptyView;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;

    /**
     * Shared with the adapter, which was built on this same list; only onPostExecute adds to it,
     * on the main thread.
     */
    private final ArrayList<NotificationEntity> notificationList = new ArrayList<>();
    private NotificationAdapter adapter;
    private LoadNotificationsTask loadTask;
    /**
     * True while a next page is requested; onPreExecute reads it to decide whether the offset
     * moves forward or resets.
     */
    private boolean loadingMore = false;
    /**
     * Offset passed to BookStorage.loadNotifications: 0, 12, 24 and so on for successive pages.
     */
    private int offset = 0;
    private ApplicationLevel appLevel;

    @Override
    public int getLoadedCount() {
        // Returns the offset of the last page requested, not notificationList.size(); after three
        // pages it is 24, however many items came back.
        return offset;
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // A true value asks for the next page and a false value reloads from offset 0; any running
        // task is cancelled before a new one starts on the thread pool executor.
        this.loadingMore = isLoading;
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadNotificationsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // When AppUtils.isTopActivity reports true, HomeActivity is started before the normal back
        // handling finishes this screen.
        if (AppUtils.isTopActivity(this)) {
            Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        if (appLevel.isLoggingEnabled()) {
            // FLAG_SECURE blocks screenshots while ApplicationLevel reports logging as enabled.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_my_wallet_transactions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.notifications,"notifications"));
        }
        RecyclerView rView = (RecyclerView) findViewById(R.id.course_items_list);
        progressBar = (ProgressBar) findViewById(R.id.course_progress_bar);
        footerProgressBar = (ProgressBar) findViewById(R.id.course_footer_progress_bar);
        emptyView = (TextView) findViewById(R.id.no_data_text);
        rView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.store_courses_columns_count_list)));
        adapter = new NotificationAdapter(this, this, notificationList);
        rView.setAdapter(adapter);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        UserSession.getInstance(NotificationActivity.this).refreshSession();
        // The first page is fetched only while the list is empty, with loadingMore false so the
        // offset starts at 0.
        if (notificationList.size() == 0) {
            setLoadingState(false);
        }
    }


    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so no result reaches this activity's
            // views after it is destroyed.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private class LoadNotificationsTask extends AsyncTask<Void, Void, String> {

        /**
         * Items parsed by this run; they join notificationList only in onPostExecute on the main
         * thread.
         */
        private final ArrayList<NotificationEntity> loaded = new ArrayList<>();


        @Override
        protected String doInBackground(Void... params) {
            String status;
            ArrayList<String> notifications;
            // Uses the offset already set by onPreExecute for this run.
            notifications = BookStorage.loadNotifications(NotificationActivity.this, offset);
            if (notifications.size() > 0) {
                try {
                    for (String response : notifications) {
                        JSONObject mObject = new JSONObject(response);
                        NotificationEntity mNotificationEntity = new NotificationEntity();
                        // A missing timeInMillis falls back to the current time before formatting.
                        String s = AppUtils.formatTimestampLocal(mObject.optLong("timeInMillis", System.currentTimeMillis()), "dd/MM/yyyy hh:mm aaa");
                        mNotificationEntity.setDate(s);
                        String title = mObject.optString("title", "");
                        mNotificationEntity.setTitle(title);
                        String message = mObject.optString("message", "");
                        mNotificationEntity.setMessage(message);
                        String courseId = mObject.optString("courseId", "");
                        mNotificationEntity.setCourseId(courseId);
                        String category = mObject.optString("category", "HOMEPAGE");
                        mNotificationEntity.setCategory(category);
                        String sublink = mObject.optString("subLink", "");
                        mNotificationEntity.setSubLink(sublink);
                        String link = mObject.optString("link", "");
                        mNotificationEntity.setLink(link);
                        String courseType = mObject.optString("courseType", "normal");
                        mNotificationEntity.setCourseType(courseType);
                        String customIcon = mObject.optString("customIcon", "");
                        mNotificationEntity.setCustomIcon(customIcon);
                        String customImage = mObject.optString("customImage", "");
                        // An empty image or the literal text null counts as absent. For COURSE and
                        // COURSE_PLAYER entries with a course id, a cover image URL is built from
                        // that id, while other categories get no custom image.
                        if (customImage.equalsIgnoreCase("null") || customImage.length() <= 0) {
                            if ((mNotificationEntity.getCategory().equalsIgnoreCase("COURSE") || mNotificationEntity.getCategory().equalsIgnoreCase("COURSE_PLAYER")) && !mNotificationEntity.getCourseId().isEmpty()) {
                                customImage = "https://courses-api.example/readerapi/courses/" + mNotificationEntity.getCourseId() + "/cover";
                                mNotificationEntity.setCustomImage(customImage);
                            }
                        } else {
                            mNotificationEntity.setCustomImage(customImage);
                        }
                        loaded.add(mNotificationEntity);
                    }
                    // A parse failure on any entry drops the whole page, because loaded is merged
                    // only when the status is true.
                    status = "true";
                } catch (JSONException exp) {
                    exp.printStackTrace();
                    status = "false";
                }
            } else {
                status = "no_data";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // Both progress bars are hidden and loadingMore is cleared, whatever the status.
            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadingMore = false;
            if (status.equalsIgnoreCase("true")) {
                notificationList.addAll(loaded);
                adapter.notifyDataSetChanged();
                // An empty adapter after a successful page still shows the no-data text.
                if (adapter.getItemCount() == 0) {
                    emptyView.setText(appLevel.getLocalizedString(R.string.no_data_found,"no_data_found"));
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (status.equalsIgnoreCase("false")) {
                Toast.makeText(NotificationActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();

            } else if (status.equalsIgnoreCase("no_data") && notificationList.isEmpty()) {
                emptyView.setText(appLevel.getLocalizedString(R.string.no_data_found,"no_data_found"));
                emptyView.setVisibility(View.VISIBLE);
            }
            if (NotificationAdapter.loadRequested) {
                // The adapter's static loadRequested flag is cleared here once any load ends.
                NotificationAdapter.loadRequested = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyView.setVisibility(View.GONE);
            if (loadingMore) {
                // For the next page the offset moves forward by 12 and only the footer spinner
                // shows; the first scroll load turns 0 into 12.
                offset = offset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                // A fresh load resets the offset to 0 and shows the full-screen spinner.
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }


}
