/*
 * Shows one tab of a book library (recently opened, downloaded, or the full catalogue with subject
 * chips and search) in a grid, choosing the tab from the TAB_TITLE argument. Background tasks fill
 * the shared books list from the user session, local storage or the server, and their
 * onPostExecute steps hand it to BookListAdapter and switch between the grid, spinners and an
 * empty-state icon, message and button. The list of downloaded book ids decides each book's
 * download status and which stored books the Downloaded tab keeps. Lifecycle order matters:
 * onAttach stores the context, onCreateView binds the views, onActivityCreated builds the adapter
 * and starts loading, and onResume and setUserVisibleHint refresh the list when static flags on
 * LibraryFragment or local flags ask for it. Tapping a book picks a reader activity by format and
 * queues a save of the book into the recent list.
 */
package app.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.activity.RedeemCouponActivity;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.customviews.NpaLinearLayoutManager;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.SubjectCategoryEntity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.common.UserSession;
import app.store.BookListAdapter;
import app.storage.BookStorage;

public class LibraryFragment2 extends Fragment implements BookListAdapter.OnBookClickListener {

    private RecyclerView bookGrid;
    private ProgressBar progressBar,footerProgressBar;
    /**
     * Shared by the background tasks, which clear and refill it, and the UI thread, which hands it
     * to the adapter; the server parses and the chip click lock on it. Because the field is final,
     * it lives as long as the fragment, not the view.
     */
    private final ArrayList<BookEntity> books = new ArrayList<BookEntity>();
    ApplicationLevel appLevel;
    public Activity activity;
    private Context context;
    private TextView emptyMessage,searchResultLabel;
    private ImageView emptyIcon;
    private Button actionButton;
    /**
     * Compared literally against "Recent", "Downloaded" and "All eBooks" throughout; a tab with
     * any other title always ends in the no_internet state when books load.
     */
    public String tabTitle = "";
    private String searchQuery="";
    /**
     * refreshRecent is set when a book is opened from the Recent tab so the list is rebuilt on
     * return, and it is kept across recreation through onSaveInstanceState; pendingRedeem is set
     * when the access-code screen opens and is consumed by onResume.
     */
    private boolean refreshRecent = false, pendingRedeem = false;
    private RecyclerView categoryList;
    private LinearLayout searchResultContainer;
    private CategoryAdapter categoryAdapter;
    /**
     * Ids of downloaded books from the session. Arrays.asList gives a fixed-size list, so every
     * refresh replaces the whole list instead of editing it.
     */
    private List<String> allowedBookIds = new ArrayList<>();
    private BookListAdapter bookAdapter;
    /**
     * Offset of the last requested catalogue page, moved in steps of 12 to match the request
     * limit.
     */
    private int skip = 0;
    /**
     * Copy of the loadBooks argument, read by onPreExecute to choose between restarting at the
     * first page and fetching the next one.
     */
    private boolean loadMore = false;
    /**
     * One reference per task kind, so a new load can cancel the one still running and
     * onDestroyView can cancel them all.
     */
    private BooksTask booksTask;
    private CategoriesTask categoriesTask;
    private SubjectBooksTask subjectTask;
    private UserSession session;
    /**
     * Queues the recent-book saves so they run after the reader intent has been started.
     */
    Handler handler = new Handler();

    /**
     * Runs after onCreateView, so bookGrid and the other views are already bound here. It restores
     * the refresh flag, reads the tab arguments, builds the book adapter, then either starts a
     * load or reuses the books the fragment still holds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();

        if (savedInstanceState != null) {
            refreshRecent = savedInstanceState.getBoolean("refresh_recent_books");
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            tabTitle = arguments.getString("TAB_TITLE");
            searchQuery = arguments.getString("SEARCH_QUERY");
        }
        session = UserSession.getInstance(context);

        String allBookIds = session.getDownloadedBookIds();
        // The stored ids are split on commas with any spaces around them, e.g. "a1, b2 ,c3"
        // becomes [a1, b2, c3].
        allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));
        bookAdapter = new BookListAdapter(getActivity(), new ArrayList<>(), this,this);
        bookGrid.setAdapter(bookAdapter);

        // The fragment instance can outlive its view. When books survive a view rebuild, they are
        // not fetched again; they are given to the new adapter and the spinner is hidden. A paged
        // All eBooks list keeps only its last page, so it is fetched again from the first page.
        if (books.size() == 0 || (tabTitle.equals("All eBooks") && skip > 0)) {
            loadBooks(false);
        } else {
            progressBar.setVisibility(View.GONE);
            bookAdapter.setBooks(books);
        }

        // Only the catalogue without a search shows subject chips. A freshly built CategoryAdapter
        // starts with no categories, so this branch always requests them.
        if (tabTitle.equals("All eBooks") && searchQuery.isEmpty()) {
            categoryList.setVisibility(View.VISIBLE);
            categoryAdapter = new CategoryAdapter();
            categoryList.setLayoutManager(new NpaLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            categoryList.setAdapter(categoryAdapter);
            if (categoryAdapter.categories.size() == 0)
                loadCategories();
        } else {
            categoryList.setVisibility(View.GONE);
        }

        AppUtils.checkEmailVerification(context);

    }

    /**
     * Loads the current tab's books into the shared list off the main thread and returns a status
     * word: true, no_data, no_internet, false, or the auth-mismatch body. onPostExecute turns that
     * word into the grid or an empty state.
     */
    private class BooksTask extends AsyncTask<Void, Void, String> {
        String response = "";

