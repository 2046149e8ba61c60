/*
 * Loads a PDF book's table of contents and shows it as a collapsible tree, with no network calls.
 * While the static treeDepth is 1, onActivityCreated rebuilds the registry, builder and entry map
 * and starts PdfTocLoadTask. The task gets the TOC text from the activity's decryptAndLoadBook on
 * a worker thread and flattens it through parseTocJson and addBranchNodes. A parse failure is
 * reported through tocParseFailed and ends in a toast. On success the main thread attaches a
 * PdfTocAdapter and asks the activity to load content.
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

import app.store.PdfTocAdapter;

import com.galridex.reader.customviews.treeviews.TocDataSource;
import com.galridex.reader.customviews.treeviews.TreeBuilder;
import com.galridex.reader.customviews.treeviews.TreeNodeRegistry;

import com.gdclive.courses.R;
import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPdfReaderTocFragment extends Fragment implements PdfTocAdapter.PdfTocListener {

    /**
     * Static depth shared by all instances; writes in addBranchNodes and onDestroyView hold the
     * class lock because the first runs on the worker thread and the second on the main thread.
     */
    private static int treeDepth = 1;
    // widgets
    private TreeViewList treeView;

    /**
     * Last id handed out; ids are pre-incremented, so the first top-level node gets 2 and its
     * first child 3.
     */
    long nodeCounter = 1;
    private TocDataSource<Long> treeNodeIndex = null;
    private TreeBuilder<Long> treeBuilder = null;
    Map<Long, String> tocEntries = new HashMap<Long, String>();
    private PdfTocAdapter tocAdapter;
    private PdfTocAdapter.PdfTocListener itemListener;

    private PdfTocLoadTask tocLoadTask;
    /**
     * Cleared before each parse and set only by parseTocJson's catch, so doInBackground can turn a
     * parse exception into "false".
     */
    private boolean tocParseFailed;
    private MainPdfReaderActivity readerActivity;

    public ProgressBar progressBar;

    public static ProgressDialog progressDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readerActivity = (MainPdfReaderActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        itemListener = this;

        treeNodeIndex = new TreeNodeRegistry<Long>();
        treeBuilder = new TreeBuilder<Long>(treeNodeIndex);
        tocEntries = new HashMap<Long, String>();
        treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);


        if (treeDepth == 1) {
            tocLoadTask = new PdfTocLoadTask();
            tocLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }

    }

    private class PdfTocLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String toc;

            // Runs on the worker thread; a null or empty result ends the task with "false" before
            // any parsing.
            toc = readerActivity.decryptAndLoadBook();

            if (toc != null && !toc.isEmpty()) {
                tocParseFailed = false;
                parseTocJson(toc);
                // For example, text that is not a JSON array makes the JSONArray constructor
                // throw, the flag is set, and the toast path runs.
                return tocParseFailed ? "false" : "true";
            } else {
                return "false";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);



            // Any result other than "false" builds the adapter; an exception while building it
            // shows the same toast, without logging.
            if (!result.equals("false")) {
                try {

                    // The adapter takes treeDepth as it stands after parsing.
                    tocAdapter = new PdfTocAdapter(readerActivity, treeNodeIndex, treeDepth, (HashMap<Long, String>) tocEntries);
                    tocAdapter.setCallback(itemListener);
                    treeView.setAdapter(tocAdapter);

                    treeView.setCollapsible(true);

                    readerActivity.loadContent();


                } catch (Exception e) {

                    Toast.makeText(readerActivity, readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                }

            } else {

                Toast.makeText(readerActivity, readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Adds each child of branch under tempParent, depth-first, with the next counter id and an
     * "id#label" entry; pass is the parent's level, so children of a top-level item raise
     * treeDepth to 2.
     */
    public void addBranchNodes(JSONObject branch, long tempParent, int pass) {
        int newPass = pass + 1;
        synchronized (MainPdfReaderTocFragment.class) {
            if (newPass > treeDepth && (tocLoadTask == null || !tocLoadTask.isCancelled()))
                treeDepth = newPass;
        }

        JSONObject subChildObj;

        try {
            // JSON errors inside a branch are caught here and never reach parseTocJson, so they
            // leave tocParseFailed false and keep the nodes added so far.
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
     * Each top-level element becomes a level-0 node, receives its subtree and is then collapsed so
     * the tree starts folded; the first exception aborts the remaining items and marks the parse
     * as failed.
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

            tocParseFailed = true;
            e.printStackTrace();
        }


    }


    @Override
    public void onSectionSelected(String sectionGuid) {

        // The guid is ignored; the activity is only notified.
        readerActivity.onTocItemSelected();

    }

    @Override
    public void onSectionChanged(String label) {

        readerActivity.openSection(label);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.bs_booktoc_progress_bar);

        return view;


    }

    @Override
    public void onDestroyView() {

        // Cancelling the task stops onPostExecute from running against the nulled fields;
        // resetting treeDepth under the class lock lets the next onActivityCreated start a new
        // load.
        progressDialog = null;
        treeNodeIndex = null;
        treeBuilder = null;
        treeView = null;
        tocAdapter = null;
        tocEntries = null;
        if (tocLoadTask != null)
            tocLoadTask.cancel(true);
        synchronized (MainPdfReaderTocFragment.class) {
            treeDepth = 1;
        }
        super.onDestroyView();
    }


}
