/*
 * onCreate sets the toolbar title from the extras, hides the retake button for live tests and
 * starts ReportTask. ReportTask fetches the report JSON off the main thread. Back on the main
 * thread, it turns each report key present into an AssessmentReportEntity page for
 * ReportPagerAdapter and binds the tabs to the pager. Every failure collapses to a null report,
 * which shows report_not_available in scoreText instead of pages.
 */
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
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.entities.AssessmentReportEntity;
import com.google.android.material.tabs.TabLayout;

import com.gdclive.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;
import app.common.AssessmentStartTask;
import app.store.ReportPagerAdapter;

/**
 * The report of a standalone assessment the learner has attempted (assessments/{id}/report): one
 * AssessmentAnalyticsFragment page per report it holds (live, practice), with a button for another
 * attempt except for live tests (each page offers the solutions).
 * Extras: ASSESSMENT_id, ASSESSMENT_TITLE, ASSESSMENT_TYPE ("live" or practice), INSTANT_REPORT
 * (opened right after a submit) and POST_SUBMIT_MESSAGE (shown once for an instant report).
 */
public class AssessmentAnalyticsActivity extends AppCompatActivity {

    private TextView scoreText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_assessment_analytics);
        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("ASSESSMENT_TITLE"));
        }
        scoreText = findViewById(R.id.report_score_text);
        progressBar = findViewById(R.id.report_progress_bar);
        Button retake = findViewById(R.id.retake_button);
        // Comparing from the literal handles a missing type: a null extra is not live, so the
        // retake button stays visible.
        boolean live = "live".equalsIgnoreCase(intent.getStringExtra("ASSESSMENT_TYPE"));
        retake.setVisibility(live ? View.GONE : View.VISIBLE);
        // The extras are read when the button is clicked, and the task runs on the thread pool
        // like the report fetch.
        retake.setOnClickListener(v -> new AssessmentStartTask(this, intent.getStringExtra("ASSESSMENT_TITLE"),
                intent.getStringExtra("ASSESSMENT_id"), false, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ReportTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            String path = "assessments/" + getIntent().getStringExtra("ASSESSMENT_id") + "/report";
            try {
                ApiResponse response = ApiClient.getWhenLoggedIn(path, new HashMap<>(), true);
                // Any status other than 200 ends with a null report, just like an IO, state or
                // parse error below.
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
            // A report arriving after the activity began finishing is dropped, so no views are
            // touched then.
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            // One page per report the answer holds; the fragment reads its key from the title.
            Intent intent = getIntent();
            ArrayList<AssessmentReportEntity> reports = new ArrayList<>();
            for (String key : new String[]{"liveReport", "practiceReport"}) {
                if (report != null && report.has(key)) {
                    // Every entity gets the whole report JSON and the same instant-report flag and
                    // message. The key order fixes the tabs as live then practice, so an answer
                    // holding only practiceReport yields a single Practice Report tab.
                    reports.add(new AssessmentReportEntity(report.toString(), key.equals("liveReport") ? "Live Report" : "Practice Report",
                            intent.getBooleanExtra("INSTANT_REPORT", false), intent.getStringExtra("POST_SUBMIT_MESSAGE")));
                }
            }
            // A null report, or one with neither key, ends here, leaving the pager without an
            // adapter and the tabs unbound.
            if (reports.isEmpty()) {
                scoreText.setText(R.string.report_not_available);
                return;
            }
            ViewPager pager = findViewById(R.id.report_view_pager);
            pager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(), reports,
                    intent.getStringExtra("ASSESSMENT_id"), intent.getStringExtra("ASSESSMENT_TITLE")));
            ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes; other items fall through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