        @Override
        protected String doInBackground(Void... voids) {
            // The recent list comes from the session and needs no network.
            if (tabTitle.equals("Recent")) {
                loadRecentBooks();
                if (books.size() <= 0)
                    response = "no_data";
                else
                    response = "true";
            } else if (tabTitle.equals("Downloaded")) {

                // Storage holds either a bare array of subject summaries or an object with a data
                // array. The array form is expanded and written back in object form, so later
                // reads take the parseDownloadedBooks branch.
                response = BookStorage.readDownloadedBooks(appLevel.getUserId(), activity);
                response = response.trim();
                if (response.isEmpty()) {
                    response = "no_data";
                } else if (response.startsWith("[")) {
                    response = filterDownloadedBooks(response);
                    parseBooks(response);
                } else {
                    parseDownloadedBooks(response);
                }

                if (books.size() <= 0)
                    response = "no_data";
                else
                    response = "true";
            } else if (!tabTitle.equals("All eBooks") || !AppUtils.isNetworkConnected(context)) {
                response = "no_internet";
            } else {
                // getting data from server
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> scanMap = new HashMap<String, String>();
                scanMap.put("type", "books");
                scanMap.put("queryData", new JSONObject().toString());
                scanMap.put("categoryLevel", "1");
                scanMap.put("isVerticalFilters", "false");
                scanMap.put("limit", "12");
                // skip has already been set by onPreExecute; for example, the third page requests
                // limit 12 with skip 24.
                scanMap.put("skip", skip + "");

                if (searchQuery != null && searchQuery.length() > 0) {
                    scanMap.put("searchQuery", searchQuery);
                }

                try {
                    apiResponse = ApiClient.getWhenLoggedIn("v1/users/circleData/get", scanMap, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    response = "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    response = "false";
                }

                // The auth-mismatch body is checked before the status code. onPostExecute then
                // shows the second-login message and finishes the activity.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    response = "Auth token do not match";
                    return response;
                } else if (apiResponse.getStatusCode() == 200) {
                    synchronized (books) {
                        parseNestedBooks(apiResponse.getBody());
                    }
                    if (books.size() <= 0)
                        response = "no_data";
                    else
                        response = "true";
                } else {
                    response = "false";
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both spinners are hidden whatever the result, so the first-page and next-page loads
            // end the same way.
            progressBar.setVisibility(View.GONE);
            footerProgressBar.setVisibility(View.GONE);
            // Reads the task's response field, which holds the same value that doInBackground
            // returned as result.
            if (response.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                getActivity().finish();
            } else if (response.equals("true")) {
                // parseNestedBooks clears the list before filling it, so on a later page books
                // holds only that page. For example, at skip 24 the twelve new entries are
                // appended after the 24 already shown.
                if (tabTitle.equals("All eBooks") && skip > 0) {
                    bookAdapter.appendBooks(books);
                } else {
                    bookAdapter.setBooks(books);
                }
                emptyIcon.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                if (searchQuery != null && searchQuery.length() > 0){
                    searchResultContainer.setVisibility(View.VISIBLE);
                    searchResultLabel.setText("showing results for \""+searchQuery+"\"");
                } else {
                    searchResultContainer.setVisibility(View.GONE);
                    categoryList.setVisibility(View.VISIBLE);
                }

            } else if (response.equals("no_data")) {
                if (tabTitle.equals("Recent")) {
                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_recent_large));
                    emptyMessage.setText(getResources().getString(R.string.no_book_message2));
                    actionButton.setText(appLevel.getLocalizedString(R.string.apply_access_code, "apply_access_code"));
                } else if (tabTitle.equals("Downloaded")) {
                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_large));
                    emptyMessage.setText(getString(R.string.no_data_message));
                    actionButton.setText(getString(R.string.download_now));
                } else if (tabTitle.equals("All eBooks") && skip == 0) {

                    if (searchQuery != null && searchQuery.length() > 0) {
                        emptyMessage.setText(appLevel.getFormattedString(R.string.no_result_found, "no_result_found", searchQuery));
                        actionButton.setText(getString(R.string.back_to_library));
                    } else {
                        emptyMessage.setText(getResources().getString(R.string.no_book_message));
                        actionButton.setText(getString(R.string.gotostore));
                    }

                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));

                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    categoryList.setVisibility(View.GONE);
                    searchResultContainer.setVisibility(View.GONE);
                }
                // The Recent and Downloaded texts were set above and only become visible here.
                if (tabTitle.equals("Recent") || tabTitle.equals("Downloaded")) {
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                }
            } else if (response.equals("no_internet")) {

                emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                emptyMessage.setText(appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"));
                actionButton.setText(appLevel.getLocalizedString(R.string.try_again, "try_again"));
                emptyIcon.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                searchResultContainer.setVisibility(View.GONE);
            } else {
                Toast.makeText(activity, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }

            // The static adapter flag is cleared once each load finishes, whatever its status.
            if (BookListAdapter.allBooksLoaded) {
                BookListAdapter.allBooksLoaded = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the request reads the new skip. Two
            // next-page loads after a fresh one move it 0, 12, 24.
            if(tabTitle.equalsIgnoreCase("All eBooks")) {
                if (!loadMore) {
                    skip = 0;
                    progressBar.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.GONE);
                } else {
                    skip += 12;
                    progressBar.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passing true fetches the next catalogue page and false restarts at the first page.
     * Cancelling the running task means its onPostExecute is not called, so only the newest load
     * updates the grid.
     */
    public void loadBooks(boolean skipLoading) {
        loadMore = skipLoading;
        if (booksTask != null) {
            booksTask.cancel(true);
        }
        booksTask = new BooksTask();
        booksTask.execute();
    }

    /**
     * Parses a bare JSON array. A JSONException on any entry stops the loop and keeps the entries
     * already added.
     */
    private void parseBooks(String response) {
        try {
            JSONArray jsonBooks = new JSONArray(response);
            books.clear();

            for (int i = 0; i < jsonBooks.length(); i++) {
                BookEntity bookEntity = toBookEntity(jsonBooks.getJSONObject(i));
                books.add(bookEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each subject summary, reads that subject's stored books and keeps those whose resource
     * id is among the downloaded ids. It then stores the kept entries as {"data": [...]} and
     * returns them as a bare array for parseBooks. On a JSONException the write is skipped and the
     * entries kept so far are returned.
     */
    private String filterDownloadedBooks(String response) {
        JSONObject jsonObject = new JSONObject();
        JSONArray filteredBooks = new JSONArray();
        try {
            JSONArray jsonBooks = new JSONArray(response);
            for (int i = 0; i < jsonBooks.length(); i++) {
                String subjectName = jsonBooks.getJSONObject(i).getJSONObject("_id").getString("subject");
                String filteredResponse = BookStorage.readSubjectBooks(ApplicationLevel.getInstance().getUserId(), activity, subjectName);
                if (!filteredResponse.equals("")) {
                    JSONArray jsonArray = new JSONObject(filteredResponse).getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String bookIdExist = jsonArray.getJSONObject(j).getJSONObject("galridex:resource").getString("id");
                        if (allowedBookIds.contains(bookIdExist)) {
                            filteredBooks.put(jsonArray.getJSONObject(j));
                        }
                    }
                }
            }
            jsonObject.put("data", filteredBooks);
            BookStorage.writeDownloadedBooks(appLevel.getUserId(), activity, jsonObject.toString());
        } catch (JSONException e) {

        }
        return filteredBooks.toString();
    }

    /**
     * Stored books whose id is no longer among the downloaded ids are left out of the list and
     * removed from the adapter's store.
     */
    private void parseDownloadedBooks(String response) {
        try {
            JSONArray jsonBooks = new JSONObject(response).getJSONArray("data");
            books.clear();

            for (int i = 0; i < jsonBooks.length(); i++) {
                BookEntity bookEntity = toBookEntity(jsonBooks.getJSONObject(i));
                if (allowedBookIds.contains(bookEntity.getBookIdExist())) {
                    books.add(bookEntity);
                } else {
                    bookAdapter.removeBookJsonFromDb(bookEntity.getBookIdExist());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each recent entry wraps the book under book_json. The list is cleared even when the session
     * read fails, so the caller then reports no_data.
     */
    private void loadRecentBooks() {
        String response = "";
        try {
            response = session.getRecentBooks();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        books.clear();
        if (response.length() > 0) {
            try {

                JSONArray recentBooksArray = new JSONArray(response);
                for (byte i = 0; i < recentBooksArray.length(); i++) {
                    JSONObject recentBookObj = recentBooksArray.getJSONObject(i).getJSONObject("book_json");
                    BookEntity bookEntity = toBookEntity(recentBookObj);
                    books.add(bookEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the recent-list save, marks the Recent tab for a rebuild on return, and passes id,
     * title and web id to the PDF reader. Unlike the other readers, it passes no download flag.
     */
    public void openPdfReader(BookEntity bookEntity) {

        handler.post(() -> recordBookAccess(bookEntity));

        if (tabTitle.equals("Recent")) {
            refreshRecent = true;
        }

        Intent intentPDF = new Intent(activity,
                MainPdfReaderActivity.class);
        intentPDF.putExtra("BOOK_ID_EXIST",
                bookEntity.getBookIdExist());
        intentPDF.putExtra("BOOK_TITLE", bookEntity.getTitle());
        intentPDF.putExtra("BOOK_WEB_URL", bookEntity.getWebUrlId());

        startActivity(intentPDF);
    }

    /**
     * Same pattern as the PDF reader, plus the download flag and IS_SAMPLE set to false; the save
     * is skipped when the book has no stored JSON.
     */
    public void openFixedReader(final BookEntity bookEntity, final boolean bookDownload) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bookEntity.getBookJsonObject().length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(bookEntity.getBookJsonObject());
                        session.saveRecentBook(jsonObject, bookEntity.getBookIdExist(), System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (tabTitle.equals("Recent")) {
            refreshRecent = true;
        }

        Intent intentFixed = new Intent(activity,
                FixedFormatReaderActivity.class);
        intentFixed.putExtra("BOOK_ID_EXIST",
                bookEntity.getBookIdExist());
        intentFixed.putExtra("BOOK_TITLE", bookEntity.getTitle());
        intentFixed.putExtra("BOOK_DOWNLOAD_FLAG", bookDownload);
        intentFixed.putExtra("IS_SAMPLE", false);
        intentFixed.putExtra("BOOK_WEB_URL", bookEntity.getWebUrlId());
        startActivity(intentFixed);
    }

    /**
     * A false bookDownload comes from onBookClick when an undownloaded reflow book is opened while
     * online.
     */
    public void openReflowReader(final BookEntity bookEntity, final boolean bookDownload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bookEntity.getBookJsonObject().length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(bookEntity.getBookJsonObject());
                        session.saveRecentBook(jsonObject, bookEntity.getBookIdExist(), System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (tabTitle.equals("Recent")) {
            refreshRecent = true;
        }

        Intent reflowIntent = new Intent(activity,
                ReflowReaderActivity.class);
        reflowIntent.putExtra("BOOK_ID_EXIST",
                bookEntity.getBookIdExist());
        reflowIntent.putExtra("BOOK_TITLE", bookEntity.getTitle());
        reflowIntent.putExtra("BOOK_DOWNLOAD_FLAG", bookDownload);
        reflowIntent.putExtra("IS_SAMPLE", false);
        reflowIntent.putExtra("BOOK_WEB_URL", bookEntity.getWebUrlId());
        startActivity(reflowIntent);
    }

    /**
     * Builds a BookEntity from one server or stored book object and keeps the raw JSON for the
     * recent list. It throws if the resource or authors object is missing, which stops the
     * caller's parse loop.
     */
    private BookEntity toBookEntity(JSONObject object) throws JSONException {
        BookEntity book = new BookEntity();
        book.setBookJsonObject(object.toString());
        book.setBookIdExist(object.getJSONObject("galridex:resource")
                .getString("id"));
        // When the resource has no format key, the book is treated as reflow.
        book.setBookType(object.getJSONObject("galridex:resource").has("galridex:format") ? object
                .getJSONObject("galridex:resource").optString("galridex:format") : "reflow");
        String author = "";
        JSONArray authArray = new JSONArray();
        // The author entry may be an array or a single string; both are joined with commas. For
        // example, ["A","B"] builds ",A,B", and the leading comma is then dropped to give "A,B".
        if (object.getJSONObject("galridex:resource")
                .getJSONObject("galridex:authors").has("galridex:author")) {
            if (object.getJSONObject("galridex:resource")
                    .getJSONObject("galridex:authors").get("galridex:author") instanceof JSONArray) {
                authArray = object.getJSONObject("galridex:resource")
                        .getJSONObject("galridex:authors")
                        .getJSONArray("galridex:author");
            } else {
                authArray.put(object.getJSONObject("galridex:resource")
                        .getJSONObject("galridex:authors")
                        .getString("galridex:author"));
            }
            for (byte i = 0; i < authArray.length(); i++) {
                author += "," + authArray.getString(i);
            }
            if (author.length() > 0)
                author = author.substring(1, author.length());
        }

        book.setAuthor(author);
        book.setBookId(object.getString("_id"));
        // A book whose id is among the downloaded ids is marked Remove, any other book Download,
        // so the list must be refreshed before parsing.
        boolean bookAvailableOnServer = (allowedBookIds.contains(object.getJSONObject("galridex:resource").getString("id"))) ? true : false;
        book.setDonloadStatus(bookAvailableOnServer ? "Remove" : "Download");
        // The cover thumbnail address is built from the resource id.
        String cover_url = "https://reader.example/readerapi//books/"
                + object.getJSONObject("galridex:resource").getString("id") + "/cover";

        book.setThumbnailUrl(cover_url);
        // Missing title or book URL become empty strings rather than errors.
        book.setTitle(object.getJSONObject("galridex:resource").optString("galridex:title", ""));
        book.setWebUrlId(object.getJSONObject("galridex:resource").optString("galridex:bookUrl", ""));

        return book;
    }

    /**
     * Saves the book to the session's recent list with the current time; a book without stored
     * JSON is skipped.
     */
    private void recordBookAccess(BookEntity book) {
        if (book.getBookJsonObject().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(book.getBookJsonObject());
                session.saveRecentBook(jsonObject, book.getBookIdExist(), System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 after a fresh load or a chip change, and 12 times the number of next-page loads
     * otherwise.
     */
    public int getSkip() {
        return skip;
    }

    /**
     * One button serves every empty state, so the action is chosen by its current label.
     */
    private void handleActionClick(ViewGroup container, View view) {
        String buttonLabel = actionButton.getText().toString();

        // The label was set through the same localized lookup in onPostExecute, so the comparison
        // must use that lookup too.
        if (buttonLabel.equalsIgnoreCase(appLevel.getLocalizedString(R.string.try_again, "try_again"))) {
            if (AppUtils.isNetworkConnected(context)) {
                loadBooks(false);
                loadCategories();
            }
        } else if (buttonLabel.equalsIgnoreCase(appLevel.getLocalizedString(R.string.apply_access_code, "apply_access_code"))) {
            // onResume reloads the list after the access-code screen closes, if it is still empty.
            pendingRedeem = true;
            Intent redeemActivity = new Intent(activity, RedeemCouponActivity.class);
            startActivity(redeemActivity);
        } else if (buttonLabel.equalsIgnoreCase(getString(R.string.back_to_library))) {
            resetToLibrary();
        } else if (buttonLabel.equalsIgnoreCase(getString(R.string.gotostore))) {
            // the store button has no action in this fragment
        } else if (buttonLabel.equalsIgnoreCase("START READING NOW") || buttonLabel.equalsIgnoreCase(getString(R.string.download_now))) {

            // container is the parent passed to onCreateView. Item 2 is the third page, and the
            // switch happens only when the pager has exactly three pages.
            if(container != null) {
                ViewPager mViewPager = (ViewPager) container.findViewById(R.id.organizationLibraryViewPager);
                if (mViewPager != null && mViewPager.getAdapter().getCount() == 3) {
                    mViewPager.setCurrentItem(2);
                }
            }
        }
    }

    /**
     * Shows the empty-state views without changing their texts, so whatever text was set last
     * appears.
     */
    public void showEmptyState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * The thread-pool executor lets the categories request run alongside a books load rather than
     * queue behind it. When offline, the chip row is hidden instead.
     */
    private void loadCategories() {
        if(AppUtils.isNetworkConnected(context)){
            if (categoriesTask != null) {
                categoriesTask.cancel(true);
            }
            categoriesTask = new CategoriesTask();
            categoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            categoryList.setVisibility(View.GONE);
        }
    }

    private void onClearSearchClick(View view) {
        resetToLibrary();
    }

    /**
     * Clears the search, refreshes the downloaded ids and reloads the catalogue from the first
     * page and the chips.
     */
    private void resetToLibrary() {
        searchQuery = "";
        searchResultContainer.setVisibility(View.GONE);
        String allBookIds = session.getDownloadedBookIds();
        allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));
        books.clear();
        loadBooks(false);
        // A missing or already filled adapter is replaced, so the reloaded chips start again with
        // the first chip selected.
        if(categoryAdapter == null || categoryAdapter.categories.size() != 0) {
            categoryAdapter = new CategoryAdapter();
            categoryList.setLayoutManager(new NpaLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            categoryList.setAdapter(categoryAdapter);
        }
        loadCategories();
    }

    /**
     * Fetches the subject list for the chips. It returns null when the status is not 200, when the
     * auth token does not match, or when parsing fails.
     */
    private class CategoriesTask extends AsyncTask<String, String, ArrayList<SubjectCategoryEntity>> {

        String response = "";

        @Override
        protected ArrayList<SubjectCategoryEntity> doInBackground(String... voids) {
            ApiResponse serverResponse = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> parameters = new HashMap<String, String>();

            try {
                serverResponse = ApiClient.getWhenLoggedIn("v1/users/books/circles", parameters, true);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The auth-mismatch body is recognized only on a 200 reply; other statuses just return
            // null.
            if (serverResponse.getStatusCode() == 200) {
                response = serverResponse.getBody();
                if (response.trim().equals("Auth token do not match")) {
                    response = response.trim();
                    return null;
                }

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<SubjectCategoryEntity> subjectArrayList = new ArrayList<>();
                    subjectArrayList.clear();
                    JSONObject subject;
                    SubjectCategoryEntity subject_cat;
                    // A first chip titled "All eBooks" is added ahead of the server subjects and
                    // starts selected; clicking it reloads the full catalogue.
                    subject_cat = new SubjectCategoryEntity();
                    subject_cat.setTitle("All eBooks");
                    subject_cat.setSelected(true);
                    subjectArrayList.add(subject_cat);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        subject = jsonArray.getJSONObject(i);

                        subject_cat = new SubjectCategoryEntity();
                        subject_cat.setTitle(subject.getJSONObject("_id").getString("subject"));
                        subject_cat.setSelected(false);
                        subjectArrayList.add(subject_cat);
                    }

                    return subjectArrayList;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<SubjectCategoryEntity> result) {
            super.onPostExecute(result);

            if (response.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else {
                // More than one entry means at least one real subject came back. categoryAdapter
                // is null on tabs that never built chips.
                if (result != null && result.size() > 1 && categoryAdapter != null) {
                    categoryList.setVisibility(View.VISIBLE);
                    categoryAdapter.setCategories(result);
                }
            }
        }
    }

    /**
     * Horizontal chip row with one selected chip, shown with a different background. A click on an
     * unselected chip clears the book list and loads either the whole catalogue or that subject.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<SubjectCategoryEntity> categories = new ArrayList<SubjectCategoryEntity>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View catView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_category_tags_view, parent, false);

            CategoryViewHolder vh = new CategoryViewHolder(catView);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            final SubjectCategoryEntity subject = categories.get(position);
            categoryViewHolder.label.setText(subject.getTitle());
            if (!subject.isSelected()) {
                categoryViewHolder.label.setBackgroundResource(R.drawable.bg_rounded_left_right_gray);
            } else
                categoryViewHolder.label.setBackgroundResource(R.drawable.bg_rounded_left_right);

            categoryViewHolder.label.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Clicking the chip that is already selected does nothing, which avoids a
                    // needless reload.
                    if (categories.get(position).isSelected())
                        return;

                    for (SubjectCategoryEntity subjectCategoryEntity : categories) {
                        subjectCategoryEntity.setSelected(false);
                    }
                    categories.get(position).setSelected(true);
                    // Locks the same list that the background parses fill.
                    synchronized (books) {
                        books.clear();
                    }
                    bookAdapter.clearBooks();
                    // Reset here because the subject task never touches skip, so getSkip reads 0
                    // while a subject is shown.
                    skip = 0;
                    if (categories.get(position).getTitle().equals("All eBooks")) {
                        if (subjectTask != null)
                            subjectTask.cancel(true);
                        loadBooks(false);
                    } else
                        getFragment().loadSubjectBooks(categories.get(position).getTitle());

                    // Redraws every chip so the backgrounds follow the new selection.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Keeps the given list itself, so the selection flags changed by clicks live in the task's
         * result objects.
         */
        public void setCategories(ArrayList<SubjectCategoryEntity> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView label;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.store_category_tag_text);
            }
        }

        private LibraryFragment2 getFragment() {
            return LibraryFragment2.this;
        }
    }

    /**
     * Cancels any earlier subject or books load and runs on the same serial executor as books
     * loads, so a slower reply for a previous chip cannot overwrite the current one.
     */
    private void loadSubjectBooks(String subject) {
        if(subjectTask != null)
             subjectTask.cancel(true);
        if (booksTask != null)
            booksTask.cancel(true);
        subjectTask = new SubjectBooksTask();
        subjectTask.execute(subject);
    }

    /**
     * Loads one subject's books in a single request and returns true, no_internet, false or the
     * auth-mismatch body.
     */
    private class SubjectBooksTask extends AsyncTask<String, String, String> {

        String response = "";

        @Override
        protected String doInBackground(String... subject) {

            if (!AppUtils.isNetworkConnected(context)) {
                response = "no_internet";
            } else {
                // getting data from server
                ApiResponse serverResponse = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> scanMap = new HashMap<String, String>();
                // Asks for up to 500 books from offset 0; subject lists are not paged.
                scanMap.put("limit", "500");
                scanMap.put("skip", "0");

                try {
                    // The subject is URL-encoded for the path, e.g. "Social Studies" becomes
                    // "Social+Studies".
                    serverResponse = ApiClient.getWhenLoggedIn("/books/subjects/" + URLEncoder.encode(subject[0]), scanMap, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (serverResponse.getStatusCode() == 200) {
                    response = serverResponse.getBody();
                    if (response.trim().equals("Auth token do not match"))
                        return response = response.trim();

                    synchronized (books) {
                        parseDataBooks(response);
                    }
                    // Success is reported even when the data array is empty, in which case the
                    // grid just empties.
                    response = "true";
                } else {
                    response = "false";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only the main spinner is used here; a subject load never shows the footer spinner.
            progressBar.setVisibility(View.GONE);

            if (response.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                getActivity().finish();
            } else if (response.equals("true")) {
                bookAdapter.setBooks(books);
            } else if (response.equals("no_internet")) {
                Toast.makeText(activity, getString(R.string.nointernet),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(activity, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects an object with a data array. The list is cleared first, and a JSONException stops
     * the loop, keeping the entries already added.
     */
    private void parseDataBooks(String response) {
        try {
            JSONObject dataObj = new JSONObject(response);
            JSONArray dataArray = dataObj.getJSONArray("data");
            books.clear();

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.getJSONObject(i);
                BookEntity book = toBookEntity(object);
                books.add(book);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the catalogue reply shape, a data object that wraps a data array. As in the other
     * parsers, the list is cleared before it is filled.
     */
    private void parseNestedBooks(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray nestedBooksArray = jsonObject.getJSONArray("data");
            books.clear();
            for (int i = 0; i < nestedBooksArray.length(); i++) {
                JSONObject object = nestedBooksArray.getJSONObject(i);
                BookEntity book = toBookEntity(object);
                books.add(book);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view the tasks and lifecycle methods use and starts with the empty state hidden;
     * onActivityCreated then decides what to load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.library_book_category_fragment, container,
                false);

        bookGrid = (RecyclerView) rootView.findViewById(R.id.org_book_gridview);
        categoryList = (RecyclerView) rootView.findViewById(R.id.book_subject_category_list);

        emptyMessage = (TextView) rootView.findViewById(R.id.library_no_book_message);
        emptyIcon = (ImageView) rootView.findViewById(R.id.empty_list_icon);
        actionButton = (Button) rootView.findViewById(R.id.no_content_button);
        Button clearSearch = (Button) rootView.findViewById(R.id.clear_search_button);
        searchResultLabel = (TextView) rootView.findViewById(R.id.search_result_label);
        searchResultContainer = (LinearLayout) rootView.findViewById(R.id.search_result_label_container);

        progressBar = (ProgressBar) rootView.findViewById(R.id.book_progress_bar);
        footerProgressBar = (ProgressBar) rootView.findViewById(R.id.library_footer_progress_bar);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        bookGrid.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.assessment_catagory_columns)));

        emptyIcon.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        // Captures the onCreateView parent so handleActionClick can find the library pager inside
        // it.
        actionButton.setOnClickListener(view -> handleActionClick(container, view));

        clearSearch.setOnClickListener(view -> onClearSearchClick(view));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    /**
     * Cancels every task before the view goes away, so no onPostExecute touches views that are
     * being destroyed.
     */
    @Override
    public void onDestroyView() {
        if (booksTask != null)
            booksTask.cancel(true);

        if (categoriesTask != null)
            categoriesTask.cancel(true);

        if (subjectTask != null)
            subjectTask.cancel(true);

        super.onDestroyView();
    }

    /**
     * Runs when returning from the access-code screen or a reader. A pending redeem reloads only
     * an empty list and then stops; otherwise the Recent or catalogue refresh below runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingRedeem) {
            pendingRedeem = false;
            if (books.size() == 0) {
                bookAdapter.clearBooks();
                skip = 0;
                loadBooks(false);
                return;
            }
        }
        // A book opened from Recent has just been saved with a new time, so the list is rebuilt
        // synchronously from the session.
        if (tabTitle.equals("Recent") && refreshRecent) {
            refreshRecent = false;
            String allBookIds = session.getDownloadedBookIds();
            allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));
            books.clear();
            loadRecentBooks();
            if (books.size() > 0) {
                bookAdapter.setBooks(books);
                emptyIcon.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        } else if (tabTitle.equals("All eBooks") && books.size() > 0 &&
                (LibraryFragment.downloadingFlag || LibraryFragment.allBookFlag)) {

            String allBookIds = session.getDownloadedBookIds();
            allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));

            if (!LibraryFragment.downloadingFlag) {
                if (!LibraryFragment.allBookFlag) {
                    return;
                }
                LibraryFragment.allBookFlag = false;
                bookAdapter.updateDownloadStatuses(allowedBookIds);
            }

            bookAdapter.refreshList();

        }
    }

    /**
     * Read back in onActivityCreated so a pending Recent refresh survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("refresh_recent_books", refreshRecent);
    }

    /**
     * Paired with onStop; the adapter exists by now because onActivityCreated runs before onStart.
     */
    @Override
    public void onStart() {
        bookAdapter.registerReceivers();
        super.onStart();
    }

    @Override
    public void onStop() {
        bookAdapter.unregisterReceivers();
        super.onStop();
    }

    /**
     * Called by the pager as tabs change visibility. Downloaded and Recent never show chips or the
     * search label.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (tabTitle.equals("Downloaded") || tabTitle.equals("Recent")) {
            categoryList.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.GONE);
        }

        // The static flag is consumed, so each new download triggers one reload of the Downloaded
        // tab.
        if (tabTitle.equals("Downloaded") && isVisibleToUser && LibraryFragment.downloadBookFlag) {
            LibraryFragment.downloadBookFlag = false;
            String allBookIds = session.getDownloadedBookIds();
            allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));
            books.clear();
            loadBooks(false);
        } else if (isVisibleToUser && tabTitle.equals("Recent") && (!refreshRecent)) {
            refreshRecent = false;
            String allBookIds = session.getDownloadedBookIds();
            allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));
            books.clear();
            loadRecentBooks();
            if (books.size() > 0) {
                bookAdapter.setBooks(books);
                emptyIcon.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        } else if (isVisibleToUser && tabTitle.equals("All eBooks") && books.size() > 0) {

            if(searchQuery != null && !searchQuery.isEmpty())
                searchResultContainer.setVisibility(View.VISIBLE);
            else
                searchResultContainer.setVisibility(View.GONE);

            String allBookIds = session.getDownloadedBookIds();
            allowedBookIds = Arrays.asList(allBookIds.split("\\s*,\\s*"));
            if (!LibraryFragment.downloadingFlag) {
                if (!LibraryFragment.allBookFlag) {
                    return;
                }
                LibraryFragment.allBookFlag = false;
                bookAdapter.updateDownloadStatuses(allowedBookIds);
            }

            bookAdapter.refreshList();
        }
    }

    /**
     * Fixed-layout and PDF books open only when downloaded; otherwise the tap does nothing. Any
     * other format opens from the download if present, online when connected, or else shows an
     * offline alert.
     */
    @Override
    public void onBookClick(BookEntity book) {
        if (book.getBookType().equalsIgnoreCase("fixed")) {
            if (bookAdapter.isBookDownloaded(book.getBookIdExist())) {
                openFixedReader(book, true);
            }
        } else if (book.getBookType().equalsIgnoreCase("pdf")) {
            if (bookAdapter.isBookDownloaded(book.getBookIdExist())) {
                openPdfReader(book);
            }
        } else if (bookAdapter.isBookDownloaded(book.getBookIdExist())) {
            openReflowReader(book, true);
        } else {
            if (AppUtils.isNetworkConnected(activity)) {
                openReflowReader(book, false);
            } else {
                AppUtils.showAlertDialog(activity, getString(R.string.error), "No internet connection." +
                        "This book is not yet downloaded. Please connect to internet to read the book.");
            }
        }
    }
}
