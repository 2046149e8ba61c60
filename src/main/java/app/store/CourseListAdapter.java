/*
 * Shows a user's courses in a RecyclerView, one row per BookEntity, and drives importing a course
 * from a picked folder and removing it from the device. Each row's look depends on the entity's
 * download status string ("download" or "downloading" shows the import icon, "remove" shows the
 * remove icon) and on which constructor set the mode flags. Most row and menu actions go out
 * through CourseActionListener. Import and removal instead run AsyncTasks that call the server,
 * update UserSession, change the entity's status through updateStatus and refresh the whole list.
 * Both tasks share the progressDialog field: onPreExecute creates it if null and onPostExecute
 * dismisses it and sets it back to null.
 */
package app.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;

import api.ApiClient;
import api.ApiResponse;

import app.common.AppConstants;
import utils.AppUtils;
import app.common.UserSession;
import app.library.AppFlags;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives every user action this adapter does not handle itself: selection, archive, remove,
     * open and certificate download.
     */
    private final CourseActionListener listener;
    private final Context context;
    private final UserSession userSession;
    /**
     * The session's support address, or AppConstants.DEFAULT_SUPPORT_EMAIL when that is empty; it
     * is shown in the download error message.
     */
    private String supportEmailBcc;
    private final com.bumptech.glide.RequestManager requestManager;
    /**
     * Set only by the four-argument constructor; it switches the overflow menu to the unarchive
     * layout and turns off the import/remove indicators in bind.
     */
    private boolean unarchiveMode = false;
    private final ApplicationLevel appLevel;
    /**
     * Held by reference, so updateStatus changes the caller's BookEntity objects in place;
     * updateBooks swaps in a new list.
     */
    private ArrayList<BookEntity> books;
    /**
     * Read from the session only by the three-argument constructor, so the four-argument
     * constructor leaves it true.
     */
    private boolean archiveSupported = true;
    /**
     * Shared by the import and remove tasks; a task that starts while another's dialog exists
     * reuses that dialog instead of making a second one.
     */
    private ProgressDialog progressDialog;
    /**
     * Label for the live chip; the three-argument constructor uses the "live" string and the
     * four-argument one uses "live_now".
     */
    private final String liveLabel;
    private boolean archiveMode = false;

    /**
     * Runs on the import task's background thread in two steps: it fetches the course report and
     * stores it offline, then tells the server the course was downloaded and returns the server's
     * downloadedCourses array as JSON text. It returns "false" when the report call fails or the
     * single retry of the second call fails, and "" when the second call fails with no network. It
     * can also return "" when a 200 body lacks a parsable array. startImport's onPostExecute
     * treats both "false" and "" as failure.
     */
    private String downloadCourseData(String bookId) {
        // Starts with a placeholder response, so that if the call throws, the status check below
        // still has an object to test and goes to the failure branch.
        ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
        String coursesJson = "";
        // Sent empty with the report GET, then reused for the download POST once deviceId and
        // model are added.
        Map<String, String> map = new HashMap<String, String>();
        try {
            apiResponse = ApiClient.getApi("courses/" + bookId + "/report/get", map);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Success case
        if (apiResponse.getStatusCode() == 200) {
            // Save offline report
            try {
                JSONObject reportJson = new JSONObject();
                reportJson.put("course_id", bookId);
                // If the body is not a JSON object, the exception is printed and no report is
                // saved, but the flow still goes on to the download POST.
                reportJson.put("report", new JSONObject(apiResponse.getBody()));
                userSession.saveCourseReport(bookId, reportJson);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else {
            return "false";
        }

        // Identifies this device to the server, which keeps the record of which devices hold the
        // course.
        map.put("deviceId", AppUtils.getDeviceId(context));
        map.put("model", appLevel.getUniqueId());

        try {
            apiResponse = ApiClient.post("/offline/courses/" + bookId + "/downloaded", map);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Success case
        if (apiResponse.getStatusCode() == 200) {
            try {
                JSONObject jsonObjectData = new JSONObject(apiResponse.getBody());
                JSONArray coursesArray = jsonObjectData.getJSONArray("downloadedCourses");
                coursesJson = coursesArray.toString();
            } catch (JSONException je) {
                je.printStackTrace();
            }
            // coursesJson is still "" if the body lacks a parsable downloadedCourses array, and
            // the caller then reports failure.
            return coursesJson;
        } else {
            // Only one more attempt is made, and only when a network is connected; without a
            // network the result is "", which the caller also shows as an error.
            boolean isNetworkAvailable = AppUtils.isNetworkConnected(context);
            if (isNetworkAvailable) {
                try {
                    apiResponse = ApiClient.post("/offline/courses/" + bookId + "/downloaded", map);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Success case
                if (apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObjectData = new JSONObject(apiResponse.getBody());
                        JSONArray coursesArray = jsonObjectData.getJSONArray("downloadedCourses");
                        coursesJson = coursesArray.toString();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    return coursesJson;
                } else {
                    return "false";
                }
            } else {
                return "";
            }
        }
    }


    /**
     * The background step checks that the picked tree contains an entry whose name contains the
     * book id; for example, id "12" matches a folder named "course_12", and also "course_123",
     * because the test is a substring match. Only on a match does it call downloadCourseData.
     * onPostExecute then resets the row on failure or records the course as on the device on
     * success.
     */
    private void startImport(final String bookId, final Uri treeUri) {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                DocumentFile tree = DocumentFile.fromTreeUri(context, treeUri);
                DocumentFile[] documents = tree.listFiles();
                boolean directoryFound = false;
                // listFiles can give null for a tree that cannot be read; that case is treated as
                // no match and ends in "no_data".
                if (documents != null) {
                    for (DocumentFile document : documents) {
                        String _name = document.getName();
                        if (_name.contains(bookId)) {
                            directoryFound = true;
                            break;
                        }
                    }
                }
                // The network is only contacted after the folder is found, so a wrong folder
                // choice never registers a download on the server.
                if (directoryFound) {
                    return downloadCourseData(bookId);
                } else
                    return "no_data";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                // "no_data" is the sentinel for a missing folder; "false" and "" both come from
                // downloadCourseData failures.
                if (result.equals("no_data")) {
                    // show alert
                    resetCourseStatus(bookId, "sdcard");
                    AppUtils.showAlertDialog(context, appLevel.getLocalizedString(R.string.import_course_error, "import_course_error"), appLevel.getLocalizedString(R.string.import_path_error, "import_path_error"));
                } else if (result.equals("false") || result.length() <= 0) {
                    // show alert - something went wrong
                    resetCourseStatus(bookId, "sdcard");
                    String msg = appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                    AppUtils.showAlertDialog(context, appLevel.getLocalizedString(R.string.import_course_error, "import_course_error"), msg);
                } else {
                    // save the course, change its status and show message
                    userSession.addDownloadedCourse(bookId);
                    userSession.saveDownloadedCourses(result);
                    markRemoved(bookId);
                    AppUtils.showAlertDialog(context, appLevel.getLocalizedString(R.string.import_successful, "import_successful"), appLevel.getLocalizedString(R.string.course_import_success_msg, "course_import_success_msg"));
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable by the back button or an outside touch, so it stays
                // up until onPostExecute dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setProgress(0);
                    progressDialog.setMessage(appLevel.getLocalizedString(R.string.processing, "processing"));
                }
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }.execute(null, null, null);
    }


    /**
     * Implemented by the screen hosting the list; position arguments are the adapter positions
     * captured when the row was last bound.
     */
    public interface CourseActionListener {
        void onBookSelected(BookEntity book);
        void onArchiveItem(String bookId, int position);
        void onRemoveItem(String bookId, int position);
        void onCourseOpen(BookEntity bookEntity);
        void onCertificateDownload(String bookId, int pos);
    }

    /**
     * Builds the regular list with both mode flags false. It reads archive support from the
     * session, defaulting to true, and falls back to the default support email when the stored one
     * is empty.
     */
    public CourseListAdapter(CourseActionListener onClickListener, Context context, ArrayList<BookEntity> listBooks) {
        books = listBooks;
        listener = onClickListener;
        this.context = context;
        userSession = UserSession.getInstance(this.context);
        requestManager = com.bumptech.glide.Glide.with(this.context);
        appLevel = ApplicationLevel.getInstance();
        archiveSupported = userSession.getBoolean("archiveCourseSupport", true);
        supportEmailBcc = userSession.getString("supportEmailBCC");
        if (supportEmailBcc.length() == 0) {
            supportEmailBcc = AppConstants.DEFAULT_SUPPORT_EMAIL;
        }
        liveLabel = appLevel.getLocalizedString(R.string.live, "live");
    }

    /**
     * Sets exactly one mode: unarchiveMode when unarchive is true, archiveMode otherwise. Unlike
     * the other constructor, it does not read archive support, so archiveSupported stays at its
     * initial true.
     */
    public CourseListAdapter(CourseActionListener onClickListener, Context context, ArrayList<BookEntity> listBooks, boolean unarchive) {
        books = listBooks;
        listener = onClickListener;
        this.context = context;
        if (unarchive) {
            unarchiveMode = true;
        } else {
            archiveMode = true;
        }
        userSession = UserSession.getInstance(this.context);
        requestManager = com.bumptech.glide.Glide.with(this.context);
        appLevel = ApplicationLevel.getInstance();
        supportEmailBcc = userSession.getString("supportEmailBCC");
        if (supportEmailBcc.length() == 0) {
            supportEmailBcc = AppConstants.DEFAULT_SUPPORT_EMAIL;
        }
        liveLabel = appLevel.getLocalizedString(R.string.live_now, "live_now");
    }

    private static void dismissImportDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * After closing the prompt, the entity is passed to the listener's onCourseOpen through
     * showPopupMenuAction.
     */
    private void onImportConfirmed(BookEntity bookEntity, DialogInterface dialog, int which) {
        dialog.dismiss();
        showPopupMenuAction(bookEntity);
    }

    /**
     * The prompt cannot be dismissed by back or an outside touch; the user must pick import or
     * cancel.
     */
    public void showImportDialog(BookEntity bookEntity) {
        new AlertDialog.Builder(context)
                .setMessage(appLevel.getLocalizedString(R.string.import_sdcard_course_msg, "import_sdcard_course_msg"))
                .setCancelable(false)
                .setPositiveButton(appLevel.getLocalizedString(R.string.import_course, "import_course"), (dialog, which) -> {
                    onImportConfirmed(bookEntity, dialog, which);
                })
                .setNegativeButton(appLevel.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> {
                    dismissImportDialog(dialog, which);
                })
                .show();
    }

    private static void dismissActivationDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The AlertDialog closes itself on a button click, so this only starts the server and local
     * removal for the course's id and type.
     */
    private void onDeleteConfirmed(BookEntity bookEntity, DialogInterface dialog, int which) {
        removeCourseFromDevice(bookEntity.getBookId(), bookEntity.getCourseType());
    }

    /**
     * Allows a download while the course's local count is under the session's downloadsPerCourse
     * limit; at or above it, the session decides for this device id. For example, with a limit of
     * "3" and 2 done, it returns true without the check; with 3 done, checkDownloadAllowed
     * decides. The stored limit must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public boolean canDownloadCourse(String bookId) {
        boolean allow = false;
        int downloadsPerCourse = Integer.parseInt(userSession.getString("downloadsPerCourse"));
        int downloadsDone = userSession.getDownloadCount(bookId);
        if (downloadsDone < downloadsPerCourse) {
            allow = true;
        } else {
            allow = userSession.checkDownloadAllowed(bookId, AppUtils.getDeviceId(context));
        }
        return allow;
    }

    public void showActivationAlert() {
        new AlertDialog.Builder(context)
                .setMessage(appLevel.getLocalizedString(R.string.show_course_activation_alert_message, "show_course_activation_alert_message"))
                .setCancelable(false).setPositiveButton(appLevel.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> {
                    dismissActivationDialog(dialog, which);
                })
                .show();
    }

    /**
     * The message is filled in with the downloadsPerCourse limit and the support email chosen in
     * the constructor.
     */
    public void showDownloadError() {
        AppUtils.showAlertDialog(context, appLevel.getLocalizedString(R.string.download_error, "download_error"), appLevel.getFormattedString(R.string.course_not_downloadable_alert, "course_not_downloadable_alert", userSession.getString("downloadsPerCourse"), supportEmailBcc));
    }

    /**
     * Puts the row back to the "download" status after a removal and redraws every row.
     */
    private void markDownloaded(String bookId) {
        updateStatus(bookId, "download");
        notifyDataSetChanged();
    }

    /**
     * Clears AppFlags.coursesSynced so other code sees the course list as out of sync, then sets
     * the row to "remove".
     */
    private void markRemoved(String bookId) {
        AppFlags.coursesSynced = false;
        updateStatus(bookId, "remove");
        notifyDataSetChanged();
    }

    /**
     * Removal needs the server, so without a network only a toast is shown and no dialog opens.
     * The neutral button confirms the delete.
     */
    private void showDeleteDialog(BookEntity bookEntity) {
        if (AppUtils.isNetworkConnected(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(appLevel.getLocalizedString(R.string.delete_course_label, "delete_course_label"))
                    .setMessage(appLevel.getLocalizedString(R.string.delete_course_alert, "delete_course_alert"))
                    .setCancelable(true)
                    .setNeutralButton(appLevel.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> {
                        onDeleteConfirmed(bookEntity, dialog, which);
                    })
                    .setNegativeButton(appLevel.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> {
                        dismissDeleteDialog(dialog, which);
                    })
                    .show();
        } else {
            Toast.makeText(context, appLevel.getLocalizedString(R.string.delete_course_network_alert, "delete_course_network_alert"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used after a failed import: deletes any local copy (a no-op for "sdcard"), marks courses
     * unsynced, and puts the row back to "download".
     */
    private void resetCourseStatus(String bookId, String courseType) {
        deleteLocalCourseFile(bookId, courseType);
        AppFlags.coursesSynced = false;
        updateStatus(bookId, "download");
        notifyDataSetChanged();
    }

    /**
     * Changes only the first entity with a matching id; an unknown id leaves the list unchanged.
     * The status is trimmed before it is stored, so the equalsIgnoreCase checks in bind see clean
     * values.
     */
    private void updateStatus(String bookId, String status) {
        for (BookEntity be : books) {
            if (be.getBookId().equals(bookId)) {
                be.setDonloadStatus(status.trim());
                break;
            }
        }
    }

    private void showPopupMenuAction(BookEntity bookEntity) {
        listener.onCourseOpen(bookEntity);
    }

    /**
     * The background step posts the removal with the device and student ids, retrying once if it
     * fails while a network is connected. On a 200 it deletes the local files, and a failed local
     * delete turns the result into "false" even though the server accepted the removal.
     * onPostExecute updates the session and the row only for a non-empty result other than
     * "false".
     */
    private void removeCourseFromDevice(final String bookId, final String courseType) {
        new AsyncTask<Void, Void, String>() {
            // Local files count as removed for type "sdcard". For other types,
            // deleteLocalCourseFile must return true, so a course folder that does not exist gives
            // false.
            private boolean isRemovedLocally(String bookId, String courseType) {
                if (courseType.equalsIgnoreCase("sdcard")) {
                    return true;
                } else {
                    boolean delete = deleteLocalCourseFile(bookId, courseType);
                    if (delete) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected String doInBackground(Void... params) {
                // Placeholder so a thrown call still leaves an object whose status code steers the
                // code to the retry branch.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
                String coursesJson = "";
                Map<String, String> map = new HashMap<String, String>();
                map.put("deviceId", AppUtils.getDeviceId(context));
                map.put("studentUserId", appLevel.getUserId());
                try {
                    apiResponse = ApiClient.post("/offline/courses/" + bookId + "/remove", map);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Success case
                if (apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObjectData = new JSONObject(apiResponse.getBody());
                        JSONArray coursesArray = jsonObjectData.getJSONArray("downloadedCourses");
                        coursesJson = coursesArray.toString();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    boolean deleted = isRemovedLocally(bookId, courseType);
                    if (deleted) {
                    } else {
                        coursesJson = "false";
                    }
                    return coursesJson;
                } else {
                    // With no network after a failed post, control falls through to the final
                    // return of "", which onPostExecute shows as an error.
                    boolean isNetwork = AppUtils.isNetworkConnected(context);
                    if (isNetwork) {
                        try {
                            apiResponse = ApiClient.post("/offline/courses/" + bookId + "/remove", map);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (apiResponse.getStatusCode() == 200) {
                            try {
                                JSONObject jsonObjectData = new JSONObject(apiResponse.getBody());
                                JSONArray coursesArray = jsonObjectData.getJSONArray("downloadedCourses");
                                coursesJson = coursesArray.toString();
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }

                            boolean deleted = isRemovedLocally(bookId, courseType);
                            if (deleted) {
                            } else {
                                coursesJson = "false";
                            }

                            return coursesJson;
                        } else {
                            return "false";
                        }
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                String text = "";
                // Both "false" and "" mean failure. Any other text is the server's downloaded
                // list, which replaces the saved one before the row goes back to "download".
                if (result.equals("false") || result.length() <= 0) {
                    text = appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                } else {
                    userSession.removeDownloadedCourse(bookId);
                    userSession.saveDownloadedCourses(result);
                    markDownloaded(bookId);
                    text = appLevel.getLocalizedString(R.string.course_removed_from_device, "course_removed_from_device");
                }
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Spinner style, since removal has no progress steps to show.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(appLevel.getLocalizedString(R.string.removing_course_from_device, "removing_course_from_device"));
                }
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }.execute(null, null, null);
    }

    /**
     * Builds the course folder as storage path, user id and book id joined by "/"; for example,
     * "/files", user "u1" and book "42" give "/files/u1/42". It returns false when the storage
     * path is empty or the folder does not exist, and true for "sdcard" without touching anything.
     */
    private boolean deleteLocalCourseFile(String bookId, String courseType) {
        if (courseType.equalsIgnoreCase("sdcard")) {
            return true;
        } else {
            String baseUrl = userSession.getStoragePath("");
            if (baseUrl.length() > 0) {
                baseUrl = baseUrl + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId;
                File coursePath = new File(baseUrl);
                if (coursePath.exists()) {
                    return deleteRecursively(coursePath);
                }
            }
        }
        return false;
    }

    /**
     * Deletes depth-first: children first, then the file itself. Child results are ignored, so the
     * returned value only says whether the top entry was deleted, which fails if any child could
     * not be removed and the folder is not empty. For a plain file, listFiles returns null and
     * only the file is deleted.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Splits the session's comma-separated list, trimming whitespace around each comma, and tests
     * for an exact match; for example, "a, b ,c" gives [a, b, c], so "b" is found but "B" is not.
     */
    public boolean isInConfigList(String bookId) {
        String configurableCourseList = userSession.getConfigList();
        List<String> configList = Arrays.asList(configurableCourseList.split("\\s*,\\s*"));
        return configList.contains(bookId);
    }

    /**
     * Linear search on the entity's bookId field; only the first match is reported to the
     * listener, and an unknown id does nothing.
     */
    public void openBookById(String bookId) {

        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).bookId.equals(bookId)) {
                listener.onBookSelected(books.get(i));
                break;
            }
        }

    }

    /**
     * Marks the row "downloading" first so the import icon stays while the task runs, and stores
     * the tree URI with type "sdcard" before the import starts.
     */
    public void importCourseFromUri(Uri treeUri, String bookId) {
        updateStatus(bookId, "downloading");
        notifyDataSetChanged();
        userSession.saveImportPath(treeUri.toString(), "sdcard");
        startImport(bookId, treeUri);
    }

    /**
     * Replaces the list reference and redraws every row; it does not compute a diff.
     */
    public void updateBooks(ArrayList<BookEntity> listBooks) {
        books = listBooks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return books != null ? books.size() : 0;
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so it changes whenever rows shift.
        return pos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only ever makes CourseViewHolder, whatever
        // the view type.
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
        courseViewHolder.bind(books.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View convertView = inflater.inflate(R.layout.my_course_item_new, parent, false);
        return new CourseViewHolder(convertView);
    }

    /**
     * Holds one row's views. bind resets them on every call because the same holder is reused for
     * different courses.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView authorView;
        TextView validityText;
        LinearLayoutCompat validityContainer;
        TextView genericText;
        ImageView archiveIcon;
        ImageView validityIcon;
        ImageView thumbnail;
        private final Chip genericChip;
        private final LinearProgressIndicator progressBar;

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.course_item_title);
            authorView = itemView.findViewById(R.id.course_item_author);
            validityText = itemView.findViewById(R.id.txt_validity);
            validityContainer = itemView.findViewById(R.id.validity_container);
            genericText = itemView.findViewById(R.id.txt_generic);
            archiveIcon = itemView.findViewById(R.id.archive_course_icon);
            validityIcon = itemView.findViewById(R.id.validity_icon);
            genericChip = itemView.findViewById(R.id.generic_chip);
            thumbnail = itemView.findViewById(R.id.course_item_thumbnail);
            progressBar = itemView.findViewById(R.id.course_progress_bar);
        }

        /**
         * Later blocks overwrite earlier ones, so their order sets the final state. For example, a
         * non-package, non-special course with status "remove" first gets a visible progress bar
         * and a hidden genericText. The status block then shows genericText with the remove icon
         * and forces the archive icon visible.
         */
        public void bind(BookEntity bookEntity, int pos) {
            titleView.setText(bookEntity.getTitle());
            if (bookEntity.getPublisher().isEmpty()) {
                authorView.setVisibility(View.GONE);
            } else {
                authorView.setText("by " + bookEntity.getPublisher());
                authorView.setVisibility(View.VISIBLE);
            }
            validityText.setText(bookEntity.getSubject());
            // The validity row is hidden when there is no subject text or the entity says not to
            // show validity.
            if (bookEntity.getSubject().isEmpty() || !bookEntity.isShowValidity()) {
                validityContainer.setVisibility(View.GONE);
            } else {
                validityContainer.setVisibility(View.VISIBLE);
                validityIcon.setImageResource(R.drawable.ic_clock_outline);
            }
            // In archive mode the overflow icon is left out of the layout space only for courses
            // without a certificate; the status block below can still make it visible.
            if (archiveMode && !bookEntity.isCertificate()) {
                archiveIcon.setVisibility(View.INVISIBLE);
            } else {
                archiveIcon.setVisibility(View.VISIBLE);
            }
            // Stores the position so showPopupMenu can read it back from the clicked view.
            archiveIcon.setTag(pos);

            // Runs after the validity block, so an expired course always ends with the expired
            // icon, and its live chip is hidden.
            if (bookEntity.isExpired()) {
                validityIcon.setImageResource(R.drawable.ic_expired);
                genericChip.setVisibility(View.GONE);
            } else {
                if (bookEntity.getLiveTestCount() > 0 || bookEntity.getLiveClassCount() > 0) {
                    genericChip.setText(liveLabel);
                    genericChip.setVisibility(View.VISIBLE);
                } else {
                    genericChip.setVisibility(View.GONE);
                }
                validityIcon.setImageResource(R.drawable.ic_clock_outline);
            }
            AppUtils.loadImageWithPlaceholder(thumbnail, bookEntity.getThumbnailUrl());
            // Package rows show their course count, or blank for zero, next to the package icon
            // instead of a progress bar.
            if (bookEntity.getCourseType().equalsIgnoreCase("package")) {
                if (bookEntity.getCoursesCountPackage() > 0) {
                    genericText.setText(String.valueOf(bookEntity.getCoursesCountPackage()));
                } else {
                    genericText.setText("");
                }
                genericText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_package_item, 0, 0, 0);
                genericText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                // set status of course
                progressBar.setProgress(bookEntity.getCourseProgress());
                progressBar.setVisibility(View.VISIBLE);
                // Hide the generic text view if showing course progress
                genericText.setVisibility(View.GONE);
            }

            // Show the import drawable for a course to download, or the remove drawable for a course on this device
            if (!unarchiveMode && !AppUtils.isSpecialCourseType(bookEntity.getCourseType())) {
                // "download" and "downloading" both show the import icon, so a row keeps its look
                // while an import is running.
                if (bookEntity.getDonloadStatus().equalsIgnoreCase("download") || bookEntity.getDonloadStatus().equalsIgnoreCase("downloading")) {
                    genericText.setText("");
                    genericText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_import_course, 0, 0, 0);
                    genericText.setVisibility(View.VISIBLE);
                    if (!archiveSupported) {
                        archiveIcon.setVisibility(View.INVISIBLE);
                    }
                } else if (bookEntity.getDonloadStatus().equalsIgnoreCase("remove")) {
                    // Show delete option for course remove case
                    genericText.setText("");
                    genericText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_course, 0, 0, 0);
                    genericText.setVisibility(View.VISIBLE);
                    archiveIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (!archiveSupported) {
                    archiveIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Listeners are set again on every bind so they capture the entity now shown, not the
            // one from before the holder was recycled.
            itemView.setOnClickListener(view -> onItemClick(bookEntity, view));

            archiveIcon.setOnClickListener(view -> showPopupMenu(bookEntity, view));
        }

        /**
         * Turns the icon off while the menu is built and shown to ignore a second tap. The layout
         * and the items shown depend on the mode flags, the course type and the download status.
         * The click listener is attached after show, which still works because clicks come only
         * after display.
         */
        private void showPopupMenu(BookEntity bookEntity, View view) {
            archiveIcon.setEnabled(false);
            int position = (int) view.getTag();
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater inflater = popup.getMenuInflater();
            // Archive mode never offers remove_item, and offers delete only for non-special
            // courses already on the device ("remove").
            if (archiveMode) {
                inflater.inflate(R.menu.overflow_menu_archive, popup.getMenu());
                popup.getMenu().findItem(R.id.download_certificate).setVisible(bookEntity.isCertificate());
                popup.getMenu().findItem(R.id.menu_remove_item).setVisible(false);
                popup.getMenu().findItem(R.id.menu_remove_course).setTitle(appLevel.getLocalizedString(R.string.delete_course_label, "delete_course_label"));
                popup.getMenu().findItem(R.id.download_certificate).setTitle(appLevel.getLocalizedString(R.string.download_certificate, "download_certificate"));
                if (AppUtils.isSpecialCourseType(bookEntity.getCourseType())) {
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(
                            bookEntity.getDonloadStatus().equalsIgnoreCase("remove"));
                }
            } else if (unarchiveMode) {
                // Unarchive mode uses its own menu, where remove_item becomes "unhide" and delete
                // is never offered.
                inflater.inflate(R.menu.overflow_menu_unarchive, popup.getMenu());
                popup.getMenu().findItem(R.id.menu_remove_course).setVisible(false);
                popup.getMenu().findItem(R.id.menu_remove_item).setTitle(appLevel.getLocalizedString(R.string.unhide, "unhide"));
                popup.getMenu().findItem(R.id.download_certificate).setTitle(appLevel.getLocalizedString(R.string.download_certificate, "download_certificate"));
                popup.getMenu().findItem(R.id.download_certificate).setVisible(bookEntity.isCertificate());
            } else {
                inflater.inflate(R.menu.overflow_menu_archive, popup.getMenu());
                popup.getMenu().findItem(R.id.download_certificate).setVisible(bookEntity.isCertificate());
                popup.getMenu().findItem(R.id.menu_remove_item).setTitle(appLevel.getLocalizedString(R.string.add_to_archive, "add_to_archive"));
                popup.getMenu().findItem(R.id.menu_remove_course).setTitle(appLevel.getLocalizedString(R.string.delete_course_label, "delete_course_label"));
                popup.getMenu().findItem(R.id.download_certificate).setTitle(appLevel.getLocalizedString(R.string.download_certificate, "download_certificate"));
                // In the regular list, delete appears only for a non-special course marked
                // "remove", and in that case remove_item is hidden when archiving is unsupported.
                if (!AppUtils.isSpecialCourseType(bookEntity.getCourseType()) && bookEntity.getDonloadStatus().equalsIgnoreCase("remove")) {
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(true);
                    if (!archiveSupported) {
                        popup.getMenu().findItem(R.id.menu_remove_item).setVisible(false);
                    }
                } else {
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(false);
                }
            }
            popup.show();
            archiveIcon.setEnabled(true);
            popup.setOnMenuItemClickListener(menuItem -> onMenuItemClick(bookEntity, position, menuItem));
        }

        private void onItemClick(BookEntity bookEntity, View view) {
            listener.onBookSelected(bookEntity);
        }

        /**
         * The certificate item is checked first. In unarchive mode every other item means
         * unarchive; otherwise remove_item goes to the listener and any other item opens the
         * delete dialog. Returning false reports the click as not consumed.
         */
        private boolean onMenuItemClick(BookEntity bookEntity, int position, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.download_certificate) {
                listener.onCertificateDownload(bookEntity.getBookId(), position);
            } else if (unarchiveMode) {
                listener.onArchiveItem(bookEntity.getBookId(), position);
            } else {
                if (menuItem.getItemId() == R.id.menu_remove_item) {
                    listener.onRemoveItem(bookEntity.getBookId(), position);
                } else {
                    showDeleteDialog(bookEntity);
                }
            }
            return false;
        }
    }
}
