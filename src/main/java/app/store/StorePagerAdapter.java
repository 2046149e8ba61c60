/*
 * Builds the tabs of a store page by matching each tab title against localized names and returning
 * the fragment for that title. Courses and eBooks share ItemListFragment and differ only in
 * ITEM_TYPE, and the course description page also gets the course id. Assessments and videos get
 * fresh fragments with no arguments. The order and number of tabs follow the title list passed in.
 */
package app.store;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.library.AssessmentsFragment2;
import app.library.ItemListFragment;
import app.library.PackageDetailFragment;
import app.library.VideosFragment;

import java.util.ArrayList;

public class StorePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> tabTitles;
    private Activity activity;
    private ApplicationLevel applicationState;
    private String courseId;

    public StorePagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, Activity activity, String courseId) {
        super(fm);
        this.activity = activity;
        this.applicationState = ApplicationLevel.getInstance();
        this.courseId = courseId;
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle args = null;

        // Titles are matched by exact equality with getLocalizedString results, so the caller must
        // build tabTitles from the same lookups for a tab to reach its branch.
        if (tabTitles.get(position).equals(applicationState.getLocalizedString(R.string.courses, "courses"))) {
            fragment = new ItemListFragment();
            args = new Bundle();
            args.putString("ITEM_TYPE", "courses");

        } else if (tabTitles.get(position).equals(applicationState.getLocalizedString(R.string.ebooks, "ebooks"))) {
            fragment = new ItemListFragment();
            args = new Bundle();
            args.putString("ITEM_TYPE", "eBooks");

        } else if (tabTitles.get(position).equals(applicationState.getLocalizedString(R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"))) {
            // Returned directly, with no arguments set.
            return new AssessmentsFragment2();

        } else if (tabTitles.get(position).equals(applicationState.getLocalizedString(R.string.videos, "videos"))) {

            return new VideosFragment();

        } else if (tabTitles.get(position).equals(applicationState.getLocalizedString(R.string.coursedescription, "coursedescription"))) {
            fragment = new PackageDetailFragment();
            args = new Bundle();
            args.putString("ITEM_TYPE", "packages");
            // The course id travels under the ITEM_WEB_URL key.
            args.putString("ITEM_WEB_URL", this.courseId);

        } else{
            return null;
        }

        // Reached only by branches that have set both fragment and args.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The tab label is the title string exactly as the caller supplied it.
        return tabTitles.get(position);

    }
}
