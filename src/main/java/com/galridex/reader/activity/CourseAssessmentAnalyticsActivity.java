/*
 * Fetches a course test's report in the background and then swaps the placeholder progress bar for
 * an AssessmentAnalyticsFragment built from the whole report. It then reveals and wires the
 * course-only views inside that fragment's view. Every input comes from the launching intent's
 * extras, which are read again wherever they are needed. The order in onPostExecute matters: the
 * fragment is committed at once so that its view exists before showCourseParts looks up views in
 * it. The solution and retake buttons both hand off to AssessmentLaunchTask and differ only in the
 * solution mode.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gdclive.courses.R;
import com.galridex.reader.entities.AssessmentReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;
import app.common.AssessmentLaunchTask;
import app.common.UserSession;
import app.library.AssessmentAnalyticsFragment;

/**
 * The report of a course test the learner has taken (courses/{courseId}/assessments/{id}/report):
 * AssessmentAnalyticsFragment fills the marks, chart and goal sections of the layout, and this screen
 * shows the course parts it hides: the toolbar, the remark, the next item and the leaderboard card
 * (opens LeaderBoardActivity). Offers the solutions and, except for live tests, another attempt.
 */
public class CourseAssessmentAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare progress bar stands in as the content until the report arrives; onPostExecute
        // removes it before the fragment takes its place.
        setContentView(new ProgressBar(this));
        new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * solutionMode true opens the test's solutions and false starts another attempt; the other
     * arguments pass through from this screen's intent, with a fixed false after INDEX.
     */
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

    /** The fragment's page with the course parts shown: toolbar, remark, next item, leaderboard, retake. */
    private void showCourseParts(View view, JSONObject report) {
        // report here is the live or practice section chosen in onPostExecute, not the whole
        // response.
        Intent intent = getIntent();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(intent.getStringExtra("ASSESSMENT_TITLE"));

        // the remark by the share of the marks, in the goals' bands (GoalsGridAdapter)
        JSONObject last = report.optJSONArray("userAssessmentLevelReport").optJSONObject(0);
        // Only the first entry of userAssessmentLevelReport is read, and missing marks count as 0.
        double marks = last.optDouble("marksObtained", 0);
        // A rounded percentage: 33 of 50 marks gives 66, which reaches the top band; 17 of 50
        // gives 34, just under 35, so it gets the lowest remark.
        long share = Math.round(marks * 100 / last.optDouble("assessmentTotalMarks", 1));
        ((TextView) view.findViewById(R.id.report_remark)).setText(share >= 66 ? R.string.remark_outstanding
                : share >= 35 ? R.string.remark_good_performance : R.string.remark_bad_performance);
        view.findViewById(R.id.remark_textview_label).setVisibility(View.VISIBLE);
        view.findViewById(R.id.remark_card).setVisibility(View.VISIBLE);

        View next = view.findViewById(R.id.next_item_label);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(v -> {
            // the contents open the item after this one
            Intent open = new Intent("OPEN_COURSE_ITEM");
            // The receiver needs this item's id to find the one after it; the screen closes right
            // after sending and does not wait for a reply.
            open.putExtra("CURRENT_ITEM_ID", intent.getStringExtra("ASSESSMENT_id"));
            open.putExtra("ACTION", "next");
            open.putExtra("ENABLE_NEXT_ITEM", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(open);
            finish();
        });

        // The rank is shown and passed on as text just as it comes; a missing student count shows
        // as 0.
        String rank = report.optString("rank");
        ((TextView) view.findViewById(R.id.leader_board_text)).setText(
                getString(R.string.leaderboard_rank, rank, report.optInt("totalStudents")));
        view.findViewById(R.id.leader_board_label).setVisibility(View.VISIBLE);
        // The leaderboard gets the marks as text with two decimals, so 33 becomes "33.00".
        View card = view.findViewById(R.id.leader_board_card);
        card.setVisibility(View.VISIBLE);
        card.setOnClickListener(v -> startActivity(new Intent(this, LeaderBoardActivity.class)
                .putExtra("assessment_id", intent.getStringExtra("ASSESSMENT_id"))
                .putExtra("course_id", intent.getStringExtra("COURSE_ID"))
                .putExtra("marks", new DecimalFormat("0.00").format(marks))
                .putExtra("rank", rank)
                .putExtra("name", UserSession.getInstance(this).getDisplayName())));

        view.findViewById(R.id.view_solution_label).setOnClickListener(v -> launch(true));
        View retake = view.findViewById(R.id.retake_label);
        // Live tests hide only the retake button; the solutions stay available.
        retake.setVisibility(intent.getBooleanExtra("IS_LIVE_TEST", false) ? View.GONE : View.VISIBLE);
        retake.setOnClickListener(v -> launch(false));
    }

    private class ReportTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            Intent intent = getIntent();
            String path = "courses/" + intent.getStringExtra("COURSE_ID") + "/assessments/"
                    + intent.getStringExtra("ASSESSMENT_id") + "/report";
            try {
                ApiResponse response = ApiClient.getWhenLoggedIn(path, new HashMap<>(), true);
                // Any status other than 200, and any I/O, state or JSON failure, ends in null,
                // which onPostExecute handles like a missing report section.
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
            // a screen recreated meanwhile loads its own report
            if (isFinishing() || isDestroyed()) return;
            Intent intent = getIntent();
            // a live test's report is read under "liveReport" (the fragment picks it by the title)
            boolean live = intent.getBooleanExtra("IS_LIVE_TEST", false);
            // data is null both when the request failed and when the response lacks the section
            // for this kind of test; either way the screen closes with a toast.
            JSONObject data = report == null ? null : report.optJSONObject(live ? "liveReport" : "practiceReport");
            if (data == null) {
                Toast.makeText(CourseAssessmentAnalyticsActivity.this, R.string.report_not_available, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            AssessmentAnalyticsFragment fragment = new AssessmentAnalyticsFragment();
            Bundle args = new Bundle();
            // The fragment gets the full response text rather than just the chosen section, plus a
            // label that names which section applies.
            args.putSerializable("REPORT_ENTITY", new AssessmentReportEntity(report.toString(),
                    live ? "Live Report" : "Practice Report", false, ""));
            args.putString("ASSESSMENT_ID", intent.getStringExtra("ASSESSMENT_id"));
            args.putString("ASSESSMENT_TITLE", intent.getStringExtra("ASSESSMENT_TITLE"));
            fragment.setArguments(args);
            ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
            // Committing now, rather than with commit(), creates the fragment's view at once so
            // that requireView on the next line finds it; allowing state loss lets this run even
            // if the state was saved while the request was running.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNowAllowingStateLoss();
            showCourseParts(fragment.requireView(), data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the report and returns to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
