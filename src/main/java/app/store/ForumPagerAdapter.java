package app.store;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.library.DiscussionFragment;

/**
 * Pages of the public forum: one discussion feed per tab, "All", "Mine" and "Trending" in the
 * order of the tab titles. No titles (discussions disabled) means no pages.
 */
public class ForumPagerAdapter extends FragmentPagerAdapter {
    private static final String[] FEED_TYPES = {"All", "Mine", "Trending"};
    private final String[] tabTitles;

    public ForumPagerAdapter(FragmentManager manager, String[] tabTitles) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        DiscussionFragment fragment = new DiscussionFragment();
        Bundle arguments = new Bundle();
        arguments.putString("FEED_TYPE", FEED_TYPES[position]);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : Math.min(tabTitles.length, FEED_TYPES.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
