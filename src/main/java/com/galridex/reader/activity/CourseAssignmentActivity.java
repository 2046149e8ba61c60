/*
 * Loads an assignment's HTML task in the background and shows it in a WebView. Unless the intent
 * marks a sample, it also offers a text box and a button whose answer is posted back. The course
 * and item ids are read once in onCreate and reused by both background tasks. The button stays
 * disabled while a submit runs, so a second tap cannot send the answer twice, and a successful
 * submit closes the screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

/**
 * A course assignment: its task (v1/courses/{c}/assignments/{id}/get) and a text answer the learner
 * submits (POST courses/{c}/assignments/{id}/submit). Sample courses show the task only.
 */
public class CourseAssignmentActivity extends AppCompatActivity {

    private WebView descriptionView;
    private EditText answerText;
    private Button submitButton;
    private ProgressBar progressBar;
    /**
     * Set from the intent in onCreate before either task starts, and used in both tasks' request
     * paths.
     */
    private String courseId;
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_assignment);
        Intent intent = getIntent();
        courseId = intent.getStringExtra("COURSE_ID");
        itemId = intent.getStringExtra("ITEM_ID");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("ITEM_TITLE"));
        }
        descriptionView = findViewById(R.id.assignment_description);
        answerText = findViewById(R.id.assignment_answer);
        submitButton = findViewById(R.id.assignment_submit);
        progressBar = findViewById(R.id.assignment_progress_bar);
        boolean sample = intent.getBooleanExtra("IS_SAMPLE", false);
        // A sample hides only the answer views; the task itself still loads and shows.
        answerText.setVisibility(sample ? View.GONE : View.VISIBLE);
        submitButton.setVisibility(sample ? View.GONE : View.VISIBLE);
        submitButton.setOnClickListener(v -> submit());
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void submit() {
        // The answer is trimmed, so text made only of whitespace counts as empty and no request is
        // sent.
        String answer = answerText.getText().toString().trim();
        if (answer.isEmpty()) {
            Toast.makeText(this, R.string.please_write_something, Toast.LENGTH_SHORT).show();
            return;
        }
        // SubmitTask enables the button again when it finishes, whether or not the submit
        // succeeded.
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new SubmitTask(answer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The task's HTML from the item's JSON. */
    static String descriptionOf(String body) throws JSONException {
        // getJSONObject throws when galridex:resource is missing, and LoadTask turns that into the
        // error toast; a missing description instead gives empty text and a blank page.
        JSONObject resource = new JSONObject(body).getJSONObject("galridex:resource");
        return resource.optString("galridex:description", "");
    }

    private class LoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                ApiResponse response = ApiClient.getWhenLoggedIn(
                        "v1/courses/" + courseId + "/assignments/" + itemId + "/get", new HashMap<>(), true);
                // Any other status falls through to null, which onPostExecute shows as an error
                // toast.
                if (response.getStatusCode() == 200) {
                    return descriptionOf(response.getBody());
                }
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String html) {
            // A screen that is already closing skips every view update.
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            if (html == null) {
                Toast.makeText(CourseAssignmentActivity.this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The task is loaded from the HTML string itself as UTF-8 text, with no base URL
            // given.
            descriptionView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    private class SubmitTask extends AsyncTask<Void, Void, Boolean> {
        private final String answer;

        SubmitTask(String answer) {
            this.answer = answer;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("answer", answer);
            try {
                ApiResponse response = ApiClient.post(
                        "courses/" + courseId + "/assignments/" + itemId + "/submit", params);
                // Only a 200 counts as submitted; the answer goes as the single "answer"
                // parameter.
                return response.getStatusCode() == 200;
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            Toast.makeText(CourseAssignmentActivity.this,
                    ok ? R.string.data_saved_successfully : R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
            // On failure the screen stays open and keeps the typed answer, so the learner can try
            // again.
            if (ok) {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the assignment without submitting anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
