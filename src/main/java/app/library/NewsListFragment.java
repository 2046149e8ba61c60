/*
 * Shows RSS blog items in a vertical RecyclerView. The items are either the list passed in the
 * fragment arguments or, when the arguments set favorites mode, a list reloaded from BlogItemStore
 * on a background task. onCreateView binds the views first, then onActivityCreated reads the
 * arguments, builds the adapter and either shows the given items or starts the reload. The static
 * refreshPending flag is shared by every instance, and onResume or setUserVisibleHint consumes it
 * once with a reload. Tapping an item either opens a membership sheet or starts NewsDetailActivity
 * with the item, whose link gets session parameters for a logged-in mobile user.
 */
package app.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.entities.RSSItem;

import java.util.ArrayList;

import app.common.AnalyticsTracker;
import app.common.UserSession;
import app.data.BlogItemStore;
import app.drawer.MembershipGate;
import app.store.BlogAdapter;

public class NewsListFragment extends Fragment implements BlogAdapter.OnBlogClickListener {

    /**
     * Static, so any code can set it; only favorites-mode instances read it, and they reset it to
     * false before starting the reload it asks for.
     */
    public static boolean refreshPending = false;
    /**
     * Taken from the "IS_FAV" argument; stays false when there are no arguments.
     */
    private boolean favoritesOnly = false;

    /**
     * Replaced whole, first by the argument list and later by the store result, which reaches the
     * adapter through setItems.
     */
    private ArrayList<RSSItem> newsItems = new ArrayList<>();

    private RecyclerView newsList;
    private TextView noDataText;
    private ProgressBar progressBar, footerProgressBar;
    private ImageView emptyIcon;
    private BlogAdapter newsAdapter;

    /**
     * The task returns "false" when detached, "true" when items were found, or "no_data" for an
     * empty list. The main spinner stays visible while it runs, and onResume checks that to skip a
     * second load.
     */
    public void loadItemsAsync() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                if (getActivity() == null) {
                    return "false";
                }
                // Runs off the main thread and assigns the field directly, so onPostExecute sees
                // the new list.
                newsItems = BlogItemStore.loadBlogItems(getActivity());
                if (newsItems.size() > 0) {
                    return "true";
                }
                return "no_data";
            }

            @Override
            protected void onPostExecute(String success) {
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.GONE);
                // Any non-null list, even an empty one, hides the empty views and goes to the
                // adapter; the "no_data" branch after it shows them again, so this order matters.
                if (newsItems != null) {
                    noDataText.setVisibility(View.GONE);
                    emptyIcon.setVisibility(View.GONE);
                    newsAdapter.setItems(newsItems);
                }
                if(success.equals("no_data")){
                    noDataText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_data_message,"no_data_message"));
                    noDataText.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(R.drawable.ic_no_data_large);
                    emptyIcon.setVisibility(View.VISIBLE);
                }
            }
        }.execute(null, null, null);
    }

    @Override
    public void onBlogClick(RSSItem blogItem, boolean shouldShowMembershipSheet) {

        // When the flag is set, the event is tracked and the sheet is shown, and the item is not
        // opened.
        if (shouldShowMembershipSheet) {
            DialogFragment bottomSheet = MembershipGate.Companion.newInstance("blog");
            AnalyticsTracker.instance.trackEvent("blog");
            if (getActivity() != null) {
                bottomSheet.show(getActivity().getSupportFragmentManager(), "membership_sheet_tag");
            }
            return;
        }

        String mURL = blogItem.getLink();

        ApplicationLevel mAppLevel = ApplicationLevel.getInstance();
        UserSession session = UserSession.fromContext(ApplicationLevel.getInstance());

        // Example: a link L becomes L?authToken=T&userId=U&orgId=O&mobile=mobile, with T, U and O
        // read from ApplicationLevel.
        if (session.isLoggedIn() && session.isMobileEnabled()) {
            String token = mAppLevel.getSessionId();
            String userId = mAppLevel.getUserId();
            String organizationId = mAppLevel.getOrganisationId();
            mURL = mURL + "?authToken=" + token + "&userId=" + userId + "&orgId=" + organizationId + "&mobile=mobile";
        }

        // The item still holds the link without the auth token here
        Log.d("mURL", "handleAppLinks: " + blogItem.getLink());

        // Changes the item in place before it goes into the intent, so the detail screen receives
        // the extended link.
        blogItem.setLink(mURL);

        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("ITEM", blogItem);
        intent.putExtra("IS_FROM_BLOG", true);
        startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views bound there are ready to use.
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast is unchecked, hence the suppression. Without arguments newsItems stays the
            // empty initial list and no adapter is created.
            newsItems = (ArrayList<RSSItem>) bundle.getSerializable("BLOG_ITEM_LIST");
            favoritesOnly = bundle.getBoolean("IS_FAV");

            newsAdapter = new BlogAdapter(getActivity(),newsItems, this);
            newsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
            newsList.setAdapter(newsAdapter);
        }

        // Favorites mode always reloads from the store; otherwise only the passed list is shown.
        if (favoritesOnly) {
            loadItemsAsync();
        } else {
            if (newsItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
            }else{
                noDataText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_data_message,"no_data_message"));
                noDataText.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.ic_no_data_large);
            }
            // Set after both branches, so the icon is hidden whenever there are items.
            emptyIcon.setVisibility(newsItems.size() > 0 ?View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rss_item_list, container, false);
        newsList = (RecyclerView) v.findViewById(R.id.rss_item_list);
        noDataText = (TextView) v.findViewById(R.id.rss_no_news);
        emptyIcon = (ImageView) v.findViewById(R.id.empty_list_icon);
        footerProgressBar = (ProgressBar) v.findViewById(R.id.news_feed_footer_progress_bar);
        progressBar = (ProgressBar) v.findViewById(R.id.rss_progress_bar);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (favoritesOnly && refreshPending) {
            refreshPending = false;
            // A visible spinner means a load is already running; the flag is still cleared and no
            // second load starts.
            if (progressBar.getVisibility() != View.VISIBLE) {
                loadItemsAsync();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike onResume, this does not check the spinner, so it loads even while another load is
        // running.
        if (isVisibleToUser && favoritesOnly && refreshPending) {
            refreshPending = false;
            loadItemsAsync();
        }
    }
}
