/*
 * Lists the reviews of the course named by the course_id extra, 12 per page, and lets the user
 * post a review from a menu action. Each page load runs through loadReviews, which replaces any
 * running ReviewsLoadTask. The task's onPreExecute decides whether to refresh from offset 0 or
 * fetch the next page, and onPostExecute appends parsed entries to reviews, the list the adapter
 * shows. A posted review clears the list and reloads from the start. The isRefreshing flag and the
 * skip offset are shared between the activity and the task, and skip is exposed through getSkip.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ReviewsEntity;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;

import app.store.ReviewsAdapter;
import app.library.AddReviewSheet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDetailActivity extends AppCompatActivity implements AddReviewSheet.ReviewListener {

    private ProgressBar discussionProgress;
    private ProgressBar footerProgress;

    private ReviewsLoadTask loadTask;

    /**
     * The adapter is given this same list. Entries are only appended or cleared here, and
     * adapter.refresh is called after each successful load.
     */
    private ArrayList<ReviewsEntity> reviews = new ArrayList<ReviewsEntity>();

    private String courseId;

    private ReviewsAdapter adapter;

    /**
     * True means the next load starts again at offset 0; onPostExecute sets it back to false.
     */
    private boolean isRefreshing = false;

    /**
     * Offset of the last requested page, moved in steps of 12 to match the limit sent to the
     * server.
     */
    private int skip = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_feeds);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        discussionProgress = findViewById(R.id.discussion_progress_bar);
        footerProgress = findViewById(R.id.discussion_footer_progress_bar);
        // The layout's empty-state message, icon and button are hidden on this screen.
        View no_data_message = findViewById(R.id.no_data_message);
        no_data_message.setVisibility(View.GONE);
        View empty_icon = findViewById(R.id.empty_list_icon);
        empty_icon.setVisibility(View.GONE);
        View nc_button = findViewById(R.id.no_content_button);
        nc_button.setVisibility(View.GONE);

        RecyclerView verticalRecyclerView = (RecyclerView)findViewById(R.id.discussion_vertical_list);
        verticalRecyclerView.setVisibility(View.VISIBLE);
        verticalRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(ApplicationLevel.getInstance().getLocalizedString(R.string.course_reviews, "course_reviews"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        courseId = getIntent().getStringExtra("course_id");

        adapter = new ReviewsAdapter(this, reviews, courseId);
        verticalRecyclerView.setAdapter(adapter);

        // The list is new on each creation, so the first page always loads here as a refresh.
        if (reviews.size() == 0) {
            isRefreshing = true;
            loadReviews();
        }

    }

    private class ReviewsLoadTask extends AsyncTask<Void, Void, String> {

        private JSONObject body;

        @Override
        protected String doInBackground(Void... voids) {

            // If the GET throws, this placeholder response is the one whose status code is checked
            // below.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);

            Map<String, String> parms = new HashMap<String, String>();
            parms.put("limit", "12");
            parms.put("skip", skip + "");

            String api = "/courses/" + courseId + "/description/reviews/get";

            try {
                apiResponse = ApiClient.getApi(api, parms);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any 200 reply counts as success even when the body is not valid JSON. In that case
            // body stays null and nothing is appended, but the adapter is still refreshed.
            if (apiResponse.getStatusCode() == 200) {
                try {
                    body = new JSONObject(apiResponse.getBody());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return "true";
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            footerProgress.setVisibility(View.GONE);
            discussionProgress.setVisibility(View.GONE);
            isRefreshing = false;
            // Clears the adapter's shared loading flag so it can ask for the next page again.
            ReviewsAdapter.isLoadingMore = false;

            if (s.equalsIgnoreCase("true")) {
                if (body != null) {
                    try {
                        parseReviews(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.refresh();
            } else {
                // A failed page rolls skip back by one step so a retry asks for the same offset.
                // For example, after a failed third page skip goes from 24 back to 12. A failed
                // refresh stays at 0.
                if (skip > 0) skip -= 12;
                Toast.makeText(ReviewDetailActivity.this, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A refresh resets skip to 0 and shows the full progress bar. Any other load advances
            // skip by 12, for example from 0 to 12 for the second page, and shows the footer bar.
            if (isRefreshing) {
                skip = 0;
                discussionProgress.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
            }
            else {
                skip += 12;
                discussionProgress.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    private void parseReviews(JSONObject jo) throws JSONException {

        // Timestamps carry milliseconds and a literal Z and are read as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The user's own review, when present, is added ahead of the page entries and parsed with
        // the flag set to true.
        if (jo.has("userReview")) {
            ReviewsEntity ed = AppUtils.parseReview(jo.getJSONObject("userReview"), sdf, true);
            reviews.add(ed);
        }

        // A missing data key throws after the own review has already been added. The caller
        // catches the exception and keeps what was appended.
        JSONArray ja = jo.getJSONArray("data");
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo1 = ja.getJSONObject(i);
            reviews.add(AppUtils.parseReview(jo1, sdf, false));
        }
    }

    private AddReviewSheet addReviewSheet;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_add_review, Menu.NONE, ApplicationLevel.getInstance().getLocalizedString(R.string.write_a_review_hint, "write_a_review_hint"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /** Posts the learner's review (AddReviewSheet); the server refuses a rating outside 1 to 5 and says why. */
    @Override
    public void onReviewPosted(String review, int rating) {
        new AsyncTask<Void, Void, ApiResponse>() {
            @Override
            protected ApiResponse doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("rating", String.valueOf(rating));
                params.put("review", review);
                try {
                    return ApiClient.post("/courses/" + courseId + "/review/add", params);
                } catch (IOException | IllegalStateException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                if (response != null && response.getStatusCode() == 200) {
                    addReviewSheet.dismiss();
                    // Cleared first because parseReviews only appends, so refreshing without
                    // clearing would repeat entries.
                    reviews.clear();
                    isRefreshing = true;
                    loadReviews();
                    return;
                }
                addReviewSheet.resetPostButton();
                String message = ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                // When response is null, getBody throws NullPointerException and the localized
                // generic text is shown. Otherwise the server's message field replaces it if
                // present.
                try {
                    message = new JSONObject(response.getBody()).optString("message", message);
                } catch (JSONException | NullPointerException e) {
                    // the generic message stays
                }
                Toast.makeText(ReviewDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_add_review) {
            // A new sheet is made on each tap. The field keeps it so onReviewPosted can dismiss it
            // or reset its post button.
            addReviewSheet = new AddReviewSheet();
            addReviewSheet.setListener(this);
            addReviewSheet.show(getSupportFragmentManager(), "add_review");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public int getSkip() {
        return skip;
    }

    public void loadReviews() {
        // A cancelled task does not run onPostExecute, so only the newest load updates the list
        // and the progress bars.
        if(loadTask != null) loadTask.cancel(true);
        loadTask = new ReviewsLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
