/*
 * onCreate binds the list view to a ChapterListAdapter over the chapters field and starts
 * ChaptersTask. The task checks connectivity, fetches the subjects and filters them through
 * chaptersOf. It reports the outcome as a string code: "true", "false", "no_internet" or the
 * server's token-mismatch text. On the main thread, onPostExecute copies the parsed chapters into
 * the adapter's list or shows an empty-state message. For a token mismatch it shows the
 * second-login message and finishes.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.entities.AssessmentChaptersEntity;
import com.gdclive.courses.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;
import app.store.ChapterListAdapter;
import utils.AppUtils;

/**
 * The chapters of one assessment subject (extra SUBJECT_NAME), numbered, from the learner's
 * assessment subjects (v1/users/assessments/subjects, whose "chapter-names" hold a name or a list
 * of names per assessment).
 */
public class AssessmentChaptersActivity extends AppCompatActivity {

    private ListView chaptersList;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ChapterListAdapter adapter;
    /**
     * Shared with the adapter and changed only on the main thread, in onPostExecute.
     */
    private final ArrayList<AssessmentChaptersEntity> chapters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_chapters);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("SUBJECT_NAME"));
        }
        chaptersList = findViewById(R.id.assessment_chapters_list);
        progressBar = findViewById(R.id.chapters_progress_bar);
        emptyText = findViewById(R.id.chapters_empty_text);
        adapter = new ChapterListAdapter(this, chapters);
        chaptersList.setAdapter(adapter);
        new ChaptersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The subject's chapters, in order; nested name lists count each entry as a chapter. */
    static ArrayList<AssessmentChaptersEntity> chaptersOf(JSONArray subjects, String subject) throws JSONException {
        ArrayList<AssessmentChaptersEntity> result = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject object = subjects.getJSONObject(i);
            // Subjects match by exact, case-sensitive name, and several matching objects add their
            // chapters in array order. A missing _id or subject throws, which fails the whole
            // load.
            if (!object.getJSONObject("_id").getString("subject").equals(subject)) {
                continue;
            }
            JSONArray names = object.getJSONArray("chapter-names");
            ArrayList<String> flat = new ArrayList<>();
            for (int k = 0; k < names.length(); k++) {
                // One level of nesting is flattened: chapter-names ["A", ["B", "C"]] gives
                // chapters A, B and C in that order.
                if (names.get(k) instanceof JSONArray) {
                    JSONArray inner = names.getJSONArray(k);
                    for (int j = 0; j < inner.length(); j++) {
                        flat.add(inner.getString(j));
                    }
                } else {
                    flat.add(names.getString(k));
                }
            }
            for (String name : flat) {
                // Each name becomes an entity through Gson, built from an object holding only the
                // name and an empty goal list.
                JsonObject chapter = new JsonObject();
                chapter.addProperty("chapterName", name);
                chapter.add("goalList", new JsonArray());
                result.add(gson.fromJson(chapter, AssessmentChaptersEntity.class));
            }
        }
        return result;
    }

    private class ChaptersTask extends AsyncTask<Void, Void, String> {
        /**
         * Filled on the background thread and copied into chapters only in onPostExecute.
         */
        private final ArrayList<AssessmentChaptersEntity> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(AssessmentChaptersActivity.this)) {
                return "no_internet";
            }
            try {
                ApiResponse response = ApiClient.getWhenLoggedIn("v1/users/assessments/subjects", new HashMap<>(), true);
                if (response.getStatusCode() != 200) {
                    return "false";
                }
                // This token mismatch arrives with status 200 as plain text, so it is caught
                // before JSON parsing, and the trimmed text itself becomes the result code.
                if (response.getBody().trim().equals("Auth token do not match")) {
                    return response.getBody().trim();
                }
                // A missing SUBJECT_NAME matches no subject, so the load succeeds with an empty
                // list and shows no_data_found.
                loaded.addAll(chaptersOf(new JSONArray(response.getBody()), getIntent().getStringExtra("SUBJECT_NAME")));
                return "true";
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            if (result.equals("Auth token do not match")) {
                AppUtils.showSecondLoginMessage(AssessmentChaptersActivity.this);
                finish();
            } else if (result.equals("true")) {
                chapters.clear();
                chapters.addAll(loaded);
                adapter.setChapters(chapters);
                // An empty result still counts as a success: the list stays empty and
                // no_data_found is shown.
                if (chapters.isEmpty()) {
                    emptyText.setText(R.string.no_data_found);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                // Any code other than no_internet, including "false" from a bad status or parse
                // error, shows the generic error.
                emptyText.setText(result.equals("no_internet") ? R.string.no_internet_connection2 : R.string.somethingwentwrong);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
