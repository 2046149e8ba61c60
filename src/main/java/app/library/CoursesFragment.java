/*
 * Shows a grid of store items fetched page by page from the organisation's sub-filter endpoint,
 * and opens a detail screen when one is tapped. onCreateView binds the views. onActivityCreated
 * then reads the item type and the session's country and currency, attaches the adapter and starts
 * the first load if the list is empty. Every fetch goes through loadCourses, which cancels any
 * running CoursesLoadTask and starts a new one. That task's onPreExecute sets the offset,
 * doInBackground builds the request and parses items off the main thread, and onPostExecute
 * updates the adapter and the progress indicators.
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
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.entities.BookEntity;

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
import app.common.UserSession;

import app.store.CourseAdapter;

/**
 * Passes itself to the adapter as its click listener, so getSkip and loadCourses are the listener
 * methods the adapter can call back into.
 */
public class CoursesFragment extends Fragment implements CourseAdapter.CourseClickListener {
    private ArrayList<BookEntity> courses = new ArrayList<>();
    private CourseAdapter adapter;
    private RecyclerView courseList;
    /**
     * Offset of the first item requested. onPreExecute sets it to 0 for a fresh load and raises it
     * by 12 for each load-more.
     */
    private int skip = 0;
    private ProgressBar progressBar, footerProgressBar;
    /**
     * While empty, the request sends an empty JSON object in its place.
     */
    private String queryData = "";
    private int categoryLevel = 1;
    private String filterId = "-1";
    private Bundle arguments;
    /**
     * True while the pending or running load is a load-more. onPreExecute reads it to decide
     * whether skip advances, and loadCourses reads it to decide whether an abandoned advance is
     * undone.
     */
    private boolean loadingMore = false;
    public String itemType = "courses";
    private String sortField = "createdDate";
    private String country;
    public CoursesLoadTask loadTask;
    private UserSession session;
    private ApplicationLevel app;
    private TextView noDataText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = ApplicationLevel.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            getActivity().setTitle(app.getLocalizedString(R.string.store, "store"));
        }

        arguments = getArguments();

        if (arguments != null) {
            if (arguments.containsKey("ITEM_TYPE"))
                itemType = arguments.getString("ITEM_TYPE");
        }

        session = UserSession.from(getActivity());
        // Country stays null when the session has none, and the request then leaves out the
        // country parameter.
        if (session.hasCountry()) {
            country = session.getCountryCode();
        }

        final String currencySymbol = session.getCurrencySymbol();
        final String cSymbol;

        // Falls back to the bundled currency symbol when the session supplies an empty one.
        if (currencySymbol.isEmpty()) {
            cSymbol = getResources().getString(R.string.currency_symbol);
        } else {
            cSymbol = currencySymbol;
        }

        adapter = new CourseAdapter(getActivity(), courses, cSymbol, false, this);
        // courseList was bound in onCreateView, which the fragment lifecycle runs before this
        // method.
        courseList.setAdapter(adapter);
        // Loads only when no items are held yet, so items already in the list are not fetched
        // again.
        if (courses.size() == 0) {
            loadCourses(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_courses_fragment, container, false);

        courseList = view.findViewById(R.id.course_items_list);
        progressBar = view.findViewById(R.id.course_progress_bar);
        footerProgressBar = view.findViewById(R.id.course_footer_progress_bar);
        noDataText = view.findViewById(R.id.no_data_text);

        // The column count comes from a resource, so it can differ by device configuration.
        courseList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));

        return view;
    }

    @Override
    public void onCourseClick(BookEntity entity) {
        Intent intent = new Intent(getActivity(), StoreCourseDetailActivity.class);
        intent.putExtra("COURSE_WEB_URL", entity.getWebUrlId());
        intent.putExtra("ITEM_TYPE", entity.getProductType());
        startActivity(intent);
    }

    @Override
    public int getSkip() {
        return skip;
    }

    public class CoursesLoadTask extends AsyncTask<Void, String, ArrayList<BookEntity>> {
        @Override
        protected ArrayList<BookEntity> doInBackground(Void... params) {
            ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
            String api;

            Map<String, String> parameters = new HashMap<>();

            parameters.put("type", itemType);
            // The page size must match the step of 12 that onPreExecute and loadCourses use for
            // skip.
            parameters.put("limit", "12");
            parameters.put("skip", skip + "");
            parameters.put("isVerticalFilters", "true");
            // An empty queryData is sent as "{}".
            parameters.put("queryData", ((queryData.length() > 0) ? queryData : new JSONObject().toString()));
            parameters.put("categoryLevel", categoryLevel + "");
            parameters.put("apiVersion", "6");

            if (country != null) {
                parameters.put("country", country);
            }

            // Network or state errors return null, which onPostExecute reports with a toast. A
            // non-200 status or malformed JSON instead yields an empty list.
            try {
                api = "bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3";
                apiResponse = ApiClient.getApi(api, parameters);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            ArrayList<BookEntity> items = new ArrayList<>();

            if (apiResponse.getStatusCode() == 200) {
                try {
                    JSONObject mainObject = new JSONObject(apiResponse.getBody());
                    JSONObject home = mainObject.getJSONObject("sub-home");
                    JSONArray coursesArray = home.getJSONArray("data");
                    for (int i = 0; i < coursesArray.length(); i++) {
                        JSONObject course = coursesArray.getJSONObject(i);
                        // Each array element is converted with the session, country and app id, in
                        // server order.
                        BookEntity book = AppUtils.toBookEntity(session, course, country, session.getAppId());
                        items.add(book);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> result) {
            // The fragment may have been detached while the request ran. Skipping the view updates
            // avoids touching a fragment that has no activity.
            if (isAdded() && getActivity() != null) {
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                loadingMore = false;
                if (result != null) {
                    adapter.setItems(result);
                    // When the adapter is still empty after setItems, itemType decides the
                    // message: "courses", compared case-insensitively, gets a course-specific one
                    // and anything else gets a generic one.
                    if (adapter.getItemCount() == 0) {
                        if (itemType.equalsIgnoreCase("courses")) {
                            noDataText.setText(app.getLocalizedString(R.string.no_course_found, "no_course_found"));
                        } else {
                            noDataText.setText(app.getLocalizedString(R.string.no_data_found, "no_data_found"));
                        }
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }

                if (CourseAdapter.needsReset) {
                    CourseAdapter.needsReset = false;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            // A load-more from skip 12 requests items from 24 and shows only the footer spinner. A
            // fresh load restarts at 0 and shows the main spinner.
            if (loadingMore) {
                skip = skip + 12;

                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadCourses(boolean val) {
        // An unfinished load-more being replaced already advanced skip, so that step is undone.
        if (loadingMore && loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // With skip at 24, a running load-more has already raised it to 36. This step returns
            // it to 24, so the replacing load-more again requests 36 rather than 48.
            skip = skip - 12;
        }
        // Must come after the check above, which depends on what kind the previous load was.
        loadingMore = val;

        if (loadTask != null) {
            // Cancelling keeps the old task's onPostExecute from running, so only the newest
            // result reaches the adapter.
            loadTask.cancel(true);
        }

        loadTask = new CoursesLoadTask();
        // executeOnExecutor runs onPreExecute on the calling thread before the request goes to the
        // thread pool.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
