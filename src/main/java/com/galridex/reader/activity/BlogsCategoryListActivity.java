/*
 * Lists the blog posts of one category. LoadTask asks blogslist/get for up to 100 posts filtered
 * by the "category" extra and parses each post with parseItem. In onPostExecute it puts the list
 * into a NewsListFragment in the container. A recreated screen that already has that fragment
 * skips the load. onDestroy cancels a load still running so its result never reaches a dead
 * screen.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.gdclive.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import app.library.NewsListFragment;
import utils.AppUtils;

/**
 * The blog posts of one category (extra "category", the category's title), opened from the blog's
 * categories tab: loads blogslist/get filtered by that category and shows the posts in the blog's
 * own post list.
 */
public class BlogsCategoryListActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * This is the list handed to the fragment as a serializable argument. It is refilled from the
     * task's own list on each result.
     */
    private final ArrayList<RSSItem> items = new ArrayList<>();
    private LoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogs_category_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("category"));
        }
        progressBar = findViewById(R.id.blogs_category_progress_bar);
        // a screen recreated before its posts came in has no list to restore and loads them again
        if (getSupportFragmentManager().findFragmentById(R.id.blogs_category_container) == null) {
            loadTask = new LoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** One post of blogslist/get, read as the blog screen reads it. */
    static RSSItem parseItem(JSONObject post) throws JSONException {
        RSSItem item = new RSSItem();
        // A post without "galridex:resource" or "createdDate" throws, which ends the loop. The
        // posts parsed before it are still shown, together with the error toast.
        JSONObject resource = post.getJSONObject("galridex:resource");
        item.setId(post.getString("_id"));
        item.setAuthor(resource.optString("galridex:author", ""));
        item.setDescription(resource.optString("galridex:text", ""));
        item.setLink(resource.optString("galridex:url", ""));
        item.setTitle(resource.optString("galridex:title", ""));
        item.setDeepLink(resource.optString("galridex:appDeepLink", ""));
        item.setCover(resource.optBoolean("galridex:cover", false));
        if (item.isCover()) {
            // Cover size defaults (600 high, 400 wide) apply only to cover posts. Other posts keep
            // whatever RSSItem starts with.
            item.setImgHeight(resource.optInt("galridex:coverHeight", 600));
            item.setImgWidth(resource.optInt("galridex:coverWidth", 400));
        }
        item.setPubdate(AppUtils.formatIsoDate(post.getJSONObject("createdDate").getString("$date")));
        return item;
    }

    private class LoadTask extends AsyncTask<Void, Void, String> {
        private final ArrayList<RSSItem> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            // Only the first 100 posts of the category are requested. There is no paging.
            params.put("limit", "100");
            params.put("skip", "0");
            params.put("filter", getIntent().getStringExtra("category"));
            try {
                ApiResponse response = ApiClient.getApi("blogslist/get", params);
                // This exact body marks an ended login. It is checked before the status code so it
                // is caught whatever the status.
                if (response.getBody().equals("Auth token do not match")) {
                    return response.getBody();
                }
                if (response.getStatusCode() != 200) {
                    return "false";
                }
                JSONArray posts = new JSONObject(response.getBody()).getJSONObject("blogs").getJSONArray("data");
                for (int i = 0; i < posts.length(); i++) {
                    loaded.add(parseItem(posts.getJSONObject(i)));
                }
                return "true";
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A result that arrives after the screen started closing is ignored.
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            // On an ended login the message is shown and this screen closes without building a
            // list.
            if (result.equals("Auth token do not match")) {
                AppUtils.showSecondLoginMessage(BlogsCategoryListActivity.this);
                finish();
                return;
            }
            // A failure still falls through, so the fragment gets whatever was parsed: empty, or
            // the posts before a bad one.
            if (!result.equals("true")) {
                Toast.makeText(BlogsCategoryListActivity.this, ApplicationLevel.getInstance()
                        .getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
            items.clear();
            items.addAll(loaded);
            NewsListFragment fragment = new NewsListFragment();
            Bundle args = new Bundle();
            args.putSerializable("BLOG_ITEM_LIST", items);
            args.putBoolean("IS_FAV", false);
            fragment.setArguments(args);
            // commitAllowingStateLoss lets the result land even if the activity's state was
            // already saved, instead of throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.blogs_category_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling means onPostExecute is not called for this task, so it cannot touch the
        // destroyed views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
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
