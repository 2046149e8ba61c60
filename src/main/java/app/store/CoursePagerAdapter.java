/*
 * Backs a one-page pager: the single localized title makes getCount return 1, and page 0 is a
 * PackageDetailFragment given item type "assessments" and the web URL passed to the constructor.
 */
package app.store;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.library.PackageDetailFragment;

import java.util.ArrayList;

public class CoursePagerAdapter extends FragmentPagerAdapter {

    /**
     * The size of this list is the page count and its entries are the tab titles, so a page added
     * here also needs a case in getItem.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private String webUrl;

    public CoursePagerAdapter(FragmentManager fragmentManager, String webUrl) {
        super(fragmentManager);
        this.webUrl = webUrl;
        titles.add(ApplicationLevel.getInstance().getLocalizedString(R.string.coursedescription, "coursedescription"));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // A position without a case returns null; with one title, only position 0 is ever asked
        // for.
        switch (position) {

            case 0: {
                fragment = new PackageDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ITEM_TYPE", "assessments");
                bundle.putString("ITEM_WEB_URL", webUrl);
                fragment.setArguments(bundle);
                return fragment;

            }

        }

        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
