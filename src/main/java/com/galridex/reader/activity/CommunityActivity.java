/*
 * Shows the discussion forum as a screen of its own: the layout's toolbar gets a localized title
 * and an up arrow, and the frame container holds a DiscussionsFragment added only on first
 * creation.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;

import app.library.DiscussionsFragment;

/**
 * The organisation's community for its members and admins: the discussion forum on a screen of
 * its own.
 */
public class CommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        ((TextView) toolbar.findViewById(R.id.txt_title)).setText(
                ApplicationLevel.getInstance().getLocalizedString(R.string.community, "community"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second forum over the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, DiscussionsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whatever screen started it, rather than going to a
        // declared parent.
        finish();
        return true;
    }
}
