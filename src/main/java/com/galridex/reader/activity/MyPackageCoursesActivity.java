/*
 * Shows the courses inside one package as a grid and decides what happens when one is tapped.
 * onCreate reads the package id from the intent and starts CourseLoadTask. The task fetches the
 * course list online and caches the raw response per package, or reads that cache when offline.
 * parseCourses fills the shared courses list and packageEntity, which the adapter and
 * checkPackageExpiry read on the UI thread. After a load, the last-online time is compared with a
 * configured day limit, and a warning or blocking dialog may be shown. Tapped courses open
 * CourseTocActivity2, a store dialog, or the adapter's import and download flows.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;

import app.library.AppFlags;
import utils.AppUtils;
import app.common.CertificateTask;
import app.common.UserSession;
import app.store.CourseListAdapter;
import api.ApiClient;
import api.ApiResponse;
import app.storage.BookStorage;
import app.home.HomeTab;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPackageCoursesActivity extends AppCompatActivity implements CourseListAdapter.CourseActionListener {

    private CourseListAdapter adapter;
    /**
     * The adapter is built over this same list, so it is filled in place by parseCourses and never
     * replaced.
     */
    private final ArrayList<BookEntity> courses = new ArrayList<>();
    private RecyclerView courseList;

    /**
     * Kept so loadCourses can cancel a load still running before it starts another.
     */
    public MyPackageCoursesActivity.CourseLoadTask loadTask;
    private ProgressBar progressBar;
    private UserSession session;
    private String packageId;
    public String itemType = "courses";
    /**
     * Filled from the comma-separated subscribed items in the session and passed to each built
     * course entity.
     */
    private List<String> subscribedIds = new ArrayList<>();
    /**
     * Remembers which course a folder pick belongs to between onCourseOpen and onActivityResult.
     */
    private String importBookId = "";
    private TextView noDataText;
    private ImageView emptyListIcon;
    private ApplicationLevel applicationLevel;
    private CertificateTask certificateTask;
    /**
     * Set only when a parsed response carries packageExpiredMetaData; checkPackageExpiry does
     * nothing while it is null or has no title.
     */
    private BookEntity packageEntity;

    /**
     * Returns a status string that onPostExecute switches on. "true" means courses were loaded.
     * "Auth token do not match" ends the screen. Anything else, including "no_data" and "false",
     * reaches the default toast.
     */
    public class CourseLoadTask extends AsyncTask<String, String, String> {

        String status = "";
        int activeUserCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... args) {
            // Online, the server is queried and a non-empty result is cached. Offline, the cached
            // response for this package is parsed instead.
            if (AppUtils.isNetworkConnected(MyPackageCoursesActivity.this)) {

                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "courses");

                try {
                    // The package filter travels as a JSON string, for example {"packageId":"p1"},
                    // in the queryData parameter.
                    JSONObject jo = new JSONObject();
                    jo.put("packageId", packageId);
                    params.put("queryData", jo.toString());
                } catch (JSONException e) {
                }

                params.put("categoryLevel", "1");
                params.put("isVerticalFilters", "false");
                // One request asks for up to 500 items from offset 0, so nothing past the first
                // 500 is loaded.
                params.put("limit", "500");
                params.put("skip", "0");
                params.put("apiVersion", "5");

                try {
                    apiResponse = ApiClient.getWhenLoggedIn("v1/users/circleData/get", params, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    status = "false";
                }

                // The server's auth mismatch message is checked before the status code so it gets
                // its own result and onPostExecute can end the screen.
                if (apiResponse.getResponse().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return status;
                }

               if (apiResponse.getStatusCode() != 200) {
                    status = "false";
                    return status;
                }

                parseCourses(apiResponse.getResponse());

                // An empty parse leaves the cache as it was, so a later offline load still shows
                // the last non-empty list.
                if (courses.size() <= 0) {
                    params.clear();
                    try {
                        // The active-user count is only requested when the package has no courses,
                        // and any failure here is only logged.
                        apiResponse = ApiClient.getWhenLoggedIn("organizations/" + applicationLevel.getOrganisationId() + "/activeUsers/count", params, true);
                        if (apiResponse.getStatusCode() == 200) {
                            JSONObject jo = new JSONObject(apiResponse.getResponse());
                            activeUserCount = jo.getInt("count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    status = "no_data";
                } else {
                    BookStorage.saveCachedResponse(packageId, MyPackageCoursesActivity.this, apiResponse.getResponse());
                    status = "true";
                }


            } else {
                // Offline: fall back to the cached response for this package
                status = BookStorage.getCachedResponse(packageId, MyPackageCoursesActivity.this).trim();
                if (status.isEmpty()) {
                    status = "no_data";
                } else {
                    parseCourses(status);
                }
                // Whatever was read, the result depends only on whether parsing produced at least
                // one course.
                if (courses.size() <= 0) {
                    status = "no_data";
                } else {
                    status = "true";
                }
            }
            return status;
        }


        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);

            switch (result) {
                case "true": {

                    // Runs before the adapter update, using the list that parseCourses just
                    // filled.
                    checkPackageExpiry();
                    adapter.updateBooks(courses);

                    // When online, the last-online time is refreshed first, so the gap measured
                    // below is 0 days.
                    if (AppUtils.isNetworkConnected(MyPackageCoursesActivity.this))
                        session.updateLastOnlineTime();

                    String lastOnline = session.getLastOnlineTime();
                    if (!lastOnline.isEmpty()) {
                        long lastOnlineMillis = Long.parseLong(lastOnline);
                        // Despite its name, this holds milliseconds. toDays truncates, so 47 hours
                        // counts as 1 day.
                        long daysSinceLastOnline = System.currentTimeMillis() - lastOnlineMillis;
                        long daysSinceLastOnlineInDays = TimeUnit.MILLISECONDS.toDays(daysSinceLastOnline);
                        String daysWithoutOnline = session.getConfigValue("daysWithoutOnline");
                        int daysWithoutOnlineInInt = 0;
                        if (!daysWithoutOnline.isEmpty()) {
                            daysWithoutOnlineInInt = Integer.parseInt(daysWithoutOnline);
                        }
                        // A missing or zero daysWithoutOnline setting turns the check off.
                        if (daysWithoutOnlineInInt == 0)
                            return;

                        // Example with a limit of 30: 31 days since last online gives the blocking
                        // dialog, 26 to 30 days gives the dismissable one, and 25 or fewer gives
                        // none.
                        if (daysSinceLastOnlineInDays > daysWithoutOnlineInInt) {
                            showForcedExpiryDialog(getString(R.string.days_without_login_forced_msg));
                        } else if (daysSinceLastOnlineInDays > daysWithoutOnlineInInt - 5) {
                            showFlexibleExpiryDialog(getString(R.string.days_without_login_flexible_msg));
                        }
                    }
                    break;
                }
                case "no_internet":

                    courseList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                    noDataText.setText(applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);

                    break;
                case "Auth token do not match":
                    // Stops the task, shows the second-login message and closes this screen.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(MyPackageCoursesActivity.this);
                    finish();
                    break;
                default:

                    Toast.makeText(MyPackageCoursesActivity.this, getResources().getString(R.string.somethingwentwrong),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    }

    private static void dismissOkDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Sends the user to the device home screen (ACTION_MAIN with CATEGORY_HOME) and closes this
     * activity. It backs the non-cancelable expiry dialog.
     */
    private void goToHomeAndFinish(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(startMain);
    }


    /**
     * Cancels any running load so two tasks do not fill the shared course list at once.
     */
    private void loadCourses() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new MyPackageCoursesActivity.CourseLoadTask();
        loadTask.execute(new String[]{""});
    }

    private void showFlexibleExpiryDialog(String message) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.time_error_label)).setMessage(message).setCancelable(true)
                .setPositiveButton(getString(R.string.ok), (dialog, id) -> dismissOkDialog(dialog, id)).show();
    }

    private void showForcedExpiryDialog(String message) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.time_error_label)).setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, id) -> goToHomeAndFinish(dialog, id)).show();
    }


    private void showToast(String errMsg) {
        Toast.makeText(MyPackageCoursesActivity.this, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * defaultC is passed as IS_DOWNLOADED. The course's offline flag, type and validity type go
     * along so the contents screen can decide how to load.
     */
    private  void openCourseToc(BookEntity bookEntity,boolean defaultC){
        String packName = getResources().getString(R.string.packageName);
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("IS_DOWNLOADED", defaultC);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", bookEntity.isAllowOffLine());
        intent.putExtra("TITLE", bookEntity.getTitle());
        intent.putExtra("COURSE_ID", bookEntity.getBookId());
        intent.putExtra("COURSE_TYPE", bookEntity.getCourseType());
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("VALIDITY_TYPE", bookEntity.getValidityType());
        startActivity(intent);

    }

    /**
     * Offers a way to the store page for renewal. The positive button hands webUrl to
     * openStoreCourse.
     */
    private void showExpiredDialog(String title, String webUrl) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(getString(R.string.course_validity_expired_msg))
                .setCancelable(true).setNegativeButton(getString(R.string.cancel), (dialog, id) -> dismissCancelDialog(dialog, id))
                .setPositiveButton(getString(R.string.gotostore), (dialog, id) -> openStoreCourse(webUrl, dialog, id)).show();
    }

    /**
     * The package counts as expired only when every loaded course is expired; one valid course
     * clears the flag. The store dialog is offered only if the package is both on the market and
     * available on Android, otherwise a toast is shown.
     */
    private void checkPackageExpiry() {
        if(packageEntity != null && !TextUtils.isEmpty(packageEntity.getTitle())) {
            boolean packageExpired = true;
            for (int i = 0; i < courses.size(); i++) {
                if (!courses.get(i).isExpired()) {
                    packageExpired = false;
                }
            }

            if (packageExpired) {

                    if (packageEntity.isAvailableForMarket() && packageEntity.isAvailableOnAndroid()) {
                        showExpiredDialog(packageEntity.getTitle(), packageEntity.getWebUrlId());
                    } else {
                        Toast.makeText(this, getString(R.string.course_expired_msg), Toast.LENGTH_SHORT).show();
                    }
                }

        }
    }

    private static void dismissCancelDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * An empty web URL cannot open a store page, so a generic error toast is shown instead.
     */
    private void openStoreCourse(String webUrl, DialogInterface dialog, int id) {
        dialog.dismiss();

        if (!webUrl.isEmpty()) {
            Intent storeIntent = new Intent(this, StoreCourseDetailActivity.class);
            storeIntent.putExtra("COURSE_WEB_URL", webUrl);
            startActivity(storeIntent);
        } else {
            showToast(getResources().getString(R.string.somethingwentwrong));
        }
    }

    @Override
    public void onBookSelected(BookEntity bookEntity) {

        String noInternetMsg = getString(R.string.nointernet);

        // Expired courses never open. Market items get the store dialog, others only a toast.
        if (bookEntity.isExpired()) {
                if (!bookEntity.isAvailableForMarket()) {
                    Toast.makeText(this, getString(R.string.course_expired_msg), Toast.LENGTH_SHORT).show();
                } else {
                    showExpiredDialog(bookEntity.getTitle(), bookEntity.getWebUrlId());
                }
                return;

        }

        String packName = getResources().getString(R.string.packageName);

        if(bookEntity.getCourseType().equalsIgnoreCase("normal")) {

            if (AppUtils.isNetworkConnected(this)) {
                openCourseToc(bookEntity,false);

            } else {

                String storagePath = session.getStoragePath("normal");

                // Offline, a normal course opens only if its contents file exists at
                // storagePath/userId/bookId/course_toc.json.
                if (storagePath.length() > 0 && new File(storagePath +  File.separator + applicationLevel.getUserId() + File.separator + bookEntity.getBookId() + File.separator + "course_toc.json").exists()) {
                    openCourseToc(bookEntity,false);
                } else {
                    showToast(noInternetMsg);
                }
            }
        }else if(bookEntity.getCourseType().equalsIgnoreCase("gamified")) {

            String storagePath = session.getStoragePath("gamified");

            // If the contents file is already on disk the course opens as not downloaded.
            // Otherwise the adapter's config list decides the downloaded flag.
            if (storagePath.length() > 0 && new File(storagePath + File.separator +  applicationLevel.getUserId() + File.separator + bookEntity.getBookId() + File.separator + "course_toc.json").exists()) {
                openCourseToc(bookEntity,false);
            } else {
                openCourseToc(bookEntity, adapter.isInConfigList(bookEntity.getBookId()));
            }


        }else if(bookEntity.getCourseType().equalsIgnoreCase("sdcard") || packName.contains("idams")){
            // sdcard courses

            if (adapter.isInConfigList(bookEntity.getBookId())) {
                openCourseToc(bookEntity,true);

            } else {

                // A course that is not in the config list can be imported only when online and
                // when the adapter allows a download. Offline shows the activation alert.
                if(adapter.canDownloadCourse(bookEntity.getBookId())) {
                    if (AppUtils.isNetworkConnected(this)) {

                        adapter.showImportDialog(bookEntity);
                    } else {
                        adapter.showActivationAlert();
                    }
                }else{
                    adapter.showDownloadError();
                }


            }

        }
    }

    @Override
    public void onArchiveItem(String bookId, int position) {
        // do nothing
    }

    @Override
    public void onCertificateDownload(String bookId, int position) {

        // Cancels an earlier certificate download before starting a new one on the shared thread
        // pool, so several AsyncTasks can run in parallel.
        if (certificateTask != null) {
            certificateTask.cancel(true);
        }

        certificateTask = new CertificateTask(this, bookId);
        certificateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onCourseOpen(BookEntity bookEntity) {
      // The book id is stored first because the folder picker's result arrives later in
      // onActivityResult.
      importBookId=bookEntity.getBookId();
      Intent folderIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      startActivityForResult(folderIntent, 42);
    }

    @Override
    public void onRemoveItem(String bookId, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result is treated as the folder pick. Read and write access to the tree is made
        // persistable so the import can keep using it after a restart.
        if (resultCode == RESULT_OK && adapter != null) {
            Uri treeUri = data.getData();
            grantUriPermission(
                    getPackageName(),treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            adapter.importCourseFromUri(treeUri,importBookId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onBackPressed() {
        // When this screen is the top activity, HomeActivity is opened at the library tab before
        // the default back handling closes this one.
        if (AppUtils.isTopActivity(this)) {

            Intent intent = new Intent(MyPackageCoursesActivity.this, HomeActivity.class);
            intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            startActivity(intent);
        }

        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package_courses);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        applicationLevel = ApplicationLevel.getInstance();
        session = UserSession.getInstance(this);
        emptyListIcon = (ImageView) findViewById(R.id.empty_list_icon);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        courseList = (RecyclerView) findViewById(R.id.course_items_list);
        progressBar = (ProgressBar) findViewById(R.id.course_progress_bar);
        courseList.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.store_courses_columns_count_list)));


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageId = extras.getString("PACKAGE_ID");
            getSupportActionBar().setTitle(extras.getString("PACKAGE_TITLE") );
        }

        // Example: "a, b ,c" splits into a, b and c, because whitespace around each comma is
        // dropped.
        if (!session.getSubscribedItems().isEmpty()) {
            String subscribedItems = session.getSubscribedItems();
            subscribedIds = Arrays.asList(subscribedItems.split("\\s*,\\s*"));
        }


        adapter = new CourseListAdapter(this, this, courses, false);
        courseList.setAdapter(adapter);


        // The list is always empty on creation, so every new instance starts a load.
        if (courses.size() == 0) {
            loadCourses();
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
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

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one request for a refresh causes one reload.
        if (AppFlags.shouldRefresh) {
            AppFlags.shouldRefresh = false;
            loadCourses();
        }
    }

    /**
     * Expects {"data":{"data":[...]}}. Malformed JSON leaves the course list empty, so it is
     * neither reported as loaded nor cached. JSON errors are only logged.
     */
    private void parseCourses(String result){
        try {
            JSONObject response = new JSONObject(result);
            JSONArray data = response.getJSONObject("data").getJSONArray("data");
            // The list is cleared only after the data array is found. A missing key jumps to the
            // catch block, which clears it too.
            courses.clear();
            for (int i = 0; i < data.length(); i++) {
                BookEntity bookEntity = AppUtils.buildMyCourseEntity(session,data.getJSONObject(i), subscribedIds);
                courses.add(bookEntity);
            }

            // packageEntity is replaced only when the metadata key is present, and each field is
            // set only if the server sent it.
            JSONObject packageExpired = response;
            if (packageExpired.has("packageExpiredMetaData")) {
                JSONObject meta = packageExpired.getJSONObject("packageExpiredMetaData");
                packageEntity =  new BookEntity();
                if (meta.has("title")) {packageEntity.setTitle(meta.getString("title"));};
                if (meta.has("courseUrl")) {packageEntity.setWebUrlId(meta.getString("courseUrl"));};
                if (meta.has("availableForAndroid")) {packageEntity.setAvailableOnAndroid(meta.getBoolean("availableForAndroid"));};
                if (meta.has("availableForMarket")) {packageEntity.setAvailableForMarket(meta.getBoolean("availableForMarket"));};

            }

        } catch (JSONException e) {
            e.printStackTrace();
            courses.clear();
        }
    }

}
