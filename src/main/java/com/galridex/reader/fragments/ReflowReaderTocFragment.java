/*
 * Loads a book's table of contents for the reflowable reader and shows it as a collapsible tree,
 * using the same node-numbering scheme as the PDF reader fragment but with no book-description
 * step. onActivityCreated creates the tree store and starts ReflowTocLoadTask only while the
 * static treeDepth is still 1. The task gets the TOC from the activity offline or from the books
 * TOC endpoint online, and parseToc turns it into numbered nodes, an id#label map and a list of
 * root titles. On success the adapter is attached and the root titles go to the activity; parse
 * errors come back as a RuntimeException that the task reports as "false".
 */
package com.galridex.reader.fragments;

import android.app.Activity;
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
import app.store.TocListAdapter;

import com.galridex.reader.customviews.treeviews.TreeBuilder;
import com.galridex.reader.customviews.treeviews.TreeNodeRegistry;

import com.gdclive.courses.R;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflowReaderTocFragment extends Fragment implements TocListAdapter.TocCallback {

    private ReflowReaderActivity activity;
    private TreeViewList treeView;
    private TocListAdapter treeAdapter;
    private final Set<Long> selectedIds = new HashSet();
    private TocListAdapter.TocCallback treeListener;
    private ReflowTocLoadTask tocLoadTask;
    /**
     * Shared by every instance; a value above 1 means a nested tree was already built, and
     * onActivityCreated then skips loading.
     */
    private static int treeDepth = 1;
    public ProgressBar progressBar;

    @Override
    public void onSectionSelected(String chapterId) {
        activity.onTocSectionSelected(chapterId);
    }

    @Override
    public void onSectionChanged(String chapterId) {
        // The activity is prepared before the section is switched.
        activity.prepareSectionChange();
        activity.changeSection(chapterId);
    }

    @Override
    public boolean isSectionLocked(String sectionId) {
        return activity.isSectionLocked(sectionId);
    }

    /**
     * Each new node takes counter + 1, so ids start at 2.
     */
    long nodeCounter = 1;
    private TreeNodeRegistry<Long> treeStore = null;
    private TreeBuilder<Long> treeIndex = null;
    Map<Long, String> nodeLabels = new HashMap<>();
    /**
     * Root entries only, as "id#label" in TOC order; replaced on each parseToc call.
     */
    private ArrayList<String> tocTitles = new ArrayList<String>();

    /**
     * Adds the children under jsonNode's branch key below parentID depth-first, each taking the
     * next counter value, and raises treeDepth to level+1 unless the task was cancelled; children
     * of a root (level 1) set it to 2. JSON errors here are printed and drop only the rest of that
     * list; they never reach parseToc's catch.
     */
    public void addBranchNodes(JSONObject jsonNode, long parentID, int level) {
        try {
            final int newLevel = level + 1;
            if (newLevel > treeDepth && (tocLoadTask == null || !tocLoadTask.isCancelled())) {
                treeDepth = newLevel;
            }
            JSONArray branches;
            JSONObject branch = null;
            branches = new JSONArray(jsonNode.getString("branch"));
            for (int i = 0; i < branches.length(); i++) {
                branch = branches.getJSONObject(i);
                nodeCounter = nodeCounter + 1;
                treeIndex.addRelation(parentID, nodeCounter);
                nodeLabels.put(nodeCounter,branch.getString("id") +"#"+ branch.getString("label"));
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
     * Offline text is a bare array, while online text is an object whose toc key holds the array.
     * Any error is rethrown wrapped in a RuntimeException, after the earlier roots have already
     * been added.
     */
    public void parseToc(String toc) {
        tocTitles = new ArrayList<String>();
        try {
            JSONArray rootNodes = null;
            if (ReflowReaderActivity.isOfflineMode) {
                rootNodes = new JSONArray(toc);
            } else {
                JSONObject tocJson = new JSONObject(toc);
                rootNodes = tocJson.getJSONArray("toc");
            }

            for (int i = 0; i < rootNodes.length(); i++) {
                JSONObject node = rootNodes.getJSONObject(i);
                // the root's own id, since building its branches advances the counter
                long nodeId = nodeCounter + 1;
                nodeCounter = nodeId;
                treeIndex.addNode(nodeId, 0);
                // Only roots go into tocTitles; nested entries appear in nodeLabels alone.
                tocTitles.add(node.getString("id") + "#" + node.getString("label"));
                nodeLabels.put(nodeCounter,node.getString("id") +"#"+ node.getString("label"));
                if (!node.isNull("branch"))
                    addBranchNodes(node, nodeCounter, 1);

                treeStore.collapseChildren(nodeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        treeListener = this;
        TreeNodeRegistry<Long> dataSource = new TreeNodeRegistry<Long>();
        treeStore = dataSource;
        treeIndex = new TreeBuilder<Long>(dataSource);
        treeView = getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);
        // A flat TOC leaves treeDepth at 1, so for such a book the load runs again whenever this
        // method is reached.
        if (treeDepth == 1) {
            tocLoadTask = new ReflowTocLoadTask();
            // execute uses AsyncTask's default serial executor, so this task queues behind other
            // AsyncTasks.
            tocLoadTask.execute(getActivity().getIntent().getExtras().getString("BOOK_ID_EXIST"));
        }
    }

    private class ReflowTocLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String tocString = null;

            if (ReflowReaderActivity.isOfflineMode) {
                tocString = activity.getOfflineToc();
            } else {
                ApiResponse resp = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> parameters = new HashMap<>();
                try {
                    resp = ApiClient.getApi("/books/" + params[0] + "/toc", parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (resp.getStatusCode() == 200) {
                    tocString = resp.getBody();
                    // This exact body is returned unparsed so onPostExecute can show the
                    // second-login message and close the reader.
                    if (tocString.trim().equals("Auth token do not match")) {
                        return (tocString);
                    }
                } else {
                    // Non-200 online responses fail without parsing.
                    return "false";
                }

            }
            // parseToc runs on this worker thread; its RuntimeException is caught here and
            // reported as "false".
            if (tocString != null && !tocString.isEmpty()) {
                try {
                    parseToc(tocString);
                } catch (RuntimeException e) {
                    return "false";
                }
                return "true";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String hasData) {
            super.onPostExecute(hasData);
            progressBar.setVisibility(View.GONE);
            // Reached only if the task was not cancelled, so the views nulled in onDestroyView are
            // not touched here.
            if (hasData.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (hasData.equals("true")) {
                try {
                    // The cast holds because every assignment of nodeLabels in this class creates
                    // a HashMap.
                    treeAdapter = new TocListAdapter(activity, selectedIds, treeStore, treeDepth, (HashMap<Long, String>) nodeLabels, "reflow");
                    treeAdapter.setCallback(treeListener);
                    treeView.setAdapter(treeAdapter);
                    treeView.setCollapsible(true);
                    // Root titles reach the activity before onTocLoaded is called.
                    activity.setTocTitles(tocTitles);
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
        this.activity = (ReflowReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ff_toc_fragment = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) ff_toc_fragment.findViewById(R.id.bs_booktoc_progress_bar);
        return ff_toc_fragment;
    }

    @Override
    public void onDestroyView() {
        // Cancelling first keeps a parse still running from raising treeDepth again after it is
        // reset below.
        if (tocLoadTask != null)
            tocLoadTask.cancel(true);
        treeStore = null;
        treeIndex = null;
        treeView = null;
        treeAdapter = null;
        // The labels get a fresh empty map rather than null; nodeCounter is not reset, so a
        // rebuilt tree continues numbering from where it stopped.
        nodeLabels = new HashMap<>();
        treeDepth = 1;
        super.onDestroyView();
    }
}
