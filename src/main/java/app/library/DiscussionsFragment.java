/*
 * Hosts the discussion forum as a view pager with a tab strip, with titles taken from the app's
 * localized strings. onAttach keeps the activity and the app singleton. onCreateView binds the
 * pager and tabs, and builds the three tab titles only when the session has discussions enabled.
 * onActivityCreated attaches a ForumPagerAdapter with those titles, links the tab strip and gives
 * each tab a custom view. The strip is hidden when there is at most one tab or when the host is a
 * MessageActivity.
 */
package app.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.community.activities.MessageActivity;
import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.UnScrollableViewPager;

import app.common.UserSession;

import app.store.ForumPagerAdapter;

public class DiscussionsFragment extends Fragment {

    public static DiscussionsFragment newInstance() {
        return new DiscussionsFragment();
    }

    /**
     * Icons in the same order as tabTitles; the styling loop indexes both arrays by tab position.
     */
    private final int[] tabIcons = {
            R.drawable.ic_all,
            R.drawable.ic_my_feed,
            R.drawable.ic_trending
    };
    ApplicationLevel app;
    private Activity activity;
    private UnScrollableViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        app = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussions_feed, container, false);
        viewPager = view.findViewById(R.id.store_home_viewpager);
        tabLayout = view.findViewById(R.id.tabs);

        UserSession session = UserSession.from(activity);
        // Titles are built only when discussions are enabled; otherwise tabTitles is left unset.
        if (session.isDiscussionEnabled())
            tabTitles = new String[]{app.getLocalizedString(R.string.all, "all"), app.getLocalizedString(R.string.mine, "mine"), app.getLocalizedString(R.string.trending, "trending")};

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null)
            getActivity().setTitle(app.getLocalizedString(R.string.publicforum, "publicforum"));

        viewPager.setAdapter(new ForumPagerAdapter(getChildFragmentManager(), tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        // Setting the limit to the tab count keeps every tab's page alive instead of recreating it
        // on swipes.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        if (tabLayout.getTabCount() > 1) {
            // Each tab gets its own inflated view holding its title and icon. The loop relies on
            // there being at most three tabs, the length of tabIcons.
            for (byte i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
                tabView.setText(tabTitles[i]);
                tabView.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Runs after the tab setup, so inside a MessageActivity the strip is hidden even when it
        // has several tabs.
        if (getActivity() instanceof MessageActivity)
            tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
