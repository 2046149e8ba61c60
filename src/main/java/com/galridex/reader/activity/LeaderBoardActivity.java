/*
 * Shows a paged leaderboard for one assessment of one course. onCreate builds the list with an
 * adapter that also gets the viewer's own name, rank, marks and picture from the intent, then
 * starts the first page load. Each LeaderBoardTask requests 12 rows at the current skip offset,
 * parses them into entities in the background and appends them when it completes. The loading flag
 * chooses between a first load, which resets skip and shows the main spinner, and a next page,
 * which moves skip forward by 12 and shows the footer spinner. Starting a load cancels any load
 * still running.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.LeaderBoardEntity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;

import app.store.LeaderBoardAdapter;

public class LeaderBoardActivity extends AppCompatActivity {
    private final ArrayList<LeaderBoardEntity> entities = new ArrayList<>();
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    /**
     * Set only before the first load from onCreate; onPreExecute reads it to choose reset or
     * advance, and onPostExecute clears it.
     */
    private boolean loading = false;
    /**
     * Row offset sent to the server: 0 for the first page, then 12, 24 and so on.
     */
    private int skip = 0;
    private String courseId;
    private String assessmentId;
    private ApplicationLevel appLevel;
    private LeaderBoardAdapter adapter;
    private LeaderBoardTask loadTask;
    /**
     * Formats marks with exactly two decimals; 7.5 becomes "7.50".
     */
    DecimalFormat marksFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // In offline mode the window is marked secure, which blocks screenshots of the
        // leaderboard.
        if (appLevel.isOfflineEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_trending_feeds);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        appLevel = ApplicationLevel.getInstance();

        progressBar = (ProgressBar) findViewById(R.id.discussion_progress_bar);
        footerProgressBar = (ProgressBar) findViewById(R.id.discussion_footer_progress_bar);

        // The layout is shared with another list screen, so its empty-state views are hidden here.
        findViewById(R.id.no_data_message).setVisibility(View.GONE);
        findViewById(R.id.empty_list_icon).setVisibility(View.GONE);
        findViewById(R.id.no_content_button).setVisibility(View.GONE);

        RecyclerView listView = (RecyclerView) findViewById(R.id.discussion_vertical_list);
        listView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.leaderboard,
                    "leaderboard"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        assessmentId = intent.getStringExtra("assessment_id");
        String marks = intent.getStringExtra("marks");
        String rank = intent.getStringExtra("rank");
        String name = intent.getStringExtra("name");
        String profilePicUrl = intent.getStringExtra("profile_pic_url");

        // The adapter shares the entities list, so rows appended later appear after
        // adapter.refresh().
        adapter = new LeaderBoardAdapter(this, entities, name, rank, marks, profilePicUrl);
        listView.setAdapter(adapter);

        // A fresh instance has an empty list, so the first page always loads with loading set.
        if (entities.size() == 0) {
            this.loading = true;
            loadLeaderBoard();
        }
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
    protected void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        // A cancelled task never reaches onPostExecute, so the shared flag is cleared here.
        LeaderBoardAdapter.loadingMore = false;
        super.onDestroy();
    }

    /**
     * Current row offset of the most recent request.
     */
    public int getSkip() {
        return skip;
    }

    /**
     * Any running load is cancelled before a new one starts; the thread pool executor lets this
     * task run alongside other AsyncTasks instead of queuing behind them.
     */
    public void loadLeaderBoard() {
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new LeaderBoardTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LeaderBoardTask extends AsyncTask<Void, Void, String> {
        private final ArrayList<LeaderBoardEntity> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

            Map<String, String> inputData = new HashMap<>();
            // The page size of 12 must match the step added to skip in onPreExecute.
            inputData.put("limit", "12");
            inputData.put("skip", String.valueOf(skip));
            inputData.put("assessmentId", assessmentId);
            inputData.put("courseId", courseId);

            try {
                response = ApiClient.getApi("assessments/" + assessmentId + "/org/reports", inputData);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject respObject = new JSONObject(response.getBody());
                    JSONArray arr = respObject.getJSONArray("data");
                    for (byte i = 0; i < arr.length(); i++) {
                        LeaderBoardEntity leaderboard = new LeaderBoardEntity();
                        JSONObject rank = arr.getJSONObject(i);
                        leaderboard.setName(rank.getString("fname"));
                        leaderboard.setMarksObtainer(marksFormat.format(rank.getDouble("marksObtained")));
                        leaderboard.setRank(rank.getInt("rank"));
                        // The profile thumbnail address is built from the row's userId.
                        String imgUrl = "https://media-host.example/readerapi/profile/" + rank.getString("userId") + "/thumb";
                        leaderboard.setProfileImageUrl(imgUrl);
                        loaded.add(leaderboard);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }

                return "true";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Both flags are cleared on success and on failure, so another page can be requested
            // either way.
            loading = false;
            LeaderBoardAdapter.loadingMore = false;

            // Rows are appended only on success; on failure the list keeps what it already showed.
            if (result.equalsIgnoreCase("true")) {
                entities.addAll(loaded);
                adapter.refresh();
            } else {
                Toast.makeText(LeaderBoardActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,
                        "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loading) {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                skip += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
