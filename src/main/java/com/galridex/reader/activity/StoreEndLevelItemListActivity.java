/*
 * Lists one store section page by page. onCreate reads the section extras, sets up the list and
 * starts the first FetchItemsTask. Each task advances this screen's offset before it runs, then
 * queries the subFilters endpoint in the background and parses the returned items. Back on the
 * main thread it either appends them to the adapter or shows an error or empty message. Two static
 * values are shared with StoreEndLevelItemAdapter across instances: pageOffset, which onPreExecute
 * and onResume set from the screen's offset, and the adapter's loadingMore flag, which
 * onPostExecute and onDestroy clear.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import app.common.UserSession;
import app.store.StoreEndLevelItemAdapter;
import utils.AppUtils;

/**
 * The items of one store section (a "/store/content/..." link): ITEMS_TYPE, ITEMS_TITLE,
 * QUERY_DATA, ITEM_LEVEL, SORT_BY, SORT_DIR. Pages of 12 come from the organisation's subFilters
 * endpoint; StoreEndLevelItemAdapter asks for the next page (new FetchItemsTask(true)) when the
 * last row is bound and the current page was full.
 */
public class StoreEndLevelItemListActivity extends AppCompatActivity {

    /** Offset of the last page requested; the adapter compares the list size with it. */
    public static int pageOffset = 0;

    /** This screen's own offset; copied into pageOffset whenever this screen is in front. */
    private int offset = 0;

    /**
     * Also handed to the adapter. It decides for each row whether the courses parser or the
     * generic store parser reads an item, and stays "courses" when ITEMS_TYPE is absent.
     */
    public String itemType = "courses";
    /**
     * Each FetchItemsTask constructor writes itself here, so this holds the newest task, including
     * ones the adapter starts; onDestroy cancels only that one.
     */
    public FetchItemsTask fetchTask;

    /**
     * Protected so a subclass readExtras can fill them; a null sortBy or sortDir is simply left
     * out of the query.
     */
    protected String title = "", queryData = "", itemLevel = "1", sortBy, sortDir;
    protected ApplicationLevel appLevel;
    /**
     * Stays null when the session has no country; the query then has no country key and the
     * parsers receive null.
     */
    private String country;
    private StoreEndLevelItemAdapter adapter;
    private final ArrayList<BookEntity> items = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView noDataText;

    /** Reads the section from the intent; StoreCategoryActivity reads its own extras. */
    protected void readExtras() {
        // valueOr swaps in the default only for a missing extra, so an empty ITEMS_TYPE is kept as
        // "" rather than becoming "courses".
        itemType = valueOr(getIntent().getStringExtra("ITEMS_TYPE"), "courses");
        title = valueOr(getIntent().getStringExtra("ITEMS_TITLE"), "");
        queryData = valueOr(getIntent().getStringExtra("QUERY_DATA"), "");
        itemLevel = valueOr(getIntent().getStringExtra("ITEM_LEVEL"), "1");
        sortBy = getIntent().getStringExtra("SORT_BY");
        sortDir = getIntent().getStringExtra("SORT_DIR");
    }

    protected static String valueOr(String value, String fallback) {
        return value == null ? fallback : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        setContentView(R.layout.activity_store_end_level_item_list);
        // Must run before the toolbar title and the adapter are set up, since both read the values
        // it fills.
        readExtras();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        UserSession session = UserSession.getInstance(this);
        if (session.hasCountry()) {
            country = session.getCountry();
        }
        progressBar = findViewById(R.id.progress_bar);
        noDataText = findViewById(R.id.no_data_text);
        RecyclerView list = findViewById(R.id.item_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoreEndLevelItemAdapter(this, items, itemType);
        list.setAdapter(adapter);
        // pageOffset is static, so a value left by another instance is reset before the first page
        // loads.
        pageOffset = 0;
        fetchTask = new FetchItemsTask(false);
        // The argument is ignored; doInBackground builds its query from fields.
        fetchTask.execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have moved the shared static while this screen was behind;
        // restoring it keeps the adapter's size check tied to this screen's pages.
        pageOffset = offset;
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
        if (fetchTask != null) {
            fetchTask.cancel(true);
            // a cancelled task skips onPostExecute, which is what clears the shared flag
            StoreEndLevelItemAdapter.loadingMore = false;
        }
        super.onDestroy();
    }

    /** One page of the section; nextPage moves the offset on by 12 first. */
    public class FetchItemsTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {
        private final boolean nextPage;

        public FetchItemsTask(boolean nextPage) {
            this.nextPage = nextPage;
            fetchTask = this;
        }

        @Override
        protected void onPreExecute() {
            if (nextPage) {
                // Runs on the main thread before doInBackground reads offset, so successive pages
                // ask for skip 0, 12, 24 and so on.
                offset += 12;
            }
            pageOffset = offset;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(String... params) {
            Map<String, String> query = new HashMap<>();
            query.put("type", itemType);
            query.put("limit", "12");
            query.put("skip", String.valueOf(offset));
            query.put("isVerticalFilters", "false");
            // An empty QUERY_DATA is sent as an empty JSON object, "{}".
            query.put("queryData", queryData.length() > 0 ? queryData : new JSONObject().toString());
            query.put("categoryLevel", itemLevel);
            query.put("apiVersion", "6");
            if (sortBy != null) {
                query.put("sortBy", sortBy);
            }
            if (sortDir != null) {
                query.put("sortDir", sortDir);
            }
            if (country != null) {
                query.put("country", country);
            }
            try {
                ApiResponse response = ApiClient.getApi("bs/organizations/" + appLevel.getOrganisationId() + "/subFilters/v3", query);
                // Any status other than 200 yields null, which onPostExecute shows as an error.
                if (response.getStatusCode() != 200) {
                    return null;
                }
                // The body must hold sub-home.data as an array; a missing key throws
                // JSONException, which is caught below and turned into null.
                JSONArray data = new JSONObject(response.getBody()).getJSONObject("sub-home").getJSONArray("data");
                ArrayList<BookEntity> page = new ArrayList<>();
                UserSession user = UserSession.getInstance(StoreEndLevelItemListActivity.this);
                for (int i = 0; i < data.length(); i++) {
                    // courses as StoreItemsFragment reads them (pricing plan, single-click checkout, course type)
                    page.add(itemType.equalsIgnoreCase("courses") ? AppUtils.toBookEntity(user, data.getJSONObject(i), country, user.getRoleId())
                            : AppUtils.parseStoreItem(data.getJSONObject(i), itemType, country));
                }
                return page;
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> page) {
            // When the activity is closing, the result is dropped without touching any views.
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // Cleared on failure too, so the adapter can ask for the next page again.
            StoreEndLevelItemAdapter.loadingMore = false;
            if (page == null) {
                noDataText.setText(appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                // A failed later page keeps the rows already shown: with 12 items listed, the
                // message is set but stays hidden.
                noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            // An empty page after earlier pages falls through and adds nothing to the list.
            if (page.isEmpty() && items.isEmpty()) {
                noDataText.setText(appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
                noDataText.setVisibility(View.VISIBLE);
                return;
            }
            noDataText.setVisibility(View.GONE);
            adapter.addBooks(page);
        }
    }
}
