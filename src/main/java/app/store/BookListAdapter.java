/*
 * Shows a RecyclerView list of books, one row per BookEntity, and drives each book's offline
 * lifecycle through Android's DownloadManager. A tap on Download enqueues an archive and saves a
 * pending-download record in UserSession. The broadcast receivers or refreshList() later read that
 * download's status. On success the archive is unpacked off the main thread, the server is told,
 * and the book's JSON is added to BookStorage. Removing a book calls the server and then deletes
 * the stored JSON and files. Each BookEntity's status string ("Download", "Downloading" or
 * "Remove") is both its state and its button label, and the click handlers branch on that label
 * text.
 */
package app.store;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;

import app.library.LibraryFragment;
import app.library.LibraryFragment2;

import app.storage.BookStorage;

import api.ApiClient;
import api.ApiResponse;

import app.common.AppConstants;
import utils.AppUtils;
import app.common.DownloadUtils;
import app.common.Logger;
import app.common.UserSession;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's status string doubles as its button label, so callers that change a book's status
 * must use exactly "Download", "Downloading" or "Remove", or the click handler in bind matches no
 * branch.
 */
public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so the value is shared by every adapter instance. While true, bind stops asking the
     * fragment for another page, and setBooks skips refreshList on the "All eBooks" tab.
     */
    public static boolean allBooksLoaded = false;
    /**
     * One dialog is shared by the server-update task and the remove task. Each task reuses it if
     * it already exists, and each dismisses it and sets it to null when it finishes.
     */
    ProgressDialog progressDialog;
    private BroadcastReceiver downloadCompleteReceiver;
    private BroadcastReceiver notificationClickReceiver;
    /**
     * Book id of the download this instance enqueued. The completion receiver reports success or
     * failure against this id rather than against the broadcast's payload.
     */
    private String currentBookId;
    private boolean readOnlineAllowed = true;
    private String supportEmail = "";
    /**
     * Book id restored from the persisted pending-download record, so it survives the adapter
     * being recreated. Empty means nothing was restored.
     */
    String pendingBookId = "";
    /**
     * Guards onDownloadSuccess against handling the same book twice. It holds the id while the
     * server update runs and is cleared in that task's onPostExecute.
     */
    private String inProgressBookId = "";
    private String downloadUrl = "";
    /**
     * DownloadManager id restored from the persisted record. The value -1 means none, and
     * getDownloadStatus returns -1 for it.
     */
    long pendingDownloadId = -1;
    /**
     * Cached JSON of the book being downloaded. It is written into the persisted record and later
     * appended to BookStorage by addOfflineBook.
     */
    private String pendingBookJson = "";
    /**
     * Id returned by enqueue in this adapter's lifetime. While it is -1, the receivers fall back
     * to reconciling from the persisted record instead of matching broadcast ids.
     */
    private long activeDownloadId = -1;
    private ArrayList<BookEntity> books;
    private Context context;
    private final OnBookClickListener listener;

    public interface OnBookClickListener {
        void onBookClick(BookEntity book);
    }

    private UserSession prefs;
    private LibraryFragment2 libraryFragment;
    private RequestManager requestManager;
    private ApplicationLevel applicationLevel;
    private DownloadManager downloadManager;

    /**
     * readOnlineAllowed and supportEmail are read from preferences once here. A change to those
     * preferences only takes effect in an adapter created after the change.
     */
    public BookListAdapter(Context context, ArrayList<BookEntity> books, LibraryFragment2 libraryFragment, OnBookClickListener listener) {
        this.books = books;
        this.context = context;
        this.libraryFragment = libraryFragment;
        this.listener = listener;
        prefs = UserSession.getInstance(context);
        readOnlineAllowed = prefs.getBoolean("readOnlineOnApp");

        supportEmail = prefs.getString("supportEmailBCC");

        // An empty stored address falls back to the built-in constant, so the alert texts never
        // end with a blank contact.
        if (supportEmail.length() == 0) {
            supportEmail = AppConstants.DEFAULT_SUPPORT_EMAIL;
        }

        requestManager = Glide.with(context);
        applicationLevel = ApplicationLevel.getInstance();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

    } // end of book list adapter constructor

    /**
     * Runs after the server has confirmed a removal. On the "Downloaded" tab the row is dropped.
     * On "Recent" and "All eBooks" the row goes back to "Download". The static LibraryFragment
     * flags are raised according to which tab is showing, and any other tab title only clears the
     * pending state and redraws.
     */
    private void onCheckIncomplete(String bookId) {
        Logger.logError("MyBookListAdapter", "Within onCheckIncompleted " + this.libraryFragment.tabTitle);

        if (this.libraryFragment.tabTitle.equals("Downloaded")) {
            LibraryFragment.allBookFlag = true;
            removeBookFromList(bookId);
        } else if (this.libraryFragment.tabTitle.equals("Recent")) {
            LibraryFragment.downloadBookFlag = true;
            LibraryFragment.allBookFlag = true;
            setBookStatusInList(bookId, "Download");
        } else if (this.libraryFragment.tabTitle.equals("All eBooks")) {
            LibraryFragment.downloadBookFlag = true;
            setBookStatusInList(bookId, "Download");
        }
        clearPendingDownload();
        notifyDataSetChanged();

        // The empty-state check comes after the removal, so deleting the last downloaded book
        // switches the tab to its empty view.
        if (this.libraryFragment.tabTitle.equals("Downloaded")) {
            if (books.size() == 0) {
                this.libraryFragment.showEmptyState();
            }

        }
    }

    /**
     * The URL carries the device, organisation, user and session ids as query parameters. The file
     * goes to the app's external Downloads directory under a per-user folder as "<bookId>.spk",
     * and that is the layout deleteBookFiles and onDownloadSuccess later rebuild.
     */
    private void startDownload(BookEntity book) {
        currentBookId = book.getBookIdExist();
        downloadUrl = "https://books.example/readerapi/v3/offline/book/" + currentBookId
                + "/download?deviceId=" + AppUtils.getDeviceId(context)
                + "&orgId=" + applicationLevel.getOrganisationId()
                + "&userId=" + applicationLevel.getUserId()
                + "&authToken=" + applicationLevel.getSessionId();
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("").setTitle(book.getTitle());
        // Both mobile and Wi-Fi are allowed, so a large book may download over a metered
        // connection.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), applicationLevel.getUserId().trim() + "/" + currentBookId + ".spk");
        // An existing file with the same name is deleted first, so a stale archive from an earlier
        // attempt is not left at the path that later steps look up.
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS + "/" + applicationLevel.getUserId().trim(), currentBookId + ".spk");

        // The returned id is kept in memory for the receiver's match and also persisted through
        // savePendingDownload. This lets a recreated adapter find the same download again.
        activeDownloadId = downloadManager.enqueue(request);
        LibraryFragment.downloadingFlag = true;
        Logger.logError("MyBookListAdapter", "mDownloadManager Starting download Id>>" + activeDownloadId);
        Toast.makeText(context, "Starting download...", Toast.LENGTH_SHORT).show();

        Logger.logError("MyBookListAdapter", "savePendingDownloadId>>");
        savePendingDownload(currentBookId, activeDownloadId);

    }

    /**
     * Unpacks the archive into a sibling directory named after it, for example "/d/u1/42.spk"
     * becomes the directory "/d/u1/42". The archive is deleted only after every entry has been
     * tried. A failure opening the zip throws before that point, so the archive stays on disk.
     * Paths without the ".spk" suffix are ignored.
     */
    private void extractSpk(String spkFilePath) throws IOException {
        if (spkFilePath.endsWith(".spk")) {

            File spkFile = new File(spkFilePath);

            ZipFile zipfile = new ZipFile(spkFile);
            String fileName = spkFilePath.replace(".spk", "");
            File extarctDir = new File(fileName);
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {

                ZipEntry entry = (ZipEntry) e.nextElement();
                // Each entry is caught on its own, so one bad entry does not stop the rest of the
                // archive from being extracted.
                try {
                    DownloadUtils.extractEntry(zipfile, entry, extarctDir, fileName);
                } catch (Exception exce) {
                    exce.printStackTrace();
                }

            }
            zipfile.close();
            spkFile.delete();
        }
    }


    /**
     * Reconciles the UI with the persisted pending download when no download is active in this
     * instance. Unlike refreshList, a successful download goes straight to onDownloadCompleted
     * here, without extraction or a server update. For the values -1 (no record), 0 (id unknown to
     * DownloadManager) and STATUS_PAUSED, only a redraw happens.
     */
    private void refreshDownloads() {

        Logger.logError("MyBookListAdapter", "within refreshList2");

        restoreDownloadState();

        int downloadStatus = getDownloadStatus(pendingDownloadId);
        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            Logger.logError("MyBookListAdapter", "within refreshList2 STATUS_SUCCESSFUL & starting onDownloadcompleted(), " +
                    "pendingBookId" + pendingBookId);

            onDownloadCompleted(pendingBookId);
            return;
        } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
            Logger.logError("MyBookListAdapter", "within refreshList2 STATUS_FAILED " + this.libraryFragment.tabTitle);

            // A failed download resets the label and drops the persisted record, but the restored
            // ids in memory are kept.
            setBookStatusInList(pendingBookId, "Download");
            prefs.setPendingDownload("");
        } else if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PENDING) {
            Logger.logError("MyBookListAdapter", "within refreshList2 STATUS_RUNNING || STATUS_PENDING " + this.libraryFragment.tabTitle);
            LibraryFragment.downloadingFlag = true;
            setBookStatusInList(pendingBookId, "Downloading");
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row whose id matches, and then stops. No row is removed if no id
     * matches.
     */
    private void removeBookFromList(String bookId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBookIdExist().equals(bookId)) {
                books.remove(i);
                break;
            }
        }
    }

    /**
     * Resets only the in-memory fields. The persisted record in UserSession is cleared separately
     * by callers through setPendingDownload("").
     */
    private void clearPendingDownload() {
        pendingBookId = "";
        pendingDownloadId = -1;
        currentBookId = "";
        pendingBookJson = "";
    }

    /**
     * Persists a JSON object holding the book id, the download id as a string, and the book's
     * JSON, so that restoreDownloadState can rebuild the pending fields later. If no JSON was
     * cached, the book is looked up in the current list. If the book is not listed, an empty
     * string is stored.
     */
    private void savePendingDownload(String bookId, long downloadId) {

        JSONObject downloadStatusObj = new JSONObject();
        try {
            downloadStatusObj.put("book_id_exist", bookId);
            downloadStatusObj.put("download_id", downloadId + "");
            if (pendingBookJson.equals("")) {
                for (BookEntity book : books) {
                    if (book.getBookIdExist().equals(bookId)) {
                        pendingBookJson = book.getBookJsonObject();
                        break;
                    }
                }
            }
            downloadStatusObj.put("book_json", pendingBookJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        prefs.setPendingDownload(downloadStatusObj.toString());
    }

    /**
     * On a worker thread: the archive is extracted (skipped for PDF books), the server is told the
     * book is downloaded, and on a 200 reply the book JSON is saved locally. The task returns the
     * server's "downloadedBooks" array as a string. An empty string or "false" both mean failure,
     * and onPostExecute then rolls the download back through onDownloadFailed.
     */
    private void updateBookStatusOnServer(final String bookId, final String filePath) {

        new AsyncTask<Void, Void, String>() {


            @Override
            protected String doInBackground(Void... milesurl) {
                try {
                    // PDF books are kept as the downloaded file itself, so only the other book
                    // types are unpacked.
                    if (!isPdfBook(bookId)) {
                        extractSpk(filePath);
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                String toReturn = "";
                // This default response is used when post throws, and the status check below then
                // treats the call as failed.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> valuePairs = new HashMap<String, String>();


                valuePairs.put("deviceId", AppUtils.getDeviceId(context));
                valuePairs.put("model", applicationLevel.getUniqueId());


                try {
                    apiResponse = ApiClient.post("/offline/bookId/" + bookId + "/downloaded", valuePairs);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {

                    Logger.logError("MyBookListAdapter", "updateBookDowloadStatusInBackground response 200" + libraryFragment.tabTitle);

                    try {
                        JSONObject serverResponse = new JSONObject(apiResponse.getBody());
                        toReturn = serverResponse.getJSONArray("downloadedBooks").toString();
                        // Runs on the worker thread. Any toast or removal that addOfflineBook
                        // needs is posted to the main looper there.
                        addOfflineBook(bookId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // If internet connection available, retry updateBookDowloadStatusInBackground
                    if (AppUtils.isNetworkConnected(context)) {

                        Logger.logError("MyBookListAdapter", "Retry updateBookDowloadStatusInBackground" + libraryFragment.tabTitle);

                        try {
                            apiResponse = ApiClient.post("/offline/bookId/" + bookId + "/downloaded", valuePairs);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (apiResponse.getStatusCode() == 200) {
                            Logger.logError("MyBookListAdapter", "Retry updateBookDowloadStatusInBackground response 200");
                            try {
                                JSONObject serverResponse = new JSONObject(apiResponse.getBody());
                                toReturn = serverResponse.getJSONArray("downloadedBooks").toString();
                                addOfflineBook(bookId);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            toReturn = "false";
                        }
                    }
                }
                return toReturn;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Skips all UI work if the fragment has been detached while the task ran. In that
                // case the dialog and inProgressBookId stay as they are.
                if (libraryFragment.isAdded()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!result.equals("false") && result.length() > 0) {
                        Logger.logError("MyBookListAdapter", "updateBookDowloadStatusInBackground onPostExecute success");
                        // The server's list replaces the stored downloaded-book list, which is
                        // what isBookDownloaded later reads.
                        prefs.addDownloadedBook(bookId);
                        prefs.setDownloadedBooks(result);
                        onDownloadCompleted(bookId);

                    } else {
                        Logger.logError("MyBookListAdapter", "updateBookDowloadStatusInBackground onPostExecute Failure");
                        String errorMsg = context.getResources().getString(R.string.somethingwentwrong);

                        onDownloadFailed(bookId);
                        AppUtils.showAlertDialog(context, "Download Error", errorMsg);
                    }
                    inProgressBookId = "";
                }
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Processing... ");
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * On the "All eBooks" tab, incoming pages accumulate onto the existing list. On other tabs the
     * list reference is replaced. The first load of "All eBooks" also reconciles any pending
     * download through refreshList, and refreshList redraws the list itself.
     */
    public void setBooks(ArrayList<BookEntity> books) {
        if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks")) {
            if (this.books == null) {
                this.books = new ArrayList<BookEntity>();
            }
            this.books.addAll(books);
        } else {
            this.books = books;
        }

        if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks") && !allBooksLoaded)
            refreshList();
        else
            notifyDataSetChanged();
    }

    /**
     * Only the "All eBooks" tab pages, so calls on other tabs are ignored. This method assumes the
     * list is already non-null.
     */
    public void appendBooks(ArrayList<BookEntity> books) {
        if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks")) {
            this.books.addAll(books);
            notifyDataSetChanged();
        }
    }

    /**
     * Updates only the first matching book and does not redraw, so callers must call
     * notifyDataSetChanged afterwards. The status is trimmed because it becomes the button label
     * that the click handler compares exactly.
     */
    private void setBookStatusInList(String bookId, String status) {
        Logger.logError("MyBookListAdapter", "Within updateBookDownloadStatusInListItem" + status);
        for (BookEntity book : books) {
            if (book.getBookIdExist().equals(bookId)) {
                book.setDonloadStatus(status.trim());
                break;
            }
        }
    }

    /**
     * Reads the stored offline-book document, which has the shape {"data":[...]}, appends one book
     * object, and writes the whole document back. It returns BookStorage's result, or -1 when
     * either JSON string fails to parse. No duplicate check is made here, and addOfflineBook does
     * that through isBookStored.
     */
    public long saveBookJson(String bookJson) {
        Logger.logError("MyBookListAdapter", "Within addBookJsonToDb ");

        JSONArray dataArray;
        JSONObject destinationJsonObject = new JSONObject();
        String originalJsonInfo = BookStorage.getOfflineBooks(applicationLevel.getUserId(), context).trim();

        try {

            if (originalJsonInfo == null || originalJsonInfo.length() <= 0) {
                dataArray = new JSONArray();
            } else {
                JSONObject json = new JSONObject(originalJsonInfo);
                dataArray = json.getJSONArray("data");

            }
            JSONObject obj = new JSONObject(bookJson);
            dataArray.put(obj);
            destinationJsonObject.put("data", dataArray);

            return BookStorage.saveOfflineBooks(applicationLevel.getUserId(), context, destinationJsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Called from the server-update worker thread. It saves the book's JSON only if it is not
     * already stored. If both save attempts fail, a toast is posted to the main thread and
     * removeBook is called, which undoes the download on the server.
     */
    private void addOfflineBook(String bookId) {

        Logger.logError("MyBookListAdapter", "Within addBookJsonToOfflineBookList ");

        boolean isBookFound = isBookStored(bookId);

        if (!isBookFound) {
            if (pendingBookJson.equals("")) {
                for (BookEntity book : books) {
                    if (book.getBookIdExist().equals(bookId)) {
                        pendingBookJson = book.getBookJsonObject();
                        break;
                    }
                }
            }
            if (pendingBookJson.length() > 0) {
                // a failed save is tried once more before the book is removed again
                if (saveBookJson(pendingBookJson) >= 0
                        || saveBookJson(pendingBookJson) >= 0) {
                    // Clearing the cache after a save keeps the next download from reusing this
                    // book's JSON.
                    pendingBookJson = "";
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(context, context.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                        removeBook(bookId);
                    });
                }

            }

        }

    }

    /**
     * Empties the list in place rather than replacing it, so the list object passed to the
     * constructor is cleared too.
     */
    public void clearBooks() {
        if (books != null) {
            books.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Scans the stored document's "data" array for an element whose resource object has a matching
     * "id". Elements without that object are skipped. A malformed document is logged and reported
     * as not stored.
     */
    private boolean isBookStored(String bookIdExist) {
        boolean bookFound = false;
        String originalJsonInfo = BookStorage.getOfflineBooks(applicationLevel.getUserId(), context).trim();

        if (originalJsonInfo.length() > 0) {
            try {
                JSONArray dataArray = new JSONObject(originalJsonInfo).getJSONArray("data");
                for (int i = 0; i < dataArray.length() && !bookFound; i++) {
                    JSONObject resource = dataArray.getJSONObject(i).optJSONObject("galridex:resource");
                    bookFound = resource != null && resource.optString("id").equals(bookIdExist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bookFound;
    }

    /**
     * Returns the path of the download's local URI, or "" when the id is -1 or DownloadManager has
     * no row for it. The cursor is closed in every case.
     */
    public String getDownloadedFilePath(long downloadId) {
        String filepath = "";
        if (downloadId == -1) {
            return "";
        }
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(myDownloadQuery);
            if (cursor != null && cursor.moveToFirst()) {
                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                filepath = Uri.parse(cursor.getString(uriIndex)).getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filepath;
    }

    /**
     * Returns -1 for the "no download" id and 0 when DownloadManager has no row for it. Neither
     * value equals a DownloadManager status constant, so callers' status branches all fall through
     * for them.
     */
    public int getDownloadStatus(long downloadId) {
        int downloadStatus = 0;
        if (downloadId == -1) {
            return -1;
        }
        DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(ImageDownloadQuery);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                downloadStatus = cursor.getInt(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadStatus;
    }

    /**
     * Splits the stored comma-separated list, allowing spaces around commas. For example "12,
     * 34,56" gives ["12","34","56"], so "34" matches but "3" does not.
     */
    public boolean isBookDownloaded(String bookId) {
        List<String> downloadedBookIds = new ArrayList<>();
        Logger.logError("Reflowreader prefs.getDownloadedBookList()", prefs.getDownloadedBookList());
        downloadedBookIds = Arrays.asList(prefs.getDownloadedBookList().split("\\s*,\\s*"));
        if (downloadedBookIds.contains(bookId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the book is not in the current list. An unlisted PDF book would therefore
     * go through extraction and fail there.
     */
    private boolean isPdfBook(String bookId) {

        for (BookEntity book : books) {
            if (book.getBookIdExist().equals(bookId) && book.getBookType().equalsIgnoreCase("pdf")) {
                return true;
            }
        }


        return false;
    }

    /**
     * Caches the book JSON before startDownload so the persisted pending record carries it.
     * allBookFlag is raised even when there is no connection and nothing is started.
     */
    public void startDownloadFor(BookEntity book) {

        LibraryFragment.allBookFlag = true;
        if (AppUtils.isNetworkConnected(context)) {
            pendingBookJson = book.getBookJsonObject();
            Logger.logError("MyBookListAdapter", "onDownLoadStart");
            startDownload(book);
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rolls a book back to not-downloaded: its stored JSON and files are deleted, and its label
     * becomes "Download". This method does not touch the pending-download record, so callers clear
     * that themselves.
     */
    public void onDownloadFailed(String bookId) {
        Logger.logError("MyBookListAdapter", "within onDownloadFailed >> removeBookJsonFromDb" + this.libraryFragment.tabTitle);
        removeBookJsonFromDb(bookId);

        Logger.logError("MyBookListAdapter", "within onDownloadFailed >> deleteBookOnFileSystem" + this.libraryFragment.tabTitle);
        deleteBookFiles(bookId);

        Logger.logError("MyBookListAdapter", "within onDownloadFailed >> updateBookDownloadStatusInListItem" + this.libraryFragment.tabTitle);
        setBookStatusInList(bookId, "Download");

        notifyDataSetChanged();
    }

    /**
     * A second call for the book id already in progress only clears the marker and returns, so a
     * duplicate success report does not start a second extraction and server update.
     */
    public void onDownloadSuccess(String bookId, String path) {
        if (inProgressBookId.equals(bookId)) {
            inProgressBookId = "";
            return;
        }
        inProgressBookId = bookId;
        // The root is the file path with its last two segments removed. For example
        // "/d/Download/u1/42.spk" gives "/d/Download", and deleteBookFiles later appends
        // "/<userId>/<bookId>" to it.
        String rootPath = path.substring(0, path.lastIndexOf('/'));
        rootPath = rootPath.substring(0, rootPath.lastIndexOf('/'));
        prefs.setDownloadRootPath(rootPath, "");

        Logger.logError("MyBookListAdapter", "within onDownloadSuccess, init updateBookDowloadStatusInBackground" + this.libraryFragment.tabTitle);
        updateBookStatusOnServer(bookId, path);
    }

    /**
     * Marks a book as downloaded: the label becomes "Remove", which also makes the read button
     * visible for fixed and PDF books.
     */
    public void onDownloadCompleted(String bookId) {
        Logger.logError("MyBookListAdapter", "Within onDownloadcompleted " + this.libraryFragment.tabTitle);
        LibraryFragment.downloadBookFlag = true;
        setBookStatusInList(bookId, "Remove");
        clearPendingDownload();
        notifyDataSetChanged();
    }

    /**
     * Reconciles the persisted pending download on list load. A finished download is taken through
     * the full success path (extraction, server update, local save), and a failed one is rolled
     * back. Running or pending downloads keep the row showing "Downloading".
     */
    public void refreshList() {

        Logger.logError("MyBookListAdapter", "within refreshList " + this.libraryFragment.tabTitle);

        restoreDownloadState();

        int downloadStatus = getDownloadStatus(pendingDownloadId);
        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            Logger.logError("MyBookListAdapter", "within refreshList STATUS_SUCCESSFUL" + this.libraryFragment.tabTitle);

            LibraryFragment.downloadingFlag = false;
            String filePath = getDownloadedFilePath(pendingDownloadId);
            onDownloadSuccess(pendingBookId, filePath);
            // The record is cleared right after the background task is started. The task keeps the
            // book id itself, so clearing here only stops later refreshes from handling the same
            // download again.
            prefs.setPendingDownload("");
            return;
        } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
            Logger.logError("MyBookListAdapter", "within refreshList STATUS_FAILED" + this.libraryFragment.tabTitle);

            LibraryFragment.downloadingFlag = false;

            onDownloadFailed(pendingBookId);
            clearPendingDownload();
            prefs.setPendingDownload("");
        } else if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PENDING) {
            Logger.logError("MyBookListAdapter", "within refreshList STATUS_RUNNING || STATUS_PENDING");
            LibraryFragment.downloadingFlag = true;
            setBookStatusInList(pendingBookId, "Downloading");
        }
        notifyDataSetChanged();
    }

    /**
     * Asks the fragment for the next page only when the list fills the page after the current
     * skip. For example, with skip 0 the limit is 0 + 12, so 12 rows trigger a load and 11 do not.
     * Setting the static flag keeps every later bind from asking again while the flag stays true.
     */
    private void checkLoadMore() {
        int skip = libraryFragment.getSkip() + 12;
        if (books.size() < skip) // this is not a full last page so no point checking for more content
            return;
        allBooksLoaded = true;

        libraryFragment.loadBooks(true);
    }

    /**
     * Must be paired with unregisterReceivers, since the receivers hold this adapter and are
     * registered on the given context. The notification-click receiver only reconciles when this
     * instance has no active download.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        notificationClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                if (activeDownloadId == -1)
                    refreshDownloads();
            }
        };
        context.registerReceiver(notificationClickReceiver, filter);
        filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // add download receiver
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's id is compared with activeDownloadId, so completions of other
                // apps' downloads, or earlier ones, are ignored while this instance has a download
                // active.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // With no active download in this instance, for example after the adapter was
                // recreated, the persisted record is used instead of the broadcast's id.
                if (activeDownloadId == -1) {
                    Logger.logError("MyBookListAdapter", "within mDownloadCompleteReciever -1" + libraryFragment.tabTitle);
                    LibraryFragment.downloadBookFlag = true;
                    refreshDownloads();
                } else if (activeDownloadId == referenceId) {
                    Logger.logError("MyBookListAdapter", "within mDownloadCompleteReciever" + libraryFragment.tabTitle);
                    LibraryFragment.downloadingFlag = false;

                    DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                    //set the query filter to our previously Enqueued download
                    myDownloadQuery.setFilterById(referenceId);

                    Cursor cursor = downloadManager.query(myDownloadQuery);
                    cursor.moveToFirst();
                    // An empty cursor means DownloadManager no longer has the download, for
                    // example after it was cancelled. The row is reset and the record dropped
                    // without going through the failure cleanup.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        downloadManager.remove(activeDownloadId);
                        setBookStatusInList(currentBookId, "Download");
                        prefs.setPendingDownload("");
                        notifyDataSetChanged();
                        return;
                    }

                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    String filePath = null;

                    int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String downloadedPackageUriString = cursor.getString(uriIndex);
                    // Prefers the local URI. COLUMN_LOCAL_FILENAME is read only below API 24 (N),
                    // since newer versions do not support that column.
                    if (downloadedPackageUriString != null) {
                        filePath = Uri.parse(downloadedPackageUriString).getPath();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }

                    // Without a usable path the download cannot be unpacked, so it is treated as
                    // failed.
                    if (filePath == null) {
                        onDownloadFailed(currentBookId);
                        prefs.setPendingDownload("");
                        cursor.close();
                        return;
                    }


                    // Only the successful and failed states act here. Any other status leaves the
                    // pending record in place for a later refresh.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Logger.logError("MyBookListAdapter", "within mDownloadCompleteReciever active tab >> STATUS_SUCCESSFUL" + libraryFragment.tabTitle);
                            onDownloadSuccess(currentBookId, filePath);
                            prefs.setPendingDownload("");

                            break;

                        case DownloadManager.STATUS_FAILED:
                            Logger.logError("MyBookListAdapter", "within mDownloadCompleteReciever active tab >> STATUS_FAILED" + libraryFragment.tabTitle);

                            onDownloadFailed(currentBookId);
                            prefs.setPendingDownload("");

                            break;
                    }

                    cursor.close();
                }

            }
        };
        context.registerReceiver(downloadCompleteReceiver, filter);
    }

    /**
     * Exceptions, such as unregistering a receiver that was never registered, are swallowed. If
     * the first call throws, the second receiver stays registered.
     */
    public void unregisterReceivers() {
        try {
            context.unregisterReceiver(downloadCompleteReceiver);
            context.unregisterReceiver(notificationClickReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the stored document with every element except those matching the id, so duplicate
     * entries are removed too. Elements here must have the resource object with an "id": otherwise
     * the JSONException stops the method before saving, and storage is left unchanged. An empty
     * store is left untouched.
     */
    public void removeBookJsonFromDb(String bookId) {

        JSONObject result = new JSONObject();
        JSONArray rsltDataArray = new JSONArray();
        String originalJsonInfo = BookStorage.getOfflineBooks(applicationLevel.getUserId(), context).trim();

        try {
            String objectBookId;
            if (originalJsonInfo != null && originalJsonInfo.length() > 0) {
                JSONObject originalJson = new JSONObject(originalJsonInfo);
                JSONArray originalDataArray = originalJson.getJSONArray("data");
                for (int i = 0; i < originalDataArray.length(); i++) {
                    JSONObject obj = originalDataArray.getJSONObject(i);
                    objectBookId = obj.getJSONObject("galridex:resource").getString("id");
                    if (!objectBookId.equals(bookId)) {
                        rsltDataArray.put(obj);
                    }
                }
                result.put("data", rsltDataArray);
                BookStorage.saveOfflineBooks(applicationLevel.getUserId(), context, result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * The id is just the position, so it does not follow a book when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Holds one row's views. bind stores the position as the button tags, and the click handlers
     * read it back to index the current list.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, authorView;
        ImageView thumbnailView;
        Button readButton;
        Button downloadButton;

        BookViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.library_book_title);
            this.thumbnailView = (ImageView) view.findViewById(R.id.library_book_thumbnail);
            this.authorView = (TextView) view.findViewById(R.id.library_book_author);

            this.readButton = (Button) view.findViewById(R.id.library_button_read);
            this.downloadButton = (Button) view.findViewById(R.id.library_button_download);
        }

        /**
         * Binding the last row of "All eBooks" is what triggers paging through checkLoadMore. The
         * button label and alpha come from the status string, with "Remove" slightly faded.
         */
        public void bind(final BookEntity book, int position, final OnBookClickListener listener) {

            if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks") && isLastPosition(position) && !allBooksLoaded) {
                checkLoadMore();
            }

            this.titleView.setText(book.getTitle());

            this.thumbnailView.setImageResource(R.drawable.book_background);

            // The author text is set only when it is non-null, not the literal "{}", and
            // non-empty. Otherwise the view keeps whatever text it already had.
            if (book.getAuthor() != null) {
                if (!book.getAuthor().equals("{}")) {
                    if (book.getAuthor().length() > 0) {
                        this.authorView.setText(book.getAuthor());
                    }
                }
            }

            this.readButton.setTag(position);
            this.downloadButton.setTag(position);

            this.downloadButton.setText(book.getDonloadStatus());
            this.downloadButton.setAlpha(book.getDonloadStatus().equals("Remove") ? 0.75f : 0.99f);

            // Fixed-layout and PDF books can be read only once downloaded, so their read button
            // shows only for "Remove". Other types can be read online and always show it.
            if (book.getBookType().equalsIgnoreCase("fixed") || book.getBookType().equalsIgnoreCase("pdf")) {
                if (book.getDonloadStatus().equals("Remove")) {
                    this.readButton.setVisibility(View.VISIBLE);
                } else {
                    this.readButton.setVisibility(View.GONE);
                }

            } else {
                this.readButton.setVisibility(View.VISIBLE);
            }

            // The placeholder set above stays visible while Glide loads, and Glide also falls back
            // to it on error.
            requestManager
                    .load(book.getThumbnailUrl())
                    .error(R.drawable.book_background)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumbnailView)
            ;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBookClick(book);
                }
            });

            this.readButton.setOnClickListener(view -> onReadClick(view));

            this.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag set in bind, and it indexes the adapter's
                    // current list when the button is clicked.
                    int position = (Integer) view.getTag();

                    // Only one download may run at a time. isDownloadInProgress also clears a
                    // stale failed record, so a dead download does not block new ones forever.
                    if (isDownloadInProgress()) {
                        Toast.makeText(context, context.getString(R.string.download_in_progress_alert), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    String message = "";

                    if (downloadButton.getText().equals("Download")) {
                        // canDownloadBook parses the "downloadsPerBook" preference, and the
                        // message below parses it again. A non-numeric value therefore throws here
                        // rather than showing an alert.
                        if (!canDownloadBook(books.get(position).getBookIdExist())) {
                            // show download limitation for this book on this device
                            message = " You have exceeded device limit for this book. You can download this book on " + Integer.parseInt(prefs.getString("downloadsPerBook")) + " device only. If you have any doubt, write to us on: " + supportEmail;
                            AppUtils.showAlertDialog(context, "Download failed", message);
                            return;
                        }

                        if (AppUtils.isNetworkConnected(context)) {
                            // The row is switched to "Downloading" before the download is
                            // enqueued. With no connection, startDownloadFor only shows its toast,
                            // so the row keeps that label.
                            downloadButton.setPressed(true);
                            downloadButton.setText("Downloading");
                            books.get(position).setDonloadStatus("Downloading");
                            Logger.logError("MyBookListAdapter", "onDownLoadButtonclicked");
                            startDownloadFor(books.get(position));
                        } else {
                            message = "No internet connection.";
                        }
                    } else if (downloadButton.getText().equals("Remove")) {
                        // Removal needs the server call, so without a connection nothing is
                        // changed locally and only the toast explains why.
                        if (AppUtils.isNetworkConnected(context)) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Delete Book")
                                    .setMessage("Do you really want to remove this eBook from this device ?")
                                    .setCancelable(true)
                                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The position was captured when the button was
                                            // clicked. The size check guards only against an empty
                                            // list, not against a shorter one.
                                            if (books != null && books.size() > 0)
                                                removeBook(books.get(position).getBookIdExist());
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            message = "No internet connection. You need internet connection to remove book from the device.";
                        }

                    }
                    // Only the offline branches and the device-limit path set a message. Starting
                    // a download or opening the dialog leaves it empty, so no toast is shown.
                    if (!message.equals(""))
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Chooses the reader by book type and availability. A fixed-layout book opens offline if
         * downloaded. Otherwise it opens online when the download quota or the read-online setting
         * allows it and the device is connected. Disallowed books get the device-limit alert, and
         * allowed books without a connection reach the shared no-connection alert at the end.
         */
        private void onReadClick(View targetView) {
            Integer position = (Integer) targetView.getTag();

            // The tag may be stale if the list shrank after binding, so out-of-range positions are
            // ignored.
            if (position < 0 || position >= books.size())
                return;

            if (books.get(position).getBookType().equalsIgnoreCase("fixed")) {
                // if book is downloded then only open book in reader
                if (isBookDownloaded(books.get(position).getBookIdExist())) {
                    libraryFragment.openFixedReader(books.get(position), true);
                    return;
                }
                if (canDownloadBook(books.get(position).getBookIdExist()) || readOnlineAllowed) {
                    if (AppUtils.isNetworkConnected(context)) {
                        libraryFragment.openFixedReader(books.get(position), false);
                        return;
                    }

                } else {
                    AppUtils.showAlertDialog(context, "", "You can read the book on one device. Please remove the book from another device to read here. If you have any doubt, write to us on: " + supportEmail);
                    return;
                }
            } else if (books.get(position).getBookType().equalsIgnoreCase("pdf")) {
                if (isBookDownloaded(books.get(position).getBookIdExist())) {
                    libraryFragment.openPdfReader(books.get(position));
                    return;
                } else {
                    // An undownloaded PDF that may still be downloaded does nothing on the read
                    // tap. Only the limit case shows an alert.
                    if (canDownloadBook(books.get(position).getBookIdExist())) {
                        return;
                    }
                    AppUtils.showAlertDialog(context, "", "You can read the book on one device. Please remove the book from another device to read here. If you have any doubt, write to us on: " + supportEmail);
                    return;
                }
            } else {
                if (isBookDownloaded(books.get(position).getBookIdExist())) {
                    Logger.logError("Reflowreader", "Read Reflow book offline");
                    libraryFragment.openReflowReader(books.get(position), true);
                    return;
                } else {
                    if (AppUtils.isNetworkConnected(context)) {
                        Logger.logError("Reflowreader", "Read Reflow book onLine");
                        libraryFragment.openReflowReader(books.get(position), false);
                        return;
                    }
                }
            }
            AppUtils.showAlertDialog(context, "Error", "No internet connection.This book is not yet downloaded. Please connect to internet to read the book.");
        }
    }


    /**
     * Returns early while the static flag is set. Otherwise it restores the persisted record when
     * the in-memory one is empty. If that download has failed, or is running or pending with one
     * of the error reasons getDownloadErrorReason recognises, its partial files and record are
     * cleared and false is returned.
     */
    private boolean isDownloadInProgress() {
        if (LibraryFragment.downloadingFlag)
            return LibraryFragment.downloadingFlag;
        if (pendingDownloadId == -1 || pendingBookId.equals(""))
            restoreDownloadState();

        // Both the id and the book must be known. A restored id of -1 or an empty book id skips
        // the status check.
        if (pendingDownloadId > 0 && pendingBookId.length() > 0) {
            int downloadStatus = getDownloadStatus(pendingDownloadId);
            if (downloadStatus == DownloadManager.STATUS_FAILED
                    ||
                    ((downloadStatus == DownloadManager.STATUS_RUNNING ||
                            downloadStatus == DownloadManager.STATUS_PENDING)
                            &&
                            getDownloadErrorReason(pendingDownloadId).equals("error")
                    )) {
                LibraryFragment.downloadingFlag = false;
                deleteBookFiles(pendingBookId);
                prefs.setPendingDownload("");
                pendingDownloadId = -1;
                pendingBookId = "";
            }
        }
        return LibraryFragment.downloadingFlag;
    }

    /**
     * Returns "error" only for the four reason codes listed in the switch, and logs the matching
     * name. Every other reason returns "". A download unknown to DownloadManager also gives "".
     */
    private String getDownloadErrorReason(long downloadId) {
        String reason = "";
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(myDownloadQuery);
        if (cursor != null && cursor.moveToFirst()) {
            int reasonCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

            switch (reasonCode) {
                case DownloadManager.ERROR_CANNOT_RESUME:
                    reason = "ERROR_CANNOT_RESUME";
                    break;
                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                    reason = "ERROR_DEVICE_NOT_FOUND";
                    break;
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                    reason = "ERROR_FILE_ALREADY_EXISTS";
                    break;
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    reason = "ERROR_INSUFFICIENT_SPACE";
                    break;
                default:
                    cursor.close();
                    return "";
            }
            cursor.close();
            Logger.logInfo("DOWNLOAD_ERROR", reason);
            return "error";
        }
        if (cursor != null) {
            cursor.close();
        }
        return reason;
    }

    /**
     * Loads the pending-download JSON that savePendingDownload wrote. An empty record clears the
     * static downloading flag. A malformed one is logged, and the fields keep their previous
     * values.
     */
    private void restoreDownloadState() {
        String existingStatus = prefs.getPendingDownload();
        if (existingStatus.length() > 0) {
            try {
                JSONObject downloadStatusObj = new JSONObject(existingStatus);
                // The id is stored as a string in the record, so it is parsed back to a long here.
                pendingDownloadId = Long.parseLong(downloadStatusObj.getString("download_id"));
                pendingBookId = downloadStatusObj.getString("book_id_exist");
                pendingBookJson = downloadStatusObj.getString("book_json");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LibraryFragment.downloadingFlag = false;
        }
    }

    /**
     * On a worker thread: the server is told the book left this device, and then the stored JSON
     * and files are deleted. The call is retried once when a connection is reported. The result is
     * the server's "downloadedBooks" array, or "false" or "" on failure. Only a usable result
     * updates the preferences and the list, through onCheckIncomplete.
     */
    private void removeBook(final String bookIdExist) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... milesurl) {
                String toReturn = "";
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> valuePairs = new HashMap<String, String>();
                valuePairs.put("deviceId", AppUtils.getDeviceId(context));


                try {
                    Logger.logError("REMOVE_BOOK_CALL", "doInBackground remove call 1");
                    apiResponse = ApiClient.post("/offline/bookId/" + bookIdExist + "/remove", valuePairs);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {
                    Logger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 ");
                    try {
                        JSONObject serverResponse = new JSONObject(apiResponse.getBody());
                        toReturn = serverResponse.getJSONArray("downloadedBooks").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server has already accepted the removal at this point. A local deletion
                    // failure still reports "false", so the list and preferences keep treating the
                    // book as downloaded.
                    if (removeBookData(bookIdExist)) {
                        Logger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 removeBookData(bookId) returned true");
                    } else {
                        Logger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 removeBookData(bookId) returned false ");
                        toReturn = "false";
                    }
                } else {
                    // If internet connection available, retry the remove call
                    if (AppUtils.isNetworkConnected(context)) {
                        try {
                            apiResponse = ApiClient.post("/offline/bookId/" + bookIdExist + "/remove", valuePairs);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (apiResponse.getStatusCode() == 200) {
                            try {
                                JSONObject serverResponse = new JSONObject(apiResponse.getBody());
                                toReturn = serverResponse.getJSONArray("downloadedBooks").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!removeBookData(bookIdExist)) {
                                toReturn = "false";
                            }
                        } else {
                            toReturn = "false";
                        }
                    }
                }
                return toReturn;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                String message = "";
                // The server's list replaces the stored downloaded-book list, as in the download
                // path, so isBookDownloaded stays in step with the server.
                if (!result.equals("false") && result.length() > 0) {
                    prefs.removeDownloadedBook(bookIdExist);
                    prefs.setDownloadedBooks(result);
                    onCheckIncomplete(bookIdExist);
                    message = "Book removed from the device.";
                } else {
                    message = context.getResources().getString(R.string.somethingwentwrong);
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            // Tries the file layout first: either the archive or the extracted directory counts as
            // success. Failing that, it deletes per-book rows from BookStorage: the "_toc" and
            // "_css" keys and one key per chapter id. It returns false when neither form is found
            // or the chapter list cannot be parsed.
            private boolean removeBookData(String bookId) {
                removeBookJsonFromDb(bookId);
                if (deleteBookFiles(bookId)) {
                    Logger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 within removeBookData(bookId) book found and deleted on file system");
                    return true;
                }
                // else check if chapters are stored in db
                String chapters = "";
                boolean success = false;
                chapters = BookStorage.getChapters(bookId, context);
                if (chapters.length() > 0) {
                    Logger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 within removeBookData(bookId) old download code deleting file from database");
                    String chapterId = "";
                    JSONArray chapterIds;
                    try {
                        JSONObject obj = new JSONObject(chapters);
                        chapterIds = obj.getJSONArray("chapterIds");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    BookStorage.delete(bookId + "_toc", context);
                    BookStorage.delete(bookId + "_css", context);
                    for (int i = 0; i < chapterIds.length(); i++) {
                        try {
                            chapterId = chapterIds.getString(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                        BookStorage.delete(chapterId, context);
                    }
                    success = true;

                }
                return success;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.logError("delete book Task", "Task onPreExecute ");
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Removing book from device... ");
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Rebuilds the path from the stored root, the user id and the book id. The ".spk" archive is
     * tried before the extracted directory, and true means one of them existed. With no stored
     * root nothing is deleted and false is returned.
     */
    private boolean deleteBookFiles(String bookId) {
        String dirPath = prefs.getDownloadRootPath("");

        if (dirPath.length() > 0) {
            File dir = new File(dirPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId + ".spk");
            if (dir.exists()) {
                dir.delete();
                return true;
            }

            dir = new File(dirPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId);
            if (dir.exists()) {
                deleteRecursive(dir);
                return true;
            }

        }

        return false;
    }

    /**
     * Children are deleted before their parent, since File.delete does not remove a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion.
     */
    private void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BookViewHolder) viewHolder).bind(books.get(position), position, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.library_book_list_row_view, viewGroup, false);
        return new BookViewHolder(view);
    }

    /**
     * True only for the final row. An empty list gives -1, which no position equals.
     */
    private boolean isLastPosition(int position) {
        return books.size() - 1 == position;
    }

    /**
     * A book may be downloaded while its download count is below the "downloadsPerBook" limit. At
     * or above the limit, it is allowed only if this device already holds it. For example, with a
     * limit of 2 and a count of 2, only a device already listed for the book passes.
     */
    private boolean canDownloadBook(String bookId) {
        int maxDownloadsAllowed = Integer.parseInt(prefs.getString("downloadsPerBook"));
        int downloadCount = prefs.getDownloadCount(bookId);

        if (downloadCount < maxDownloadsAllowed) {
            return true;
        }

        return prefs.isDownloadedOnDevice(bookId, AppUtils.getDeviceId(context));
    }

    /**
     * Sets each book's label from the given id list but does not redraw, so the caller must notify
     * the adapter for the rows to change.
     */
    public void updateDownloadStatuses(List<String> downloadedBooks) {
        this.books.forEach(book -> {
            book.setDonloadStatus(downloadedBooks.contains(book.getBookIdExist()) ? "Remove" : "Download");
        });
    }
}
