package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;

import app.library.ProfileEditFragment;

/**
 * Hosts the profile editor. Opened with IS_ZOOM from the discussion composer so that the learner
 * can set the display name their posts show.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.enter_your_name);
        }
        if (savedInstanceState == null) {
            ProfileEditFragment fragment = new ProfileEditFragment();
            Bundle args = new Bundle();
            args.putBoolean("IS_ZOOM", getIntent().getBooleanExtra("IS_ZOOM", false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profile_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
