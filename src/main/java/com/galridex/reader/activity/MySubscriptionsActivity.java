/*
 * Shows the user's subscriptions in three tabs: all, active and inactive. Each tab is a
 * SubscriptionsFragment told by an ITEM_TYPE argument which group to list. onCreate sets the
 * window flags and layout, then joins a ViewPager to a TabLayout through the pager adapter.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import app.library.SubscriptionsFragment;

import utils.AppUtils;

public class MySubscriptionsActivity extends AppCompatActivity {

    private ApplicationLevel applicationLevel;

    @Override
    public void onBackPressed() {
        // When this screen is the top activity, HomeActivity is opened at the app's configured
        // landing tab before the default back handling finishes.
        if (AppUtils.isTopActivity(this)) {

            Intent intent = new Intent(MySubscriptionsActivity.this, HomeActivity.class);
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(this));
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationLevel = ApplicationLevel.getInstance();


        // With logging enabled, FLAG_SECURE keeps the window out of screenshots and screen
        // recordings.
        if (applicationLevel.isLoggingEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_store_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setup the tabs and the view pager.
        ViewPager viewPager = (ViewPager) findViewById(R.id.store_category_viewpager);
        // With three pages and an offscreen limit of 3, all tabs stay created after first use.
        viewPager.setOffscreenPageLimit(3);
        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode. The adapter must
        // be created after applicationLevel is set, because its tab titles read it.
        SubscriptionsPagerAdapter subscriptionsPagerAdapter = new SubscriptionsPagerAdapter(getSupportFragmentManager(), 1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);


        // Setup the action bar title and home button
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(ApplicationLevel.getInstance().getLocalizedString(R.string.subscriptions, "subscriptions") );
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        viewPager.setAdapter(subscriptionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class SubscriptionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles come from the localized lookup, while the ITEM_TYPE arguments use plain resource
         * strings.
         */
        private final String[] tabTitles = {applicationLevel.getLocalizedString(R.string.all, "all"), applicationLevel.getLocalizedString(R.string.active, "active"),
                applicationLevel.getLocalizedString(R.string.inactive, "inactive")};

        public SubscriptionsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            Bundle bundle = null;
            switch (position) {
                case 0:
                    fragment = new SubscriptionsFragment();
                    bundle = new Bundle();
                    bundle.putString("ITEM_TYPE", getString(R.string.all));
                    break;
                case 1:
                    fragment = new SubscriptionsFragment();
                    bundle = new Bundle();
                    bundle.putString("ITEM_TYPE", getString(R.string.active));
                    break;
                case 2:
                    fragment = new SubscriptionsFragment();
                    bundle = new Bundle();
                    bundle.putString("ITEM_TYPE", getString(R.string.inactive));
                    break;
                default:
                    return null;
            }

            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 to 2, matching getCount.
            return tabTitles[position];
        }

    }

}
