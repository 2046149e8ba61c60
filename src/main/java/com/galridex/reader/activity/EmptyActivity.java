/*
 * Routes the user from a course item to the course table of contents, marking the item complete on
 * the way when needed. Completed or sample items go straight to the contents; otherwise a
 * CompleteItemTask runs on the thread pool and this activity, as its PdfStatusListener, gets its
 * progress, error and completion callbacks. Only a completion for the current item records it in
 * UserSession and opens the contents with the next item enabled, then finishes this screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.common.CompleteItemTask;
import app.common.UserSession;
import app.listener.PdfStatusListener;

public class EmptyActivity extends AppCompatActivity implements PdfStatusListener {

    private ProgressBar progressBar;
    private String currentItemId;
    private String courseId;
    private CompleteItemTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        Intent intent = getIntent();
        boolean isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        boolean isSample = intent.getBooleanExtra("IS_SAMPLE", false);

        courseId = intent.getStringExtra("COURSE_ID");
        currentItemId = intent.getStringExtra("CURRENT_ITEM_ID");

        if (isCompleted || isSample) {
          openToc(false);
        } else {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            // Runs on the shared thread pool rather than the serial default executor, so it
            // doesn't wait behind other AsyncTasks.
            loadTask = new CompleteItemTask(this, this, courseId, currentItemId, 0L);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * CLEAR_TOP brings back a CourseTocActivity2 already in the back stack and drops the
     * activities above it; enableNext is true only after a completion.
     */
    private void openToc(boolean enableNext) {
        Intent tocIntent = new Intent(this, CourseTocActivity2.class);
        tocIntent.putExtra("CURRENT_ITEM_ID", currentItemId);
        tocIntent.putExtra("ACTION", "next");
        tocIntent.putExtra("ENABLE_NEXT_ITEM", enableNext);
        tocIntent.putExtra("IS_TAB", true);
        tocIntent.putExtra("COURSE_ID", courseId);
        tocIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(tocIntent);
        finish();
    }

    @Override
    public void onItemCompleted(String courseId, String itemId) {
        // Matching ignores case; callbacks for any other item are ignored and leave the progress
        // bar showing.
        if (!itemId.equalsIgnoreCase(currentItemId)) return;
        progressBar.setVisibility(View.GONE);

        // Uses the course id from the launching intent, not the callback's parameter.
        UserSession.getInstance(this).markItemCompleted(this.courseId, currentItemId);
        openToc(true);
    }

    @Override
    public void onError(String message) {
        // An error keeps the user on this screen with only a toast; nothing restarts the task.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, ApplicationLevel.getInstance().getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }
}
