/*
 * Shows the bookmarks screen as two swipeable tabs, question bookmarks first and PDF bookmarks
 * second. onCreate sets the localized title and tab titles, sets up the toolbar with up
 * navigation, hides the progress bar and applies the secure flag. It then attaches the pager
 * adapter and links the tab strip to it. Each tab's default label is replaced by an inflated
 * custom_tab TextView carrying the matching title.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.library.AssessmentFragment;
import app.library.PdfBookmarksFragment;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;

public class BookmarksActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;

    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        appLevel = ApplicationLevel.getInstance();
        viewPager = findViewById(R.id.blogs_view_pager);
        findViewById(R.id.rss_progress_bar).setVisibility(View.GONE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.bookmarks, "bookmarks"));
        // Index order must match getItem: entry 0 labels the questions page and entry 1 the PDF
        // page, and both getPageTitle and the tab loop read this array by position.
        tabTitles=new String[]{appLevel.getLocalizedString(R.string.questions,"questions"),
                appLevel.getLocalizedString(R.string.pdfs,"pdfs")};
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        applySecureFlag();
        // 1: only the current fragment is resumed
        viewPager.setAdapter(new BookmarksPagerAdapter(getSupportFragmentManager(), 1));
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager has created one tab per page, so i stays within the two
        // titles.
        for (byte i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tab.setText(tabTitles[i]);
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }

    /**
     * Fixed two-page adapter; FragmentPagerAdapter asks getItem for a new fragment only when the
     * fragment manager holds none for that position.
     */
    private class BookmarksPagerAdapter extends FragmentPagerAdapter {

        public BookmarksPagerAdapter(FragmentManager mFragmentManager, int pagerAdapterStatePageContract) {
            super(mFragmentManager, pagerAdapterStatePageContract);
        }

        @Override
        public int getCount() {
            // Must stay equal to the length of tabTitles, which getPageTitle indexes directly.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the PDF page.
            if (position == 0)
                return new AssessmentFragment();
            else
                return new PdfBookmarksFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
