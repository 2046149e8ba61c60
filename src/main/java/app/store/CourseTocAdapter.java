/*
 * Drives an expandable table-of-contents list for one course, in which each top-level entry may
 * hold child entries and each entry carries a download status and progress that the view holders
 * draw as an icon and a circular bar. Taps go from the holders into showItemActionDialog, which
 * starts, cancels or deletes a download. Starts run through PdfDownloadTask or VideoDownloadTask,
 * which fetch what they need in the background and then call startDownload to hand the job to
 * DownloadService. Status reports from outside come in through onDownloadStatusChanged, which
 * rewrites the matching item in courseParents and refreshes its row. It may also open that item if
 * markPendingNavigation was called earlier, and the shared lastClickTime, offlineMode and
 * pendingNavigation fields tie these paths together.
 */
package app.store;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.gdclive.courses.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.reciever.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.AppConstants;
import utils.AppUtils;
import app.common.DownloadUtils;
import app.common.UserSession;

/**
 * Parent rows are bound from CourseTocParent and child rows from CourseTocItem. Each parent row
 * shows its own item and may expand to show its child list.
 */
public class CourseTocAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter<CourseTocParent, CourseTocItem, CourseTocAdapter.ParentViewHolder, CourseTocAdapter.ChildViewHolder> {

    private final LayoutInflater layoutInflater;
    private final UserSession preferences;
    /**
     * The same list object given to the base adapter, so status and progress written into its
     * items by updateItemStatus are what the library draws on the next notify.
     */
    private final List<CourseTocParent> courseParents;
    /**
     * Read from the "supportEmailBCC" preference, with an empty value falling back to
     * AppConstants.DEFAULT_SUPPORT_EMAIL. It is used only in the not-downloadable alert text.
     */
    private String supportEmail;
    /**
     * Set to true only by the constructor that takes downloaded ids. While set, download taps are
     * ignored, completion bars are hidden, and non-label items missing from downloadedIds show a
     * lock.
     */
    private boolean offlineMode = false;
    /**
     * One timestamp shared by both holder types, so a debounced tap within 1000 ms of the previous
     * one is dropped anywhere in the list. For example, a tap at 5000 ms followed by a download
     * tap at 5600 ms on another row does nothing.
     */
    private long lastClickTime = 0;
    private final Context context;
    private final String courseId;
    private final ApplicationLevel application;
    private final CourseTocListener listener;
    /**
     * Assigned only by the first constructor. The other constructor leaves it null, which holds up
     * because isDownloaded is reached only after an offlineMode check that short-circuits first.
     */
    private ArrayList<String> downloadedIds;
    /**
     * When false, updateDownloadView hides the download container after applying any status. The
     * lock step later in bind can make it visible again.
     */
    private final boolean showDownloadLayout;
    /**
     * Set by markPendingNavigation. It is cleared when the awaited item reports DOWNLOADED, or
     * when a new download is refused because the queue is busy.
     */
    private boolean pendingNavigation = false;

    /**
     * Builds the offline listing: offlineMode is forced on, the download layout is forced off, and
     * downloadIds decides which rows are unlocked.
     */
    public CourseTocAdapter(Context context, String courseId, List<CourseTocParent> itemList, CourseTocListener listener, ArrayList<String> downloadIds) {
        super(itemList);
        layoutInflater = LayoutInflater.from(context);
        this.courseParents = itemList;
        this.context = context;
        this.listener = listener;
        this.downloadedIds = downloadIds;
        this.courseId = courseId;
        this.offlineMode = true;
        this.showDownloadLayout = false;
        preferences = UserSession.getInstance(context);
        application = ApplicationLevel.getInstance();
        supportEmail = preferences.getPreference("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = AppConstants.DEFAULT_SUPPORT_EMAIL;
        }
    }

    /**
     * Builds the online listing: offlineMode keeps its false default and downloadedIds stays
     * unset, and the caller chooses whether download icons are drawn.
     */
    public CourseTocAdapter(Context context, String courseId, List<CourseTocParent> itemList, CourseTocListener listener, boolean showDownloadLayout) {
        super(itemList);
        layoutInflater = LayoutInflater.from(context);
        this.courseParents = itemList;
        this.context = context;
        this.listener = listener;
        this.showDownloadLayout = showDownloadLayout;
        this.courseId = courseId;
        preferences = UserSession.getInstance(context);
        application = ApplicationLevel.getInstance();
        supportEmail = preferences.getPreference("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = AppConstants.DEFAULT_SUPPORT_EMAIL;
        }
    }

    /**
     * Exact, case-sensitive match against the ids given to the offline constructor.
     */
    private boolean isDownloaded(String itemId) {
        return downloadedIds.contains(itemId);
    }

