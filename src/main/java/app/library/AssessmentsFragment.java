/*
 * Shows one of three assessment lists in a grid, chosen by the "TAB_TITLE" argument: subject
 * categories, upcoming assessments or recent attempts. onCreateView builds the grid, progress bar
 * and empty-state icon and message. onActivityCreated then attaches the adapter for the tab and,
 * when that tab's list is empty, starts the matching AsyncTask. Each task fetches JSON in the
 * background, refills its list field and returns a status string ("true", "false", "no_internet"
 * or the auth-mismatch text). onPostExecute turns that string into an adapter update, an empty
 * state, a toast or finishing the activity; onDestroyView cancels pending tasks and onResume syncs
 * empty-state visibility with the list sizes.
 */
package app.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentChaptersActivity;
import com.galridex.reader.entities.AssessmentCategoryEntity;
import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.entities.AssessmentRecentEntity;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.AssessmentStartTask;
import app.common.UserSession;

import app.store.AssessmentRecentAdapter;
import app.store.CategoryAdapter;
import app.store.UpcomingAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsFragment extends Fragment implements CategoryAdapter.CategoryListener, UpcomingAdapter.UpcomingListener {

    /**
     * Must match one of the exact strings "All Assessments", "Upcoming" or "Recent"; any other
     * value leaves the grid with no adapter, starts no task and skips every branch in onResume.
     */
    public String tabTitle = "";
    RecyclerView recyclerView;
    private Activity activity;
    private ProgressBar progressBar;
    private ApplicationLevel appLevel;
    private TextView messageView;
    private ImageView iconView;
    private CategoryAdapter categoryAdapter;
    private UpcomingAdapter upcomingAdapter;
    private AssessmentRecentAdapter recentAdapter;
    /**
     * Task references are kept so onActivityCreated can cancel an earlier run before replacing it,
     * and so onDestroyView can cancel whichever one is pending.
     */
    private CategoryTask categoryTask;
    private UpcomingTask upcomingTask;
    private RecentTask recentTask;
    /**
     * These lists live on the fragment rather than the view, so they keep their contents when the
     * view is rebuilt. Each one is handed to its adapter and refilled by its task, and
     * onActivityCreated refetches only while the list is empty.
     */
    private ArrayList<AssessmentEntity> upcomingList = new ArrayList<>();
    private ArrayList<AssessmentCategoryEntity> categoryList = new ArrayList<>();
    private ArrayList<AssessmentRecentEntity> recentList = new ArrayList<>();

    @Override
    public void startAssessment(AssessmentEntity entity) {
        // Called by UpcomingAdapter when an upcoming item is picked. The title and id go to
        // AssessmentStartTask, which runs on the thread pool executor so it is not queued behind
        // other AsyncTasks on the default serial executor.
        final String buttonText = "";
        AssessmentStartTask assessmentTask = new AssessmentStartTask(getActivity(), entity.getTitle(), entity.getAssessmentId(), false, buttonText);
        assessmentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void openCategory(AssessmentCategoryEntity entity) {
        // Called by CategoryAdapter; the chapters screen receives only the subject name, under the
        // "SUBJECT_NAME" extra.
        Intent openChapters = new Intent(activity, AssessmentChaptersActivity.class);
        openChapters.putExtra("SUBJECT_NAME", entity.getSubjectName());
        startActivity(openChapters);
    }

    /**
     * Loads the subject categories. The request sends no query parameters, and the server's
     * response is a top-level JSON array.
     */
    private class CategoryTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            if (AppUtils.isNetworkConnected(activity)) {
                // Built before the request so that the code after the try still has a response to
                // inspect if getWhenLoggedIn throws; the status check below then decides the
                // outcome.
                ApiResponse loginResponse = new ApiResponse("", AppUtils.sessionCount);
                HashMap<String, String> reqParams = new HashMap<>();
                try {
                    loginResponse = ApiClient.getWhenLoggedIn("v1/users/assessments/subjects", reqParams, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                //check response
                if (loginResponse.getResponseCode() == 200) {
                    String responseStr = loginResponse.getResponse();
                    // The server reports a session mismatch as this plain-text body on a 200
                    // response. It is returned unchanged so onPostExecute can match it before any
                    // JSON parsing is tried.
                    if (responseStr.trim().equals("Auth token do not match")) {
                        return responseStr;
                    } else {
                        try {
                            JSONArray responseJson = new JSONArray(responseStr);

                            // Cleared so that a second run does not append duplicates. If parsing
                            // throws partway through, the entries read so far stay in the list but
                            // "false" is returned.
                            categoryList.clear();
                            for (int i = 0; i < responseJson.length(); i++) {
                                JSONObject object = responseJson.getJSONObject(i);
                                AssessmentCategoryEntity entity = new AssessmentCategoryEntity();
                                entity.setSubjectName(object.getJSONObject("_id").getString("subject"));
                                entity.setAssessmentCount(object.getString("assessment-count"));
                                entity.setGoalsCount(object.getString("total-goals"));
                                // Stored as a whole-number percentage using integer division: 3
                                // goals completed out of 8 gives 300 / 8 = 37. A total of 0 yields
                                // 0 instead of dividing by zero.
                                entity.setCompletedCount((object.getInt("total-goals") == 0 ? 0 : object.getInt("goals-completed") * 100 / object.getInt("total-goals")) + "");
                                JSONArray chpaters = object.getJSONArray("chapter-names");
                                int chapterCount = 0;
                                // Each element of chapter-names is either a single name or a
                                // nested array. For example, ["A", ["B", "C"]] gives 1 + 2 = 3
                                // chapters, and an empty array leaves the count at 0.
                                if (chpaters.length() > 0) {
                                    // Nested arrays count each of their entries as a chapter
                                    for (int k = 0; k < chpaters.length(); k++) {
                                        if (chpaters.get(k) instanceof JSONArray) {
                                            chapterCount += chpaters.getJSONArray(k).length();
                                        } else {
                                            chapterCount += 1;
                                        }
                                    }
                                }
                                entity.setChapterCount(chapterCount + "");
                                categoryList.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    }
                    // Reached only after the loop has parsed every item; the auth-mismatch and
                    // JSON-error paths have already returned.
                    return "true";
                }
                // Any status other than 200 ends here and leads to the generic error toast.
                return "false";
            }
            // No request is made when the device reports no connection.
            return "no_internet";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; onPostExecute hides the bar on every
            // outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            progressBar.setVisibility(View.GONE);
            // A session mismatch shows the second-login message and closes the host activity, so
            // the rest of this screen's state does not matter after this point.
            if (jsonResponse.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (jsonResponse.equals("no_internet")) {
                // The no-connection state reuses the shared icon and message views. appLevel
                // supplies the localized text and is assigned in onActivityCreated before any task
                // starts.
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                iconView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(appLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"));
            } else if (jsonResponse.equals("true") && categoryList != null) {
                if (categoryList.size() > 0) {
                    // The adapter receives the same list object it was built with, refilled in
                    // place.
                    categoryAdapter.updateCategories(categoryList);
                } else {
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
                    // Assessment-only users see a plain message. Other users get an HTML message
                    // whose links need LinkMovementMethod to respond to taps.
                    if (UserSession.getInstance(activity).isAssessmentOnly()) {
                        messageView.setText(getResources().getString(R.string.no_assessment_message));
                    } else {
                        messageView.setText(Html.fromHtml(getResources().getString(R.string.no_book_message)));
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    messageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                }
            } else {
                // This covers "false", which comes from a non-200 status or a JSON parsing
                // failure; the list and the adapter are left as they were.
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads up to 100 upcoming assessments from the start of the list (skip 0). The response is a
     * JSON object with the items under "data".
     */
    private class UpcomingTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            if (AppUtils.isNetworkConnected(activity)) {
                ApiResponse loginResponse = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> reqParams = new HashMap<>();
                reqParams.put("limit", "100");
                reqParams.put("skip", "0");
                try {
                    loginResponse = ApiClient.getWhenLoggedIn("users/assessments/upcoming", reqParams, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                //check response
                if (loginResponse.getResponseCode() == 200) {
                    String responseStr = loginResponse.getResponse();
                    if (responseStr.trim().equals("Auth token do not match")) {
                        return responseStr;
                    } else {
                        try {
                            JSONObject responseJson = new JSONObject(responseStr);
                            JSONArray dataJson = responseJson.getJSONArray("data");
                            upcomingList.clear();
                            // Uses the default locale and time zone: a month abbreviation, the
                            // day, a comma, the year with no space, then 24-hour time.
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy HH:mm");
                            for (int i = 0; i < dataJson.length(); i++) {
                                // The assessment fields are nested under "galridex:resource", while
                                // the id comes from the outer item.
                                JSONObject object = dataJson.getJSONObject(i).getJSONObject("galridex:resource");
                                AssessmentEntity entity = new AssessmentEntity();
                                // The id comes from the outer item, not from the nested resource
                                // object.
                                entity.setAssessmentId(dataJson.getJSONObject(i).getString("_id"));
                                entity.setTitle(object.getString("galridex:title"));
                                entity.setSubject(object.getString("galridex:subject-category"));
                                // The total time is kept as display text, with " minutes" appended
                                // to the raw value.
                                entity.setTotalTime(object.getString("galridex:totaltime") + " minutes");
                                // The start time is read as epoch milliseconds. A time strictly in
                                // the future is shown formatted; a time now or in the past
                                // replaces it with the "Take Test" label.
                                Long tempTime = object.getLong("galridex:startTime");
                                if (tempTime > System.currentTimeMillis()) {
                                    entity.setStartTime(formatter.format(new Date(tempTime)));
                                } else {
                                    entity.setStartTime("Take Test");
                                }
                                upcomingList.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                        // Returned only after the whole loop succeeds; a non-200 status falls
                        // through to "false" below.
                        return "true";
                    }
                }
                return "false";
            }
            return "no_internet";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            progressBar.setVisibility(View.GONE);
            // Same outcome handling as CategoryTask, but an empty result shows the
            // upcoming-specific message.
            if (jsonResponse.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (jsonResponse.equals("no_internet")) {
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                messageView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                messageView.setText(appLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"));
            } else if (jsonResponse.equals("true") && upcomingList != null) {
                if (upcomingList.size()>0) {
                    upcomingAdapter.updateAssessments(upcomingList);
                } else {
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
                    messageView.setText(getString(R.string.no_upcoming_assessments));
                    messageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads up to 10 recent attempts from the start of the list. The response is a JSON object
     * with the items under "data".
     */
    private class RecentTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            if (AppUtils.isNetworkConnected(activity)) {
                ApiResponse loginResponse = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> reqParams = new HashMap<>();
                reqParams.put("skip", "0");
                reqParams.put("limit", "10");
                try {
                    loginResponse = ApiClient.getWhenLoggedIn("assessments/users/recent", reqParams, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                //check response
                if (loginResponse.getResponseCode() == 200) {
                    String responseStr = loginResponse.getResponse();
                    if (responseStr.trim().equals("Auth token do not match")) {
                        return responseStr;
                    } else {
                        try {
                            JSONObject response = new JSONObject(responseStr);
                            JSONArray responseJson = response.getJSONArray("data");
                            recentList.clear();
                            for (int i = 0; i < responseJson.length(); i++) {
                                JSONObject object = responseJson.getJSONObject(i);
                                AssessmentRecentEntity entity = new AssessmentRecentEntity();
                                entity.setId(object.getString("_id"));
                                entity.setAssessmentId(object.getString("assessmentId"));
                                entity.setAssessmentTitle(object.getString("assessmentTitle"));
                                // getInt and getDouble throw JSONException when a field is missing
                                // or not numeric, which turns the whole load into "false".
                                entity.setTotalQuestions(object.getInt("totalQuestions"));
                                entity.setAssessmentTotalMarks(object.getInt("assessmentTotalMarks"));
                                entity.setMarksObtained(object.getDouble("marksObtained"));
                                entity.setAssessmentType(object.getString("assessmentType"));
                                recentList.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    }
                    // Reached only after the loop has parsed every item, as in CategoryTask.
                    return "true";
                }
                return "false";
            }
            return "no_internet";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            progressBar.setVisibility(View.GONE);
            // Handled the same way as the other two tasks. For an empty result, this tab shows the
            // recent icon with the generic no-data message.
            if (jsonResponse.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (jsonResponse.equals("no_internet")) {
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                iconView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(appLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"));
            } else if (jsonResponse.equals("true") && recentList != null) {
                if (recentList.size() > 0) {
                    recentAdapter.updateEntities(recentList);
                } else {
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_recent_large));
                    messageView.setText(getString(R.string.no_data_message));
                    messageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs after onCreateView, so recyclerView already exists when an adapter is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tabTitle = bundle.getString("TAB_TITLE");
        }
        // Assigned before any task starts, because every onPostExecute reads it for the
        // no-connection text.
        appLevel = ApplicationLevel.getInstance();
        // Each case wraps the fragment's own list in a new adapter and fetches only when that list
        // is empty, so a rebuilt view shows earlier data without a new request. Any earlier task
        // is cancelled before its reference is replaced.
        switch (tabTitle) {
            case "All Assessments":
                categoryAdapter = new CategoryAdapter(getActivity(), categoryList, this);
                recyclerView.setAdapter(categoryAdapter);
                if (categoryList.size() == 0) {
                    if (categoryTask != null) {
                        categoryTask.cancel(true);
                    }
                    categoryTask = new CategoryTask();
                    categoryTask.execute();
                }
                break;
            case "Upcoming":
                upcomingAdapter = new UpcomingAdapter(activity, upcomingList, this);
                recyclerView.setAdapter(upcomingAdapter);
                if (upcomingList.size() == 0) {
                    if (upcomingTask != null) {
                        upcomingTask.cancel(true);
                    }
                    upcomingTask = new UpcomingTask();
                    upcomingTask.execute();
                }
                break;
            case "Recent":
                // The recent adapter takes no listener, so taps on recent items have no callback
                // into this fragment.
                recentAdapter = new AssessmentRecentAdapter(activity, recentList);
                recyclerView.setAdapter(recentAdapter);
                if (recentList.size() == 0) {
                    if (recentTask != null) {
                        recentTask.cancel(true);
                    }
                    recentTask = new RecentTask();
                    recentTask.execute();
                }
                break;
        }
        // Runs on every activity creation, whichever tab is shown.
        AppUtils.checkEmailVerification(activity);
    }

    /**
     * Keeps the host only when the context is an Activity. The tasks, the category click handler
     * and the auth handling all use this field.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Inflates the shared layout. The column count comes from an integer resource, so it can vary
     * with resource qualifiers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.library_assessment_category_fragment, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.org_assessments_category_gridview);
        progressBar = (ProgressBar) v.findViewById(R.id.assessment_progress_bar);
        messageView = (TextView) v.findViewById(R.id.library_no_assessment_message);
        iconView = (ImageView) v.findViewById(R.id.empty_list_icon);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.assessment_catagory_columns)));
        // Hidden at first; later they are shown by onPostExecute or onResume.
        iconView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        return v;
    }

    // Cancel any running loading task when the view goes away
    @Override
    public void onDestroyView() {
        // cancel(true) may interrupt a running doInBackground. A task cancelled before it finishes
        // does not call onPostExecute, so no result reaches the views being torn down.
        if (categoryTask != null) {
            categoryTask.cancel(true);
        }
        if (upcomingTask != null) {
            upcomingTask.cancel(true);
        }
        if (recentTask != null) {
            recentTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the icon and message when the tab's list is empty and hides them otherwise. During
        // the first fetch the list is still empty, so both show with their current content until
        // onPostExecute sets them.
        switch (tabTitle) {
            case "All Assessments":
                if (categoryList.size() <= 0) {
                    iconView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                }
                break;
            case "Upcoming":
                if (upcomingList.size() <= 0) {
                    iconView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                }
                break;
            case "Recent":
                if (recentList.size() <= 0) {
                    iconView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
