/*
 * Loads a book's table of contents for the PDF reader and shows it as a collapsible tree in the
 * host activity's TreeViewList. In online mode, onActivityCreated first runs PdfDescriptionTask,
 * which passes book details and sample section ids to the activity, and starts PdfTocLoadTask only
 * if that succeeds; offline mode starts the TOC load at once. The load task reads the TOC text off
 * the main thread and flattens it through parseToc and addBranchNodes into numbered tree nodes
 * plus an id#label map. On the main thread it then hands both to a TocListAdapter, whose row
 * events come back through the TocCallback methods to the activity. The static treeDepth is shared
 * by every instance and also gates whether a load starts; onDestroyView resets it.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;
import app.store.TocListAdapter;

import com.galridex.reader.customviews.treeviews.TreeBuilder;
import com.galridex.reader.customviews.treeviews.TreeNodeRegistry;

import com.gdclive.courses.R;
import com.galridex.reader.activity.PdfReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfReaderTocFragment extends Fragment implements TocListAdapter.TocCallback {

    private PdfReaderActivity activity;
    private TreeViewList treeView;
    private TocListAdapter treeAdapter;
    /**
     * Passed to the adapter as its selection set; nothing in this class adds to it.
     */
    private final Set<Long> selectedIds = new HashSet();
    private TocListAdapter.TocCallback treeListener;
    private PdfDescriptionTask descriptionTask;
    private PdfTocLoadTask tocLoadTask;
    /**
     * Static and public, so it outlives instances; the only write in this class clears it in
     * onDestroyView.
     */
    public static ProgressDialog progressDialog;
    private UserSession session;
    private String country;
    /**
     * Deepest tree level seen so far, with roots counted as 1; because it is static, every
     * instance shares it, and loadToc reads a value above 1 as a tree already built.
     */
    private static int treeDepth = 1;
    public ProgressBar progressBar;

    private void loadToc() {
        // A TOC with no nested branches never raises treeDepth, so for such a book the load runs
        // again each time this is reached.
        if (treeDepth == 1) {
            tocLoadTask = new PdfTocLoadTask();
            // The BOOK_ID_EXIST extra becomes params[0], the book id placed in the TOC request
            // path; the thread pool executor lets the task run alongside other AsyncTasks instead
            // of queueing behind them.
            tocLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }
    }

    @Override
    public void onSectionSelected(String chapterId) {
        // The chapter id is not passed on; the activity is only told that a section was picked.
        activity.onTocSectionSelected();
    }

    @Override
    public void onSectionChanged(String chapterId) {
        activity.changeSection(chapterId);
    }

    @Override
    public boolean isSectionLocked(String chapterId) {
        return activity.isSectionLocked(chapterId);
    }

    /**
     * Last node id handed out; each new node takes counter + 1, so ids start at 2. It is not reset
     * when onActivityCreated rebuilds the store, so a rebuilt tree continues numbering.
     */
    long nodeCounter = 1;
    private TreeNodeRegistry<Long> treeStore = null;
    private TreeBuilder<Long> treeIndex = null;

    /**
     * Node id to "id#label" text from the TOC JSON, recreated in onActivityCreated and cast to
     * HashMap for the adapter.
     */
    Map<Long, String> nodeLabels = new HashMap<>();

    /**
     * Set by parseToc when a root-level error stops parsing; the load task reads it right after
     * the call.
     */
    private boolean tocParseFailed;

    /**
     * Adds the children listed under jsonNode's branch key below parentID, depth-first, so ids
     * follow reading order. Example: a root with id 2 whose branches are s1 and s2, where s1 has
     * child t1, yields s1=3, t1=4, s2=5. level is the parent's depth, and the children at level+1
     * raise treeDepth unless the task was cancelled.
     */
    public void addBranchNodes(JSONObject jsonNode, long parentID, int level) {
        try {
            final int newLevel = level + 1;
            if (newLevel > treeDepth && (tocLoadTask == null || !tocLoadTask.isCancelled())) {
                treeDepth = newLevel;
            }
            JSONArray branches;
            JSONObject branch = null;
            // getString returns the array's JSON text, which is parsed again into a JSONArray.
            branches = new JSONArray(jsonNode.getString("branch"));
            for (int i = 0; i < branches.length(); i++) {
                branch = branches.getJSONObject(i);
                nodeCounter = nodeCounter + 1;
                treeIndex.addRelation(parentID, nodeCounter);
                nodeLabels.put(nodeCounter,branch.getString("id") +"#"+ branch.getString("label"));
                // isNull is also true for a missing key, so a leaf needs no branch entry at all.
                if (!branch.isNull("branch")) {
                    addBranchNodes(branch, nodeCounter, newLevel);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array of root objects, each with id and label and an optional branch array.
     * Each root gets the next id, is added at level 0, has its subtree built, and has
     * collapseChildren called only once that whole subtree exists. It runs on the load task's
     * worker thread.
     */
    public void parseToc(String toc) {
        tocParseFailed = false;
        try {
            JSONArray rootNodes;
            rootNodes = new JSONArray(toc);
            for (int i = 0; i < rootNodes.length(); i++) {
                JSONObject node = rootNodes.getJSONObject(i);
                // the root's own id, since building its branches advances the counter
                long nodeId = nodeCounter + 1;
                nodeCounter = nodeId;
                treeIndex.addNode(nodeId, 0);
                nodeLabels.put(nodeCounter, node.getString("id") + "#" + node.getString("label"));

                if (!node.isNull("branch"))
                    addBranchNodes(node, nodeCounter, 1);

                treeStore.collapseChildren(nodeId);
            }
        } catch (Exception e) {
            // Roots already added before the failure stay in treeStore.
            tocParseFailed = true;
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        treeListener = this;

        // The optional country is later sent as a query parameter with the description request.
        session = UserSession.getInstance(activity);
        if (session.hasCountry()) {
            country = session.getCountry();
        }

        // The builder writes into this same registry, which the adapter later reads as treeStore.
        TreeNodeRegistry<Long> dataSource = new TreeNodeRegistry<Long>();
        treeStore = dataSource;
        treeIndex = new TreeBuilder<Long>(dataSource);
        nodeLabels = new HashMap<>();
        treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);
        if (PdfReaderActivity.isOnlineMode) {
            descriptionTask = new PdfDescriptionTask();
            descriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadToc();
        }
    }

    /**
     * Returns "true" only when a 200 body parses into a data array whose first entry yields book
     * details and sampleSectionIds; every other outcome gives "no_data".
     */
    private class PdfDescriptionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            String response = "false";
            ApiResponse resp = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> parameters = new HashMap<>();
            parameters.put("detailed", "true");
            if (country != null)
                parameters.put("country", country);

            try {
                // URL-encoding turns the BOOK_WEB_URL extra into one path segment, so "a/b c"
                // becomes "a%2Fb+c". If the call throws, the placeholder response built above is
                // what the status check reads.
                resp = ApiClient.getApi("books/description/" + URLEncoder.encode(getActivity().getIntent().getStringExtra("BOOK_WEB_URL"), "UTF-8"), parameters);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (resp.getStatusCode() == 200) {
                try {
                    JSONObject rootNode = new JSONObject(resp.getBody());
                    JSONArray dataArray = rootNode.getJSONArray("data");
                    JSONObject descriptionNode = dataArray.getJSONObject(0);

                    // These activity setters run on the worker thread, and book details are set
                    // before the sampleSectionIds lookup, so they stay set even when that lookup
                    // fails.
                    activity.setBookDetails(AppUtils.parseStoreItem(descriptionNode, "eBooks", country));
                    JSONArray sampleSectionIds = descriptionNode.getJSONArray("sampleSectionIds");
                    activity.setSampleSectionIds(sampleSectionIds);
                    response = "true";
                } catch (JSONException e) {
                    response = "no_data";
                    e.printStackTrace();
                }
            } else {
                response = "no_data";
            }
            return response;
        }

        @Override

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any other result leaves the TOC unloaded and shows a short toast.
            if (result.equals("true")) {
                loadToc();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gets the TOC text, builds the tree off the main thread, and returns "true", "false" or the
     * unmatched-token body, which onPostExecute turns into a tree, a toast or a forced exit.
     */
    private class PdfTocLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressBar is assigned in onCreateView, which runs before onActivityCreated starts
            // this task.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String tocString = null;
            if (!PdfReaderActivity.isOnlineMode) {
                // Offline text goes straight to parseToc, so it must already be a bare JSON array.
                tocString = activity.getOfflineToc();
            } else {

                ApiResponse resp = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> parameters = new HashMap<>();
                try {
                    // A successful online reply is a JSON object carrying chapterIds and a toc
                    // array.
                    resp = ApiClient.getApi("/books/" + params[0] + "/toc", parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (resp.getStatusCode() == 200) {
                    tocString = resp.getBody();
                    // This exact body is returned unparsed so onPostExecute can end the session.
                    if (tocString.trim().equals("Auth token do not match")) {
                        return (tocString);
                    }
                    JSONObject jsonObject = null;
                    JSONArray chapterIdsArray = null;
                    try {
                        jsonObject = new JSONObject(tocString);
                        chapterIdsArray = jsonObject.getJSONArray("chapterIds");
                        // Chapter ids reach the activity before the toc is parsed, and stay set
                        // even if parsing fails later.
                        activity.setChapterIds(chapterIdsArray);
                        JSONObject data = new JSONObject(resp.getBody());
                        // Only the toc array is re-serialised, the shape parseToc expects. If any
                        // step here throws, tocString keeps the whole object text, parseToc cannot
                        // read it as an array, and the task returns "false".
                        tocString = data.getJSONArray("toc").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    return "false";
                }

                if (tocString != null && !tocString.isEmpty()) {
                    parseToc(tocString);
                    return tocParseFailed ? "false" : "true";
                } else {
                    return "false";
                }
            }

            // Offline path ends here: a null or empty offline TOC fails without parsing.
            if (tocString == null || tocString.isEmpty())
                return "false";
            parseToc(tocString);
            return tocParseFailed ? "false" : "true";
        }

        @Override
        protected void onPostExecute(String hasData) {
            super.onPostExecute(hasData);
            progressBar.setVisibility(View.GONE);
            // AsyncTask skips onPostExecute for cancelled tasks, so a view torn down by
            // onDestroyView never reaches the setup below.
            if (hasData.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (hasData.equals("true")) {
                try {
                    // The cast relies on nodeLabels having been created as a HashMap in
                    // onActivityCreated; treeDepth tells the adapter how many levels exist, and
                    // "pdf" is passed as the reader kind.
                    treeAdapter = new TocListAdapter(activity, selectedIds, treeStore, treeDepth, (HashMap<Long, String>) nodeLabels, "pdf");
                    treeAdapter.setCallback(treeListener);
                    treeView.setAdapter(treeAdapter);
                    treeView.setCollapsible(true);
                    // The activity is told only after the adapter is attached to the tree view.
                    activity.onTocLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        this.activity = (PdfReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ff_toc_fragment = inflater.inflate(R.layout.ff_toc_fragment, container, false);

        progressBar = (ProgressBar) ff_toc_fragment.findViewById(R.id.bs_booktoc_progress_bar);
        return ff_toc_fragment;
    }

    @Override
    public void onDestroyView() {
        // Drops references to the tree, adapter and labels so they are not held after the view is
        // gone.
        progressDialog = null;
        treeStore = null;
        treeIndex = null;
        treeView = null;
        treeAdapter = null;
        nodeLabels = null;
        if (descriptionTask != null)
            descriptionTask.cancel(true);
        if (tocLoadTask != null)
            tocLoadTask.cancel(true);
        // Resets the shared depth so the next instance of this fragment loads the TOC again. After
        // the cancel, so a parse still running no longer raises it.
        treeDepth = 1;
        super.onDestroyView();
    }
}
