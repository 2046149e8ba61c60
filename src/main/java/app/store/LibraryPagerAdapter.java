package app.store;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.home.HomeTab;
import app.library.AssessmentsFragment;
import app.library.CourseFragment;
import app.library.LibraryFragment2;

/**
 * Pages of a library tab. The library tab shows the learner's courses, the eBook lists "Recent",
 * "All eBooks" (page 2, which a search opens) and "Downloaded", the assessments and the learner's recent
 * attempts ("Recent tests", the assessments' "Recent" list, whose rows open their reports); any other tab
 * shows the assessment lists "All Assessments", "Upcoming" and "Recent". Each page gets its title
 * as TAB_TITLE.
 */
public class LibraryPagerAdapter extends FragmentPagerAdapter {
    private static final String[] BOOK_PAGES = {"Courses", "Recent", "All eBooks", "Downloaded", "All Assessments", "Recent tests"};
    private static final String[] ASSESSMENT_PAGES = {"All Assessments", "Upcoming", "Recent"};
    private final boolean library;
    private final String searchQuery;

    public LibraryPagerAdapter(FragmentManager manager, String tabTitle, String searchQuery) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.library = HomeTab.LIBRARY.name().equals(tabTitle);
        this.searchQuery = searchQuery == null ? "" : searchQuery;
    }

    private String[] pages() {
        return library ? BOOK_PAGES : ASSESSMENT_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = library && position == 0 ? new CourseFragment()
                : library && position < 4 ? new LibraryFragment2() : new AssessmentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("TAB_TITLE", library && position == 5 ? "Recent" : pages()[position]);
        // Only the full eBook list searches.
        arguments.putString("SEARCH_QUERY", library && position == 2 ? searchQuery : "");
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return pages().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages()[position];
    }
}