    /**
     * Files are deleted before the flatness check, so the check sees only what the remaining items
     * left behind. If the course folder is then flat, the whole course is removed through the
     * server call in removeCourse; otherwise only this item's records are cleared.
     */
    private void removeItem(CourseTocItem item, DialogInterface dialog, int which) {
        DownloadUtils.deleteDownloadFiles(courseId, item.getId(), context);
        if (isCourseFolderFlat()) {
            removeCourse(item.getId());
        } else {
            deleteItem(item.getId());
        }
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Looks up the Fetch download id stored for this course item. A result of -1 means nothing is
     * recorded, so neither the cancel nor the record cleanup runs. Any exception is printed and
     * the row keeps its status.
     */
    private void cancelDownload(CourseTocItem item, DialogInterface dialog, int which) {
        try {
            com.tonyodev.fetch2.Fetch downloadManager = com.tonyodev.fetch2.Fetch.Impl.getDefaultInstance();
            int id = DownloadUtils.getDownloadId(preferences, courseId, item.getId());
            if (id != -1){
                downloadManager.cancel(id);
                deleteItem(item.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A null or empty id returns without touching anything. Otherwise it clears the stored
     * download entry and the downloaded-course record, then resets the row through the "NONE"
     * path, which shows no toast of its own, and finally shows the delete-success toast. The toast
     * also appears after a cancel.
     */
    private void deleteItem(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return;
        }
        DownloadUtils.removeDownloadEntry(preferences, courseId, itemId);
        preferences.removeDownloadedCourse(itemId);
        onDownloadStatusChanged(itemId, "NONE", -1);
        Toast.makeText(context, application.getLocalizedString(R.string.delete_success_message, "delete_success_message"), Toast.LENGTH_SHORT).show();
    }

    /**
     * removeCourse calls this with the course id, so the folder removed is the whole course folder
     * under the user's download folder.
     */
    private boolean removeLocalCopy(String itemId) {
        return deleteLocalFiles(itemId);
    }

    /**
     * Shows the generic localized failure toast; the passed status does not change the message.
     */
    private void showSomethingWentWrong(String reason) {
        Toast.makeText(context, application.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
    }

    /**
     * The alert text is formatted with the per-course download limit preference and the support
     * address chosen in the constructor.
     */
    private void showNotDownloadableAlert() {
        AppUtils.showAlertDialog(context,
                application.getLocalizedString(R.string.download_error, "download_error"),
                application.getFormattedString(R.string.course_not_downloadable_alert, "course_not_downloadable_alert",preferences.getPreference("downloadsPerCourse"), supportEmail)
        );
    }

    /**
     * Maps a status string, compared case-insensitively, to the icon, tint and progress bar state.
     * NONE shows an empty bar at 0. DOWNLOADING shows the stop icon with progress out of 100.
     * DOWNLOADED shows a green complete badge and hides the bar.
     */
    private void updateDownloadView(String status, int progress, ImageView downloadImageView, CircularProgressBar progressBar, FrameLayout downloadIconContainer) {
        if (status.equalsIgnoreCase("NONE")) {
            downloadImageView.setBackgroundResource(R.drawable.empty_image);
            downloadImageView.setImageResource(R.drawable.stat_sys_download_anim0);
            downloadImageView.setColorFilter(ContextCompat.getColor(this.context, R.color.night_mode_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressBar.setIndeterminateMode(false);
        } else if (status.equalsIgnoreCase("DOWNLOADING")) {
            downloadImageView.setBackgroundResource(R.drawable.empty_image);
            downloadImageView.setImageResource(R.drawable.ic_stop_white);
            downloadImageView.setColorFilter(ContextCompat.getColor(this.context, R.color.night_mode_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            progressBar.setProgressMax(100);
            progressBar.setIndeterminateMode(false);
        } else if (status.equalsIgnoreCase("DOWNLOADED")) {
            downloadImageView.setBackgroundResource(R.drawable.bg_circular_green);
            downloadImageView.setImageResource(R.drawable.ic_stat_download_complete);
            downloadImageView.setColorFilter(ContextCompat.getColor(this.context, R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setIndeterminateMode(false);
        } else if (status.equalsIgnoreCase("QUEUED") || status.equalsIgnoreCase("PROCESSING")) {
            downloadImageView.setBackgroundResource(R.drawable.empty_image);
            downloadImageView.setImageResource(R.drawable.ic_stop_white);
            downloadImageView.setColorFilter(ContextCompat.getColor(this.context, R.color.night_mode_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminateMode(true);
        } else {
            downloadIconContainer.setVisibility(View.GONE);
        }

        // Runs after the status branches, so a disabled download layout wins over every status
        // drawn above.
        if (!showDownloadLayout) {
            downloadIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the item by id, case-insensitively, first on the parent item and then among its
     * children. It writes the status and adjusts progress, then notifies only the row that
     * changed.
     */
    private void updateItemStatus(String itemId, String status, int progress) {
        int parentIndex = -1;
        int childIndex = -1;
        boolean found = false;

        // The found test stops the outer loop after a child match, because the break inside the
        // child loop leaves only that inner loop.
        for (int i = 0; i < courseParents.size() && !found; i++) {
            CourseTocParent p = courseParents.get(i);
            CourseTocItem item = p.getItem();

            if (item.getId().equalsIgnoreCase(itemId)) {
                found = true;
                parentIndex = i;
                item.setDownloadStatus(status);
                // Progress above 0 is stored and -1 resets it to 0; 0 or any other value keeps
                // what was there. For example, DOWNLOADING with 0 after an earlier 40 still shows
                // 40.
                if (progress > 0) {
                    item.setDownloadProgress(progress);
                } else if (progress == -1) {
                    item.setDownloadProgress(0);
                }
                break;
            }

            if (p.getChildList().size() > 0) {
                List<CourseTocItem> children = p.getChildList();
                for (int j = 0; j < children.size(); j++) {
                    CourseTocItem child = children.get(j);
                    if (child.getId().equalsIgnoreCase(itemId)) {
                        found = true;
                        parentIndex = i;
                        childIndex = j;
                        child.setDownloadStatus(status);
                        if (progress > 0) {
                            child.setDownloadProgress(progress);
                        } else if (progress == -1) {
                            child.setDownloadProgress(0);
                        }
                        break;
                    }
                }
            }
        }

        // A child match redraws one child row. A parent match redraws the parents with structure
        // preserved. No match changes nothing.
        if (parentIndex >= 0 && childIndex >= 0) {
            notifyChildChanged(parentIndex, childIndex);
        } else if (parentIndex >= 0) {
            notifyParentDataSetChanged(true);
        }
    }

    /**
     * Turns the arrow from 180 to 360 degrees over 300 ms. Fill-after keeps the final angle once
     * the animation ends.
     */
    private void rotateUp(ImageView image) {
        final RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        image.setAnimation(rotateAnimation);
    }

    /**
     * The reverse turn, from 360 to 180 degrees, drawn when a section expands.
     */
    private void rotateDown(ImageView image) {
        final RotateAnimation rotateAnimation = new RotateAnimation(360, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        image.setAnimation(rotateAnimation);
    }

    /**
     * Same end angle as rotateDown but over 10 ms. bind uses it to put a recycled, already
     * expanded row's arrow straight into the expanded angle.
     */
    private void rotateInstant(ImageView image) {
        final RotateAnimation rotateAnimation = new RotateAnimation(360, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10);
        rotateAnimation.setFillAfter(true);
        image.setAnimation(rotateAnimation);
    }

    /**
     * The last entry of a parent is its final child, or the parent item itself when it has no
     * children. The match is case-sensitive.
     */
    private boolean isLastItem(CourseTocParent parent, String itemId) {
        CourseTocItem lastItem;
        if (parent.getChildList().size() > 0) {
            List<CourseTocItem> children = parent.getChildList();
            lastItem = children.get(children.size() - 1);
        } else {
            lastItem = parent.getItem();
        }
        return lastItem.getId().equals(itemId);
    }

    /**
     * Runs in the background: it posts to the course's offline remove resource with the device id
     * and user id, reads back the server's downloadedCourses array on a 200, and deletes the local
     * course folder. The result string is "true" only when both the request and the local delete
     * succeed.
     */
    private void removeCourse(String itemId) {
        new AsyncTask<Void, Void, String>() {
            String downloadedCoursesJson = "";

            @Override
            protected String doInBackground(Void... voids) {
                Map<String, String> parameters = new HashMap<String, String>();
                final String requestResource = "/offline/courses/" + courseId + "/remove";
                // This placeholder stays in place if the post throws, so the status check below
                // runs on it rather than on null.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
                parameters.put("deviceId", AppUtils.getDeviceId(context));
                parameters.put("studentUserId", application.getUserId());
                try {
                    apiResponse = ApiClient.post(requestResource, parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (apiResponse.getStatusCode() == 200) {
                    String body = apiResponse.getBody();
                    try {
                        JSONObject jsonBody = new JSONObject(body);
                        downloadedCoursesJson = jsonBody.getJSONArray("downloadedCourses").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The local folder is deleted only after the server has accepted the removal
                    // with a 200.
                    boolean deleted = removeLocalCopy(courseId);
                    if (deleted) {
                        return "true";
                    }
                }
                return "false";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                listener.hideLoading();
                // The refreshed list is saved only on full success with a parsed array. The course
                // download record and the item are cleared whatever the result.
                if (s.equals("true") && !downloadedCoursesJson.isEmpty()) {
                    preferences.saveDownloadedCourses(downloadedCoursesJson);
                }
                preferences.clearCourseDownload(courseId);
                deleteItem(itemId);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.showLoading(application.getLocalizedString(R.string.removing_item_please_wait, "removing_item_please_wait"));
            }
        }.execute(null, null, null);
    }

    /**
     * Deletes root/userId/itemId. A directory is removed recursively and a failure there returns
     * false. A plain file returns true once its delete is called. A missing path returns false.
     */
    private boolean deleteLocalFiles(String itemId) {
        String path = DownloadUtils.getDownloadRoot(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + itemId;
        final File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                try {
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                file.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * Searches the parent item first and then its children, with case-sensitive ids. It returns
     * null for an empty list or no match.
     */
    private CourseTocItem findItem(String itemId) {
        if (courseParents.size() == 0) {
            return null;
        }
        for (CourseTocParent p : courseParents) {
            if (p.getItem().getId().equals(itemId)) {
                return p.getItem();
            } else if (p.getChildList().size() > 0) {
                for (CourseTocItem i : p.getChildList()) {
                    if (i.getId().equals(itemId)) return i;
                }
            }

        }
        return null;
    }

    /**
     * The limit comes from the "downloadsPerCourse" preference parsed as an int. Below the limit
     * the answer is yes; at or above it, the stored per-device permission decides. For example,
     * with a limit of 3 and 2 recorded downloads, it returns true.
     */
    private boolean canDownload(String itemId) {
        String maxDownload = preferences.getPreference("downloadsPerCourse");
        int max_download = Integer.parseInt(maxDownload);
        if (preferences.getDownloadCount(itemId) < max_download) {
            return true;
        } else {
            return preferences.checkDownloadAllowed(itemId, AppUtils.getDeviceId(context));
        }
    }

    // True when the course folder holds no sub-folders (or does not exist).
    private boolean isCourseFolderFlat() {
        // A null or empty course id counts as not flat, so removeItem then takes the per-item
        // path.
        if (courseId == null || courseId.isEmpty()) {
            return false;
        }
        String downloadLocation = DownloadUtils.getDownloadRoot(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + courseId;
        File courseFile = new File(downloadLocation);
        // A path that is missing or is a plain file skips the scan and counts as flat.
        if (courseFile.isDirectory()) {
            File[] files = courseFile.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, CourseTocItem courseTocItem) {
        childViewHolder.bind(courseTocItem);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int parentPosition, CourseTocParent courseTocParent) {
        parentViewHolder.bind(courseTocParent, parentPosition);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        final View view = layoutInflater.inflate(R.layout.course_toc_item_child, viewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = layoutInflater.inflate(R.layout.course_toc_item_parent, viewGroup, false);
        return new ParentViewHolder(view);
    }

    /**
     * Turns an external status report into a row state. Cancel and delete reports reset the row
     * with a cancel toast. Failure reports reset it with the generic error toast. NONE resets it
     * silently. QUEUED and DOWNLOADING carry their progress. PROCESSING resets progress to 0.
     * Status strings not listed here change nothing.
     */
    public void onDownloadStatusChanged(String itemId, String status, int progress) {
        switch (status) {
            case "DELETED":
            case "CANCELLED":
                updateItemStatus(itemId, "NONE", -1);
                Toast.makeText(context, application.getLocalizedString(R.string.download_cancelled, "download_cancelled"), Toast.LENGTH_SHORT).show();
                break;

            case "FAILED":
            case "ERROR":
            case "REMOVED":
            case "PROCESSING_ERROR":
                updateItemStatus(itemId, "NONE", -1);
                showSomethingWentWrong(status);
                break;

            case "NONE":
                updateItemStatus(itemId, "NONE", -1);
                break;

            case "QUEUED":
                updateItemStatus(itemId, "QUEUED", progress);
                break;

            case "DOWNLOADING":
                updateItemStatus(itemId, "DOWNLOADING", progress);
                break;

            case "PROCESSING":
                updateItemStatus(itemId, "PROCESSING", -1);
                break;

            // Besides marking the row complete, this may open the item: only when navigation is
            // pending and the listener says it is waiting for exactly this id. In that case the
            // flag is cleared before opening.
            case "DOWNLOADED":
                updateItemStatus(itemId, "DOWNLOADED", -1);
                if (pendingNavigation) {
                    if (listener == null) {
                        return;
                    }
                    if (listener.isAwaitingItem(itemId)) {
                        pendingNavigation = false;
                    } else {
                        return;
                    }

                    // The position tag is "first" when the id matches the first parent's item and
                    // "last" when it is the final entry of the last parent; anything else gets an
                    // empty tag.
                    if (courseParents.get(0).getItem().getId().equalsIgnoreCase(itemId)) {
                        listener.openItem(courseParents.get(0).getItem(), "first");
                    } else if (isLastItem(courseParents.get(courseParents.size() - 1), itemId)) {
                        CourseTocItem item = findItem(itemId);
                        if (item != null) {
                            listener.openItem(item, "last");
                        }
                    } else {
                        CourseTocItem item = findItem(itemId);
                        if (item != null) {
                            listener.openItem(item, "");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Asks that the next DOWNLOADED report for an item the listener is waiting on opens that item.
     */
    public void markPendingNavigation() {
        pendingNavigation = true;
    }

    /**
     * Chooses the action from the item's current status. Active downloads, including paused ones,
     * offer a cancel dialog. NONE starts a download. DOWNLOADED offers deletion. Any other status
     * does nothing.
     */
    public void showItemActionDialog(CourseTocItem item) {
        AlertDialog.Builder alert;
        switch (item.getDownloadStatus()) {
            case "DOWNLOADING":
            case "PROCESSING":
            case "QUEUED":
            case "PAUSED":
                alert = new AlertDialog.Builder(context)
                        .setTitle(application.getLocalizedString(R.string.cancel_download_title, "cancel_download_title"))
                        .setMessage(application.getLocalizedString(R.string.cancel_download_alert, "cancel_download_alert"))
                        .setCancelable(true)
                        .setNeutralButton(application.getLocalizedString(R.string.yes, "yes"), (dialog, which) -> cancelDownload(item, dialog, which))
                        .setNegativeButton(application.getLocalizedString(R.string.no, "no"), (dialog, which) -> dismissCancelDialog(dialog, which));
                alert.show();
                break;

            case "NONE":
                // The limit check is made against the course id rather than the item id.
                if (!canDownload(courseId)) {
                    showNotDownloadableAlert();
                    break;
                }

                // Only one download runs at a time; a busy queue also drops any pending navigation
                // so it cannot fire for a later item.
                if (DownloadUtils.isQueueBusy(preferences)) {
                    if (pendingNavigation) {
                        pendingNavigation = false;
                    }
                    Toast.makeText(context, application.getLocalizedString(R.string.download_in_progress_alert, "download_in_progress_alert"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (AppUtils.isNetworkConnected(context)) {
                    // Downloads need write access to external storage. Without it the listener is
                    // asked to request that permission and nothing starts.
                    final String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (AppUtils.hasPermissions(context, params)) {
                        // PDFs are marked as downloading here before the task starts. Other types
                        // are marked in VideoDownloadTask.onPreExecute.
                        if (item.getType().equalsIgnoreCase("pdf")) {
                            onDownloadStatusChanged(item.getId(), "DOWNLOADING", 0);
                            new PdfDownloadTask(item.getId(), item.getTitle()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new VideoDownloadTask(item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    } else {
                        listener.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                } else {
                    Toast.makeText(context, application.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
                }
                break;

            case "DOWNLOADED":
                // Deletion needs the network because removeItem may end in the server call in
                // removeCourse.
                if (AppUtils.isNetworkConnected(context)) {
                    alert = new AlertDialog.Builder(context)
                            .setTitle(application.getLocalizedString(R.string.delete_item_label, "delete_item_label"))
                            .setMessage(application.getLocalizedString(R.string.delete_course_item_alert, "delete_course_item_alert"))
                            .setCancelable(true)
                            .setNeutralButton(application.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> removeItem(item, dialog, which))
                            .setNegativeButton(application.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> dismissDeleteDialog(dialog, which));
                    alert.show();
                } else {
                    Toast.makeText(context, application.getLocalizedString(R.string.delete_course_network_alert, "delete_course_network_alert"), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Marks the row as downloading, works out the source URL and the target path, resets the
     * stored entry, and starts DownloadService with both. An empty url means the URL is built here
     * from the course, type and item; a non-empty url, as passed by PdfDownloadTask, is used
     * unchanged.
     */
    public void startDownload(String itemId, String title, String type, String url, String quality) {
        onDownloadStatusChanged(itemId, "DOWNLOADING", 0);
        String downloadUrl = url;
        String coursePath;

        if (url.isEmpty()) {
            // Video and audio use the "/download/v1" route, and are counted through
            // recordVideoDownload. The path segment is the type plus "s", so type "video" gives
            // "videos". A non-empty quality is added as a query parameter.
            if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("audio")) {
                preferences.recordVideoDownload(itemId);

                if (!quality.isEmpty()) {
                    downloadUrl = "https://courses-api.example/readerapi/courses" + File.separator + courseId + File.separator + type + "s" + File.separator + itemId
                            + "/download/v1" + "?deviceId=" + AppUtils.getDeviceId(context) + "&quality=" + quality;
                } else {
                    downloadUrl = "https://courses-api.example/readerapi/courses" + File.separator + courseId + File.separator + type + "s" + File.separator + itemId
                            + "/download/v1" + "?deviceId=" + AppUtils.getDeviceId(context);
                }
            } else {
                downloadUrl = "https://courses-api.example/readerapi/courses" + File.separator + courseId + File.separator + type + "s" + File.separator + itemId
                        + "/download" + "?deviceId=" + AppUtils.getDeviceId(context);
            }

            // Organisation, user and session ids are appended only to built URLs, after the device
            // id, which is why the append starts with "&".
            downloadUrl = downloadUrl + "&orgId=" + application.getOrganisationId() + "&userId=" + application.getUserId() + "&authToken=" + application.getSessionId() + "&mobile=mobile&apiVersion=2";
        }

        // The stored entry starts at NONE with progress -1 before the service takes over the job.
        DownloadUtils.updateDownloadEntry(preferences, courseId, itemId, "NONE", -1);

        // Built URLs save to courseId/itemId.zip. A given URL saves under courseId/itemId/type.
        // From PdfDownloadTask the type argument is the file name, so the target becomes
        // courseId/itemId/book.pdf or courseId/itemId/open_book.pdf.
        if (url.isEmpty()) {
            coursePath = DownloadUtils.getDownloadRoot(context) + "/" + application.getUserId() + "/" + courseId + "/" + itemId + ".zip";
        } else {
            coursePath = DownloadUtils.getDownloadRoot(context) + "/" + application.getUserId() + "/" + courseId + "/" + itemId + "/" + type;
        }

        // These extras are everything DownloadService receives about the job. The discussion flag
        // is read from the listener at start time.
        Intent messageIntent = new Intent(context, DownloadService.class);
        messageIntent.putExtra("COURSE_ID", courseId);
        messageIntent.putExtra("ITEM_ID", itemId);
        messageIntent.putExtra("COURSE_PATH", coursePath);
        messageIntent.putExtra("DOWNLOAD_URL", downloadUrl);
        messageIntent.putExtra("COURSE_TYPE", "normal");
        messageIntent.putExtra("ITEM_TITLE", title);
        messageIntent.putExtra("ITEM_TYPE", type);
        messageIntent.putExtra("QUALITY", quality);
        messageIntent.putExtra("ALLOW_DISCUSSION", listener.allowDiscussion());

        context.startService(messageIntent);
    }

    /**
     * Holds one top-level row. Its arrow toggles expansion, its title either toggles a label
     * section or opens the item, and its download icon opens the action dialog.
     */
    public class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {

        private final TextView titleView;
        private final TextView subTitleView;
        private final TextView liveNowIcon;
        private final TextView newIcon;
        private final ImageView iconView;
        private final View alternateView;
        private final AppCompatImageView expandImage;
        private final LinearLayout expandField;
        private final FrameLayout downloadIconContainer;
        private final CircularProgressBar progressBar;
        private final CircularProgressBar itemProgressBar;
        private final ImageView downloadImageView;
        private final LinearLayout titleContainer;

        private ParentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.course_toc_title);
            subTitleView = itemView.findViewById(R.id.course_toc_sub_title);
            liveNowIcon = itemView.findViewById(R.id.live_now_icon);
            newIcon = itemView.findViewById(R.id.new_icon);
            iconView = itemView.findViewById(R.id.course_toc_icon);
            alternateView = itemView.findViewById(R.id.alternate_view);
            expandImage = itemView.findViewById(R.id.image_view);
            expandField = itemView.findViewById(R.id.expand_field);
            downloadIconContainer = itemView.findViewById(R.id.download_icon_container);
            progressBar = itemView.findViewById(R.id.circular_progress_bar);
            itemProgressBar = itemView.findViewById(R.id.item_circular_progress_bar);
            downloadImageView = itemView.findViewById(R.id.download_course_imageview);
            titleContainer = itemView.findViewById(R.id.title_container);

            // The arrow listener is attached once here. The title and download listeners are
            // attached in bind because they capture the bound item.
            expandImage.setOnClickListener(this::onExpandClicked);
        }

        /**
         * A "label" item acts as a section header. It only expands or collapses, and does nothing
         * when it has no children. Other items open through the listener with the same first/last
         * tag rule as onDownloadStatusChanged. This tap is not debounced.
         */
        private void onTitleClicked(CourseTocItem item, CourseTocParent parent, View view) {
            if (item.getType().equalsIgnoreCase("label")) {
                if (parent.getChildList().size() == 0)
                    return;

                if (isExpanded()) {
                    rotateUp(expandImage);
                    expandField.invalidate();
                    collapseView();
                } else {
                    rotateDown(expandImage);
                    expandField.invalidate();
                    expandView();
                }
                return;
            }

            if (courseParents.size() > 0) {
                if (courseParents.get(0).getItem().getId().equalsIgnoreCase(item.getId())) {
                    listener.openItem(item, "first");
                } else if (isLastItem(courseParents.get(courseParents.size() - 1), item.getId())) {
                    listener.openItem(item, "last");
                } else {
                    listener.openItem(item, "");
                }
            }
        }

        /**
         * Debounced through the shared lastClickTime, then ignored in offline mode. Items locked
         * by either flag get no dialog.
         */
        private void onDownloadClicked(CourseTocItem item, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (offlineMode) {
                return;
            }

            if (!item.isLocked() && !item.isLocked2()) {
                showItemActionDialog(item);
            }
        }

        private void onExpandClicked(View view) {
            if (isExpanded()) {
                rotateUp(expandImage);
                expandField.invalidate();
                collapseView();
            } else {
                rotateDown(expandImage);
                expandField.invalidate();
                expandView();
            }
        }

        /**
         * Returning false stops a tap anywhere on the row from toggling. Expansion happens only
         * through the arrow or a label title.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }

        /**
         * Resets every view from the item, because holders are recycled between rows. It draws
         * title, live and new markers, subtitle, arrow, icon, download state and completion bar,
         * then applies the lock override and wires the click listeners.
         */
        public void bind(CourseTocParent p, final int position) {
            final CourseTocItem item = p.getItem();
            alternateView.setVisibility(View.GONE);
            titleView.setText(item.getTitle());
            if (item.getTestStatus() != null && item.getTestStatus().equalsIgnoreCase("live")) {
                liveNowIcon.setText(application.getLocalizedString(R.string.nowlive, "nowlive"));
                liveNowIcon.setVisibility(View.VISIBLE);
            } else {
                liveNowIcon.setVisibility(View.GONE);
            }

            if (item.isNewItem()) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }

            if (item.getSubTitle() != null && !item.getSubTitle().isEmpty()) {
                subTitleView.setText(item.getSubTitle());
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            // Rows without children hide the arrow. Expanded rows get the instant rotation so a
            // recycled view shows the right angle.
            if (p.getChildList().size() == 0) {
                expandImage.setVisibility(View.GONE);
            } else {
                if (isExpanded()) {
                    rotateInstant(expandImage);
                }
                expandImage.setVisibility(View.VISIBLE);
            }

            iconView.setImageResource(item.getResourceId());

            // Initial visibility follows the item's own flag. updateDownloadView and the lock step
            // below may still change it, in that order.
            downloadIconContainer.setVisibility(item.isShowDownloadIcon() ? View.VISIBLE : View.GONE);
            updateDownloadView(item.getDownloadStatus(), item.getDownloadProgress(), downloadImageView, progressBar, downloadIconContainer);
            // The completion bar is shown full only online and only for completed items.
            if (!offlineMode) {
                if (item.isCompleted()) {
                    itemProgressBar.setProgress(100);
                    itemProgressBar.setVisibility(View.VISIBLE);
                } else {
                    itemProgressBar.setVisibility(View.GONE);
                }
            } else {
                itemProgressBar.setVisibility(View.GONE);
            }

            // By Java precedence this is (offline, not downloaded and not a label) or (locked by
            // either flag and not a label). Either case replaces the download icon with a lock and
            // makes the container visible even when the layout is turned off.
            if (offlineMode && !isDownloaded(item.getId()) && !item.getType().equals("label") || ((item.isLocked() || item.isLocked2()) && !item.getType().equals("label"))) {
                downloadImageView.setBackgroundResource(R.drawable.empty_image);
                downloadImageView.setImageResource(R.drawable.ic_lock);
                downloadIconContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            // Certificate icons keep their own colours. Every other parent icon is tinted with the
            // night-mode colour.
            if (item.getType().equals("certificate")) {
                iconView.setColorFilter(null);
            } else {
                iconView.setColorFilter(ContextCompat.getColor(context, R.color.night_mode_color), PorterDuff.Mode.MULTIPLY);
            }

            titleContainer.setOnClickListener(view -> onTitleClicked(item, p, view));
            downloadImageView.setOnClickListener(view -> onDownloadClicked(item, view));
        }

    }

    /**
     * Holds one row inside an expanded section. It has no arrow and no expansion handling, and its
     * title always opens the item.
     */
    public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {

        private final TextView titleView;
        private final TextView subTitleView;
        private final TextView liveNowIcon;
        private final TextView newIcon;
        private final ImageView iconView;
        private final View alternateView;
        private final AppCompatImageView imageView;
        private final FrameLayout downloadIconContainer;
        private final CircularProgressBar progressBar;
        private final CircularProgressBar itemProgressBar;
        private final ImageView downloadImageView;
        private final LinearLayout titleContainer;

        private ChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.course_toc_title);
            subTitleView = itemView.findViewById(R.id.course_toc_sub_title);
            liveNowIcon = itemView.findViewById(R.id.live_now_icon);
            newIcon = itemView.findViewById(R.id.new_icon);
            iconView = itemView.findViewById(R.id.course_toc_icon);
            imageView = itemView.findViewById(R.id.image_view);
            alternateView = itemView.findViewById(R.id.alternate_view);
            downloadIconContainer = itemView.findViewById(R.id.download_icon_container);
            downloadImageView = itemView.findViewById(R.id.download_course_imageview);
            progressBar = itemView.findViewById(R.id.circular_progress_bar);
            itemProgressBar = itemView.findViewById(R.id.item_circular_progress_bar);
            titleContainer = itemView.findViewById(R.id.title_container);
        }

        /**
         * Unlike the parent title, this tap is debounced through the shared lastClickTime before
         * opening the item with a first/last/empty tag.
         */
        private void onTitleClicked(CourseTocItem item, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (courseParents.get(0).getItem().getId().equalsIgnoreCase(item.getId())) {
                listener.openItem(item, "first");
            } else if (isLastItem(courseParents.get(courseParents.size() - 1), item.getId())) {
                listener.openItem(item, "last");
            } else {
                listener.openItem(item, "");
            }
        }

        private void onDownloadClicked(CourseTocItem item, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (offlineMode) {
                return;
            }

            if (!item.isLocked() && !item.isLocked2()) {
                showItemActionDialog(item);
            }
        }

        /**
         * Mirrors the parent bind for a child row. The arrow is hidden and the alternate view
         * shown, every icon is tinted including certificates, and the same lock override is
         * applied.
         */
        public void bind(final CourseTocItem item) {
            imageView.setVisibility(View.GONE);
            alternateView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
            if (item.getTestStatus() != null && item.getTestStatus().equalsIgnoreCase("live")) {
                liveNowIcon.setText(application.getLocalizedString(R.string.nowlive, "nowlive"));
                liveNowIcon.setVisibility(View.VISIBLE);
            } else {
                liveNowIcon.setVisibility(View.GONE);
            }

            if (item.getSubTitle() != null && !item.getSubTitle().isEmpty()) {
                subTitleView.setText(item.getSubTitle());
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (item.isNewItem()) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }

            iconView.setImageResource(item.getResourceId());

            downloadIconContainer.setVisibility(item.isShowDownloadIcon() ? View.VISIBLE : View.GONE);
            updateDownloadView(item.getDownloadStatus(), item.getDownloadProgress(), downloadImageView, progressBar, downloadIconContainer);
            if (!offlineMode) {
                if (item.isCompleted()) {
                    itemProgressBar.setProgress(100);
                    itemProgressBar.setVisibility(View.VISIBLE);
                } else {
                    itemProgressBar.setVisibility(View.GONE);
                }
            } else {
                itemProgressBar.setVisibility(View.GONE);
            }

            iconView.setColorFilter(ContextCompat.getColor(context, R.color.night_mode_color), PorterDuff.Mode.MULTIPLY);

            if (offlineMode && !isDownloaded(item.getId()) && !item.getType().equals("label") || ((item.isLocked() || item.isLocked2()) && !item.getType().equals("label"))) {
                downloadImageView.setBackgroundResource(R.drawable.empty_image);
                downloadImageView.setImageResource(R.drawable.ic_lock);
                downloadIconContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            titleContainer.setOnClickListener(view -> onTitleClicked(item, view));
            downloadImageView.setOnClickListener(view -> onDownloadClicked(item, view));
        }
    }

    /**
     * Callbacks the host screen supplies, used for loading overlays, navigation, permission
     * requests and quality choice.
     */
    public interface CourseTocListener {
        void showLoading(String loadingText);

        void hideLoading();

        boolean isAwaitingItem(String itemId);

        /**
         * The courseEnd argument is "first", "last" or an empty string, worked out from the item's
         * place in the list.
         */
        void openItem(CourseTocItem item, String courseEnd);

        void requestPermissions(String[] permissionList);

        void showQualityChooser(String itemId, String title, String contentType, String variantJson);

        boolean allowDiscussion();
    }

    /**
     * Gets a PDF's download URL in the background and passes it to startDownload. A null result
     * resets the row to NONE and shows the generic error toast.
     */
    private class PdfDownloadTask extends AsyncTask<Void, Void, String> {

        String itemId;
        String itemTitle;
        /**
         * Stays "book.pdf" unless the server allows download, in which case it becomes
         * "open_book.pdf". It is passed to startDownload as the type, so it names the saved file.
         */
        String fileName = "book.pdf";

        private PdfDownloadTask(String itemId, String itemTitle) {
            this.itemId = itemId;
            this.itemTitle = itemTitle;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                String downloadUrl = "https://courses-api.example/readerapi/courses" + "/" + courseId + "/pdfs/" + itemId + "/download/zip" +
                        "?deviceId=" + URLEncoder.encode(AppUtils.getDeviceId(context), "UTF-8") +
                        "&orgId=" + application.getOrganisationId() + "&userId=" + application.getUserId() +
                        "&authToken=" + application.getSessionId() + "&mobile=mobile";
                String coursePath = DownloadUtils.getDownloadRoot(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + courseId + "/" + itemId + ".zip";
                // A null response ends the task with null, which resets the row.
                String response = DownloadUtils.downloadAndDecrypt(context, downloadUrl, coursePath, courseId, itemId);
                if (response == null) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(response);
                // When allowDownload is absent or false, the "url" from this response is used
                // directly and no second request is made.
                if (!jsonObject.optBoolean("allowDownload", false)) {
                    return jsonObject.getString("url");
                } else {
                    this.fileName = "open_book.pdf";
                }

                // Only when download is allowed does this second request run, and its "url"
                // becomes the result on a 200. A parse failure leaves the result null.
                final String requestResource = "courses" + "/" + courseId + "/pdfs/" + itemId + "/download";
                ApiResponse apiResponse = null;
                Map<String, String> parameters = new HashMap<String, String>();

                try {
                    apiResponse = new ApiResponse("", AppUtils.sessionCount);
                    apiResponse = ApiClient.getApi(requestResource, parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (apiResponse.getStatusCode() == 200) {
                    String body = apiResponse.getBody();
                    try {
                        JSONObject jsonObj = new JSONObject(body);
                        result = jsonObj.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The URL here is non-empty, so startDownload uses it as is and saves under the
                // item's folder with fileName.
                startDownload(itemId, itemTitle, fileName, result, "");
            } else {
                onDownloadStatusChanged(itemId, "NONE", 0);
                showSomethingWentWrong("null");
            }
        }

    }

    /**
     * Checks a video or audio resource with the server before downloading. It saves the resource
     * JSON next to the course files, refuses items still processing or not completed, and either
     * offers a quality choice or starts the download directly.
     */
    private class VideoDownloadTask extends AsyncTask<String, Void, String> {

        CourseTocItem item;
        boolean hasVariants = false;
        String variantsJson;

        private VideoDownloadTask(CourseTocItem item) {
            this.item = item;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each outcome is returned as a string that onPostExecute matches exactly. A new
            // result string needs a matching case there.
            if (AppUtils.isNetworkConnected(context)) {
                final String requestResource = "courses/" + courseId + "/videos/" + item.getId() + "/get";
                ApiResponse apiResponse = null;
                Map<String, String> parameters = new HashMap<String, String>();

                try {
                    apiResponse = new ApiResponse("", AppUtils.sessionCount);
                    parameters.put("apiVersion", "2");
                    apiResponse = ApiClient.getWhenLoggedIn(requestResource, parameters, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The auth-mismatch body is checked before the status code, so it is reported
                // separately from other failures.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else if (apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObj = new JSONObject(apiResponse.getBody());
                        JSONObject json = jsonObj.getJSONObject("galridex:resource");
                        try {
                            // Saves the resource JSON as itemId.json in the course folder. A write
                            // failure is printed and does not stop the download.
                            FileUtils.writeStringToFile(new File(DownloadUtils.getDownloadRoot(context) + "/" + application.getUserId()
                                    + "/" + courseId, item.getId() + ".json"), json.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A missing underProcess flag counts as not in process, and a missing
                        // completed flag counts as completed.
                        if (json.optBoolean("galridex:underProcess", false)) {
                            return "underProcess";
                        } else if (!json.optBoolean("galridex:completed", true)) {
                            return "not_completed";
                        } else {
                            if (json.has("galridex:downloadVariants")) {
                                JSONObject variantsJson = json.getJSONObject("galridex:downloadVariants");
                                // The quality chooser appears only with two or more variants. With
                                // one variant or none, the download starts with the default URL.
                                if (variantsJson.length() > 1) {
                                    hasVariants = true;
                                    this.variantsJson = variantsJson.toString();
                                }
                            }
                            return "true";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }
            }
            return "no_internet";
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // Every outcome except "true" resets the row to NONE and shows a toast. "true" either
            // hands the variants to the listener or calls startDownload with an empty url and
            // quality.
            switch (status) {
                case "Auth token do not match":
                    this.cancel(true);
                    onDownloadStatusChanged(item.getId(), "NONE", 0);
                    Toast toast = Toast.makeText(context, application.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case "true":
                    if (hasVariants)
                        listener.showQualityChooser(item.getId(), item.getTitle(), item.getType(), variantsJson);
                    else {
                        try {
                            startDownload(item.getId(), item.getTitle(), item.getType(), "", "");
                        } catch (IllegalStateException e) {
                            Toast toast1 = Toast.makeText(context, application.getLocalizedString(R.string.storage_error, "storage_error"), Toast.LENGTH_LONG);
                            toast1.show();
                        }
                    }
                    break;
                case "false":
                    onDownloadStatusChanged(item.getId(), "NONE", 0);
                    Toast toast1 = Toast.makeText(context, application.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT);
                    toast1.show();
                    break;
                case "no_internet":
                    onDownloadStatusChanged(item.getId(), "NONE", 0);
                    Toast toast2 = Toast.makeText(context, application.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT);
                    toast2.show();
                    break;
                case "underProcess":
                    onDownloadStatusChanged(item.getId(), "NONE", 0);
                    Toast toast3 = Toast.makeText(context, application.getLocalizedString(R.string.video_in_process_error, "video_in_process_error"), Toast.LENGTH_LONG);
                    toast3.show();
                    break;
                case "not_completed":
                    onDownloadStatusChanged(item.getId(), "NONE", 0);
                    Toast toast4 = Toast.makeText(context, application.getLocalizedString(R.string.video_processing_failed_error, "video_processing_failed_error"), Toast.LENGTH_LONG);
                    toast4.show();
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the row as downloading on the main thread before the background request
            // begins, so the stop icon shows at once.
            onDownloadStatusChanged(item.getId(), "DOWNLOADING", 0);
        }
    }
}
