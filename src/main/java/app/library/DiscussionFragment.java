/*
 * Shows a paged discussion feed in a RecyclerView, with swipe-to-refresh and empty, offline and
 * login-needed states. onAttach keeps the host activity and the application object. onCreateView
 * inflates the views and may restore the skip, type and entries from saved state.
 * onActivityCreated reads the arguments, builds the FeedAdapter and either shows the login prompt
 * or loads blocked users. That blocked-users callback updates the adapter and then reloads, starts
 * a first load, or reuses the cached entries. FeedLoadTask fetches one page on a background thread
 * and applies it on the UI thread. Static fields let other screens ask this fragment to refresh,
 * or to patch one entry's comments, when it comes back into view.
 */
package app.library;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.LoginScreenActivity;
import com.galridex.reader.activity.StartDiscussionActivity;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.GroupEntity;
import com.galridex.reader.models.BlockedUsersList;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.BlockedUsersTask;
import app.common.UserSession;

import app.store.FeedAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionFragment extends Fragment {

    private UserSession sessionUtility;
    /**
     * Selects the endpoint in FeedLoadTask: "All", "Mine", "Started", "Commented" or "Tagged",
     * compared case-insensitively. Arguments or saved state can replace the default.
     */
    private String feedType = "All";
    /**
     * Offset sent as "skip" with each request. FeedLoadTask.onPreExecute either resets it to 0 or
     * advances it by 12.
     */
    private int skipCount = 0;
    private Activity hostActivity;
    /**
     * True while a load that should start from the beginning is pending. onPreExecute reads it to
     * choose between offset 0 and the next page, and onPostExecute clears it.
     */
    private boolean isLoading = false;
    /**
     * Only the latest task is kept. loadFeed cancels the previous one before starting another, and
     * onDestroyView cancels the current one.
     */
    public FeedLoadTask feedLoadTask;
    private ArrayList<DiscussionEntity> feedEntries = new ArrayList<DiscussionEntity>();
    private SwipeRefreshLayout swipeRefresh;
    private FeedAdapter feedAdapter;
    private boolean fromCourseTab = false, isCourseDownloaded = false, isSample = false, isVideo = false, isSearch = false;
    private String circleId = "", courseId = "", itemId = "", searchQuery = "";

    ApplicationLevel appLevel;

    private RecyclerView feedList;
    private TextView feedEndMessage;
    private ProgressBar loadingProgress;
    private ProgressBar footerProgress;

    private TextView noDataMessage;
    private ImageView emptyIcon;
    private Button actionButton;

    private RelativeLayout rootLayout;
    private LinearLayout emptyStateView;

    /**
     * Static, so shared by every instance. onResume and setUserVisibleHint reload when the flag
     * matching this feed type is set, and onPause clears both flags.
     */
    public static boolean refreshAllFeeds = false, refreshOtherFeeds = false;
    /**
     * pendingFeedId and pendingComments work as a pair. Only when both are set does onResume patch
     * that entry's comments instead of reloading.
     */
    public static String pendingFeedId = "";
    public static ArrayList<CommentsEntity> pendingComments;

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Parses or formats UTC timestamps with milliseconds and a literal Z; the Locale.US
        // setting keeps the digits independent of the device language.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        sessionUtility = UserSession.getInstance(getActivity());
        Bundle bundle = getArguments();
        // The other keys are read only when FEED_TYPE is present, and the course keys only when
        // FROM_COURSE_TAB is also present.
        if (bundle != null && bundle.containsKey("FEED_TYPE")) {
            feedType = bundle.getString("FEED_TYPE");
            if (bundle.containsKey("FROM_COURSE_TAB")) {
                isCourseDownloaded = bundle.getBoolean("IS_DOWNLOADED");
                fromCourseTab = bundle.getBoolean("FROM_COURSE_TAB");
                circleId = bundle.getString("CIRCLE_ID");
                itemId = bundle.getString("ITEM_ID");
                courseId = bundle.getString("COURSE_ID");
                bundle.getString("DISCUSSION_TYPE");
            }
            if (bundle.containsKey("IS_SAMPLE")) {
                isSample = bundle.getBoolean("IS_SAMPLE");
            }
            if (bundle.containsKey("SEARCH_QUERY")) {
                isSearch = true;
                searchQuery = bundle.getString("SEARCH_QUERY");
                // Dropping any restored entries means the blocked-users callback finds an empty
                // list and starts a fresh search request.
                feedEntries.clear();
            }

            if (bundle.containsKey("IS_VIDEO")) {
                isVideo = bundle.getBoolean("IS_VIDEO");
            }
        }
        // The adapter is built only after the arguments are read, because it takes the feed type
        // and course context. feedList already exists because onCreateView runs before
        // onActivityCreated.
        feedAdapter = new FeedAdapter(DiscussionFragment.this, feedType, fromCourseTab, circleId, courseId, itemId, isCourseDownloaded, isSample);
        feedList.setAdapter(feedAdapter);

        // A guest on the course tab gets the login prompt, and no network request is made.
        if (!sessionUtility.isLoggedIn() && fromCourseTab) {
            showLoginRequired();
        } else {
            loadBlockedUsers(false);
        }

    }

    /**
     * Runs BlockedUsersTask on the thread pool and passes its result to onBlockedUsersLoaded,
     * along with the flag. A swipe refresh passes true to force a reload; the first load passes
     * false.
     */
    void loadBlockedUsers(boolean refreshAfterLoad) {
        new BlockedUsersTask(requireActivity(), (blockedUsersList) -> {
            onBlockedUsersLoaded(refreshAfterLoad, blockedUsersList);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onBlockedUsersLoaded(boolean refreshAfterLoad, BlockedUsersList blockedUsersList) {
        // The callback can arrive after the fragment has been detached. isAdded is checked first
        // because requireActivity throws when the fragment is not added.
        if (!isAdded() || requireActivity().isFinishing()) {
            return;
        }
        // A null list keeps the previous blockedUsers and leaves the adapter's list as it was.
        if (blockedUsersList != null) {
            blockedUsers = blockedUsersList;
            feedAdapter.setBlockedUsers(blockedUsersList);
        }
        if (refreshAfterLoad) {
            reloadFeed();
        } else if (feedEntries.size() == 0 && !isLoading) {
            isLoading = true;
            loadFeed(feedType);
        } else {
            feedAdapter.setEntries(feedEntries);
        }
    }

    SimpleDateFormat dateFormat;
    BlockedUsersList blockedUsers;


    @Override 
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override 
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Restores the offset, type and entries written by onSaveInstanceState. Without saved
        // state, paging starts at 0.
        if (savedInstanceState != null) {
            skipCount = savedInstanceState.getInt("skip");
            feedType = savedInstanceState.getString("type");
            feedEntries = (ArrayList<DiscussionEntity>) savedInstanceState.getSerializable("data");
        } else {
            skipCount = 0;
        }
        final View view = inflater.inflate(R.layout.discussion_fragment, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        loadingProgress = view.findViewById(R.id.discussion_progress_bar);
        footerProgress = view.findViewById(R.id.discussion_footer_progress_bar);

        feedEndMessage = view.findViewById(R.id.feed_end_message);
        noDataMessage = view.findViewById(R.id.no_data_message);
        emptyIcon = view.findViewById(R.id.empty_list_icon);
        actionButton = view.findViewById(R.id.no_content_button);

        rootLayout = view.findViewById(R.id.root);
        emptyStateView = view.findViewById(R.id.no_data_view);

        feedList = view.findViewById(R.id.discussion_vertical_list);
        feedList.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        feedList.setLayoutManager(linearLayoutManager);

        // A swipe goes through the blocked-users load with true, so the reload sees the newest
        // block list.
        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
        actionButton.setOnClickListener(v -> onActionButtonClick(container, v));
        return view;
    }

    private void onRefreshRequested() {
        loadBlockedUsers(true);
    }

    /**
     * Chooses what to do by comparing the button's current text, set by showLoginRequired or
     * showNoData, case-insensitively with localized strings. The order is: login, then start a
     * discussion, then the "All" feed (which also covers the course-tab label), and otherwise the
     * first page of an enclosing ViewPager.
     */
    private void onActionButtonClick(ViewGroup container, View v) {
        Intent loginIntent;
        if (actionButton.getText().toString().equalsIgnoreCase(appLevel.getLocalizedString(R.string.login, "login"))) {
            AppUtils.isReady = true;
            loginIntent = new Intent(getActivity(), LoginScreenActivity.class);
            loginIntent.putExtra("IS_CART_READY", "false");
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.putExtra("IS_CART_READY", "false");
            startActivity(loginIntent);
        } else if (actionButton.getText().toString().equalsIgnoreCase(appLevel.getLocalizedString(R.string.start_a_discussion, "start_a_discussion"))) {
            Intent intent = new Intent(getActivity(), StartDiscussionActivity.class);
            String profile_url = "https://server.example/readerapi/profile/" + appLevel.getUserId() + "/thumb";
            intent.putExtra("profile_url", profile_url);
            intent.putExtra("IS_COURSE", true);
            startActivity(intent);
        } else if (feedType.equalsIgnoreCase("All")) {
            ArrayList<GroupEntity> data = feedAdapter.getGroups();
            // Parsed as fromCourseTab || (data != null && data.size() > 1). The course tab always
            // opens the composer; otherwise, with a single group or none, the toast is shown
            // instead.
            if ((fromCourseTab || data != null && data.size() > 1)) {
                String profile_url = "https://server.example/readerapi/profile/" + appLevel.getUserId() + "/pic?userId=" + appLevel.getUserId() + "&authToken=" +
                        appLevel.getSessionId();
                Intent intent = new Intent(getActivity(), StartDiscussionActivity.class);
                intent.putExtra("profile_url", profile_url);
                if (fromCourseTab) {
                    intent.putExtra("IS_COURSE_DOWNLOADED", isCourseDownloaded);
                    intent.putExtra("IS_FROM_COURSE", true);
                    intent.putExtra("CIRCLE_ID", circleId);
                    intent.putExtra("COURSE_ID", courseId);
                    intent.putExtra("ITEM_ID", itemId);
                }
                // With course access the intent carries IS_COURSE; without it, the adapter's group
                // list is attached instead.
                if (sessionUtility.hasCourseAccess()) {
                    intent.putExtra("IS_COURSE", true);
                } else {
                    intent.putExtra("groups_data", data);
                }
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.user_not_part_of_any_group_alert, "user_not_part_of_any_group_alert"), Toast.LENGTH_LONG).show();
            }
        } else if (container != null) {
            // container is the parent passed to onCreateView, and the pager is searched for inside
            // it. If no pager is found, nothing happens.
            ViewPager store_home_viewpager = container.findViewById(R.id.store_home_viewpager);
            if (store_home_viewpager != null) {
                store_home_viewpager.setCurrentItem(0);
            }
        }
    }

    @Override 
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same three keys that onCreateView reads back. The entry list is stored as a
        // Serializable.
        outState.putString("type", feedType);
        outState.putInt("skip", skipCount);
        outState.putSerializable("data", feedEntries);
    }

    @Override 
    public void onPause() {
        super.onPause();

        // Clearing the flags and pending comments here means that only requests raised while
        // another screen is in front take effect at the next onResume.
        refreshAllFeeds = false;
        refreshOtherFeeds = false;

        pendingFeedId = "";
        pendingComments = null;
    }

    @Override 
    public void onResume() {
        super.onResume();
        // Pending comments take priority. When they are applied, no reload happens even if a
        // refresh flag is also set.
        if (!pendingFeedId.isEmpty() && pendingComments != null) {
            applyPendingComments();
            pendingFeedId = "";
            pendingComments = null;
        } else {
            if (feedType.equalsIgnoreCase("All") && refreshAllFeeds) {
                reloadFeed();
            }
            if (!feedType.equalsIgnoreCase("All") && refreshOtherFeeds) {
                reloadFeed();
            }
        }
    }

    /**
     * Searches linearly for the first entry with a matching feed id and replaces its comments. If
     * nothing matches, the list and the adapter stay untouched.
     */
    private void applyPendingComments() {
        if (pendingFeedId.isEmpty() || pendingComments == null) {
            return;
        }
        boolean updated = false;
        for (DiscussionEntity item : feedEntries) {
            if (item.getFeedId().equals(pendingFeedId)) {
                item.setComments(pendingComments);
                updated = true;
                break;
            }
        }
        if (updated) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the entries and sets isLoading so the request starts at offset 0 with the main
     * progress bar. Outside the course tab, the create-post row is added before the request. If
     * the adapter is not built yet, only the entry list is cleared.
     */
    private void reloadFeed() {
        refreshOtherFeeds = false;
        feedEntries.clear();
        if (feedAdapter != null) {
            isLoading = true;
            feedAdapter.clearItems();

            if (!fromCourseTab) {
                feedAdapter.addCreatePostItem();
            }
            loadFeed(feedType);
            feedAdapter.refreshPostingStatus();
        }

    }

    public int getSkipCount() {
        return skipCount;
    }

    @Override 
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Mirrors the refresh checks in onResume for when the fragment becomes the visible page.
        if (isVisibleToUser && feedType.equalsIgnoreCase("All") && refreshAllFeeds) {
            reloadFeed();
        }
        if (isVisibleToUser && !feedType.equalsIgnoreCase("All") && refreshOtherFeeds) {
            reloadFeed();
        }
    }

    @Override 
    public void onDestroyView() {
        // A task cancelled with AsyncTask.cancel gets onCancelled instead of onPostExecute, so it
        // no longer updates views that are being destroyed.
        if (feedLoadTask != null) {
            feedLoadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Because the previous task is cancelled first, only the newest request's result reaches
     * onPostExecute.
     */
    public void loadFeed(String type) {
        if (feedLoadTask != null) {
            feedLoadTask.cancel(true);
        }
        feedLoadTask = new FeedLoadTask();
        feedLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
    }

    /**
     * Stores the offset and raises isLoading together. FeedLoadTask.onPreExecute reads isLoading
     * to decide which offset it sends.
     */
    public void setSkipCount(int number) {
        isLoading = true;
        skipCount = number;
    }

    public void hideFooterProgress() {
        // Uses INVISIBLE rather than GONE, so the footer keeps its space in the layout.
        footerProgress.setVisibility(View.INVISIBLE);
    }

    private void showLoginRequired() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        emptyStateView.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_not_logged_in));
        noDataMessage.setText(appLevel.getLocalizedString(R.string.login_discussion_alert, "login_discussion_alert"));
        // onActionButtonClick matches this login label to open the login screen.
        actionButton.setText(appLevel.getLocalizedString(R.string.login, "login"));
        actionButton.setVisibility(View.VISIBLE);

        feedList.setVisibility(View.GONE);
        feedEndMessage.setVisibility(View.GONE);
    }

    /**
     * Keeps the list visible behind the empty state. The button label depends on the course-tab
     * context, and video feeds hide the button altogether.
     */
    public void showNoData() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        emptyStateView.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
        noDataMessage.setText(appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
        if (fromCourseTab) {
            actionButton.setText(appLevel.getLocalizedString(R.string.ask_your_doubts, "ask_your_doubts"));
        } else {
            actionButton.setText(appLevel.getLocalizedString(R.string.start_a_discussion, "start_a_discussion"));
        }
        actionButton.setVisibility(View.VISIBLE);
        if (isVideo) {
            actionButton.setVisibility(View.GONE);
        }

        feedList.setVisibility(View.VISIBLE);
        feedEndMessage.setVisibility(View.GONE);

    }

    /**
     * Hides both the action button and the list, because neither is useful without a connection.
     */
    private void showNoConnection() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        emptyStateView.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
        noDataMessage.setText(appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"));
        actionButton.setVisibility(View.GONE);

        feedList.setVisibility(View.GONE);
        feedEndMessage.setVisibility(View.GONE);

    }

    /**
     * Hides the empty state but leaves feedEndMessage untouched.
     */
    private void showFeedList() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        emptyStateView.setVisibility(View.GONE);

        feedList.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a status string: "true" after a successful parse, "false" after an exception,
     * "no_internet" without a connection, or the auth-mismatch text. onPostExecute branches on
     * that string.
     */
    public class FeedLoadTask extends AsyncTask<String, Void, String> {
        String result = "";
        private final ArrayList<DiscussionEntity> pageEntries = new ArrayList<DiscussionEntity>();

        @Override 
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(hostActivity)) {
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> requestMap = new HashMap<String, String>();
                String localPath = "";
                boolean shouldSignIn = true;
                // "All" uses the organisation's activity path when logged in, or the public feed
                // path without signing in. "Commented" and "Tagged" have their own paths, and any
                // other non-empty type gets an empty path. An empty type, "Mine" or "Started" uses
                // userfeed/get.
                if (params[0].equalsIgnoreCase("All")) {
                    if (sessionUtility.isLoggedIn()) {
                        localPath = "activities/organization/" + appLevel.getOrganisationId();
                    } else {
                        localPath = "organization/feeds/all";
                        shouldSignIn = false;
                    }
                } else if (!params[0].isEmpty() && !params[0].equalsIgnoreCase("Mine") && !params[0].equalsIgnoreCase("Started")) {
                    if (params[0].equalsIgnoreCase("Commented")) {
                        localPath = "commentedUserfeed/get";
                    } else if (params[0].equalsIgnoreCase("Tagged")) {
                        localPath = "taggedUserfeed/get";
                    } else {
                        localPath = "";
                    }
                } else {
                    localPath = "userfeed/get";
                }
                // The limit of 12 matches the step that onPreExecute adds to skipCount for the
                // next page.
                requestMap.put("limit", "12");
                requestMap.put("skip", "" + skipCount);
                if (isSearch) {
                    requestMap.put("query", searchQuery);
                }
                if (fromCourseTab) {
                    requestMap.put("courseId", courseId);
                    // courseItemId is sent only when the item id is present and non-empty.
                    if (itemId != null && !itemId.isEmpty()) {
                        requestMap.put("courseItemId", itemId);
                    }
                }
                try {
                    response = ApiClient.getWhenLoggedIn(localPath, requestMap, shouldSignIn);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    result = "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "false";
                }
                // The body is checked for the auth mismatch before the status code, and the method
                // returns at once when it matches.
                if (response.getBody().equals("Auth token do not match")) {
                    result = "Auth token do not match";
                    return "Auth token do not match";
                }
                // For any status other than 200, result keeps the value it already has. That value
                // matches no case in onPostExecute, so only the progress indicators are hidden.
                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject MainObj = new JSONObject(response.getBody());
                        JSONArray feedArray = MainObj.getJSONArray("data");
                        // The page is parsed into pageEntries on the background thread; feedEntries
                        // is then replaced on the UI thread and holds only the page just fetched,
                        // not earlier pages.
                        DiscussionEntity currentEntry;
                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject object = feedArray.getJSONObject(i);
                            currentEntry = AppUtils.parseDiscussion(object);
                            pageEntries.add(currentEntry);
                        }
                        result = "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "false";
                    }
                }
            } else {
                result = "no_internet";
            }
            return result;
        }

        @Override 
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Same guard as the blocked-users callback, because the task can finish after the
            // fragment has been detached.
            if (!isAdded() || requireActivity().isFinishing()) {
                return;
            }
            loadingProgress.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            footerProgress.setVisibility(View.GONE);

            isLoading = false;
            FeedAdapter.isFeedLoading = false;
            switch (result) {
                // A mismatched token shows the second-login message and finishes the host
                // activity.
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(hostActivity);
                    getActivity().finish();
                    break;
                case "true":
                    // feedEntries is replaced by the page just fetched. For a search, the
                    // adapter's rows are cleared first so earlier results are dropped before the
                    // new entries are set.
                    feedEntries.clear();
                    feedEntries.addAll(pageEntries);
                    feedList.setVisibility(View.VISIBLE);
                    if (isSearch) {
                        feedAdapter.clearItems();
                    }
                    feedAdapter.setEntries(feedEntries);
                    if (feedAdapter.getItemCount() > 0) {
                        showFeedList();
                    } else {
                        showNoData();
                    }
                    break;
                case "no_internet":
                    showNoConnection();
                    break;
            }
        }

        @Override 
        protected void onPreExecute() {
            super.onPreExecute();
            if (isLoading) {
                skipCount = 0;
                loadingProgress.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
            } else {
                skipCount += 12;
                loadingProgress.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
            }
        }
    }

}
