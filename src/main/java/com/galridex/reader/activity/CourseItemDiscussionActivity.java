/*
 * Hosts a DiscussionFragment for a single course item. The item id, course id and sample flag from
 * the launching intent are passed as fragment arguments, together with fixed values: an "All"
 * feed, the course-tab flag, an empty circle id and discussion type, and not downloaded. The
 * window is secured when offline mode is on, and the Up button returns with reverse slide
 * animations.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.library.DiscussionFragment;

public class CourseItemDiscussionActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(ApplicationLevel.getInstance().isOfflineEnabled()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
	                WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_course_item_discussion);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Intent intent = getIntent();

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(intent.getStringExtra("ITEM_TITLE"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = new DiscussionFragment();

		Bundle bundle = new Bundle();
		bundle.putString("FEED_TYPE", "All");
		bundle.putBoolean("FROM_COURSE_TAB", true);
		bundle.putBoolean("IS_SAMPLE", intent.getBooleanExtra("IS_SAMPLE", false));
		bundle.putString("CIRCLE_ID", "");
		bundle.putString("ITEM_ID", intent.getStringExtra("ITEM_ID"));
		bundle.putString("COURSE_ID", intent.getStringExtra("COURSE_ID"));
		bundle.putString("DISCUSSION_TYPE", "");
		bundle.putBoolean("IS_DOWNLOADED", false);

		fragment.setArguments(bundle);

		// savedInstanceState is not checked, so after recreation a new fragment replaces any
		// restored one.
		transaction.replace(R.id.discussion_frame, fragment);
		transaction.commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    
	    if(id == android.R.id.home) {
	    	onBackPressed();
	    	// The reverse animations pair with the slide_in and slide_out used when
	    	// CourseFileDownloaderActivity opens this screen.
	    	overridePendingTransition(R.anim.reverse_slide_in, R.anim.reverse_slide_out);
	    	return true;
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
}
