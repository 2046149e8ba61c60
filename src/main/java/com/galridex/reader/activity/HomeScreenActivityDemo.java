/*
 * Builds the home screen: the window's secure flag, an offers carousel with dot indicators and
 * auto-scroll, a profile header, an app-update check and an optional message after login. onCreate
 * does all the setup in one pass. It sizes the offer area from the screen and orientation, creates
 * the pager adapter, and adds dots and timed scrolling only when offers exist. The static flags
 * are shared with other screens and survive recreation of this activity. onPause removes the
 * pending scroll callback so it does not run while the screen is hidden.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gdclive.courses.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;

import com.bumptech.glide.request.RequestOptions;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import utils.AppUtils;
import app.common.UserSession;

import app.store.OfferPagerAdapter;

public class HomeScreenActivityDemo extends AppCompatActivity {

    // set by other screens when the home screen's data must be loaded again
    public static boolean IS_CATEGORY_LOADED;
    public static boolean IS_COURSES_LOADED;
    public static boolean profileUpdated;
    public static boolean refreshRequired;

    private FrameLayout offerContainer;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView profileEmailView;
    private TextView profileNameView;
    private ImageView profilePicView;
    private TabLayout tabLayout;
    private LinearLayout dotsLayout;
    /**
     * Cached when the dots are built and used as the loop bound in the page listener.
     */
    private int offerCount;
    private ViewPager offersPager;
    private Button becomeAffiliateButton;
    private Button switchOrgButton;
    private OfferPagerAdapter offersAdapter;
    /**
     * One dot per offer page; the selected page's dot uses the selected drawable.
     */
    private ImageView[] dotViews;
    private int offerHeight;
    CollapsingToolbarLayout collapsingToolbar;
    ApplicationLevel applicationLevel;
    private AppBarLayout appBarLayout;
    /**
     * Stays 0 if the theme has no actionBarSize attribute.
     */
    private int actionBarSize = 0;
    private UserSession prefs = null;
    boolean isOfferLoaded = false;
    /**
     * The current dot highlighting is tracked by onPageSelected, not by this field.
     */
    private int lastSelectedDot = -1;
    /**
     * Static, so once showLoginMessage sets it the message is not shown again for the life of the
     * process, even when the activity is recreated.
     */
    private static boolean loginMessageShown = false;

    /**
     * Static page cursor for auto-scroll; onCreate resets it to 0 whenever offers exist.
     */
    private static int currentOfferPage;
    // Auto scroll handler slides through the listed offers
    private Handler autoScrollHandler = new Handler();
    /**
     * Goes through the offers once and stops. With 3 offers it shows pages 0, 1 and 2 at 4 s
     * intervals, then the cursor reaches 3 and the task removes itself. A single offer is never
     * scrolled and never reposted.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (offersAdapter.getCount() > 1) {
                if (currentOfferPage >= offersAdapter.getCount()) {
                    autoScrollHandler.removeCallbacks(autoScrollTask);
                    return;
                } else {
                    offersPager.setCurrentItem(currentOfferPage++, true);
                }
                autoScrollHandler.postDelayed(autoScrollTask, 4000);
            }
        }
    };
    boolean isLoginShown = false;

    /**
     * The storePackages setting decides whether the offer area is shown at all.
     */
    private boolean hasStorePackages() {
        return prefs.isEnabled("storePackages");
    }

    /**
     * Skipped while the activity is finishing, since the dialog would need a live window. The
     * message is rendered as HTML, and with no cancel option the update button is the only way
     * out.
     */
    private void showUpdateDialog(String message) {
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(applicationLevel.getLocalizedString(R.string.update_app, "update_app"))
                    .setMessage(Html.fromHtml(message))
                    .setCancelable(false)
                    .setPositiveButton(applicationLevel.getLocalizedString(R.string.update, "update"), HomeScreenActivityDemo.this::openPlayStoreForUpdate)
                    .show();
        }
    }

    /**
     * Clears the global force-update flag before leaving for the store.
     */
    private void openPlayStoreForUpdate(DialogInterface dialog, int which) {

        dialog.dismiss();
        AppUtils.forceUpdateRequired = false;

        final String appPackageName = getPackageName();
        try {
            // Tries the market: scheme first; if no app handles it, the web store page is opened
            // instead.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            this.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Email and name open the profile whether or not the user is logged in.
     */
    private void onEmailClicked(View v) {
        openProfile();
    }

    private void onNameClicked(View v) {
        openProfile();
    }

    /**
     * The picture only opens the profile for a logged-in user.
     */
    private void onPicClicked(View v) {
        if (prefs.isLoggedIn())
            openProfile();
    }

    /**
     * Acts only when both Play Core checks pass. The "forceUpdate" setting selects this app's own
     * blocking dialog, and any other value starts Play Core's update flow with request code 200.
     */
    private void onAppUpdateResult(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            if (prefs.getString("androidAppUpdateType").equals("forceUpdate")) {
                AppUtils.forceUpdateRequired = true;
                showUpdateDialog(prefs.getString("androidAppUpdateMsg"));
            } else {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, HomeScreenActivityDemo.this, 200);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag is set before the screen opens, so a second post of this runnable cannot show the
     * message again.
     */
    private void showLoginMessage() {
        loginMessageShown = true;
        // The stored msgAfterLogin text is passed as the URL extra of the login web view.
        openLoginWebView(prefs.getString("msgAfterLogin"));
    }

    /**
     * Called only when the adapter has at least one page, since dotViews[0] is highlighted right
     * away.
     */
    private void setupOfferDots() {
        offerCount = offersAdapter.getCount();
        dotViews = new ImageView[offerCount];

        for (int i = 0; i < offerCount; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels, 4 on each side of every dot.
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dotViews[i], params);
        }

        dotViews[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

        offersPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot, then highlights the one for the selected position.
                for (byte i = 0; i < offerCount; i++)
                    dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

                dotViews[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Does nothing while finishing, so a delayed call after the user leaves opens no screen.
     */
    private void openLoginWebView(String msg) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, LoginLogoutWebViewActivity.class);
            intent.putExtra("URL", msg);
            intent.putExtra("is_login", true);
            startActivity(intent);
        }
    }

    private void openProfile() {
        final Intent profileIntent = new Intent(this, ProfileActivity.class);
        startActivity(profileIntent);
    }

    /**
     * Hides the tabs and offers and shrinks the app bar to wrap its content instead of reserving
     * the offer height.
     */
    public void hideOfferViews() {
        tabLayout.setVisibility(View.GONE);
        offerContainer.setVisibility(View.GONE);
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = UserSession.getInstance(this);

        applicationLevel = ApplicationLevel.getInstance();
        // Both flags come from stored settings. With neither key stored, logging is false and
        // offline is true, because the content-screen key defaults to true.
        applicationLevel.setLoggingEnabled(prefs.getBoolean("blockScreenshotsCompApp", false));
        applicationLevel.setOfflineEnabled(prefs.getBoolean("blockScreenshotsCompApp", false) || prefs.getBoolean("blockScreenshotsContentScreen", true));
        // FLAG_SECURE blocks screenshots and blanks the window in the recent-apps view.
        if (applicationLevel.isLoggingEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_home_screen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        offerContainer = (FrameLayout) findViewById(R.id.offer_container);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        offersPager = (ViewPager) findViewById(R.id.store_offers_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        TypedValue tv = new TypedValue();
        // Converts the theme's action bar size to pixels for the offer height sums.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: two thirds of the width plus two action bars, e.g. width 1080 and bar 168
            // give 720 + 336 = 1056 px, with integer division.
            offerHeight = (deviceWidth * 2) / 3 + (actionBarSize * 2);
            offersAdapter = new OfferPagerAdapter(getSupportFragmentManager(), this, 1.0f);
        } else {
            // Landscape uses the height instead and passes the height/width ratio, e.g. 1080/2280
            // ≈ 0.47, to the adapter.
            offerHeight = (deviceHeight * 2) / 3 + (actionBarSize * 2);
            offersAdapter = new OfferPagerAdapter(getSupportFragmentManager(), this, ((float) deviceHeight) / deviceWidth);
        }

        offersPager.setAdapter(offersAdapter);
        if (offersAdapter.getCount() > 0) {
            // Keeps every offer page alive, so swiping never rebuilds a fragment.
            offersPager.setOffscreenPageLimit(offersAdapter.getCount());
            setupOfferDots();
            currentOfferPage = 0;
            autoScrollHandler.postDelayed(autoScrollTask, 4000);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        becomeAffiliateButton = (Button) findViewById(R.id.become_affiliate);
        switchOrgButton = (Button) findViewById(R.id.switch_org);

        // The profile header is inflated separately and wired to the click handlers above.
        View profileLayout = View.inflate(this, R.layout.profile, null);
        profilePicView = (ImageView) profileLayout.findViewById(R.id.profile_pic);
        profileEmailView = (TextView) profileLayout.findViewById(R.id.profile_email);
        profileNameView = (TextView) profileLayout.findViewById(R.id.profile_name);
        profileEmailView.setOnClickListener(this::onEmailClicked);
        profileNameView.setOnClickListener(this::onNameClicked);
        profilePicView.setOnClickListener(this::onPicClicked);

        if (prefs.isLoggedIn()) {
            profileNameView.setText(prefs.getUserField("fname"));
            profileEmailView.setText(prefs.getUserEmail());
            profileEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop_down, 0);
            // The profile picture version is part of the URL, so a new version gives a new Glide
            // cache key and the image is fetched again.
            String url = "https://reader-content.example/readerapi/profile/" + applicationLevel.getUserId() + "/thumb?&v=" + prefs.getUserField("profilePicVersion");

            // Circle-cropped and cross-faded, with the avatar drawable shown if loading fails.
            Glide.with(this).load(url).apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.avatar)
                    .into(profilePicView);
        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (!hasStorePackages())
            hideOfferViews();

        // Warns when the stored session reports the device time as invalid.
        if (!prefs.isTimeValid())
            AppUtils.showAlertDialog(this,
                    applicationLevel.getLocalizedString(R.string.time_error_label, "time_error_label"),
                    applicationLevel.getLocalizedString(R.string.time_error_message, "time_error_message"));

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        // The update check is asynchronous, and onAppUpdateResult runs only if the lookup
        // succeeds.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onAppUpdateResult(appUpdateManager, appUpdateInfo));

        // All three conditions must hold, and the 1.5 s delay lets the home screen appear first.
        if (prefs.isLoggedIn() && prefs.isEnabled("showMsgAfterLogin") && !loginMessageShown) {
            new Handler().postDelayed(this::showLoginMessage,
                    1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending auto-scroll post so the runnable does not move the pager while the
        // activity is paused.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }
}
