/*
 * Shows the affiliate dashboard as three swipeable tabs: sales stats, links and codes. onCreate
 * builds the localized titles and toolbar, then setupTabs attaches a pager adapter and swaps each
 * tab's label for a custom view. The adapter keys its fragments by position, so the titles array,
 * getCount and the switch in getItem must keep the same order.
 */
package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;

import app.library.AffiliateListFragment;
import app.library.AffiliateStatsFragment;

import utils.AppUtils;

public class AffiliateActivity extends BaseActivity {


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ApplicationLevel appLevel;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_container_fragment);
        viewPager = findViewById(R.id.blogs_view_pager);
        appLevel = ApplicationLevel.getInstance();
        tabLayout = findViewById(R.id.tabs);

        // Index order must match the adapter: 0 sales, 1 links, 2 codes. Both getPageTitle and the
        // custom tab views read this array.
        titles = new String[]{appLevel.getLocalizedString(R.string.sales, "sales"), appLevel.getLocalizedString(R.string.links, "links"), appLevel.getLocalizedString(R.string.codes, "codes")};
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.affiliate_dashboard, "affiliate_dashboard"), R.drawable.ic_affiliate_big_new);

        setupTabs();
    }

    private void setupTabs() {
        // No adapter or fragments are attached once the activity is finishing.
        if (isFinishing()) return;
        AffiliatePagerAdapter adapter = new AffiliatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two neighbours a page can have among three, so no fragment
        // is dropped while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);


        // setupWithViewPager has already made one tab per page. Each gets a custom_tab view whose
        // root is cast to TextView and given the title at the same index.
        for(byte i = 0 ; i < tabLayout.getTabCount() ; i++){
            View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
            TextView textView = (TextView) tabView;
            textView.setText(titles[i]);
            tabLayout.getTabAt(i).setCustomView(tabView);

        }


    }

    class AffiliatePagerAdapter extends FragmentPagerAdapter {

        public AffiliatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the length of titles. A fourth page would read past the
            // array in getPageTitle and in the tab loop.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    Fragment statsFragment = new AffiliateStatsFragment();
                    Bundle statBundle = new Bundle();
                    // The stats fragment is told to show a seven-day range through the "DAYS"
                    // argument.
                    statBundle.putString("DAYS","7days");
                    statsFragment.setArguments(statBundle);
                    return statsFragment;

                case 1:
                    Fragment linkFragment = new AffiliateListFragment();
                    Bundle linkBundle = new Bundle();
                    // Links and codes share AffiliateListFragment and differ only in the IS_LINK
                    // flag: true for links, false for codes.
                    linkBundle.putBoolean("IS_LINK",true);
                    linkFragment.setArguments(linkBundle);
                    return linkFragment;
                    // The default branch covers position 2, the codes tab.
                    default:
                        Fragment codeFragment = new AffiliateListFragment();
                        Bundle codeBundle = new Bundle();
                        codeBundle.putBoolean("IS_LINK",false);
                        codeFragment.setArguments(codeBundle);
                        return codeFragment;

            }


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


    }
}
