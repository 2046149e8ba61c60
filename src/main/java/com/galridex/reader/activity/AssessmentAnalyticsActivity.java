package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;
import app.common.AssessmentStartTask;
import utils.AppUtils;

/**
 * The report of a standalone assessment the learner has attempted (assessments/{id}/report): score
 * and answer counts, with buttons for the solutions and, except for live tests, another attempt.
 * Extras: ASSESSMENT_id, ASSESSMENT_TITLE, ASSESSMENT_TYPE ("live" or practice), INSTANT_REPORT
 * (opened right after a submit) and POST_SUBMIT_MESSAGE (shown once for an instant report).
 */
public class AssessmentAnalyticsActivity extends AppCompatActivity {

    private TextView scoreText;
    private TextView detailText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_assessment_report);
        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("ASSESSMENT_TITLE"));
        }
        scoreText = findViewById(R.id.report_score_text);
        detailText = findViewById(R.id.report_detail_text);
        progressBar = findViewById(R.id.report_progress_bar);
        Button retake = findViewById(R.id.retake_button);
        Button solutions = findViewById(R.id.solutions_button);
        boolean live = "live".equalsIgnoreCase(intent.getStringExtra("ASSESSMENT_TYPE"));
        retake.setVisibility(live ? View.GONE : View.VISIBLE);
        retake.setOnClickListener(v -> start(false, ""));
        solutions.setOnClickListener(v -> start(true, live ? "liveReport" : "practiceReport"));

        String message = intent.getStringExtra("POST_SUBMIT_MESSAGE");
        if (savedInstanceState == null && intent.getBooleanExtra("INSTANT_REPORT", false)
                && message != null && !message.isEmpty()) {
            AppUtils.showAlertDialog(this, "", message);
        }
        new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void start(boolean solutionMode, String reportType) {
        new AssessmentStartTask(this, getIntent().getStringExtra("ASSESSMENT_TITLE"),
                getIntent().getStringExtra("ASSESSMENT_id"), solutionMode, reportType)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ReportTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            String path = "assessments/" + getIntent().getStringExtra("ASSESSMENT_id") + "/report";
            try {
                ApiResponse response = ApiClient.getWhenLoggedIn(path, new HashMap<>(), true);
                if (response.getStatusCode() == 200) {
                    return new JSONObject(response.getBody());
                }
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject report) {
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            if (report == null) {
                scoreText.setText(R.string.report_not_available);
                return;
            }
            // Same report shape as a course test's, so the same summary lines.
            String[] text = CourseAssessmentAnalyticsActivity.describe(report);
            scoreText.setText(text[0]);
            detailText.setText(text[1]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
