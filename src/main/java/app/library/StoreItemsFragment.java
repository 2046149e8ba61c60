/*
 * Displays store items of one type in a grid and loads pages of them from the organisation's
 * subFilters endpoint. In search mode, chosen by an IS_SEARCH argument, a background LoadItemsTask
 * fetches twelve items per call and hands the parsed list to the adapter; the shared skip offset
 * advances before each request. Without search, the grid is filled directly from an ITEM_LIST
 * argument. onCreateView must run first, because it binds the views and captures the arguments
 * that onActivityCreated uses. Clicking an item logs an analytics event and opens the detail
 * activity that matches itemType.
 */
package app.library;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;

import api.ApiClient;
import api.ApiResponse;

import app.common.AnalyticsTracker;
import app.common.AnalyticsTracker.AnalyticsEvent;
import app.common.AnalyticsKeys;
import utils.AppUtils;
import app.common.UserSession;
import app.store.StoreItemsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemsFragment extends Fragment implements StoreItemsAdapter.OnItemClickListener {

    /**
     * Matched case-insensitively against courses, eBooks, packages, assessments and videos. It
     * chooses both the parsing path in the task and the detail screen opened on click.
     */
    public String itemType = "";
    Activity activity;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    public LoadItemsTask loadTask;
    private StoreItemsAdapter adapter;
    /**
     * Offset sent as the skip request parameter. It grows by 12 in onPreExecute before each
     * request is built, and it is saved and restored across view recreation.
     */
    private int skip = 0;
    private String queryData = "";
    private String itemLevel = "";
    private UserSession user;
    private String country;
    private boolean isSearch = false;
    private String searchQuery = "";
    private ApplicationLevel appLevel;
    private Bundle arguments;
    private TextView noDataText;

    public int getSkip() {
        return skip;
    }

    /**
     * Any failure while building or sending the analytics event is swallowed, so the navigation
     * below still runs. A type that matches none of the five branches opens nothing.
     */
    @Override
    public void onItemClick(BookEntity item) {
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put(AnalyticsKeys.instance.getBookIdKey(), item.bookId);
            params.put(AnalyticsKeys.instance.getSourceKey(), "search_bar");
            // Only the packages type sets the package flag to true; every other type sends false.
            if(itemType.equalsIgnoreCase("packages")) {
                params.put(AnalyticsKeys.instance.getPackageFlagKey(), true);
            } else {
                params.put(AnalyticsKeys.instance.getPackageFlagKey(), false);
            }
            if(item.isProductVariant()) {
                params.put(AnalyticsKeys.instance.getVariantFlagKey(), true);
            } else {
                params.put(AnalyticsKeys.instance.getVariantFlagKey(), false);
            }
            params.put(AnalyticsKeys.instance.getLayoutKey(), "vertical");
            params.put(AnalyticsKeys.instance.getPriceKey(), item.getPrice());
            params.put(AnalyticsKeys.instance.getCategoryKey(), item.getCategory());
            AnalyticsTracker.instance.track(AnalyticsEvent.instance.getName(), params);
        } catch (Exception e) {

        }
        if (itemType.equalsIgnoreCase("courses")) {
            Intent intent = new Intent(activity, StoreCourseDetailActivity.class);
            intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            activity.startActivity(intent);
        } else if (itemType.equalsIgnoreCase("eBooks")) {
            Intent intent = new Intent(activity, StoreBookDetailActivity.class);
            intent.putExtra("BOOK_WEB_URL", item.getWebUrlId());
            activity.startActivity(intent);
        } else if (itemType.equalsIgnoreCase("packages")) {
            Intent intent = new Intent(activity, StorePackageDetailActivity.class);
            intent.putExtra("PACKAGE_URL", item.getWebUrlId());
            activity.startActivity(intent);
        } else if (itemType.equalsIgnoreCase("assessments")) {
            Intent intent = new Intent(activity, StoreAssessmentDetailActivity.class);
            // Assessments get the whole entity as an extra, while the other types pass only the
            // item's web URL id.
            intent.putExtra("BOOK_Entity", item);
            activity.startActivity(intent);
        } else if (itemType.equalsIgnoreCase("videos")) {
            Intent intent = new Intent(activity, StoreVideoDetailActivity.class);
            intent.putExtra("VIDEO_WEB_URL", item.getWebUrlId());
            activity.startActivity(intent);
        }
    }

    /**
     * onActivityCreated cancels any previous task before starting a new one, because the task
     * reads and advances the fragment's shared fields.
     */
    public class LoadItemsTask extends AsyncTask<String, String, ArrayList<BookEntity>> {

        @Override
        protected ArrayList<BookEntity> doInBackground(String... params) {

            // Remains the response if the API call below throws, so the status check further down
            // still has an object to read.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> tmpParams = new HashMap<String, String>();
            try {
                String query = queryData;
                // The app's packageName string decides an extra filter1 value added to the query
                // JSON. "gate" is checked first, so a name containing both words gets gate. If
                // queryData is not valid JSON, the exception is caught and no queryData parameter
                // is sent at all.
                if(getResources().getString(R.string.packageName).contains("gate")) {
                    JSONObject object = new JSONObject(queryData);
                    object.put("galridex:resource.galridex:filter1", "gate");
                    query = object.toString();
                } else if(getResources().getString(R.string.packageName).contains("mba")) {
                    JSONObject object = new JSONObject(queryData);
                    object.put("galridex:resource.galridex:filter1", "mba");
                    query = object.toString();
                }
                tmpParams.put("queryData", query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // searchQuery is only sent in search mode, and country only when a logged-in user
            // supplied one.
            if (isSearch)
                tmpParams.put("searchQuery", searchQuery);

            tmpParams.put("type", itemType);
            // The page size of 12 matches the step added to skip in onPreExecute, so consecutive
            // pages line up with no gap or overlap.
            tmpParams.put("limit", "12");
            tmpParams.put("skip", "" + skip);
            tmpParams.put("isVerticalFilters", "false");
            tmpParams.put("categoryLevel", "" + itemLevel);
            tmpParams.put("apiVersion", "6");
            if (country != null)
                tmpParams.put("country", country);

            try {
                response = ApiClient.getApi("bs/organizations/" + appLevel.getOrganisationId() + "/subFilters" + "/v3", tmpParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            ArrayList<BookEntity> itemList = new ArrayList<BookEntity>();
            // Only a 200 response is parsed, and items are read from sub-home.data. Any other
            // status, or a JSON error part way through, returns whatever list was built so far,
            // possibly empty.
            if (response.getStatusCode() == 200) {
                try {

                    JSONObject jsonObject = new JSONObject(response.getBody());
                    JSONArray objects = jsonObject.getJSONObject("sub-home").getJSONArray("data");
                    // Courses are parsed with the user's session and role id. Every other type
                    // goes through the generic store item parser with the item type and country.
                    if (itemType.equalsIgnoreCase("courses")) {
                        for (int i = 0; i < objects.length(); i++) {
                            BookEntity book = AppUtils.toBookEntity(user, objects.getJSONObject(i), country, user.getRoleId());
                            itemList.add(book);
                        }
                    } else {
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject object = objects.getJSONObject(i);
                            BookEntity store = AppUtils.parseStoreItem(object, itemType, country);
                            itemList.add(store);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return itemList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the calling thread before doInBackground, so the request uses the
            // incremented value. Starting from the -12 set for search, the first call sends skip 0
            // and the next sends 12.
            skip += 12;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> list) {

            // Results that arrive after the fragment is detached are dropped, since its views and
            // activity may no longer be usable.
            if (getActivity() == null || !StoreItemsFragment.this.isAdded())
                return;

            progressBar.setVisibility(View.GONE);

            if (list != null) {
                // An empty page replaces nothing in the adapter and shows the "no data" text only
                // when the grid holds no items.
                if (list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    adapter.setItems(list);
                } else if (adapter.getItemCount() == 0) {
                    noDataText.setText(appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
            // Resets the static loading flag on StoreItemsAdapter once a request has finished,
            // whether or not it produced items.
            if (StoreItemsAdapter.loading)
                StoreItemsAdapter.loading = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This relies on recyclerView and arguments having been set in onCreateView, which runs
        // before this callback.
        appLevel = ApplicationLevel.getInstance();
        user = UserSession.getInstance(activity);
        // country stays null for logged-out users, which leaves it out of the request parameters.
        if (user.isLoggedIn())
            country = user.getCountry();

        if (arguments != null && arguments.containsKey("IS_SEARCH")) {

            isSearch = true;
            queryData = new JSONObject().toString();
            itemLevel = "1";
            // Starts at -12 so the increment in onPreExecute brings the first request to offset 0.
            skip = -12;
            itemType = arguments.getString("ITEM_TYPE");
            searchQuery = arguments.getString("SEARCH_QUERY");
            adapter = new StoreItemsAdapter(activity, new ArrayList<BookEntity>(), this, this);
            recyclerView.setAdapter(adapter);
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new LoadItemsTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } else if (arguments != null && arguments.containsKey("ITEM_LIST")) {

            // No request is made on this path. The passed list is shown as is, and its type, query
            // and level are stored in the fields the task reads.
            ArrayList<BookEntity> items = (ArrayList<BookEntity>) arguments.getSerializable("ITEM_LIST");
            itemType = arguments.getString("ITEM_TYPE");
            queryData = arguments.getString("OUERY_DATA");
            itemLevel = arguments.getString("ITEM_LEVEL");

            adapter = new StoreItemsAdapter(activity, items, this, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as itemType, adapter and loadTask across
        // configuration changes, while onCreateView still sets skip again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_items_grid_view, container, false);

        // skip comes back from the saved state when there is one, and is reset to 0 otherwise.
        if (savedInstanceState != null)
            skip = savedInstanceState.getInt("skip");
        else
            skip = 0;

        recyclerView = view.findViewById(R.id.store_items_list);
        progressBar = view.findViewById(R.id.store_footer_progress_bar);
        noDataText = view.findViewById(R.id.no_data_text);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_columns_count_list)));

        arguments = getArguments();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a pending result from reaching views that are being destroyed;
        // onPostExecute also checks isAdded for the same reason.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the paging offset so that onCreateView can restore it when the view is rebuilt.
        outState.putInt("skip", skip);
    }
}
