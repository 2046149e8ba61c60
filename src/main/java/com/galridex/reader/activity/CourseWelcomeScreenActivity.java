/*
 * Shows a swipeable set of welcome banner pages with a row of dot indicators, then sends the user
 * on when Get Started is tapped. onCreate reads the build flag, attaches WelcomePagerAdapter to
 * the pager, and builds the dots only when the welcome-images string resource is "true"; otherwise
 * the adapter reports a single page and no dots are made. Each page is a BannerFragment that gets
 * its index through the "pos" argument and picks one of six drawables from it. The dot array and
 * pageCount are shared between setupDots and its page-change listener, so setupDots must run after
 * the adapter is set. When the session holds a Segment key, a Segment Analytics singleton is also
 * installed here.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.segment.analytics.Analytics;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.onboarding.activities.LoginActivity;

import app.common.UserSession;

public class CourseWelcomeScreenActivity extends AppCompatActivity {

    private ViewPager pager;
    private ImageView[] dots;
    private WelcomePagerAdapter pagerAdapter;
    /**
     * Copied from the adapter in setupDots and compared against page positions by the listener; it
     * stays 0 when the dots are never set up.
     */
    private int pageCount;
    private LinearLayout dotsLayout;

    /**
     * Read from the is_galridex_app boolean resource in onCreate; it picks the next screen and
     * decides whether the dots hide on the last page.
     */
    boolean isGalridexApp = false;

    /**
     * The comparison ignores case, so "TRUE" also enables the multi-page flow, while any other
     * text, empty included, gives a single page.
     */
    private boolean isWelcomeScreenEnabled() {
        return getResources().getString(R.string.has_welcome_screen_images).equalsIgnoreCase("true");
    }

    /**
     * Public static with the default constructor, as the fragment framework needs in order to
     * re-create it after a state restore.
     */
    public static class BannerFragment extends Fragment {

        private ImageView bannerImage;

        /**
         * Runs after onCreateView, so bannerImage is already bound here; positions outside 0 to 5
         * match no case and leave the layout's default image.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Bundle bundle = this.getArguments();
            // Reads the index that getItem stored in the arguments bundle.
            int pos = bundle.getInt("pos");
            switch(pos) {
                case 0:
                    bannerImage.setImageResource(R.drawable.banner_1);
                    break;
                case 1:
                    bannerImage.setImageResource(R.drawable.banner_2);
                    break;
                case 2:
                    bannerImage.setImageResource(R.drawable.banner_3);
                    break;
                case 3:
                    bannerImage.setImageResource(R.drawable.banner_4);
                    break;
                case 4:
                    bannerImage.setImageResource(R.drawable.banner_5);
                    break;
                case 5:
                    bannerImage.setImageResource(R.drawable.banner_6);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view itself.
            View rootView = inflater.inflate(R.layout.welcome_screen_image_view, container, false);
            bannerImage = (ImageView) rootView.findViewById(R.id.welcome_image);
            return rootView;
        }
    }

    /**
     * Inner rather than static because it reads the activity's resources, calls
     * isWelcomeScreenEnabled and touches dotsLayout.
     */
    private class WelcomePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Field initialisers run during construction, so the count resource must parse as an
         * integer or creating the adapter throws NumberFormatException.
         */
        private final int welcomeCount = Integer.parseInt(getResources().getString(R.string.welcome_screen_count));
        private final int pageCount = welcomeCount;

        private WelcomePagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        /**
         * With welcome pages enabled the page total comes from the resource, e.g. "5" gives 5
         * pages; otherwise the pager shows exactly one.
         */
        @Override
        public int getCount() {
            if(isWelcomeScreenEnabled()) {
                return pageCount;
            }
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Makes the dot row visible each time the pager builds a page fragment, including the
            // single-page case where no dots were added.
            dotsLayout.setVisibility(View.VISIBLE);
            BannerFragment fragment = new BannerFragment();
            Bundle bundle = new Bundle();
            // The index goes in the arguments rather than a constructor so it survives fragment
            // re-creation.
            bundle.putInt("pos", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Galridex builds go to organisation switching. Other builds open login in sign-up mode.
     * finish() keeps back from returning to the welcome pages.
     */
    private void navigateToNext(View view) {
        Intent intent = null;
        if(isGalridexApp) {
            intent = new Intent(this, SwitchOrgActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("IS_SIGN_UP", true);
        }
        startActivity(intent);
        finish();
    }

    private void setupDots() {
        // getCount already applies the enabled check, so a count of 5 makes 5 dots.
        pageCount = pagerAdapter.getCount();
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(CourseWelcomeScreenActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // LinearLayout margins are raw pixels, so the gap is 4 px on each side whatever the
            // screen density.
            params.setMargins(4, 0, 4, 0);
            dotsLayout.addView(dots[i], params);
        }
        // Marks the first dot by hand because no page-selected callback fires for the starting
        // page.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Outside Galridex builds, the dots hide on the last page, e.g. index 4 when there
                // are 5 pages.
                if(!isGalridexApp && position == pageCount - 1) {
                    dotsLayout.setVisibility(View.GONE);
                } else {
                    dotsLayout.setVisibility(View.VISIBLE);
                }
                // Resets every dot to unselected, then highlights only the dot at the new
                // position.
                for (byte i = 0; i < pageCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(ApplicationLevel.getInstance().isLoggingEnabled()) {
            // FLAG_SECURE blocks screenshots and screen recording of this window while the logging
            // flag is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_course_welcome_screen);
        isGalridexApp = getResources().getBoolean(R.bool.is_galridex_app);
        pager = (ViewPager) this.findViewById(R.id.welcome_screen_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.view_pager_count_dots);
        // 1: only the current fragment is resumed
        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(), 1);
        pager.setAdapter(pagerAdapter);
        // Without the flag no dots are built and no page listener is attached.
        if(isWelcomeScreenEnabled()) {
            setupDots();
        }
        Button getStarted = findViewById(R.id.get_started);
        getStarted.setOnClickListener(view -> navigateToNext(view));
        getStarted.setVisibility(View.VISIBLE);
        // A non-empty key stored under segmentSnippet/androidId turns analytics on and installs a
        // client that tracks lifecycle events and screen views; an empty key leaves analytics
        // untouched.
        String segmentApiKey = UserSession.getInstance(this).getNestedString("segmentSnippet", "androidId");
        if (!segmentApiKey.isEmpty()) {
            ApplicationLevel.getInstance().setAnalyticsEnabled(true);
            Analytics analytics = new Analytics.Builder(CourseWelcomeScreenActivity.this, segmentApiKey).trackApplicationLifecycleEvents().recordScreenViews()
                    .build();
            Analytics.setSingletonInstance(analytics);
        }
    }
}
