/*
 * Shows the learner's courses and packages in a grid and opens the one chosen. onCreateView sets
 * up the grid over the shared courses list and calls loadCourses. loadCourses fetches up to 500
 * entries in one AsyncTask request, builds each with AppUtils.buildMyCourseEntity and the user's
 * subscribed item ids, and swaps the result into the list on the main thread. onResume reloads
 * when AppFlags marks a progress or validity change. Packages, expired courses and other courses
 * are each handled differently on selection, and certificate downloads run a CertificateTask.
 */
package app.library;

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
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.MyPackageCoursesActivity;
import com.galridex.reader.entities.BookEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import app.common.CertificateTask;
import app.common.UserSession;
import app.store.CourseListAdapter;
import utils.AppUtils;

/**
 * The library's courses page: the learner's courses and packages (v1/users/circleData/get, type
 * "courses"), as MyPackageCoursesActivity lists a package's. A course opens its contents, a package
 * its courses. The list loads again when a course's progress or validity changed (AppFlags).
 */
public class CourseFragment extends Fragment implements CourseListAdapter.CourseActionListener {
    /**
     * Shared with the adapter and refilled in place by each load.
     */
    private final ArrayList<BookEntity> courses = new ArrayList<>();
    private CourseListAdapter adapter;
    private ProgressBar progressBar;
    private TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_courses_fragment, container, false);
        RecyclerView list = v.findViewById(R.id.course_items_list);
        // The column count comes from an integer resource, so it can vary with the screen
        // configuration.
        list.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));
        adapter = new CourseListAdapter(this, requireActivity(), courses);
        list.setAdapter(adapter);
        progressBar = v.findViewById(R.id.course_progress_bar);
        noDataText = v.findViewById(R.id.no_data_text);
        // The footer bar stays hidden: this page makes one request with skip 0 and never loads
        // further pages.
        v.findViewById(R.id.course_footer_progress_bar).setVisibility(View.GONE);
        loadCourses();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppFlags.progressUpdated || AppFlags.hasValidityChanges) {
            // Both flags are cleared before the reload, so a later resume reloads only if another
            // screen raises one again.
            AppFlags.progressUpdated = false;
            AppFlags.hasValidityChanges = false;
            loadCourses();
        }
    }

    private void loadCourses() {
        new AsyncTask<Void, Void, ArrayList<BookEntity>>() {
            @Override
            protected ArrayList<BookEntity> doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "courses");
                params.put("queryData", new JSONObject().toString());
                params.put("categoryLevel", "1");
                params.put("isVerticalFilters", "false");
                // One page of at most 500 entries from the start; anything beyond that is not
                // fetched.
                params.put("limit", "500");
                params.put("skip", "0");
                params.put("apiVersion", "5");
                ArrayList<BookEntity> found = new ArrayList<>();
                try {
                    ApiResponse response = ApiClient.getWhenLoggedIn("v1/users/circleData/get", params, true);
                    UserSession session = UserSession.getInstance(ApplicationLevel.getInstance());
                    // The entries sit at data.data in the body, and a missing key throws, failing
                    // the load.
                    JSONArray data = new JSONObject(response.getBody()).getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // The subscribed ids are split on commas together with any surrounding
                        // spaces, so "a, b ,c" gives a, b and c.
                        found.add(AppUtils.buildMyCourseEntity(session, data.getJSONObject(i), Arrays.asList(session.getSubscribedItems().split("\\s*,\\s*"))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error, network or parsing, returns null instead of a partial list.
                    return null;
                }
                return found;
            }

            @Override
            protected void onPostExecute(ArrayList<BookEntity> found) {
                if (!isAdded()) {
                    return;
                }
                // The spinner is hidden on failure too, and the old list stays on screen behind
                // the toast.
                progressBar.setVisibility(View.GONE);
                if (found == null) {
                    Toast.makeText(getActivity(), getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                courses.clear();
                courses.addAll(found);
                adapter.updateBooks(courses);
                // The no-data text is cleared when courses exist, so a later non-empty load
                // removes an earlier message.
                noDataText.setText(found.isEmpty() ? getString(R.string.no_course_found) : "");
            }
        }.execute();
    }

    @Override
    public void onBookSelected(BookEntity book) {
        Intent intent;
        // The package test comes first, so a package opens even when marked expired. Only a plain
        // course is stopped by isExpired.
        if (book.getCourseType().equalsIgnoreCase("package")) {
            intent = new Intent(getActivity(), MyPackageCoursesActivity.class);
            intent.putExtra("PACKAGE_ID", book.getBookId());
            intent.putExtra("PACKAGE_TITLE", book.getTitle());
        } else if (book.isExpired()) {
            Toast.makeText(getActivity(), getString(R.string.course_expired_msg), Toast.LENGTH_SHORT).show();
            return;
        } else {
            intent = new Intent(getActivity(), CourseTocActivity2.class);
            // The contents open online, not from a download and not as a sample.
            intent.putExtra("IS_DOWNLOADED", false);
            intent.putExtra("IS_ITEM_DOWNLOADABLE", book.isAllowOffLine());
            intent.putExtra("TITLE", book.getTitle());
            intent.putExtra("COURSE_ID", book.getBookId());
            intent.putExtra("COURSE_TYPE", book.getCourseType());
            intent.putExtra("IS_SAMPLE", false);
            intent.putExtra("VALIDITY_TYPE", book.getValidityType());
        }
        startActivity(intent);
    }

    @Override
    public void onCertificateDownload(String bookId, int pos) {
        // The certificate task runs on the thread pool with the activity and the book id.
        new CertificateTask(getActivity(), bookId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onArchiveItem(String bookId, int position) {
    }

    @Override
    public void onRemoveItem(String bookId, int position) {
    }

    @Override
    public void onCourseOpen(BookEntity bookEntity) {
    }
}
