/*
 * Loads the user's course subscriptions in pages of 12 and shows them in a grid, filtered by the
 * ITEM_TYPE argument. setLoadingMore starts each request and cancels one that is still running.
 * SubscriptionsTask moves offset forward in onPreExecute for a next page, or clears the list and
 * resets offset to zero for a fresh load. Parsed entries are appended on the UI thread, and a
 * failed or cancelled next page moves offset back by 12. The adapter drives paging through
 * getLoadedCount and setLoadingMore.
 */
package app.library;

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
import com.galridex.reader.entities.SubscriptionEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.store.SubscriptionAdapter;

public class SubscriptionsFragment extends Fragment implements SubscriptionAdapter.PagingListener {

    private RecyclerView subscriptionsList;
    private ProgressBar progressBar, footerProgressBar;
    private SubscriptionsTask loadTask;
    private ArrayList<SubscriptionEntity> subscriptions = new ArrayList<>();
    private SubscriptionAdapter adapter;
    private TextView emptyText;
    /**
     * The skip value of the latest request: 0 for the first page, 12 for the second, and so on.
     */
    private int offset = 0;
    private String itemType;
    private ApplicationLevel appLevel;
    /**
     * Read by each new task to choose between a next page and a fresh load, and cleared when a
     * task finishes.
     */
    private boolean loadingMore = false;

    @Override
    public int getLoadedCount() {
        // Returns the current skip value, not the number of items in the list.
        return offset;
    }

    @Override
    public void setLoadingMore(boolean status) {
        // Must be set before the task is built, because the task copies it into nextPage.
        loadingMore = status;

        // executeOnExecutor already ran onPreExecute for the old task, so a next page had moved
        // offset forward. Cancelling it skips onPostExecute, which makes this the only rollback.
        // For example, a second page at offset 12 is cancelled and offset drops back to 0, then
        // the new next page moves it to 12 again.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            if (loadTask.nextPage) {
                offset = offset - 12;
            }
        }
        loadTask = new SubscriptionsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();

        Bundle arguments = getArguments();
        if (arguments != null) {
            itemType = arguments.getString("ITEM_TYPE");
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.store_courses_columns_count_list));
        subscriptionsList.setLayoutManager(layoutManager);

        adapter = new SubscriptionAdapter(getActivity(), this, subscriptions);
        subscriptionsList.setAdapter(adapter);

        // On the first load loadingMore is false, so onPreExecute clears the list and sets offset
        // to 0.
        setLoadingMore(false);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_courses_fragment, container, false);
        subscriptionsList = rootView.findViewById(R.id.course_items_list);
        progressBar = rootView.findViewById(R.id.course_progress_bar);
        footerProgressBar = rootView.findViewById(R.id.course_footer_progress_bar);
        emptyText = rootView.findViewById(R.id.no_data_text);

        return rootView;
    }

    public class SubscriptionsTask extends AsyncTask<Void, String, String> {
        /**
         * Fixed when the task is constructed, so a rollback knows whether this task moved offset
         * forward.
         */
        private final boolean nextPage = loadingMore;
        /**
         * Filled on the background thread and merged into the shared list only in onPostExecute.
         */
        private final ArrayList<SubscriptionEntity> page = new ArrayList<>();

        @Override protected String doInBackground(Void... args) {
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> params = new HashMap<>();
            params.put("limit", "12");
            params.put("skip", "" + offset);
            try {
                String queryJson = "";
                // Active maps to status Running, inactive maps to Stopped, and any other type
                // sends an empty query.
                if(itemType.equalsIgnoreCase(getString(R.string.active))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "Running");
                    queryJson = jsonObject.toString();
                } else if(itemType.equalsIgnoreCase(getString(R.string.inactive))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "Stopped");
                    queryJson = jsonObject.toString();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    queryJson = jsonObject.toString();
                }
                params.put("queries",queryJson);

            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            try {
                // If this throws, the placeholder response stays, and its status code decides the
                // result.
                response = ApiClient.getApi("user/courses/subscriptions/get", params);

            } catch (IllegalStateException | IOException exception) {
                exception.printStackTrace();
            }

            // Entries are collected on the background thread and added to the list in
            // onPostExecute.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject subscriptionJsonObject = new JSONObject(response.getBody());
                    JSONArray subObjectsArray = subscriptionJsonObject.getJSONArray("data");
                    for (byte index = 0; index < subObjectsArray.length(); index++) {
                        JSONObject course = subObjectsArray.getJSONObject(index);
                        SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
                        subscriptionEntity.setTitle(course.optString("cname", ""));
                        subscriptionEntity.setPaidCount(course.getInt("paid"));
                        subscriptionEntity.setPlan(course.getString("planName"));
                        subscriptionEntity.setStatus(course.getString("status"));
                        // Uses the first subscription id key when it is present, otherwise the
                        // second; if neither exists, getString throws and the whole page fails.
                        subscriptionEntity.setSubscriptionId(course.has("razorpaySubscriptionId") ? course.getString("razorpaySubscriptionId") : course.getString("stripeSubscriptionId"));
                        subscriptionEntity.setNextBillingDate(course.getString("nextBillingDate"));

                        String date = "";
                        // A startDate with a time field is an epoch value formatted in local time;
                        // otherwise its $date string is formatted as an ISO date.
                        if (course.getJSONObject("startDate").has("time")) {
                            date = AppUtils.formatTimestampLocal(course.getJSONObject("startDate").getLong("time"), "dd/MM/yyyy hh:mm aaa");
                        } else
                            date = AppUtils.formatIsoDate(course.getJSONObject("startDate").getString("$date"));
                            // Runs after either branch, because the else covers only the line
                            // above.
                            subscriptionEntity.setDate(date);


                        page.add(subscriptionEntity);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    // Entries parsed before the failure are dropped with the page.
                    return "false";
                }

                return "true";
            } else
                return "false";
        }

        @Override protected void onPostExecute(String status) {
            // Skips all UI work once the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadingMore = false;
                if (status.equals("true")) {
                    subscriptions.addAll(page);
                    adapter.notifyDataSetChanged();
                    // The empty message appears only when the list is still empty after the
                    // append, which after a fresh load means the server returned no entries.
                    if (adapter.getItemCount() == 0) {
                        emptyText.setText(appLevel.getLocalizedString(R.string.no_data_found,"no_data_found"));
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed second page had moved offset from 0 to 12, so it returns to 0 and
                    // the next attempt asks for skip 12 again.
                    if (nextPage) {
                        offset = offset - 12;
                    }
                    Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
                // A static flag shared by every adapter instance, cleared here after each finished
                // request.
                if (SubscriptionAdapter.paginationTriggered) {
                    SubscriptionAdapter.paginationTriggered = false;
                }
            }
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            emptyText.setVisibility(View.GONE);
            // Runs on the calling thread before the request, so the skip parameter is built from
            // the updated offset.
            if (loadingMore) {
                offset = offset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                // A fresh load discards earlier pages so that the list and offset start again
                // together.
                subscriptions.clear();
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }

    }

}
