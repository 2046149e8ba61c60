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
import java.util.Locale;

import api.ApiClient;
import api.ApiResponse;
import app.common.AssessmentLaunchTask;

/**
 * The report of a course test the learner has taken (courses/{courseId}/assessments/{id}/report):
 * score, correct, wrong and skipped answers and attempts. Offers the solutions and, except for
 * live tests, another attempt.
 */
public class CourseAssessmentAnalyticsActivity extends AppCompatActivity {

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
        retake.setVisibility(intent.getBooleanExtra("IS_LIVE_TEST", false) ? View.GONE : View.VISIBLE);
        retake.setOnClickListener(v -> launch(false));
        solutions.setOnClickListener(v -> launch(true));
        new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void launch(boolean solutionMode) {
        Intent intent = getIntent();
        new AssessmentLaunchTask(this,
                intent.getStringExtra("ASSESSMENT_TITLE"),
                intent.getStringExtra("ASSESSMENT_id"),
                intent.getStringExtra("COURSE_ID"),
                intent.getStringExtra("COURSE_TYPE"),
                solutionMode,
                intent.getBooleanExtra("BOOKMARK_SUPPORT", false),
                intent.getBooleanExtra("IS_COURSE_DOWNLOADED", false),
                intent.getBooleanExtra("IS_CONTROLLED_FLOW", false),
                intent.getStringExtra("INDEX"),
                false,
                intent.getBooleanExtra("IS_COMPLETED", false))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** "7 / 10" and the counts below it, from the report's JSON. */
    static String[] describe(JSONObject report) {
        String score = String.format(Locale.US, "%s / %s",
                trim(report.optDouble("score", 0)), trim(report.optDouble("maxScore", 0)));
        String details = String.format(Locale.US, "Correct: %d\nWrong: %d\nSkipped: %d\nAttempts: %d",
                report.optInt("correct", 0), report.optInt("incorrect", 0),
                report.optInt("skipped", 0), report.optInt("attempts", 0));
        return new String[]{score, details};
    }

    private static String trim(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private class ReportTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            Intent intent = getIntent();
            String path = "courses/" + intent.getStringExtra("COURSE_ID") + "/assessments/"
                    + intent.getStringExtra("ASSESSMENT_id") + "/report";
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
            String[] text = describe(report);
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
