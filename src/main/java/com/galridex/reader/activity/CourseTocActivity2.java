/*
 * Shows one course's table of contents in a tabbed pager. The first page is always a contents
 * fragment, and an optional second page holds a discussion feed. onCreate works out where the
 * course lives, from intent extras or from a VIEW intent for a .spk file, and returns to the
 * library if that path falls outside the user's folder. It then starts a background TocLoadTask.
 * That task fills tocParents from one of four sources: sample JSON, a decrypted downloaded TOC,
 * the server, or a cached course_toc.json. While parsing, it sets the shared flags that the pager
 * adapter and the fragment arguments read once onPostExecute publishes the list. Requests to open,
 * advance or refresh an item arrive by local broadcast or onNewIntent and are passed to whichever
 * TocItemListener a fragment has registered.
 */
package com.galridex.reader.activity;

import android.content.BroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.documentfile.provider.DocumentFile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.community.activities.MessageActivity;
import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.CourseDecryptManager;

import app.common.AnalyticsTracker;

import app.library.AppFlags;
import app.library.CourseTocFragment;
import app.library.DiscussionFragment;

import app.home.HomeTab;

import app.storage.BookStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.CourseTocStore;
import app.common.DownloadUtils;
import app.common.UserSession;

/**
 * Most state lives in fields because three threads touch it in turn. onCreate fills the location
 * and intent fields on the UI thread. TocLoadTask.doInBackground overwrites the course flags on a
 * worker thread. onPostExecute and TocPagerAdapter then read them on the UI thread. Each reload
 * rebuilds the adapter, because page titles and fragment arguments are captured when they are
 * created.
 */
public class CourseTocActivity2 extends AppCompatActivity {
    /**
     * Stays empty until onCreate reads it from the COURSE_ID extra or from the last segment of a
     * .spk path. Every storage path, API URL and CourseTocStore key is built from it.
     */
    private String courseId = "";
    private String courseTitle = "";
    private AppCompatImageButton communityButton;
    private ViewPager viewPager;
    private TocPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private boolean showSearch = false;
    private String circleId = "";
    private String discussionItemId = "";
    /**
     * Sent as DISCUSSION_TYPE to the search screen and to the discussion page.
     * handleOpenItemIntent replaces it with any action string that contains "discussion".
     */
    private String discussionType = "startdiscussion";
    /**
     * Seeded in onCreate from the course type and a user flag. The parse methods can only raise
     * it, except for sdcard and sample courses, where they force it off. When true, every item
     * that is not completed gets setLocked2(true).
     */
    private boolean controlledFlow;
    private ProgressBar progressBar;
    /**
     * Holds either a filesystem folder under the user's id or, for tree-URI storage, the URI
     * string itself. It is passed to CourseTocFragment as COURSE_PATH.
     */
    private String coursePath = "";
    private boolean allowDiscussions = true;
    private boolean itemsDownloadable;
    private boolean isSample = false;
    private boolean isDownloaded;
    private boolean bookmarkSupport;
    private boolean bookmarkEnabled;
    private boolean availableForAndroid = true;
    /**
     * newItemIds is the raw ITEMS_ADDED string. An item is flagged new when its id occurs anywhere
     * in it as a substring.
     */
    private String courseType, sampleSections, openItemId, newItemIds;
    /**
     * Stays null until a fragment calls setItemListener. While it is null, handleOpenItemIntent
     * drops every open, next and refresh request except discussion actions.
     */
    private TocItemListener itemListener;
    private ApplicationLevel appLevel;
    private boolean titleSaved = false;
    private UserSession appPrefs;
    /**
     * Only the latest task is kept. loadToc cancels the previous one so that an older load does
     * not run onPostExecute over a newer one.
     */
    private TocLoadTask tocTask;
    /**
     * A latch used while items are parsed in order. The first prerequisite item that is not
     * completed sets it, and every item parsed after that is locked unless completed. onResume and
     * onPostExecute reset it so the next parse starts unlatched.
     */
    private boolean lockPrerequisite = false;
    private boolean courseDiscussions = false;
    /**
     * When not empty at the end of a successful load, onPostExecute opens this item with action
     * "next" and then clears it.
     */
    private String pendingItemId = "";
    private DocumentFile courseDocumentFile;
    private boolean contentScheduling = false;
    private boolean forceVideoCompletion = false;
    /**
     * Both values come from the server TOC, as "nowDate" and reports.startDate, and only when
     * content scheduling is on. Every drip lock is judged against currentDate, not the device
     * clock.
     */
    private long currentDate, courseStartDate;
    private String schedulingType;
    private boolean openDiscussion = false;
    private String openPostId;
    /**
     * goToPage is forwarded only together with OPEN_ITEM. totalItems and completedItems are reset
     * for each parse and feed the progress percentage computed in handleOpenItemIntent.
     */
    private int goToPage = 0, totalItems = 0, completedItems = 0;
    private boolean certificateEnabled = false;
    private boolean communityEnabled = false;
    /**
     * Maps item id to the status string of a live test or live class. A later "liveclasses" entry
     * overwrites a "livetests" entry with the same id.
     */
    private Map<String, String> testStatuses;

