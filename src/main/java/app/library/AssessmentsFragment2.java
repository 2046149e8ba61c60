/*
 * Lists, in a grid, the assessments of the package whose id is taken from
 * StorePackageDetailActivity.currentPackageId when the fragment is built. onCreateView sets up the
 * grid, and onActivityCreated attaches the adapter to the static assessments list. If that list is
 * empty, onActivityCreated also starts a task that fetches packages/<id>/assessments, parses each
 * item in the background and appends the results to the list on the main thread. onDestroyView
 * clears the list, so the next view fetches again.
 */
package app.library;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.AssessmentEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.store.PackageGridAdapter;

public class AssessmentsFragment2 extends Fragment {

    /**
     * Read once when the instance is built, so a later change to the static id does not affect
     * this fragment.
     */
    String packageId = StorePackageDetailActivity.currentPackageId;
    private PackageGridAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * Static, so every instance shares it. It is cleared in onDestroyView and appended to only in
     * onPostExecute.
     */
    public static ArrayList<AssessmentEntity> assessments = new ArrayList<AssessmentEntity>();

    public Activity activity;

    private LoadAssessmentsTask loadTask;

    private class LoadAssessmentsTask extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread so that the shared list is only touched on the main
         * thread.
         */
        private final ArrayList<AssessmentEntity> loaded = new ArrayList<AssessmentEntity>();

        @Override
        protected String doInBackground(String... params) {

            // Fallback response kept when the request throws; its status code then decides whether
            // parsing runs.
            ApiResponse getResponse = new ApiResponse("", AppUtils.sessionCount);
            HashMap<String, String> payloadmap = new HashMap<String, String>();

            try {
                // params[0] is the package id passed to execute.
                getResponse = ApiClient.getApi("packages/" + params[0] + "/assessments", payloadmap);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (getResponse.getStatusCode() == 200) {
                JSONObject mResponseJsonObject;
                try {
                    mResponseJsonObject = new JSONObject(getResponse.getBody());
                    // Invalid JSON or a missing "data" array adds nothing, so loaded stays empty.
                    JSONArray jsonArray = mResponseJsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AssessmentEntity assessmentEntity = new AssessmentEntity();
                        // Item fields sit under "galridex:resource". A missing "galridex:title" ends
                        // the loop, and items added before it stay in the list.
                        JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("galridex:resource");
                        // Fields the response does not supply are set to empty strings, and both
                        // prices to "0".
                        assessmentEntity.setAssessmentId("");
                        assessmentEntity.setAuthor("");
                        assessmentEntity.setPublisher(jsonObject.optString("galridex:publisher", ""));
                        assessmentEntity.setTitle(jsonObject.getString("galridex:title"));
                        assessmentEntity.setThumbnailUrl("");

                        String totalQuestionCount = jsonObject.optString("galridex:totalQuestions", "");
                        assessmentEntity.setTotalQuestionCount(totalQuestionCount);
                        assessmentEntity.setDiscount("0");
                        assessmentEntity.setMrp("0");
                        // Collected on the background thread and moved to the shared list in
                        // onPostExecute.
                        loaded.add(assessmentEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Appends rather than replaces. Since the list is cleared in onDestroyView and a load
            // starts only when the list is empty, each load begins from an empty list.
            assessments.addAll(loaded);
            // An empty result only hides the progress bar and leaves the grid untouched.
            if (assessments != null && assessments.size() > 0) {
                adapter.updateEntities(assessments);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is set in onAttach, which runs before this method.
        adapter = new PackageGridAdapter(activity, assessments);
        recyclerView.setAdapter(adapter);
        // A list already filled by another instance is shown without a new request.
        if (assessments.size() == 0) {
            loadTask = new LoadAssessmentsTask();
            loadTask.execute(packageId);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_books_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.bs_books_gridview);

        progressBar = view.findViewById(R.id.bookstore_progress_bar);
        // The column count comes from a resource, so it can differ between screen configurations.
        int columns = getResources().getInteger(R.integer.assessment_catagory_columns);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        // Clears the shared list so that the next onActivityCreated finds it empty and loads
        // again.
        assessments.clear();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

}
