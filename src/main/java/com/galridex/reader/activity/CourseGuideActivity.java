/*
 * Shows a two-page guide in a ViewFlipper. The first page's button flips to the second page, and
 * the second page's button closes the activity.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;

public class CourseGuideActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_guide);
		
		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.course_guide_flipper);
		
		Button firstPageButton = (Button) findViewById(R.id.course_guide_got_it_button_1);
		Button secondPageButton = (Button) findViewById(R.id.course_guide_got_it_button_2);
		
		firstPageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flipper.showNext();
			}
		});
		
		secondPageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything still allows an options menu, but it has no
		// items.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
