/*
 * Shows a paged grid of the user's affiliate course links or affiliate codes, chosen by the
 * IS_LINK argument and optionally narrowed by a title search. The adapter is given this fragment
 * as its listener, so it can ask for the next page through loadItems(true), read the skip count,
 * and trigger copy or share. Each load runs an AffiliateLoadTask: onPreExecute moves offset on the
 * UI thread, doInBackground fetches twelve rows into a private list, and onPostExecute appends
 * them to the items list the adapter shares. An auth-token mismatch ends the host activity.
 */
package app.library;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AffiliateLinksEntity;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.common.UserSession;
import app.store.AffiliateListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffiliateListFragment extends Fragment implements AffiliateListAdapter.AffiliateItemListener {
    private AffiliateListAdapter adapter;
    private UserSession session;
    private ApplicationLevel app;
    private RecyclerView itemsList;
    private ProgressBar progressBar;
    private TextView noDataText;
    private ProgressBar footerProgressBar;
    /**
     * The one load in flight; loadItems cancels it before starting another, so a cancelled task's
     * onPostExecute is not run and its rows are dropped.
     */
    private AffiliateLoadTask currentTask;
    private Context context;
    /**
     * The same list object is handed to the adapter, so appending here and calling refreshItems is
     * how new rows reach the screen.
     */
    private ArrayList<AffiliateLinksEntity> items = new ArrayList<>();
    /**
     * True while a next-page load is under way; onPreExecute reads it to choose between advancing
     * and resetting offset, and onPostExecute clears it.
     */
    private boolean loadingMore = false;
    private boolean isLink = true;
    private boolean isSearch = false;
    private String searchQuery = "";
    /**
     * Skip count sent to the server; it grows by 12 for each next page, matching the page size of
     * 12.
     */
    private int offset = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void copyToClipboard(String code) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied", code);
        clipboard.setPrimaryClip(clip);
        // The toast text comes from the application's localized strings, with the key name given
        // as the fallback.
        Toast.makeText(getActivity(), app.getLocalizedString(R.string.copied_to_clipboard, "copied_to_clipboard"),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void shareLink(String link) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        // A chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sendIntent, app.getLocalizedString(R.string.share, "share")));
    }

    @Override
    public void loadItems(boolean tag) {
        // Must be set before the task is built, because the task's nextPage field copies
        // loadingMore when it is constructed.
        this.loadingMore = tag;
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        currentTask = new AffiliateLoadTask();

        // The thread-pool executor runs the task without waiting behind other AsyncTasks on the
        // default serial executor.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getSkipCount() {
        return offset;
    }

    public class AffiliateLoadTask extends AsyncTask<Void, String, String> {
        private final ArrayList<AffiliateLinksEntity> loaded = new ArrayList<>();
        /**
         * Snapshot of loadingMore at creation; onPostExecute needs it after loadingMore has
         * already been cleared.
         */
        private final boolean nextPage = loadingMore;

        @Override
        protected String doInBackground(Void... arg0) {
            // Starts from an empty body and the default status code, so if getApi throws, the
            // checks below still have a response to read.
            ApiResponse response = new ApiResponse("", AppUtils.DEFAULT_RESPONSE_CODE);

            Map<String, String> params = new HashMap<>();
            params.put("limit", "12");
            // onPreExecute runs before this on the UI thread, so the offset is already advanced:
            // the second page sends skip 12, the third skip 24.
            params.put("skip", offset + "");
            params.put("sortBy", "createdDate");
            params.put("sortDir", "-1");
            if (isSearch) {
                try {
                    JSONObject filters = new JSONObject();
                    // The search term is sent as a JSON filter on the course title; if building it
                    // fails, the request goes out without a filter.
                    filters.put("galridex:resource.galridex:title", searchQuery);
                    params.put("queries", filters.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String url = "";
            // The IS_LINK argument picks the endpoint, and the same flag later picks the parser,
            // so both must agree.
            if (isLink) {
                url = "users/affiliatelinks/get";
            } else {
                url = "users/affiliatecodes/get";
            }

            try {
                response = ApiClient.getApi(url, params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The server rejected the session token; handled in onPostExecute
            if (response.getBody().equals("Auth token do not match")) {
                return response.getBody();
            }

            // The user's referral code is put into every link built below.
            String referalCode = session.getString("referCode");

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject object = new JSONObject(response.getBody());
                    JSONArray array = object.getJSONArray("data");
                    // Items are collected here and appended in onPostExecute, never replaced, so each
                    // page adds to what earlier loads put in the list.
                    for (byte i = 0; i < array.length(); i++) {
                        if (isLink) {
                            loaded.add(parseLinkEntity(array.getJSONObject(i), session.getOrgUrl(), referalCode));
                        } else {
                            loaded.add(parseCodeEntity(array.getJSONObject(i)));
                        }
                    }
                    // Returned even when the data array is empty; the empty-state message is
                    // decided in onPostExecute.
                    return "true";

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows parsed before the error are dropped, since onPostExecute appends loaded
                    // only when the result is "true".
                    return "false";
                }
            } else {
                return "false";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            noDataText.setVisibility(View.GONE);
            // With loadingMore the footer spinner shows and offset steps on; otherwise offset goes
            // back to 0 and the full-screen spinner shows.
            if (loadingMore) {
                offset = offset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The fragment may have been detached while the request ran; without this check the
            // views, strings and activity below could not be used.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadingMore = false;

            if (result.equals("Auth token do not match")) {
                cancel(true);
                // The user is shown the second-login message and the host activity is closed.
                AppUtils.showSecondLoginMessage(context);
                getActivity().finish();
            } else if (result.equalsIgnoreCase("true")) {
                items.addAll(loaded);
                adapter.refreshItems();
                // The adapter's count covers the whole list, so the message shows only when
                // nothing has been loaded at all, not when one page is empty.
                if (adapter.getItemCount() == 0) {
                    noDataText.setText(app.getLocalizedString(R.string.no_data_found, "no_data_found"));
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed next page gives back its offset step, so the same page is asked again.
                if (nextPage) {
                    offset = offset - 12;
                }
                Toast.makeText(getActivity(), app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
            // The adapter's static loading flag is cleared after every outcome, failures included.
            if (AffiliateListAdapter.isLoading) {
                AffiliateListAdapter.isLoading = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_courses_fragment, container, false);
        itemsList = rootView.findViewById(R.id.course_items_list);
        progressBar = rootView.findViewById(R.id.course_progress_bar);
        footerProgressBar = rootView.findViewById(R.id.course_footer_progress_bar);
        noDataText = rootView.findViewById(R.id.no_data_text);

        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        int columnsCount = getResources().getInteger(R.integer.store_courses_columns_count_list);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), columnsCount);
        itemsList.setLayoutManager(manager);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean gives false when IS_LINK is missing, so arguments without it show codes,
            // while no arguments at all keep the default of links.
            isLink = arguments.getBoolean("IS_LINK");
            if (arguments.containsKey("SEARCH_QUERY")) {
                isSearch = true;
                searchQuery = arguments.getString("SEARCH_QUERY");
                // A search starts from an empty list.
                items.clear();
            }
        }

        app = ApplicationLevel.getInstance();
        if (getActivity() != null) {
            if (isLink) {
                getActivity().setTitle(app.getLocalizedString(R.string.affiliatelinks, "affiliatelinks"));
            } else {
                getActivity().setTitle(app.getLocalizedString(R.string.affiliatecodes, "affiliatecodes"));
            }
        }

        session = UserSession.getInstance(getActivity());
        adapter = new AffiliateListAdapter(getActivity(), items, AffiliateListFragment.this, isLink);
        itemsList.setAdapter(adapter);

        // Loads only when the list is empty, so a fragment that keeps its items across a new view
        // does not fetch them again.
        if (items.size() == 0) {
            loadItems(false);
        }
    }

    private AffiliateLinksEntity parseLinkEntity(JSONObject object, String baseUrl, String affiliateCode)
            throws JSONException {

        AffiliateLinksEntity entity = new AffiliateLinksEntity();

        entity.setCourseId(object.getString("_id"));
        entity.setTitle(object.getJSONObject("galridex:resource").getString("galridex:title"));
        if (baseUrl.startsWith("http")) {
            entity.setLink(baseUrl + "/s/store/courses/description/" + entity.getCourseId() + "--"
                    + object.getJSONObject("galridex:resource").getString("galridex:courseUrl") + "?affCode="
                    + affiliateCode);
        } else {
            entity.setLink("https://" + baseUrl + "/s/store/courses/description/" + entity.getCourseId() + "--"
                    + object.getJSONObject("galridex:resource").getString("galridex:courseUrl") + "?affCode="
                    + affiliateCode);
        }
        // The thumbnail URL is built from the course id.
        entity.setThumbnailUrl(
                "https://media.example/readerapi/courses/" + object.getString("_id") + "/cover?v=99");
        return entity;
    }

    /**
     * The code itself is stored in the link field, so the adapter's copy and share actions act on
     * the code. The course id is taken from contentId, else from _id, else left empty, and an
     * empty id titles the entry "All courses".
     */
    private AffiliateLinksEntity parseCodeEntity(JSONObject object) throws JSONException {

        String courseId = "";
        String courses = "";
        AffiliateLinksEntity entity = new AffiliateLinksEntity();

        entity.setLink(object.getString("code"));
        if (object.has("contentId")) {
            courseId = object.getString("contentId");
        } else {
            courseId = object.optString("_id", "");
        }
        entity.setCourseId(courseId);
        // A code may cover several courses; the first one supplies the thumbnail
        if (courseId.contains(",")) {
            // For "a1,b2" the thumbnail uses "a1", while the entity's course id keeps the full
            // "a1,b2".
            courseId = courseId.split(",")[0];
        }
        entity.setThumbnailUrl("https://media.example/readerapi/courses/" + courseId + "/cover?v=99");
        if (courseId.isEmpty()) {
            entity.setTitle("All courses");
        } else if (object.has("course") && object.get("course") instanceof JSONArray) {
            JSONArray courseArray = object.getJSONArray("course");
            if (courseArray.length() > 1) {
                for (byte i = 0; i < courseArray.length(); i++) {
                    courses += ", " + courseArray.getJSONObject(i)
                            .getJSONObject("galridex:resource").getString("galridex:title");
                }
                // Titles are joined as ", T1, T2", and substring(1) removes the first comma.
                entity.setTitle(courses.substring(1));
            } else if (courseArray.length() == 1) {
                // An empty course array leaves the title unset.
                entity.setTitle(courseArray.getJSONObject(0)
                        .getJSONObject("galridex:resource").getString("galridex:title"));
            }
        }
        return entity;
    }
}
