/*
 * Shows a book's table of contents as a collapsible tree built from the JSON in the BOOK_TOC
 * extra. loadToc walks the top-level "toc" array, and addBranch recurses into each "branch" array.
 * Both give every node the next nodeCounter id, link it through treeBuilder into treeNodes, record
 * its "id#label" text in idLabelMap, and raise maxDepth. The registry, the deepest level and the
 * map are then handed to TocListAdapter2.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.customviews.treeviews.TocDataSource;
import com.galridex.reader.customviews.treeviews.TreeBuilder;
import com.galridex.reader.customviews.treeviews.TreeNodeRegistry;

import com.gdclive.courses.R;
import com.galridex.reader.customviews.treeviews.TreeViewList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.store.TocListAdapter2;

public class StoreBookTocDetailActivity extends AppCompatActivity {
	
	private Toolbar toolbar;
	private TocListAdapter2 adapter;
	private TreeViewList treeView;
	/**
	 * The counter is incremented before each use, so the first node gets id 2.
	 */
	long nodeCounter = 1;
	/**
	 * Static, so it is shared by every instance; onDestroy puts it back to 1 for the next screen.
	 */
	private static int maxDepth = 1;
	private TocDataSource<Long> treeNodes = null;
	private TreeBuilder<Long> treeBuilder = null;
	Map<Long, String> idLabelMap = new HashMap<Long, String>();

	public void loadToc(String tocFile){

		try {
			JSONObject jsObj = new JSONObject(tocFile);
			JSONArray jsonArray = jsObj.getJSONArray("toc");

			for (int itr = 0; itr <jsonArray.length(); itr++) {
				JSONObject childObj = jsonArray.getJSONObject(itr);

				nodeCounter ++;
				long nodeId = nodeCounter;
				// Top-level entries are added at level 0, and their children are collapsed once
				// their branches are built, so the tree opens showing only the top level.
				treeBuilder.addNode(nodeCounter, 0);
				// For example, id "c1" and label "Intro" are stored as "c1#Intro". A missing key
				// throws, and the outer catch stops loading with the nodes added so far.
				idLabelMap.put(nodeCounter, childObj.getString("id") + "#" + childObj.getString("label"));
				if (!childObj.isNull("branch")) {
					addBranch(childObj, nodeCounter, 1);
				}
				treeNodes.collapseChildren(nodeId);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.store_toc_fragment);
		
		treeView = (TreeViewList) findViewById(R.id.store_main_tree_view);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(this.toolbar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("BOOK_TITLE"));
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_clear));
		treeNodes = new TreeNodeRegistry<Long>();
		treeBuilder = new TreeBuilder<Long>(treeNodes);
		treeView.setDivider(null);
		// Has to run after treeNodes and treeBuilder exist, because loadToc writes into both.
		this.loadToc(getIntent().getStringExtra("BOOK_TOC"));
		try{
			// The cast holds because idLabelMap is created as a HashMap.
			adapter = new TocListAdapter2(StoreBookTocDetailActivity.this, treeNodes, maxDepth, (HashMap<Long, String>) idLabelMap);
			treeView.setAdapter(adapter);
			treeView.setCollapsible(true);
		} catch (Exception ex) {
			// the tree is left without an adapter
		}	
	}

	@Override
	public void onDestroy() {
		treeNodes = null;
		treeBuilder = null;
		treeView=null;
		adapter = null;
		idLabelMap = null;
		maxDepth = 1;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
        } else {
			return super.onOptionsItemSelected(item);
		}
	}

	public void addBranch(JSONObject jsonObject, long parentNodeCounter, int level){
		// Children of a top-level node are passed level 1 and become level 2 here. For example,
		// chapter, section, subsection gives maxDepth 3.
		level = level+1;
		if(level > maxDepth)
			maxDepth = level;
		try{
			// getString returns the branch array's JSON text, which is parsed again as an array.
			JSONArray jsonArr1 = new JSONArray(jsonObject.getString("branch"));
			for(int j=0; j<jsonArr1.length(); j++){
				JSONObject childObj = jsonArr1.getJSONObject(j);
				nodeCounter ++;
				// Each child is linked under its parent's id before its own branches are added.
				treeBuilder.addRelation(parentNodeCounter, nodeCounter);
				idLabelMap.put(nodeCounter, childObj.getString("id") + "#" + childObj.getString("label"));
				if (!childObj.isNull("branch")) {
					addBranch(childObj, nodeCounter, level);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
