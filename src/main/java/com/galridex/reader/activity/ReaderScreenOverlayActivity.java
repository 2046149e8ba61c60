/*
 * Shows a two-step reader guide held in a ViewFlipper: the first button advances to the next page
 * and the second button closes the overlay.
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

public class ReaderScreenOverlayActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_screen_overlay);
        
        final ViewFlipper guideLineFlipper = (ViewFlipper) findViewById(R.id.readerGuidelineFlipper);
        Button gotIt1Button = (Button) findViewById(R.id.guideLineGotItButton);
        Button gotIt2Button = (Button) findViewById(R.id.guideLineGotItButton2);

        gotIt1Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Moves the flipper on by one child, from the first guide page to the second.
				guideLineFlipper.showNext();
				
			}
		});
        
        gotIt2Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
                // The second button only appears on the final page, and finishing returns to the
                // screen underneath.
                ReaderScreenOverlayActivity.this.finish();
			}
		});
		
        
        
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows an options menu with no items.
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);    
    }
}
