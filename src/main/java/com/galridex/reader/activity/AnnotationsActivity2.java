/*
 * Sets up a toolbar with an up arrow and a two-tab ViewPager whose pages receive the book id
 * through one shared arguments bundle. Each call to onAnnotationRemoved appends to removedIds and
 * sets the whole list as the result again. The caller therefore sees every removal made before
 * leaving.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.library.AnnotationsFragment;
import app.library.AnnotationsFragment2;

/**
 * A book's notes and highlights, then its bookmarks (BOOK_ID_EXIST names the book). Picking one
 * returns result 1 with GO_TO_PAGE; until then the result is 2 with the REMOVED_IDS deleted here.
 */
public class AnnotationsActivity2 extends BaseActivity {

    /**
     * Grows for the activity's lifetime and keeps duplicates, so an id removed twice is listed
     * twice.
     */
    private final ArrayList<String> removedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        ApplicationLevel app = ApplicationLevel.getInstance();
        findViewById(R.id.rss_progress_bar).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_title)).setText(app.getLocalizedString(R.string.annotations, "annotations"));
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Titles are indexed by page position, so their order must match getItem: notes at 0,
        // bookmarks at 1.
        String[] titles = {app.getLocalizedString(R.string.notes, "notes"), app.getLocalizedString(R.string.bookmarks, "bookmarks")};
        Bundle args = new Bundle();
        args.putString("BOOK_ID_EXIST", getIntent().getStringExtra("BOOK_ID_EXIST"));
        ViewPager pager = findViewById(R.id.blogs_view_pager);
        // With this behaviour only the visible page is resumed; the other page's fragment is held
        // no further than started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = position == 0 ? new AnnotationsFragment() : new AnnotationsFragment2();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    public void onAnnotationRemoved(String id) {
        removedIds.add(id);
        // Each call replaces the previous result: removing a then b leaves code 2 with REMOVED_IDS
        // [a, b].
        setResult(2, new Intent().putStringArrayListExtra("REMOVED_IDS", removedIds));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing straight away returns whatever result was last set, or RESULT_CANCELED if no
        // result was ever set.
        finish();
        return true;
    }
}