    /**
     * Receives local "OPEN_COURSE_ITEM" broadcasts on the main thread and handles them exactly
     * like onNewIntent does, without the course-id check.
     */
    private final BroadcastReceiver tocReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOpenItemIntent(intent);
        }
    };
    /**
     * Cleared and refilled on the worker thread by each parse method. onPostExecute hands it to
     * CourseTocStore only after a load succeeds.
     */
    private final ArrayList<CourseTocParent> tocParents = new ArrayList<>();

    /**
     * Static flags that other screens set to ask for a fresh TOC. reloadOnResume reloads in
     * onResume when the device is online; reloadOnPageZero reloads when the user returns to the
     * contents page. onDestroy clears both so they do not leak into the next instance.
     */
    public static boolean reloadOnResume, reloadOnPageZero;

    /**
     * Implemented by the contents fragment. enableNext passed to openItem tells it whether moving
     * to the next item is allowed.
     */
    public interface TocItemListener {
        void openItem(String itemId, String action, boolean enableNext);
        void refreshItem(String itemId);
        void onItemViewed(String itemId);
        void onCourseCompleted();
    }

    @Override
    public void onBackPressed() {
        // When AppUtils reports this activity as the top one, HomeActivity is started on the
        // library tab before the normal back handling finishes this screen. The user then lands on
        // the library instead of leaving the task.
        if (AppUtils.isTopActivity(this)) {
            Intent i = new Intent(CourseTocActivity2.this, HomeActivity.class);
            i.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            startActivity(i);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPrefs = UserSession.getInstance(this);
        appLevel = ApplicationLevel.getInstance();
        // With offline use enabled, FLAG_SECURE blocks screenshots and keeps the window contents
        // out of recents thumbnails.
        if (appLevel.isOfflineEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_store_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.store_category_viewpager);
        communityButton = findViewById(R.id.ib_open_community);
        tabLayout = findViewById(R.id.tabs);
        progressBar = findViewById(R.id.store_progress_bar);

        bookmarkSupport = appPrefs.getFlag("bookmarkSupport");
        courseDiscussions = appPrefs.getFlag("courseDiscussions");

        // Moves the download folder to a hidden ".Download" folder
        String storagePath = appPrefs.getStoragePath("");
        // String.replace changes every "Download" in the path. For example,
        // "/storage/x/Download/app" becomes "/storage/x/.Download/app". The stored path is updated
        // only if the folder rename succeeds, so on failure the old location stays in use. A path
        // that already contains ".Download" is left alone.
        if (!storagePath.isEmpty() && !storagePath.contains(".Download")) {
            File storageDir = new File(storagePath);
            String path = storagePath.replace("Download", ".Download");
            if (storageDir.renameTo(new File(path))) {
                appPrefs.clearPaths();
                appPrefs.updatePath(path, "");
            }
        } else if (storagePath.isEmpty()) appPrefs.clearPaths();

        boolean intent_open = false;
        Intent intent = getIntent();
        // Normal launch from inside the app, where every course attribute comes from extras.
        // IS_ITEM_DOWNLOADABLE defaults to true here, and parseTocResponse may later overwrite it
        // from the server.
        if (intent.hasExtra("COURSE_ID")) {
            courseId = intent.getStringExtra("COURSE_ID");
            courseTitle = intent.getStringExtra("TITLE");
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
            itemsDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", true);
            isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            courseType = intent.getStringExtra("COURSE_TYPE");
            openDiscussion = intent.getBooleanExtra("OPEN_DISCUSSION", false);
            if (isSample) {
                sampleSections = intent.getStringExtra("SAMPLE_SECTIONS");
            }
            if (intent.hasExtra("ITEMS_ADDED")) {
                newItemIds = intent.getStringExtra("ITEMS_ADDED");
            }
            if (intent.hasExtra("OPEN_ITEM")) {
                openItemId = intent.getStringExtra("OPEN_ITEM");
                // GO_TO_PAGE is only read when OPEN_ITEM is present, because the page number is
                // meaningless without an item to open.
                if (intent.hasExtra("GO_TO_PAGE"))
                    goToPage = intent.getIntExtra("GO_TO_PAGE", 1);
            }

            if (intent.hasExtra("POST_ID")) {
                openPostId = intent.getStringExtra("POST_ID");
            }
        } else {
            // No COURSE_ID extra means the activity was opened by another app through ACTION_VIEW.
            // The course is then treated as a downloaded gamified course.
            final String action = intent.getAction();
            final String data = intent.getDataString();

            // Course opened from a downloaded .spk file
            if (Intent.ACTION_VIEW.equals(action) && data != null && data.length() > 0) {
                intent_open = true;
                isDownloaded = true;
                courseType = "gamified";
                // Data ending in ".spk" is used as is; any other data is resolved by its last path
                // segment. The course id is the final segment with ".spk" removed. For example,
                // ".../courses/abc123.spk" gives courseId "abc123".
                String courseSpk = data.endsWith(".spk") ? data : AppUtils.getDownloadedFileUri(this, data.substring(data.lastIndexOf("/") + 1));
                courseId = courseSpk.substring(courseSpk.lastIndexOf("/") + 1).replace(".spk", "");
            }
        }

        // Runs before the path checks, so it also happens for launches that are then redirected to
        // the library.
        DownloadUtils.markDownloadedFromToc(this, courseId);

        File userFolder = null;
        if (isDownloaded) {
            String storagePath2 = appPrefs.getStoragePath(courseType);

            // A "content" prefix marks a storage-access-framework tree URI. The course is looked
            // up first by exact name, then as the first entry whose name contains courseId.
            // courseDocumentFile can still be null, and the sdcard decrypt path receives it as is.
            if (storagePath2.startsWith("content")) {
                DocumentFile pickedDir = DocumentFile.fromTreeUri(this, Uri.parse(storagePath2));
                courseDocumentFile = pickedDir.findFile(courseId);
                if (courseDocumentFile == null) {
                    DocumentFile[] files = pickedDir.listFiles();
                    if (files != null) {
                        for (DocumentFile file : files) {
                            if (file.getName().contains(courseId)) {
                                courseDocumentFile = pickedDir.findFile(file.getName());
                                break;
                            }
                        }
                    }
                }
                // For tree-URI storage, coursePath is the tree URI string, and userFolder stays
                // null, so the folder containment check below is skipped.
                coursePath = storagePath2;
            } else {
                userFolder = new File(storagePath2 + File.separator + appLevel.getUserId());
                coursePath = storagePath2 + File.separator + appLevel.getUserId() + File.separator + courseId;
                File file = new File(coursePath);
                // When the exact folder is missing, the first folder in the user directory whose
                // name contains the course id is used. For example, id "abc" matches "abc_v2". The
                // order of listFiles decides which match wins.
                if (!file.exists()) {
                    File[] folders = (new File(storagePath2 + File.separator + appLevel.getUserId())).listFiles();
                    if (folders != null) {
                        for (File f : folders) {
                            if (f.getName().contains(courseId)) {
                                coursePath = storagePath2 + File.separator + appLevel.getUserId() + File.separator + f.getName();
                                break;
                            }
                        }
                    }
                }
            }

            // Only courses opened from an external .spk are bounced to the library when their
            // folder does not exist. The in-app path instead lets the load report its own error.
            if (intent_open && (!(new File(coursePath)).exists())) {
                Intent i = new Intent(this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                finish();
                startActivity(i);
                return;
            }
        } else {
            userFolder = new File(DownloadUtils.getDownloadRoot(this) + File.separator + appLevel.getUserId());
            coursePath = DownloadUtils.getDownloadRoot(this) + File.separator + appLevel.getUserId() + File.separator + courseId;
        }

        // Compares canonical paths so that an id containing ".." or a symlink cannot resolve to a
        // folder outside the user's directory. If it does, the task is cleared and the library is
        // opened instead of this screen.
        if (userFolder != null && !isWithinFolder(userFolder, new File(coursePath))) {
            Intent i = new Intent(this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            finish();
            startActivity(i);
            return;
        }

        // Gamified courses always use sequential access. Other courses use it only when the user
        // flag is set, or when the TOC sets sequentialAccess later.
        controlledFlow = AppUtils.isGamified(courseType) || appPrefs.getFlag("course-controlled-flow");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(courseTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Registered before loadToc so that broadcasts sent while the TOC loads are not missed.
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(tocReceiver, new IntentFilter("OPEN_COURSE_ITEM"));

        // Started before the page listener is attached. The adapter does not exist until
        // onPostExecute, so no page events fire before then anyway.
        loadToc();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Search is shown only on page 1, and only when discussions are allowed. Every
                // other page hides it.
                showSearch = false;
                // Returning to the contents page after another screen set reloadOnPageZero clears
                // the flag first, so one request causes exactly one reload.
                if (position == 0 && reloadOnPageZero) {
                    reloadOnPageZero = false;
                    loadToc();
                } else if (allowDiscussions) {
                    if (position == 1) {
                        showSearch = true;
                    }
                }
                // Triggers onPrepareOptionsMenu, which applies the new showSearch value.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The visit is logged with the title from the intent, which can still be empty for courses
        // opened from a .spk file.
        if (appLevel.isAnalyticsEnabled()) {
            Analytics.with(this).track("course_page_visit", new Properties().putValue("courseId", courseId).putValue("courseName", courseTitle));
        }

        // The button is shown only by onPostExecute, and only when the TOC enabled the community.
        // It opens the course's message thread keyed by courseId.
        communityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent messageActivity = new Intent(CourseTocActivity2.this, MessageActivity.class);
                messageActivity.putExtra("entityExternalId", courseId);
                startActivity(messageActivity);

                AnalyticsTracker.instance.logEvent("course_page_navbar", courseTitle);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.course_toc_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The static reload flags are cleared here because they outlive this instance. Cancelling
        // the task prevents onPostExecute from touching views after destroy.
        reloadOnPageZero = false;
        reloadOnResume = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tocReceiver);
        if (tocTask != null)
            tocTask.cancel(true);

        // Releases whatever CourseDecryptManager holds for this context. The downloaded-course
        // branch of the task creates a manager on each load.
        CourseDecryptManager.release(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only IS_TAB intents for the course already shown are handled. An intent for another
        // course id, compared case-insensitively, is ignored rather than reloading this screen.
        if (intent.hasExtra("IS_TAB")) {
            String courseId = intent.getStringExtra("COURSE_ID");
            if (!this.courseId.equalsIgnoreCase(courseId))
                return;
            handleOpenItemIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.store_search:
                callSearchActivity();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.store_search);
        // showSearch is set by the page listener. This is what actually hides or shows the search
        // item after invalidateOptionsMenu.
        searchItem.setVisible(showSearch);

        return super.onPrepareOptionsMenu(menu);
    }

    private void callSearchActivity() {
        Intent i = new Intent(this, SearchActivity.class);
        i.putExtra("IS_DISCUSSION", true);
        i.putExtra("FEED_TYPE", "All");
        i.putExtra("FROM_COURSE_TAB", true);
        i.putExtra("COURSE_ID", courseId);
        i.putExtra("IS_DOWNLOADED", isDownloaded);
        i.putExtra("IS_SAMPLE", isSample);
        // Guest users get empty circle, type and item values, so the search is not tied to a
        // discussion context.
        if (!appPrefs.isGuest()) {
            i.putExtra("CIRCLE_ID", circleId);
            i.putExtra("DISCUSSION_TYPE", discussionType);
            i.putExtra("ITEM_ID", discussionItemId);
        } else {
            i.putExtra("CIRCLE_ID", "");
            i.putExtra("DISCUSSION_TYPE", "");
            i.putExtra("ITEM_ID", "");
        }
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag and the prerequisite latch before reloading. When offline, the request
        // is dropped rather than kept for a later resume.
        if (reloadOnResume) {
            reloadOnResume = false;
            lockPrerequisite = false;
            if (AppUtils.isNetworkConnected(this)) {
                loadToc();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stores the intent title once per instance while offline. titleSaved stops repeat writes
        // on every onStart, and sample courses are never saved.
        if (!AppUtils.isNetworkConnected(this) && !isSample) {
            if (courseTitle != null && !titleSaved && !courseTitle.isEmpty()) {
                titleSaved = true;
                appPrefs.saveCourseTitle(courseId, courseTitle, true);
            }
        }
    }

    public void setItemListener(TocItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Requires schedulingType to have been set, which happens only when the parsed TOC has content
     * scheduling enabled. The fixedDates branch shows the item's own dates. Any other type derives
     * them from the course start date.
     */
    public void showSchedulingToast(CourseTocItem item) {
        String msg;

        if (schedulingType.equalsIgnoreCase("fixedDates")) {
            if (item.getDripEndDate() > 0) {
                msg = appLevel.getFormattedString(R.string.content_scheuling_toast2, "content_scheuling_toast2",
                        AppUtils.formatTimestamp(item.getDripdate(), "dd MMMM yyyy HH:mm"),
                        AppUtils.formatTimestamp(item.getDripEndDate(), "dd MMMM yyyy HH:mm"));
            } else {
                msg = appLevel.getFormattedString(R.string.content_scheuling_toast, "content_scheuling_toast",
                        AppUtils.formatTimestamp(item.getDripdate(), "dd MMMM yyyy HH:mm"));
            }
        } else {
            // Enrollment-based dates add dripDays × 86,400,000 to courseStartDate. For example,
            // dripDays 3 and dripTotalDays 2 give start = courseStartDate + 259,200,000 and end =
            // courseStartDate + 432,000,000. A total of 0 shows only the start date.
            long startDate = courseStartDate + (item.getDripDays() * 86400000L);
            int totalDays = item.getDripTotalDays();

            if (totalDays > 0) {
                long endDate = courseStartDate + ((item.getDripDays() + totalDays) * 86400000L);

                msg = appLevel.getFormattedString(R.string.content_scheuling_toast2, "content_scheuling_toast2",
                        AppUtils.formatTimestamp(startDate, "dd MMMM yyyy HH:mm"),
                        AppUtils.formatTimestamp(endDate, "dd MMMM yyyy HH:mm"));
            } else {
                msg = appLevel.getFormattedString(R.string.content_scheuling_toast, "content_scheuling_toast",
                        AppUtils.formatTimestamp(startDate, "dd MMMM yyyy HH:mm"));
            }
        }

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns "NONE" for sample courses, for locked items and for course types that AppUtils does
     * not class as special. Only the remaining items look up their stored download status for this
     * course.
     */
    public String resolveDownloadStatus(boolean locked, String itemId) {
        return isSample || locked ? "NONE" : (AppUtils.isSpecialCourseType(courseType) ? DownloadUtils.getDownloadStatus(appPrefs, courseId, itemId) : "NONE");
    }

    public boolean isContentScheduled() {
        return contentScheduling;
    }

    /**
     * Builds one page for sdcard, sample, downloaded or community-enabled courses, and two pages
     * when discussions are allowed. The titles are fixed in the constructor, so onPostExecute
     * creates a new adapter after every load to pick up changed flags.
     */
    private class TocPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] pageTitles;

        TocPagerAdapter(FragmentManager fm) {
            super(fm);
            if (AppUtils.isSdcard(courseType) || isSample || isDownloaded || communityEnabled) {
                pageTitles = new String[]{appLevel.getLocalizedString(R.string.coursecontents, "coursecontents")};
            } else if (allowDiscussions) {
                pageTitles = new String[]{appLevel.getLocalizedString(R.string.coursecontents, "coursecontents"), appLevel.getLocalizedString(R.string.coursediscussion, "coursediscussion")};
            } else {
                pageTitles = new String[]{appLevel.getLocalizedString(R.string.coursecontents, "coursecontents")};
            }
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 exist, because getCount is 1 or 2. Each call creates a new
            // fragment with arguments copied from the activity fields as they are at that moment.
            Fragment fragment = null;
            switch(position) {
                case 0:
                    fragment = new CourseTocFragment();
                    Bundle args = new Bundle();
                    args.putString("COURSE_PATH", coursePath);
                    args.putString("COURSE_ID", courseId);
                    args.putString("TITLE", courseTitle);
                    args.putString("COURSE_TYPE", courseType);
                    args.putBoolean("IS_CONTROLLED_FLOW", controlledFlow);
                    args.putBoolean("IS_DOWNLOADED", isDownloaded);
                    args.putBoolean("IS_ITEM_DOWNLOADABLE", itemsDownloadable);
                    args.putBoolean("IS_SAMPLE", isSample);
                    // When the community screen is enabled, discussions inside the contents
                    // fragment are turned off even if the TOC allows them.
                    args.putBoolean("ALLOW_DISCUSSION", communityEnabled ? false : allowDiscussions);
                    args.putBoolean("BOOKMARK_SUPPORT", bookmarkEnabled);
                    args.putString("SAMPLE_SECTIONS", sampleSections);
                    // The open request is forwarded only for a non-empty id. A page number is
                    // added only when it is positive, so the default of 0 sends no GO_TO_PAGE.
                    if (openItemId != null && openItemId.length() > 0) {
                        args.putString("OPEN_ITEM", openItemId);
                        if (goToPage > 0)
                            args.putInt("GO_TO_PAGE", goToPage);
                    }
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new DiscussionFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("FEED_TYPE", "All");
                    args1.putBoolean("FROM_COURSE_TAB", true);
                    args1.putString("COURSE_ID", courseId);
                    args1.putBoolean("IS_DOWNLOADED", isDownloaded);
                    args1.putBoolean("IS_SAMPLE", isSample);
                    // Same guest rule as callSearchActivity: guests get empty discussion context
                    // values.
                    if (!appPrefs.isGuest()) {
                        args1.putString("CIRCLE_ID", circleId);
                        args1.putString("DISCUSSION_TYPE", discussionType);
                        args1.putString("ITEM_ID", discussionItemId);
                    } else {
                        args1.putString("CIRCLE_ID", "");
                        args1.putString("DISCUSSION_TYPE", "");
                        args1.putString("ITEM_ID", "");
                    }
                    fragment.setArguments(args1);
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * Expects an ACTION extra. Any action containing "discussion" switches the pager and stores
     * the discussion context. "refresh" redraws one item. "next" with ENABLE_NEXT_ITEM counts a
     * completion and saves progress. Every other case opens the item as requested.
     */
    public void handleOpenItemIntent(Intent intent) {
        String itemId = intent.getStringExtra("CURRENT_ITEM_ID");
        String action = intent.getStringExtra("ACTION");
        boolean enableNext = intent.getBooleanExtra("ENABLE_NEXT_ITEM", false);

        if (action.contains("discussion")) {
            discussionType = action;
            discussionItemId = itemId;
            viewPager.setCurrentItem(2);
        } else {
            // Clearing the stored discussion item means a later search or discussion page is not
            // tied to a stale item.
            discussionItemId = "";

            if (itemListener != null) {
                if (action.equals("refresh")) {
                    itemListener.refreshItem(itemId);
                } else {
                    if (action.equals("next") && enableNext) {
                        // The count increases on the UI thread before the worker thread reads it.
                        // Several quick "next" events can therefore each save a percentage built
                        // on the latest count.
                        completedItems = completedItems + 1;
                        AppFlags.progressUpdated = true;
                        // Saves the course progress percentage in the background
                        new Thread() {
                            public void run() {
                                // Without this guard, a TOC that counted no items, such as a
                                // sample TOC, would divide by zero.
                                if (totalItems == 0) return;
                                // Integer division rounds down. 7 of 20 gives 35, 19 of 20 gives
                                // 95, and only 20 of 20 gives 100, which passes the > 99 check.
                                // onCourseCompleted is called on this worker thread, not on the UI
                                // thread.
                                int percentage = (completedItems * 100) / totalItems;

                                try {
                                    BookStorage.saveProgress(CourseTocActivity2.this, appLevel.getUserId(), courseId, percentage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (percentage > 99) {
                                    itemListener.onCourseCompleted();
                                }
                            }
                        }.start();
                        // Order matters here: the listener first redraws the current item as
                        // completed, then marks it viewed, then opens the item with next enabled.
                        itemListener.refreshItem(itemId);
                        itemListener.onItemViewed(itemId);
                        itemListener.openItem(itemId, action, true);
                    } else {
                        itemListener.openItem(itemId, action, enableNext);
                    }
                }
            }
        }
    }

    private void loadToc() {
        // Cancelling an AsyncTask means its onPostExecute is never called. Only the newest task
        // can rebuild the adapter, even though a cancelled doInBackground keeps running and writes
        // the shared fields.
        if (tocTask != null) {
            tocTask.cancel(true);
            tocTask = null;
        }

        tocTask = new TocLoadTask();
        // Uses the thread-pool executor so the load does not queue behind other AsyncTasks on the
        // default serial executor. The string parameter is not read.
        tocTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * doInBackground returns resultStatus, and onPostExecute reads it too. It ends as "true",
     * "false", "no_internet", "expired", the auth-mismatch text, or "" when a parse or decrypt
     * error left it unset.
     */
    public class TocLoadTask extends AsyncTask<String, String, String> {
        String resultStatus = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work. onPostExecute hides the bar again
            // on every path, but it is never reached for a cancelled task.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // A sample course takes its TOC from the COURSE_TOC_ITEMS extra when present.
            // Otherwise it fetches courses/{id}/toc. Both feed parseOfflineToc, so sample items
            // never carry user progress.
            if (isSample) {
                try {
                    String sampleItems = getIntent().getStringExtra("COURSE_TOC_ITEMS");
                    if (sampleItems != null && !TextUtils.isEmpty(sampleItems)) {
                        JSONArray items = new JSONArray(sampleItems);
                        parseOfflineToc(items);
                    } else {
                        // A placeholder response stands in if the request throws. The status check
                        // below then decides whether anything is parsed.
                        ApiResponse gatewayResponse = new ApiResponse("", AppUtils.sessionCount);
                        HashMap<String, String> requestParams = new HashMap<>();

                        try {
                            gatewayResponse = ApiClient.getWhenLoggedIn("courses/" + courseId + "/toc", requestParams, false);
                        } catch (IllegalStateException | IOException ex) {
                            ex.printStackTrace();
                            resultStatus = "false";
                        }

                        // Any non-200 reply, or a body without "toc", leaves resultStatus unset.
                        // onPostExecute then shows the generic error toast and keeps the screen
                        // open.
                        if (gatewayResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                            JSONObject resultJson = new JSONObject(gatewayResponse.getBody());
                            if (resultJson.has("toc")) {
                                JSONArray items = resultJson.optJSONArray("toc");
                                parseOfflineToc(items);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (isDownloaded) {
                CourseDecryptManager manager;
                // sdcard courses are read through the DocumentFile found in onCreate; other
                // downloaded courses use the folder path. A decrypt or I/O failure is only logged
                // and produces the generic error toast.
                if (courseType.equalsIgnoreCase("sdcard")) {
                    manager = CourseDecryptManager.createForSdcard(CourseTocActivity2.this, courseId, courseDocumentFile);
                } else {
                    manager = CourseDecryptManager.createForPath(courseId, coursePath);
                }

                try {
                    String json = manager.getTocJson(courseId);
                    parseOfflineTocJson(json);
                } catch (IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
                    e.printStackTrace();
                }

                return resultStatus;
            } else {
                // Read before the network check because both the online cache write and the
                // offline fallback need it.
                String storagePath = appPrefs.getStoragePath(courseType);

                if (AppUtils.isNetworkConnected(CourseTocActivity2.this)) {
                    ApiResponse gatewayResponse = new ApiResponse("", AppUtils.sessionCount);
                    HashMap<String, String> requestParams = new HashMap<>();

                    try {
                        // Unlike the sample endpoint, this response includes the user's reports.
                        // parseTocResponse relies on them.
                        gatewayResponse = ApiClient.getWhenLoggedIn("courses/" + courseId + "/get", requestParams, true);
                    } catch(IllegalStateException | IOException ex) {
                        ex.printStackTrace();
                        resultStatus = "false";
                    }

                    // The server signals a session used elsewhere with this exact body text. It is
                    // checked before the status code so that onPostExecute can show the
                    // second-login message.
                    if (gatewayResponse.getBody().equals("Auth token do not match")) {
                        resultStatus = "Auth token do not match";
                        return resultStatus;
                    }

                    // HTTP 424 from this endpoint is treated as an expired enrollment.
                    if (gatewayResponse.getStatusCode() == 424) {
                        resultStatus = "expired";
                        return resultStatus;
                    }

                    if (gatewayResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        // The TOC is cached only for special course types with a configured
                        // storage path. These are also the only courses that can use the offline
                        // fallback below.
                        if (storagePath.length() > 0 && AppUtils.isSpecialCourseType(courseType)) {
                            try {
                                saveTocJson(gatewayResponse.getBody(), storagePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // isRestored false lets parseTocResponse save the fresh reports to
                        // preferences.
                        parseTocResponse(gatewayResponse.getBody(), false);
                    } else {
                        resultStatus = "false";
                    }
                } else {
                    // Offline, special course types read the course_toc.json written by
                    // saveTocJson on an earlier online load. If it is missing, resultStatus stays
                    // unset and the generic error is shown. Other course types report no_internet.
                    if (storagePath.length() > 0 && AppUtils.isSpecialCourseType(courseType)) {
                        // Falls back to the TOC cached on the last online load
                        String tocPath = storagePath + File.separator + appLevel.getUserId() + File.separator + courseId + File.separator + "course_toc.json";
                        File file = new File(tocPath);
                        File userDir = new File(storagePath + File.separator + appLevel.getUserId());
                        // Same canonical containment rule as onCreate, so a crafted course id
                        // cannot make the offline read leave the user's directory.
                        if (file.exists() && isWithinFolder(userDir, file)) {
                            try (FileInputStream tocStream = new FileInputStream(file)) {
                                String offlineToc = new String(IOUtils.toByteArray(tocStream), StandardCharsets.UTF_8);
                                parseTocResponse(offlineToc, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        resultStatus = "no_internet";
                    }
                }
            }

            return resultStatus;
        }

        private void parseOfflineToc(JSONArray items) throws JSONException {
            // Sample TOCs never use sequential access. Discussions need the user flag, the
            // ALLOW_DISCUSSION extra (default true) and no discussion block.
            controlledFlow = false;
            allowDiscussions = courseDiscussions && getIntent().getBooleanExtra("ALLOW_DISCUSSION", true) && !appPrefs.isDiscussionBlocked();
            // This path does not reset totalItems or completedItems and adds no certificate row. A
            // sample's progress percentage is therefore never computed.
            tocParents.clear();

            for (int i = 0; i < items.length(); ++i) {
                JSONObject itemObject = items.getJSONObject(i);
                CourseTocItem item = parseTocItem(itemObject);
                CourseTocParent parent;

                if (itemObject.has("items") && itemObject.get("items") instanceof JSONArray) {
                    JSONArray subItems = itemObject.getJSONArray("items");
                    ArrayList<CourseTocItem> children = new ArrayList<>();
                    int testCount = 0, videoCount = 0, liveCount = 0, pdfCount = 0, otherCount = 0;

                    for (int j = 0; j < subItems.length(); ++j) {
                        JSONObject subItemObject = subItems.getJSONObject(j);
                        CourseTocItem subItem = parseTocItem(subItemObject);
                        String type = subItem.getType();

                        // Checks run in a fixed order: exact "video", then tests (assessment or
                        // any type containing livetest or assignment), then pdf, live class, and
                        // everything else. For example, "livetest_v2" counts as a test, and
                        // "audio" counts as other.
                        if (type.equals("video")) {
                            ++videoCount;
                        } else if (type.equals("assessment") || type.contains("livetest") || type.contains("assignment")) {
                            ++testCount;
                        } else if (type.contains("pdf")) {
                            ++pdfCount;
                        } else if (type.contains("liveclass")) {
                            ++liveCount;
                        } else {
                            ++otherCount;
                        }

                        children.add(subItem);
                    }

                    // Only label parents get the count summary as a subtitle. Other parents keep
                    // the subtitle that parseTocItem built.
                    if (item.getType().equals("label")) {
                        item.setSubTitle(AppUtils.buildItemCountSummary(videoCount, pdfCount, otherCount, testCount, liveCount));
                    }

                    parent = new CourseTocParent(item, children);
                } else {
                    parent = new CourseTocParent(item, null);
                }

                tocParents.add(parent);
            }

            resultStatus = "true";
        }

        /**
         * Parses the server response or a cached copy (isRestored true). It sets course-wide
         * flags, merges item progress from the reports or from stored course data, rebuilds
         * tocParents and counts items. Any JSON error is logged and leaves resultStatus unset,
         * which shows the generic error.
         */
        private void parseTocResponse(String resultBody, boolean isRestored) {
            try {
                JSONObject resultJson = new JSONObject(resultBody);
                JSONObject resourceJson = resultJson.getJSONObject("galridex:resource");
                if (resourceJson.has("galridex:offlineUsageMobile")) {
                    // The downloadable flag from the intent is kept unless the TOC states it
                    // explicitly.
                    itemsDownloadable = resourceJson.optBoolean("galridex:offlineUsageMobile");
                }
                // Bookmarks need both the user flag and the course setting. The course setting
                // defaults to true when absent.
                bookmarkEnabled = bookmarkSupport && resourceJson.optBoolean("galridex:bookmarkSupport", true);
                // Also drives the single-page adapter and hides in-fragment discussions through
                // ALLOW_DISCUSSION.
                communityEnabled = resourceJson.optBoolean("communityEnabled", false) && !appPrefs.isDiscussionBlocked();
                String certificateGenType;

                String courseAvailability = resourceJson.optString("galridex:courseAvailability", "");
                availableForAndroid = resourceJson.optBoolean("galridex:availableForAndroid", true) || resourceJson.optBoolean("galridex:availableForPrivate", false);
                // The course counts as available here when courseAvailability is empty or contains
                // "all", "android" or "mobile". If false, onPostExecute shows an alert and
                // finishes.
                availableForAndroid = courseAvailability.isEmpty() || courseAvailability.contains("all") || courseAvailability.contains("android") || courseAvailability.contains("mobile");
                certificateEnabled = resourceJson.optBoolean("galridex:certificate", false);
                certificateGenType = resourceJson.optString("galridex:certificateGenType", "Automatic");
                // Can only turn sequential access on. Gamified courses and the user flag stay
                // controlled no matter what the TOC says.
                controlledFlow = controlledFlow || resourceJson.optBoolean("galridex:sequentialAccess", false);
                allowDiscussions = resourceJson.optBoolean("galridex:allowDiscussions", true) && courseDiscussions && !appPrefs.isDiscussionBlocked();

                if (resultJson.has("livetests")) {
                    // A new map replaces any statuses from an earlier load. Live classes are then
                    // added to the same map, and an existing map is reused when only "liveclasses"
                    // is present.
                    testStatuses = new HashMap<>();
                    JSONObject liveTests = resultJson.getJSONObject("livetests");
                    Iterator<String> iterator = liveTests.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        testStatuses.put(key, liveTests.getJSONObject(key).getString("status"));
                    }
                }

                if (resultJson.has("liveclasses")) {
                    if (testStatuses == null) testStatuses = new HashMap<>();
                    JSONObject liveClasses = resultJson.getJSONObject("liveclasses");
                    Iterator<String> iterator = liveClasses.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        testStatuses.put(key, liveClasses.getJSONObject(key).getString("status"));
                    }
                }

                // Only courses opened without a TITLE extra take the server title. Offline, it is
                // stored once, under the same titleSaved rule as onStart.
                if (courseTitle.isEmpty()) {
                    courseTitle = resourceJson.getString("galridex:title");

                    if (!AppUtils.isNetworkConnected(CourseTocActivity2.this) && !isSample) {
                        if (!titleSaved && !courseTitle.isEmpty()) {
                            titleSaved = true;
                            appPrefs.saveCourseTitle(courseId, courseTitle, true);
                        }
                    }
                }

                // The first discussion circle becomes the default circle for search and for the
                // discussion page.
                if (resultJson.has("discussionCircles") && resultJson.getJSONArray("discussionCircles").length() > 0) {
                    circleId = resultJson.getJSONArray("discussionCircles").getString(0);
                }

                JSONObject localObject;

                // A fresh online load stores its reports wrapped with the course id. Downloaded or
                // restored loads read stored course data instead. If nothing was stored, the load
                // ends as no_internet before any items are built.
                if (!isDownloaded && !isRestored) {
                    localObject = resultJson.getJSONObject("reports");
                    JSONObject objectToBeSaved = new JSONObject();
                    objectToBeSaved.put("course_id", courseId);
                    objectToBeSaved.put("report", localObject);
                    appPrefs.saveCourseReport(courseId, objectToBeSaved);
                } else {
                    localObject = appPrefs.getCourseData(courseId);

                    if (localObject != null) {
                        if (localObject.has("discussionCircles") && localObject.getJSONArray("discussionCircles").length() > 0) {
                            circleId = localObject.getJSONArray("discussionCircles").getString(0);
                        }
                    }

                    if (localObject == null) {
                        resultStatus = "no_internet";
                        return;
                    }
                }

                // A blacklist entry always hides the certificate. For manual generation, the
                // certificate appears only once certificate details exist.
                if (localObject.has("blacklistCertificate")) {
                    certificateEnabled = false;
                } else if (certificateEnabled && certificateGenType.equalsIgnoreCase("manual")) {
                    certificateEnabled = localObject.has("certificateDetails");
                }

                contentScheduling = resourceJson.optBoolean("galridex:contentScheduling", false);
                forceVideoCompletion = resourceJson.optBoolean("galridex:forceVideoCompletion", false);

                // The scheduling type and both dates are read only when scheduling is on. The item
                // parsers rely on this because they compare against currentDate.
                if (contentScheduling) {
                    schedulingType = resourceJson.optString("galridex:contentSchedulingType", null);
                    currentDate = resultJson.optLong("nowDate", 0l);
                    JSONObject reports = resultJson.getJSONObject("reports");
                    courseStartDate = reports.optLong("startDate", 0L);
                }

                JSONArray itemsArray = resourceJson.getJSONArray("galridex:items");
                // Counters are reset before the loop because parseTocItemWithProgress and
                // parseTocItemWithProgressObject increment completedItems as they match progress.
                tocParents.clear();
                totalItems = 0;
                completedItems = 0;

                // Progress comes either as an array, which each item scans linearly by id, or as
                // an object keyed by item id. Both branches build the same two-level tree.
                if (localObject.get("courseItems") instanceof JSONArray) {
                    JSONArray courseItemsArray = localObject.getJSONArray("courseItems");
                    for (int i = 0; i < itemsArray.length(); ++i) {
                        JSONObject itemObject = itemsArray.getJSONObject(i);
                        // Labels are headings and are not counted. A label with three children
                        // plus one top-level video gives totalItems 4.
                        if (!itemObject.getString("type").equalsIgnoreCase("label")) {
                            ++totalItems;
                        }
                        JSONArray items = null;
                        // Items are parsed in document order, parents before their children. The
                        // prerequisite latch therefore locks everything that follows an
                        // uncompleted prerequisite.
                        CourseTocItem item = parseTocItemWithProgress(itemObject, courseItemsArray);
                        CourseTocParent parent;
                        int testCount, videoCount, pdfCount, otherCount, liveCount;

                        if (itemObject.has("items") && itemObject.get("items") instanceof JSONArray) {
                            items = itemObject.getJSONArray("items");
                            ArrayList<CourseTocItem> children = new ArrayList<>();
                            testCount = videoCount = pdfCount = otherCount = liveCount = 0;

                            for (int j = 0; j < items.length(); ++j) {
                                JSONObject subItemObject = items.getJSONObject(j);
                                if (!subItemObject.getString("type").equalsIgnoreCase("label")) {
                                    ++totalItems;
                                }
                                CourseTocItem subItem = parseTocItemWithProgress(subItemObject, courseItemsArray);
                                String type = subItem.getType();

                                if (type.equals("video")) {
                                    ++videoCount;
                                } else if (type.equals("assessment") || type.contains("livetest") || type.contains("assignment")) {
                                    ++testCount;
                                } else if (type.contains("pdf")) {
                                    ++pdfCount;
                                } else if (type.contains("liveclass")) {
                                    ++liveCount;
                                } else {
                                    ++otherCount;
                                }

                                children.add(subItem);
                            }

                            if (item.getType().equals("label")) {
                                item.setSubTitle(AppUtils.buildItemCountSummary(videoCount, pdfCount, otherCount, testCount, liveCount));
                            }

                            parent = new CourseTocParent(item, children);
                        } else {
                            parent = new CourseTocParent(item, null);
                        }

                        tocParents.add(parent);
                    }
                } else {
                    JSONObject courseItemsObject = localObject.getJSONObject("courseItems");
                    for (int i = 0; i < itemsArray.length(); ++i) {
                        JSONObject itemObject = itemsArray.getJSONObject(i);
                        if (!itemObject.getString("type").equalsIgnoreCase("label")) {
                            ++totalItems;
                        }

                        JSONArray items = null;
                        // optJSONObject returns null for items with no progress entry. The parser
                        // then fills in not-completed defaults.
                        CourseTocItem item = parseTocItemWithProgressObject(itemObject, courseItemsObject.optJSONObject(itemObject.getString("id")));
                        CourseTocParent parent;
                        int testCount, videoCount, pdfCount, otherCount, liveCount;

                        if (itemObject.has("items") && itemObject.get("items") instanceof JSONArray) {
                            items = itemObject.getJSONArray("items");
                            ArrayList<CourseTocItem> children = new ArrayList<>();
                            testCount = videoCount = pdfCount = otherCount = liveCount = 0;

                            for (int j = 0; j < items.length(); ++j) {
                                JSONObject subItemObject = items.getJSONObject(j);
                                if (!subItemObject.getString("type").equalsIgnoreCase("label")) {
                                    ++totalItems;
                                }
                                CourseTocItem subItem = parseTocItemWithProgressObject(subItemObject, courseItemsObject.optJSONObject(subItemObject.getString("id")));
                                String type = subItem.getType();

                                if (type.equals("video")) {
                                    ++videoCount;
                                } else if (type.equals("assessment") || type.contains("livetest") || type.contains("assignment")) {
                                    ++testCount;
                                } else if (type.contains("pdf")) {
                                    ++pdfCount;
                                } else if (type.contains("liveclass")) {
                                    ++liveCount;
                                } else {
                                    ++otherCount;
                                }

                                children.add(subItem);
                            }

                            if (item.getType().equals("label")) {
                                item.setSubTitle(AppUtils.buildItemCountSummary(videoCount, pdfCount, otherCount, testCount, liveCount));
                            }

                            parent = new CourseTocParent(item, children);
                        } else {
                            parent = new CourseTocParent(item, null);
                        }

                        tocParents.add(parent);
                    }
                }

                // The certificate row is appended after all items and is not counted in
                // totalItems. It never affects the progress percentage.
                if (certificateEnabled) {
                    tocParents.add(new CourseTocParent(createCertificateItem(), null));
                }

                resultStatus = "true";
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Builds a synthetic row with type "certificate", an empty id, no lock and no download
         * icon, so the list can treat it as a tappable entry.
         */
        private CourseTocItem createCertificateItem() {
            CourseTocItem certificateItem = new CourseTocItem();
            certificateItem.setTitle(appLevel.getLocalizedString(R.string.download_certificate, "download_certificate"));
            certificateItem.setType("certificate");
            certificateItem.setResourceId(R.drawable.ic_certificate);
            certificateItem.setShowDownloadIcon(false);
            certificateItem.setNewItem(false);
            certificateItem.setCompleted(true);
            certificateItem.setDownloadStatus("NONE");
            certificateItem.setPostInstruction("");
            certificateItem.setLocked(false);
            certificateItem.setPrerequisite(false);
            certificateItem.setTotalTimeSpent(0);
            certificateItem.setCompleted(false);
            certificateItem.setVideoSeekPosition(0);
            certificateItem.setVideoType("");
            certificateItem.setPostId("");
            certificateItem.setCommentId("");
            certificateItem.setId("");
            certificateItem.setSubTitle("");

            return certificateItem;
        }

        /**
         * Builds one item from its TOC entry plus the first progress entry with the same id.
         * Scheduling locks are worked out first, because the download status depends on them.
         * Sequential and prerequisite locking are applied last, using completion status.
         */
        private CourseTocItem parseTocItemWithProgress(JSONObject itemObject, JSONArray courseItemsArray) throws JSONException {
            CourseTocItem item = new CourseTocItem();
            boolean locked;
            if (testStatuses != null && testStatuses.containsKey(itemObject.getString("id"))) {
                item.setTestStatus(testStatuses.get(itemObject.getString("id")));
            }
            // A plain substring test against the ITEMS_ADDED string, so an id is new if it occurs
            // anywhere in that text.
            item.setNewItem(newItemIds != null && newItemIds.contains(itemObject.getString("id")));

            // fixedDates with no end date locks only before dripDate. With an end date, the item
            // is open only inside [dripDate, endDate]. For example, dripDate 100, endDate 200 and
            // currentDate 250 gives locked. An item without a drip key is never time-locked.
            if (contentScheduling) {
                if (schedulingType.equalsIgnoreCase("fixedDates") && itemObject.has("dripDate")) {
                    long endDate = itemObject.optLong("dripEndDate", 0L);
                    item.setDripEndDate(endDate);
                    long drip_date = itemObject.getLong("dripDate");
                    item.setDripdate(drip_date);

                    if (endDate <= 0L) {
                        if (drip_date > currentDate) {
                            item.setLocked(true);
                        }
                    } else {
                        locked = currentDate < drip_date || currentDate > endDate;
                        item.setLocked(locked);
                    }
                } else if (schedulingType.equalsIgnoreCase("enrollmentWise") && itemObject.has("dripDays")) {
                    int days = itemObject.getInt("dripDays");
                    int totalDays = itemObject.optInt("dripTotalDays", 0);
                    item.setDripDays(days);
                    item.setDripTotalDays(totalDays);
                    // Enrollment dates work as in showSchedulingToast. With dripDays 2 and no
                    // total, currentDate must reach courseStartDate + 172,800,000 before the item
                    // unlocks.
                    long startDate = courseStartDate + (days * 86400000L);

                    if (totalDays > 0) {
                        long endDate = courseStartDate + ((days + totalDays) * 86400000L);
                        locked = currentDate < startDate || currentDate > endDate;
                        item.setLocked(locked);
                    } else {
                        locked = currentDate < startDate;
                        item.setLocked(locked);
                    }
                }
            }

            item.setForceVideoCompletion(forceVideoCompletion);
            item.setType(itemObject.getString("type"));
            item.setId(itemObject.getString("id"));
            item.setPrerequisite(itemObject.optBoolean("prerequisite", false));
            // Uses the scheduling lock just computed. A time-locked item reports "NONE" and shows
            // no download state.
            item.setDownloadStatus(resolveDownloadStatus(item.isLocked(), itemObject.getString("id")));
            item.setTitle(itemObject.getString("title"));
            String subTitle = "";
            boolean showDownload = false;
            item.setPostInstruction(itemObject.optString("instructions", ""));

            // Only the first matching entry is used. An item with no entry keeps its default
            // completion and progress fields.
            for (int k = 0; k < courseItemsArray.length(); ++k) {
                JSONObject progressObject = courseItemsArray.getJSONObject(k);
                if (itemObject.getString("id").equals(progressObject.getString("id"))) {
                    if (progressObject.optBoolean("completed", false)) {
                        item.setCompleted(true);
                        ++completedItems;
                    } else {
                        item.setCompleted(false);
                    }
                    item.setTotalTimeSpent(progressObject.optInt("totalTime", 0));
                    item.setVideoSeekPosition(progressObject.optLong("seekTime", 0L));
                    item.setPostId(progressObject.optString("postId", ""));
                    item.setCommentId(progressObject.optString("commentId", ""));
                    if (progressObject.has("activityData")) {
                        item.setActivityDataJson(progressObject.getJSONObject("activityData").toString());
                    }

                    break;
                }
            }

            int rId = R.drawable.ic_article;
            // Items default to the article icon. "assessment" has no break and falls into
            // "livetest", so it gets the test icon as well as its question-count subtitle.
            switch (item.getType()) {
                case "article":
                    if (itemObject.optInt("duration", 0) > 0) {
                        subTitle = itemObject.optInt("duration", 0) + " min read time";
                    }
                    break;
                case "assessment":
                    if (itemObject.optInt("questions", 0) > 0) {
                        subTitle = itemObject.optInt("questions", 0) + " questions";
                    }
                case "livetest":
                    rId = R.drawable.ic_test;
                    break;
                case "pdf":
                    rId = R.drawable.ic_pdf;
                    if (itemObject.optInt("pages", 0) > 0) {
                        subTitle = itemObject.optInt("pages", 0) + " pages";
                    }
                    showDownload = true;
                    break;
                case "video":
                    rId = R.drawable.ic_graphy_video;
                    item.setVideoType(itemObject.optString("videoType", ""));
                    showDownload = item.getVideoType().equalsIgnoreCase("upload");
                    // Duration is read in minutes and stored in seconds. For example, 2.5 becomes
                    // 150 seconds, and the subtitle shows those 150 seconds formatted.
                    item.setVideoDuration((int)(itemObject.optDouble("duration", 0d) * 60));
                    if (itemObject.optDouble("duration", 0d) > 0) {
                        subTitle = AppUtils.formatSecondsAsTime((int) (itemObject.optDouble("duration", 0d) * 60));
                    }
                    break;
                case "audio":
                    rId = R.drawable.ic_audio;
                    if (itemObject.optDouble("duration", 0d) > 0) {
                        subTitle = AppUtils.formatSecondsAsTime((int) (itemObject.optDouble("duration", 0d) * 60));
                    }
                    showDownload = true;
                    break;
                case "label":
                    rId = R.drawable.ic_heading;
                    break;
                case "scorm":
                    rId = R.drawable.ic_scorm;
                    break;
                case "discussion":
                    rId = R.drawable.ic_discussion;
                    break;
                case "liveclass":
                    rId = R.drawable.ic_live_class;
                    break;
                case "assignment":
                    rId = R.drawable.ic_assignment;
                    break;
                case "link":
                    rId = R.drawable.ic_link_small;
                    break;
            }

            // Once sequential access is on or the latch is set, every item that is not completed
            // is locked. An uncompleted prerequisite stays open itself but sets the latch. With
            // prerequisite A open, B and C after it are locked until completed.
            if (controlledFlow || lockPrerequisite) {
                item.setLocked2(!item.isCompleted());
            } else {
                if (item.isPrerequisite() && !item.isCompleted()) lockPrerequisite = true;
                item.setLocked2(false);
            }

            item.setResourceId(rId);
            item.setSubTitle(subTitle);
            item.setShowDownloadIcon(showDownload);

            return item;
        }

        /**
         * Same rules as parseTocItemWithProgress, but progress comes directly from an object keyed
         * by id. A missing entry gives not completed, time spent 100, seek 0 and empty post,
         * comment and activity data.
         */
        private CourseTocItem parseTocItemWithProgressObject(JSONObject itemObject, JSONObject progressObject) throws JSONException {
            CourseTocItem item = new CourseTocItem();
            boolean locked;
            if (testStatuses != null && testStatuses.containsKey(itemObject.getString("id"))) {
                item.setTestStatus(testStatuses.get(itemObject.getString("id")));
            }
            item.setNewItem(newItemIds != null && newItemIds.contains(itemObject.getString("id")));

            if (contentScheduling) {
                if (schedulingType.equalsIgnoreCase("fixedDates") && itemObject.has("dripDate")) {
                    long endDate = itemObject.optLong("dripEndDate", 0L);
                    item.setDripEndDate(endDate);
                    long drip_date = itemObject.getLong("dripDate");
                    item.setDripdate(drip_date);

                    if (endDate <= 0L) {
                        if (drip_date > currentDate) {
                            item.setLocked(true);
                        }
                    } else {
                        locked = currentDate < drip_date || currentDate > endDate;
                        item.setLocked(locked);
                    }
                } else if (schedulingType.equalsIgnoreCase("enrollmentWise") && itemObject.has("dripDays")) {
                    int days = itemObject.getInt("dripDays");
                    int totalDays = itemObject.optInt("dripTotalDays", 0);
                    item.setDripDays(days);
                    item.setDripTotalDays(totalDays);
                    long startDate = courseStartDate + (days * 86400000L);

                    if (totalDays > 0) {
                        long endDate = courseStartDate + ((days + totalDays) * 86400000L);
                        locked = currentDate < startDate || currentDate > endDate;
                        item.setLocked(locked);
                    } else {
                        locked = currentDate < startDate;
                        item.setLocked(locked);
                    }
                }
            }

            item.setForceVideoCompletion(forceVideoCompletion);
            item.setId(itemObject.getString("id"));
            item.setType(itemObject.getString("type"));
            item.setTitle(itemObject.getString("title"));
            item.setPrerequisite(itemObject.optBoolean("prerequisite", false));
            item.setDownloadStatus(resolveDownloadStatus(item.isLocked(), itemObject.getString("id")));
            String subTitle = "";
            boolean showDownload = false;
            item.setPostInstruction(itemObject.optString("instructions", ""));

            if (progressObject != null) {
                if (progressObject.optBoolean("completed", false)) {
                    item.setCompleted(true);
                    ++completedItems;
                } else {
                    item.setCompleted(false);
                }
                item.setTotalTimeSpent(progressObject.optInt("totalTime", 0));
                item.setVideoSeekPosition(progressObject.optLong("seekTime", 0L));
                item.setPostId(progressObject.optString("postId", ""));
                item.setCommentId(progressObject.optString("commentId", ""));
                if (progressObject.has("activityData")) {
                    item.setActivityDataJson(progressObject.getJSONObject("activityData").toString());
                }
            } else {
                item.setCompleted(false);
                item.setTotalTimeSpent(100);
                item.setVideoSeekPosition(0L);
                item.setPostId("");
                item.setCommentId("");
                item.setPostInstruction(itemObject.optString("instructions", ""));
                item.setActivityDataJson("");
            }

            int rId = R.drawable.ic_article;
            switch (item.getType()) {
                case "article":
                    if (itemObject.optInt("duration", 0) > 0) {
                        subTitle = itemObject.optInt("duration", 0) + " min read time";
                    }
                    break;
                case "assessment":
                    if (itemObject.optInt("questions", 0) > 0) {
                        subTitle = itemObject.optInt("questions", 0) + " questions";
                    }
                case "livetest":
                    rId = R.drawable.ic_test;
                    break;
                case "pdf":
                    rId = R.drawable.ic_pdf;
                    if (itemObject.optInt("pages", 0) > 0) {
                        subTitle = itemObject.optInt("pages", 0) + " pages";
                    }
                    showDownload = true;
                    break;
                case "video":
                    rId = R.drawable.ic_graphy_video;
                    // A missing videoType defaults to "upload" here, so such videos show the
                    // download icon.
                    item.setVideoType(itemObject.optString("videoType", "upload"));
                    showDownload = item.getVideoType().equalsIgnoreCase("upload");
                    item.setVideoDuration((int)(itemObject.optDouble("duration", 0d) * 60));
                    if (itemObject.optDouble("duration", 0d) > 0) {
                        subTitle = AppUtils.formatSecondsAsTime((int) (itemObject.optDouble("duration", 0d) * 60));
                    }
                    break;
                case "audio":
                    rId = R.drawable.ic_audio;
                    if (itemObject.optDouble("duration", 0d) > 0) {
                        subTitle = AppUtils.formatSecondsAsTime((int) (itemObject.optDouble("duration", 0d) * 60));
                    }
                    showDownload = true;
                    break;
                case "label":
                    rId = R.drawable.ic_heading;
                    break;
                case "scorm":
                    rId = R.drawable.ic_scorm;
                    break;
                case "link":
                    rId = R.drawable.ic_link_small;
                    break;
                case "discussion":
                    rId = R.drawable.ic_discussion;
                    break;
                case "liveclass":
                    rId = R.drawable.ic_live_class;
                    break;
                case "assignment":
                    rId = R.drawable.ic_assignment;
                    break;
            }

            if (controlledFlow || lockPrerequisite) {
                item.setLocked2(!item.isCompleted());
            } else {
                if (item.isPrerequisite() && !item.isCompleted()) lockPrerequisite = true;
                item.setLocked2(false);
            }

            item.setResourceId(rId);
            item.setSubTitle(subTitle);
            item.setShowDownloadIcon(showDownload);
            return item;
        }

        /**
         * Builds an item that has no user progress, for sample and downloaded TOCs. Every item is
         * marked completed with time spent 100, and the download status ignores any scheduling
         * lock.
         */
        private CourseTocItem parseTocItem(JSONObject itemObject) throws JSONException {
            CourseTocItem item = new CourseTocItem();
            item.setNewItem(newItemIds != null && newItemIds.contains(itemObject.getString("id")));
            boolean locked;

            if (contentScheduling) {
                if (schedulingType.equalsIgnoreCase("fixedDates") && itemObject.has("dripDate")) {
                    long endDate = itemObject.optLong("dripEndDate", 0L);
                    item.setDripEndDate(endDate);
                    long drip_date = itemObject.getLong("dripDate");
                    item.setDripdate(drip_date);

                    if (endDate <= 0L) {
                        if (drip_date > currentDate) {
                            item.setLocked(true);
                        }
                    } else {
                        locked = currentDate < drip_date || currentDate > endDate;
                        item.setLocked(locked);
                    }
                } else if (schedulingType.equalsIgnoreCase("enrollmentWise") && itemObject.has("dripDays")) {
                    int days = itemObject.getInt("dripDays");
                    int totalDays = itemObject.optInt("dripTotalDays", 0);
                    item.setDripDays(days);
                    item.setDripTotalDays(totalDays);
                    long startDate = courseStartDate + (days * 86400000L);

                    if (totalDays > 0) {
                        long endDate = courseStartDate + ((days + totalDays) * 86400000L);
                        locked = currentDate < startDate || currentDate > endDate;
                        item.setLocked(locked);
                    } else {
                        locked = currentDate < startDate;
                        item.setLocked(locked);
                    }
                }
            }

            item.setForceVideoCompletion(forceVideoCompletion);
            item.setType(itemObject.getString("type"));
            item.setId(itemObject.getString("id"));
            item.setTitle(itemObject.getString("title"));
            // Passes false for locked, so a drip-locked item in a downloaded course can still
            // report its stored download status.
            item.setDownloadStatus(resolveDownloadStatus(false, itemObject.getString("id")));
            item.setCompleted(true);
            item.setTotalTimeSpent(100);
            item.setPostId("");
            item.setCommentId("");
            item.setPostInstruction(itemObject.optString("instructions", ""));
            item.setActivityDataJson("");

            int rId = R.drawable.ic_article;
            String subTitle = "";
            boolean showDownload = false;
            switch (item.getType()) {
                case "article":
                    if (itemObject.optInt("duration", 0) > 0) {
                        subTitle = itemObject.optInt("duration", 0) + " min read time";
                    }
                    break;
                case "assessment":
                    if (itemObject.optInt("questions", 0) > 0) {
                        subTitle = itemObject.optInt("questions", 0) + " questions";
                    }
                case "livetest":
                    rId = R.drawable.ic_test;
                    break;
                case "pdf":
                    rId = R.drawable.ic_pdf;
                    if (itemObject.optInt("pages", 0) > 0) {
                        subTitle = itemObject.optInt("pages", 0) + " pages";
                    }
                    showDownload = true;
                    break;
                case "video":
                    rId = R.drawable.ic_graphy_video;
                    item.setVideoSeekPosition(0L);
                    item.setVideoType(itemObject.optString("videoType", "upload"));
                    showDownload = item.getVideoType().equalsIgnoreCase("upload");
                    if (itemObject.optDouble("duration", 0d) > 0) {
                        subTitle = AppUtils.formatSecondsAsTime((int) (itemObject.optDouble("duration", 0d) * 60));
                    }
                    break;
                case "audio":
                    rId = R.drawable.ic_audio;
                    if (itemObject.optDouble("duration", 0d) > 0) {
                        subTitle = AppUtils.formatSecondsAsTime((int) (itemObject.optDouble("duration", 0d) * 60));
                    }
                    showDownload = true;
                    break;
                case "label":
                    rId = R.drawable.ic_heading;
                    break;
                case "scorm":
                    rId = R.drawable.ic_scorm;
                    break;
                case "discussion":
                    rId = R.drawable.ic_discussion;
                    break;
                case "liveclass":
                    rId = R.drawable.ic_live_class;
                    break;
                case "assignment":
                    rId = R.drawable.ic_assignment;
                    break;
                case "link":
                    rId = R.drawable.ic_link_small;
                    break;
            }

            // Sample and sdcard items are never locked. For others, items marked completed also
            // come out unlocked under sequential access.
            if (isSample || courseType.equalsIgnoreCase("sdcard")) {
                item.setLocked2(false);
            } else if (controlledFlow || lockPrerequisite) {
                item.setLocked2(!item.isCompleted());
            } else {
                if (item.isPrerequisite() && !item.isCompleted()) lockPrerequisite = true;
                item.setLocked2(false);
            }

            item.setResourceId(rId);
            item.setSubTitle(subTitle);
            item.setShowDownloadIcon(showDownload);
            return item;
        }

        /**
         * Reads a decrypted downloaded TOC, with course-wide flags read as in parseTocResponse.
         * Items are built by parseTocItem, so completedItems stays 0 while totalItems counts every
         * non-label item. The certificate row is still added when enabled.
         */
        private void parseOfflineTocJson(String resultBody) {
            try {
                JSONObject resultJson = new JSONObject(resultBody);
                JSONObject resourceJson = resultJson.getJSONObject("galridex:resource");
                if (resourceJson.has("galridex:offlineUsageMobile")) {
                    itemsDownloadable = resourceJson.optBoolean("galridex:offlineUsageMobile");
                }
                bookmarkEnabled = bookmarkSupport && resourceJson.optBoolean("galridex:bookmarkSupport", true);
                certificateEnabled = resourceJson.optBoolean("galridex:certificate", false);
                allowDiscussions = resourceJson.optBoolean("galridex:allowDiscussions", true) && courseDiscussions && !appPrefs.isDiscussionBlocked();
                // sdcard courses never use sequential access. Other downloaded courses keep the
                // onCreate value or take the TOC's sequentialAccess.
                controlledFlow = courseType.equalsIgnoreCase("sdcard") ? false : controlledFlow || resourceJson.optBoolean("galridex:sequentialAccess", false);
                JSONArray itemsArray = resourceJson.getJSONArray("galridex:items");
                if (resultJson.has("discussionCircles") && resultJson.getJSONArray("discussionCircles").length() > 0) {
                    circleId = resultJson.getJSONArray("discussionCircles").getString(0);
                }
                // Downloaded courses never force video completion, whatever the TOC says.
                forceVideoCompletion = false;
                contentScheduling = resourceJson.optBoolean("galridex:contentScheduling", false);

                if (contentScheduling) {
                    schedulingType = resourceJson.optString("galridex:contentSchedulingType", null);
                    currentDate = resultJson.optLong("nowDate", 0l);
                    // When scheduling is on, the downloaded TOC must carry "reports". Otherwise
                    // the JSON error leaves the load unset and the generic error is shown.
                    JSONObject reports = resultJson.getJSONObject("reports");
                    courseStartDate = reports.optLong("startDate", 0L);
                }

                tocParents.clear();
                totalItems = 0;
                completedItems = 0;
                for (int i = 0; i < itemsArray.length(); ++i) {
                    JSONObject itemObject = itemsArray.getJSONObject(i);
                    CourseTocItem item = parseTocItem(itemObject);
                    CourseTocParent parent;
                    int testCount, videoCount, pdfCount, otherCount, liveCount;
                    // Counted from the parsed type, which equals the raw type. Labels again stay
                    // out of the total.
                    if (!item.getType().equalsIgnoreCase("label")) {
                        ++totalItems;
                    }
                    if (itemObject.has("items") && itemObject.get("items") instanceof JSONArray) {
                        JSONArray subItems = itemObject.getJSONArray("items");
                        ArrayList<CourseTocItem> children = new ArrayList<>();
                        testCount = videoCount = pdfCount = otherCount = liveCount = 0;

                        for (int j = 0; j < subItems.length(); ++j) {
                            JSONObject subOject = subItems.getJSONObject(j);
                            CourseTocItem subItem = parseTocItem(subOject);
                            String type = subItem.getType();

                            if (!type.equalsIgnoreCase("label")) {
                                ++totalItems;
                            }
                            if (type.equals("video")) {
                                ++videoCount;
                            } else if (type.equals("assessment") || type.contains("livetest") || type.contains("assignment")) {
                                ++testCount;
                            } else if (type.contains("pdf")) {
                                ++pdfCount;
                            } else if (type.contains("liveclass")) {
                                ++liveCount;
                            } else {
                                ++otherCount;
                            }

                            children.add(subItem);
                        }

                        if (item.getType().equals("label")) {
                            item.setSubTitle(AppUtils.buildItemCountSummary(videoCount, pdfCount, otherCount, testCount, liveCount));
                        }

                        parent = new CourseTocParent(item, children);
                    } else {
                        parent = new CourseTocParent(item, null);
                    }

                    tocParents.add(parent);
                }

                if (certificateEnabled) {
                    tocParents.add(new CourseTocParent(createCertificateItem(), null));
                }

                resultStatus = "true";
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread only for a task that was not cancelled. The latch is reset first
         * so the next load starts unlatched.
         */
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            lockPrerequisite = false;
            if (resultStatus.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(CourseTocActivity2.this);
            } else if (resultStatus.equals("expired")) {
                cancel(true);
                Toast.makeText(CourseTocActivity2.this, appLevel.getLocalizedString(R.string.course_expired_msg, "course_expired_msg"), Toast.LENGTH_SHORT).show();
            } else if (result.equals("true")) {
                if (availableForAndroid) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(courseTitle);
                    }

                    // Stores the TOC under the course id before building the pager, so the
                    // contents fragment created below can read it.
                    CourseTocStore.forKey(courseId).setTocs(tocParents);

                    if (pagerAdapter != null) {
                        pagerAdapter = null;
                    }

                    pagerAdapter = new TocPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // With a single page there is nothing to switch between, so the tab strip is
                    // hidden.
                    if (pagerAdapter.getCount() == 1) {
                        tabLayout.setVisibility(View.GONE);
                    }

                    // A deep link into discussions selects the discussion page and can open one
                    // post on top of it.
                    if (openDiscussion && allowDiscussions) {
                        viewPager.setCurrentItem(1);
                        if (openPostId != null && !openPostId.isEmpty()) {
                            Intent intent = new Intent(CourseTocActivity2.this, PostDetailActivity.class);
                            intent.putExtra("post_id", openPostId);
                            intent.putExtra("item_type", "");
                            intent.putExtra("comment_id", "");

                            startActivity(intent);
                        }
                    }

                    if (!pendingItemId.isEmpty()) {
                        itemListener.openItem(pendingItemId, "next", true);
                        pendingItemId = "";
                    }
                    if (communityEnabled) {
                        communityButton.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    // Falls through to finish(), which makes this the only status that closes the
                    // screen. Errors and no_internet keep it open.
                    Toast.makeText(CourseTocActivity2.this, appLevel.getLocalizedString(R.string.course_not_available_on_device_alert, "course_not_available_on_device_alert"), Toast.LENGTH_SHORT).show();
                }
            } else if (result.equals("no_internet")) {
                Toast.makeText(CourseTocActivity2.this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(CourseTocActivity2.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }

            finish();
        }
    }

    // Caches the course TOC JSON for offline use
    private void saveTocJson(String tocJson, String parentPath) throws IOException {
        // The cache lives at storage/userId/courseId/course_toc.json, and it is written only when
        // that folder resolves inside the user's folder. Because mkdir creates only the last
        // folder, nothing is written when the user folder does not exist yet.
        if (parentPath.length() > 0) {
            File userFolder = new File(parentPath + File.separator + ApplicationLevel.getInstance().getUserId());
            parentPath = parentPath + File.separator + ApplicationLevel.getInstance().getUserId() + File.separator + courseId;
            if (!isWithinFolder(userFolder, new File(parentPath))) {
                return;
            }
        }

        File parentDir = new File(parentPath);
        File tocFile;

        if (!parentDir.exists()) {
            boolean result;
            result = parentDir.mkdir();

            if (result) {
                tocFile = new File(parentDir, "course_toc.json");
            } else {
                return;
            }
        } else {
            tocFile = new File(parentDir, "course_toc.json");
        }

        FileUtils.writeStringToFile(tocFile, tocJson);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * keeps "/data/u1" from matching "/data/u10/x". An I/O error returns false, and every caller
     * treats that as outside.
     */
    private static boolean isWithinFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
