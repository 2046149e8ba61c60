/*
 * Loads up to 100 blog posts and their categories from the "blogslist/get" API in a background
 * task. It then shows three tabs: all posts, categories, and favourites. The task fills the items
 * and categories lists that the pager adapter later passes to its fragments, so tabs are only set
 * up after a successful load. onPostExecute shows either the tabs or an error toast. The task is
 * cancelled in onDestroy.
 */
package com.galridex.reader.home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.entities.StoreCategoryEntity;

import app.library.BlogCategoriesFragment;
import app.library.NewsListFragment;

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

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;

public class BlogActivity extends BaseActivity {

    public BlogLoadTask loadTask;
    /**
     * Filled on the background thread in doInBackground and read by BlogPagerAdapter only after
     * onPostExecute runs on the main thread.
     */
    ArrayList<RSSItem> items = new ArrayList<>();
    private ApplicationLevel applicationLevel;
    private ArrayList<StoreCategoryEntity> categories = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Order must match BlogPagerAdapter's positions: 0 blogs, 1 categories, 2 favourites.
     */
    private String[] tabTitles;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_container_fragment);

        progressBar = findViewById(R.id.rss_progress_bar);
        viewPager = findViewById(R.id.blogs_view_pager);
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB"), R.drawable.ic_blog_big_new);
        applicationLevel = ApplicationLevel.getInstance();
        tabTitles = new String[]{applicationLevel.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB"), applicationLevel.getLocalizedString(R.string.categories, "categories"), applicationLevel.getLocalizedString(R.string.favourites, "favourites")};

        getIntent().getExtras();
        tabLayout = findViewById(R.id.tabs);


        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


        // The load starts only while no posts are held. Any earlier task is cancelled first, so a
        // single task fills the lists.
        if (items.size() == 0) {

            if (loadTask != null) {

                loadTask.cancel(true);

            }

            loadTask = new BlogLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onPostExecute from running, so tabs and toasts are not touched after
        // destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * "galridex:resource", "_id" and createdDate.$date are required, and a missing one throws
     * JSONException. Other resource fields fall back to empty strings or false.
     */
    private RSSItem parseRssItem(JSONObject rssItem) throws JSONException {

        RSSItem item = new RSSItem();
        JSONObject resourceObject = rssItem.getJSONObject("galridex:resource");
        // The "from" block is optional. If it has no "circle-articles" array, the exception is
        // swallowed and the item keeps no circle articles; the rest of the parse goes on.
        try {
            if (rssItem.has("from")) {
                ArrayList<String> resultList = new ArrayList<>();
                JSONObject fromObject = rssItem.optJSONObject("from");
                JSONArray circleArticlesArray = fromObject.optJSONArray("circle-articles");
                for (int i = 0; i < circleArticlesArray.length(); i++) {
                    resultList.add(circleArticlesArray.optString(i));
                }
                item.setCircleArticles(resultList);

            }
        } catch (Exception e) {

        }

        item.setId(rssItem.getString("_id"));
        item.setAuthor(resourceObject.optString("galridex:author", ""));
        item.setDescription(resourceObject.optString("galridex:text", ""));
        item.setLink(resourceObject.optString("galridex:url", ""));
        item.setTitle(resourceObject.optString("galridex:title", ""));
        item.setDeepLink(resourceObject.optString("galridex:appDeepLink", ""));
        item.setCover(resourceObject.optBoolean("galridex:cover", false));
        // Cover size is read only for cover items. A cover without the size fields gets height 600
        // and width 400.
        if (item.isCover()) {
            item.setImgHeight(resourceObject.optInt("galridex:coverHeight", 600));
            item.setImgWidth(resourceObject.optInt("galridex:coverWidth", 400));
        }
        // The date is taken from the Mongo-style {"$date": ...} wrapper and formatted by
        // AppUtils.formatIsoDate.
        item.setPubdate(AppUtils.formatIsoDate(rssItem.getJSONObject("createdDate").getString("$date")));

        return item;
    }

    /**
     * The result string is "true" on success, the auth-mismatch message, "false", or "" (a non-200
     * reply with no exception). onPostExecute only tests for "true".
     */
    public class BlogLoadTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {

            String res = "false";
            // Set to "false" when the request throws. It is returned in place of res when the
            // status is not 200.
            String failure = "";

            // If ApiClient.getApi throws, the checks below read this response built with an empty
            // body.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> queryParams = new HashMap<String, String>();
            // Only the first page of up to 100 posts is requested; no further pages are fetched.
            queryParams.put("limit", "100");
            queryParams.put("skip", "0");
            try {
                response = ApiClient.getApi("blogslist/get", queryParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                failure = "false";
            }

            // The auth message is checked before the status code, so it is reported whatever the
            // status.
            if (response.getBody().equals("Auth token do not match")) {
                res = "Auth token do not match";
            } else if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    JSONObject internalJSONObject = jsonObject.getJSONObject("blogs");
                    JSONArray array = internalJSONObject.getJSONArray("data");
                    // Cleared just before refilling so a repeated load does not duplicate posts.
                    items.clear();
                    for (int i = 0; i < array.length(); i++) {
                        items.add(parseRssItem(array.getJSONObject(i)));
                    }

                    // Categories sit at the top level of the reply, next to "blogs", so the body
                    // is parsed a second time to reach them.
                    JSONArray categoryArray = new JSONObject(response.getBody())
                            .getJSONArray("categories");
                    categories.clear();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        StoreCategoryEntity entity = new StoreCategoryEntity();
                        // Each entry looks like {"_id": {"filter": title}, "count": n}.
                        entity.setTitle(categoryArray.getJSONObject(i).getJSONObject("_id").getString("filter"));
                        entity.setCount(categoryArray.getJSONObject(i).getInt("count"));
                        categories.add(entity);
                    }

                    // Reached only when every post and category parsed. A JSONException part way
                    // through leaves res "false", with the lists partly filled.
                    res = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                res = failure;
            }

            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);

            // Any other result, including the auth message, shows the generic error toast unless
            // the activity is finishing.
            if (s.equalsIgnoreCase("true")) {
                setupTabs();
            } else {
                if (!isFinishing()) {
                    Toast.makeText(BlogActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    class BlogPagerAdapter extends FragmentPagerAdapter {

        public BlogPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching tabTitles. A fourth page would read past the array in
            // setupTabs.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    NewsListFragment f = new NewsListFragment();
                    Bundle b = new Bundle();
                    // Tabs 0 and 2 get the same items list. The IS_FAV flag decides whether the
                    // fragment shows all posts or favourites.
                    b.putSerializable("BLOG_ITEM_LIST", items);
                    b.putBoolean("IS_FAV", false);
                    f.setArguments(b);

                    return f;
                case 1:
                    BlogCategoriesFragment f1 = new BlogCategoriesFragment();
                    Bundle b1 = new Bundle();
                    b1.putSerializable("BLOG_CATEGORIES_LIST", categories);
                    f1.setArguments(b1);
                    return f1;
                default:
                    NewsListFragment f2 = new NewsListFragment();
                    Bundle b2 = new Bundle();
                    // The default branch covers position 2, the favourites tab.
                    b2.putSerializable("BLOG_ITEM_LIST", items);
                    b2.putBoolean("IS_FAV", true);
                    f2.setArguments(b2);

                    return f2;

            }


        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are replaced on screen by the custom tab views that setupTabs builds
            // from tabTitles.
            switch (position) {
                case 0:
                    return applicationLevel.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB");
                case 1:
                    return applicationLevel.getLocalizedString(R.string.categories, "categories");
                default:
                    return applicationLevel.getLocalizedString(R.string.favourites, "favourites");

            }
        }

    }

    private void setupTabs() {
        // Runs from onPostExecute and skips setup when the activity is finishing.
        if (isFinishing()) return;
        BlogPagerAdapter adapter = new BlogPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // One custom_tab TextView per tab, labelled from tabTitles at the same index.
        for(byte i = 0 ; i < tabLayout.getTabCount() ; i++){
            View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
            TextView textView = (TextView) tabView;
            textView.setText(tabTitles[i]);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }


    }
}
