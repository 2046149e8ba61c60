/*
 * Loads a fixed-format book's table of contents and shows it as a collapsible tree.
 * onActivityCreated builds a fresh node registry, tree builder and entry map. When the reader
 * activity flags that book details are needed, FixedBookDescriptionTask fetches them first and
 * starts the TOC load only on success; otherwise the load starts at once. FixedTocLoadTask gets
 * the TOC text from the activity for local books or from the API, flattens it on the worker thread
 * through parseTocJson and addBranchNodes, and then on the main thread attaches a TocListAdapter
 * and tells the activity to load content. The static treeDepth records the deepest level seen and
 * gates the load, which starts only while it is 1; onDestroyView resets it and cancels both tasks.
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

import com.galridex.reader.customviews.treeviews.TocDataSource;
import com.galridex.reader.customviews.treeviews.TreeBuilder;
import com.galridex.reader.customviews.treeviews.TreeNodeRegistry;

import com.gdclive.courses.R;
import com.galridex.reader.activity.FixedFormatReaderActivity;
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

public class FixedFormatTocFragment extends Fragment implements TocListAdapter.TocCallback {

    /**
     * Static tree depth starting at 1: addBranchNodes raises it while parsing, the adapter
     * receives it, and onDestroyView sets it back to 1.
     */
    private static int treeDepth = 1;
    // widgets
    private TreeViewList treeView;

    /**
     * Handed to the adapter as its expanded-node set; nothing in this class adds to it.
     */
    private final Set<Long> expandedIds = new HashSet<Long>();

    /**
     * Last node id handed out; ids are pre-incremented, so the first top-level node gets 2.
     */
    long nodeCounter = 1;
    private TocDataSource<Long> treeNodeIndex = null;
    private TreeBuilder<Long> treeBuilder = null;
    /**
     * Maps each node id to "id#label" from the TOC JSON; both the initializer and
     * onActivityCreated assign a HashMap, which the adapter construction casts to.
     */
    Map<Long, String> tocEntries = new HashMap<Long, String>();
    private TocListAdapter tocAdapter;
    private TocListAdapter.TocCallback itemListener;

    private UserSession userAccount;

    private String country;

    private FixedTocLoadTask tocLoadTask;
    private FixedBookDescriptionTask descriptionTask;
    private FixedFormatReaderActivity readerActivity;

    public ProgressBar progressBar;

    public static ProgressDialog progressDialog;


    /**
     * Starts the TOC task only while treeDepth is still 1; the book id comes from the
     * BOOK_ID_EXIST intent extra and arrives as params[0].
     */
    private void startTocLoad() {

        if (treeDepth == 1) {
            tocLoadTask = new FixedTocLoadTask();
            tocLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readerActivity = (FixedFormatReaderActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        itemListener = this;

        userAccount = UserSession.getInstance(readerActivity);

        // Left null when the session has no country, and the description task checks for that
        // before adding the query parameter.
        if (userAccount.hasCountry()) {
            country = userAccount.getCountry();
        }

        // The builder writes into this registry, and the same registry is given to the adapter, so
        // both are replaced together.
        treeNodeIndex = new TreeNodeRegistry<Long>();
        treeBuilder = new TreeBuilder<Long>(treeNodeIndex);
        tocEntries = new HashMap<Long, String>();
        // Looked up in the activity's layout, not in the view returned by onCreateView.
        treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);

        if (FixedFormatReaderActivity.needsBookDetails) {
            descriptionTask = new FixedBookDescriptionTask();
            descriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            startTocLoad();
        }

    }


    private class FixedBookDescriptionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // Placeholder with an empty body; if the request throws, this object's status code is
            // what decides the outcome below.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> qParam = new HashMap<String, String>();
            qParam.put("detailed", "true");

            if (country != null)
                qParam.put("country", country);

            try {

                // The web URL is encoded into a single path segment, so "a b/c" becomes "a+b%2Fc".
                String encodedBookName = URLEncoder.encode(getActivity().getIntent().getStringExtra("BOOK_WEB_URL"), "UTF-8");
                response = ApiClient.getApi("books/description/" + encodedBookName, qParam);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {

                try {
                    // Only the first element of data is used; an empty array or a missing key
                    // raises JSONException and the task reports no_data.
                    JSONObject bookInfo = new JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0);
                    readerActivity.setBookDetails(AppUtils.parseStoreItem(bookInfo, "eBooks", country));
                    readerActivity.setSampleSectionIds(bookInfo.getJSONArray("sampleSectionIds"));
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "no_data";
                }

            } else {

                return "no_data";

            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only "true" continues to the TOC load; no_data shows a toast and leaves the tree
            // empty.
            if (result.equals("true")) {
                startTocLoad();
            } else {

                Toast.makeText(readerActivity, readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();

            }
        }

    }


    private class FixedTocLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String toc = "";

            // A local book's TOC string is used as returned, without the chapterIds/toc unwrapping
            // applied to API responses.
            if (FixedFormatReaderActivity.isLocalBook) {
                toc = readerActivity.getLocalToc();
            } else {
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> qParam = new HashMap<String, String>();

                try {
                    response = ApiClient.getApi("/books/" + params[0] + "/toc", qParam);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {

                    toc = response.getBody();

                    // The body is returned unchanged as the result so that onPostExecute can match
                    // the same text and end the session.
                    if (toc.trim().equals("Auth token do not match"))
                        return toc;

                    // If chapterIds or toc is missing, the exception is logged and toc keeps the
                    // raw body, which is still passed to parseTocJson.
                    try {
                        JSONObject bodyJson = new JSONObject(toc);
                        JSONArray free_chapterIds = bodyJson.getJSONArray("chapterIds");
                        readerActivity.setFreeChapterIds(free_chapterIds);
                        toc = new JSONObject(response.getBody()).getJSONArray("toc").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    return "false";
                }


            }

            // Parsing runs on the worker thread; any non-empty text yields "true" because
            // parseTocJson logs its own exceptions instead of reporting them.
            if (toc != null && !toc.isEmpty()) {
                parseTocJson(toc);
                return "true";
            } else {
                return "false";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // On this result the session message is shown and the reader activity is finished.
            if (result.equals("Auth token do not match")) {

                cancel(true);
                AppUtils.showSecondLoginMessage(readerActivity);
                readerActivity.finish();

            } else if (result.equals("true")) {
                try {

                    // Built only after parsing has filled the registry and entries; the activity
                    // is asked to load content once the adapter is attached.
                    tocAdapter = new TocListAdapter(readerActivity, expandedIds, treeNodeIndex, treeDepth, (HashMap<Long, String>) tocEntries, "fixed");
                    tocAdapter.setCallback(itemListener);
                    treeView.setAdapter(tocAdapter);

                    treeView.setCollapsible(true);

                    readerActivity.loadContent();


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(readerActivity, readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                }

            } else {

                Toast.makeText(readerActivity, readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the bar shows for the whole load.
            progressBar.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Adds every child in branch's "branch" array under tempParent, depth-first, giving each the
     * next counter id and an "id#label" entry. pass is the parent's level, so top-level items
     * (pass 1) with children make the depth 2, and grandchildren raise it to 3; the depth stops
     * rising once the load task is cancelled. For example, top-level node 2 with children A and B,
     * where A has one child, gives A id 3, A's child id 4 and B id 5. A JSON error skips the
     * remaining siblings at that level but keeps the nodes already added.
     */
    public void addBranchNodes(JSONObject branch, long tempParent, int pass) {
        int newPass = pass + 1;
        if (newPass > treeDepth && (tocLoadTask == null || !tocLoadTask.isCancelled()))
            treeDepth = newPass;

        JSONObject subChildObj;

        try {
            JSONArray jsonArrChild = new JSONArray(branch.getString("branch"));
            for (int i = 0; i < jsonArrChild.length(); i++) {
                subChildObj = jsonArrChild.getJSONObject(i);
                nodeCounter += 1;
                treeBuilder.addRelation(tempParent, nodeCounter);
                tocEntries.put(nodeCounter, subChildObj.getString("id") + "#" + subChildObj.getString("label"));

                if (!subChildObj.isNull("branch")) {
                    addBranchNodes(subChildObj, nodeCounter, newPass);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each top-level element becomes a level-0 node with the next id, gets its subtree through
     * addBranchNodes, and is then collapsed so the tree opens folded. Any exception is logged and
     * stops the remaining top-level items, while nodes already built remain.
     */
    public void parseTocJson(String toc) {

        try {
            JSONArray jsonArray = new JSONArray(toc);
            JSONObject jsonChild;

            for (int i = 0; i < jsonArray.length(); i++) {

                jsonChild = jsonArray.getJSONObject(i);
                long topNodeId = nodeCounter + 1L;
                nodeCounter = topNodeId;
                treeBuilder.addNode(topNodeId, 0);
                tocEntries.put(nodeCounter, jsonChild.getString("id") + "#" + jsonChild.getString("label"));

                if (!jsonChild.isNull("branch")) {
                    addBranchNodes(jsonChild, nodeCounter, 1);
                }
                treeNodeIndex.collapseChildren(topNodeId);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    @Override
    public void onSectionSelected(String sectionGuid) {

        readerActivity.onTocItemSelected();

    }

    @Override
    public void onSectionChanged(String label) {

        try {
            if (false)
                throw new JSONException("");

            readerActivity.openSection(label);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isSectionLocked(String sectionGuid) {

        return readerActivity.isSectionLocked(sectionGuid);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.bs_booktoc_progress_bar);

        return view;


    }

    @Override
    public void onDestroyView() {

        // Releases the tree state and cancels both tasks; a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so their main-thread steps do not run against these nulled
        // fields. Resetting treeDepth lets the next onActivityCreated start a new load.
        progressDialog = null;
        treeNodeIndex = null;
        treeBuilder = null;
        treeView = null;
        tocAdapter = null;
        tocEntries = null;
        if (descriptionTask != null)
            descriptionTask.cancel(true);
        if (tocLoadTask != null)
            tocLoadTask.cancel(true);
        treeDepth = 1;


        super.onDestroyView();
    }


}
