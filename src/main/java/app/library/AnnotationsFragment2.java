/*
 * Shows a book's bookmarks in a vertical list. Once the host activity is ready and the list is
 * still empty, a background task fetches up to 100 bookmarks for the book id from the arguments,
 * parses them into the bookmarks list and hands that list to the adapter. The task returns a
 * status string, and onPostExecute picks the screen's reaction from it: a filled list, the
 * empty-state message, a re-login on a token mismatch, or a toast. A tap on an item returns its
 * document id, plus its segments when present, to the calling activity with result code 1 and
 * closes it, while removals are passed up to the host activity.
 */
package app.library;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.entities.BookmarkEntity;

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
import app.store.AnnotationAdapter;

public class AnnotationsFragment2 extends Fragment implements AnnotationAdapter.AnnotationListener {


    private AnnotationAdapter adapter;

    private Context context;
    /**
     * Kept so that a new load, or the destruction of the view, can cancel the running request.
     */
    private LoadBookmarksTask loadTask;
    private String bookId;
    private ProgressBar progressBar;
    /**
     * Shared with the adapter created in onCreateView. parseBookmarks clears and refills this same
     * list object, so the adapter never holds a stale copy.
     */
    private ArrayList<BookmarkEntity> bookmarks = new ArrayList<BookmarkEntity>();

    private TextView noDataText;

    private class LoadBookmarksTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the outcome that onPostExecute switches on: "true", "no_data", "no_internet", the
         * auth message, or "false" or empty for failures, which fall to the default branch.
         */
        String status = "";

        @Override
        protected String doInBackground(Void... params) {
            if (AppUtils.isNetworkConnected(context)) {
                ApiResponse getResponse = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> payloadmap = new HashMap<>();
                // Fixed first page: at most 100 bookmarks, starting at the first one.
                payloadmap.put("limit", "100");
                payloadmap.put("skip", "0");
                try {
                    getResponse = ApiClient.getApi("activities/bookmarks/" + bookId, payloadmap);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    status = "false";
                }
                // Checked before the status code so that a session mismatch ends the load early
                // with its own status.
                if (getResponse.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return status;
                }
                // Any other code leaves status as it was, empty or "false", which shows the
                // generic error toast.
                if (getResponse.getStatusCode() == 200) {
                    try {
                        // Runs on the background thread and writes straight into the fragment's
                        // list.
                        parseBookmarks(getResponse.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status = "false";
                        return status;
                    }
                    if (bookmarks.size() > 0) {
                        status = "true";
                    } else {
                        status = "no_data";
                    }
                }
            } else {
                status = "no_internet";
            }
            return status;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Switches on the field rather than on result; both hold the same value because
            // doInBackground returns status.
            switch (status) {
                case "true":
                    // There is no break here, so control falls through to updateEmptyView, which
                    // hides the no-data message now that the list has items.
                    adapter.setAnnotations(bookmarks);

                case "no_data":
                    updateEmptyView();
                    break;
                case "Auth token do not match":
                    this.cancel(true);
                    AppUtils.showSecondLoginMessage(context);
                    // Closes the host activity after the login message is shown.
                    getActivity().finish();
                    break;
                case "no_internet":
                    Toast.makeText(context, getString(R.string.nointernet), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    String somethingWentrong = getResources().getString(R.string
                            .somethingwentwrong);
                    Toast.makeText(context, somethingWentrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Throws JSONException when "data" or any required key (_id, documentId, selected-text,
     * createdDate.$date) is missing. Because the list was cleared first, it can then be left
     * partly filled.
     */
    private void parseBookmarks(String responseString) throws JSONException {
        JSONObject mResponseJsonObject = new JSONObject(responseString);
        JSONArray jsonArray = mResponseJsonObject.getJSONArray("data");

        if (bookmarks != null) {
            bookmarks.clear();
        } else {
            bookmarks = new ArrayList<BookmarkEntity>();
        }

        // Server timestamps carry milliseconds and a literal Z. They are read as UTC before
        // timeAgo turns them into relative text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BookmarkEntity bookmarkEntity = new BookmarkEntity();
            bookmarkEntity.setId(jsonObject.getString("_id"));
            bookmarkEntity.setCourseId(jsonObject.getString("documentId"));
            if (jsonObject.has("segments")) {
                // The segments array is stored as its JSON text in the title field and is sent
                // back as the SEGMENTS extra on click.
                bookmarkEntity.setItemTitle(jsonObject.getJSONArray("segments").toString());
            }
            bookmarkEntity.setNotes(jsonObject.getString("selected-text"));
            String createdat = jsonObject.getJSONObject("createdDate").getString("$date");
            String time = AppUtils.timeAgo(createdat,sdf);
            bookmarkEntity.setCreatedDate(time);
            bookmarks.add(bookmarkEntity);
        }
    }

    /**
     * Shows the no-data message only when the list is null or empty. It is called after loading
     * and after each removal.
     */
    public void updateEmptyView() {
        if (bookmarks != null && bookmarks.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemRemovedById(String itemId) {
        ((AnnotationsActivity2) getActivity()).onAnnotationRemoved(itemId);
    }

    @Override
    public void onAnnotationClicked(BookmarkEntity entity) {
        Intent result = new Intent();
        // The bookmark's document id goes back under GO_TO_PAGE, and the caller receives result
        // code 1.
        result.putExtra("GO_TO_PAGE", entity.getCourseId());
        if(entity.getItemTitle() != null && !entity.getItemTitle().isEmpty()){
            result.putExtra("SEGMENTS",entity.getItemTitle());
        }
        getActivity().setResult(1, result);
        getActivity().finish();
    }

    @Override
    public void onItemRemoved() {
        updateEmptyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bookId must be read here, before startLoading, because the task builds its request path
        // from it. Without arguments it stays null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bookId = bundle.getString("BOOK_ID_EXIST");
        }
        // When the list already holds items, as when the view is recreated on the same fragment,
        // they are shown without a new request.
        if (bookmarks.size() == 0) {
            startLoading();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier task first, so only the newest task reaches onPostExecute; a cancelled
     * AsyncTask calls onCancelled instead.
     */
    private void startLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadBookmarksTask();
        loadTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.annotations_fragment, container, false);


        noDataText = (TextView) view.findViewById(R.id.no_data_message);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.annotations_recycler_view);
        progressBar = view.findViewById(R.id.annotation_progress_bar);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the same list object that loading fills, and this fragment as its
        // listener.
        recyclerView.setAdapter(adapter = new AnnotationAdapter(context, bookmarks, this));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onPostExecute from running against views that no longer exist.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

}
