/*
 * Hosts the library or another home tab as a ViewPager of child fragments tied to the activity's
 * shared tab bar, using the tab title, sub tab and search query from its arguments. On activity
 * creation it restores three static flags, asks for storage permission through a dialog when
 * missing, and uploads reading sessions stored while offline. The flags are static, written to
 * saved state and partly cleared when the view is destroyed. The tab bar is shown when the view is
 * created and hidden when the fragment is hidden or its view is destroyed.
 */
package app.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;

import app.home.HomeTab;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.common.UserSession;
import app.store.LibraryPagerAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LibraryFragment extends Fragment {
    /**
     * These static flags are shared by every instance and any class that reads them; all three are
     * saved and restored with instance state, but onDestroyView clears only downloadBookFlag and
     * allBookFlag.
     */
    public static boolean downloadBookFlag;
    public static boolean allBookFlag;
    public static boolean downloadingFlag;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Activity activity;
    /**
     * Defaults to the library tab name and is replaced by the TAB_TITLE argument when arguments
     * exist.
     */
    private String tabTitle = HomeTab.LIBRARY.name();
    private String subTabTitle = "";

    public static LibraryFragment getInstance() {
        return new LibraryFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView reads the tab bar from this activity, so attaching has to happen first.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.library_fragment, container, false);
        viewPager = rootView.findViewById(R.id.organizationLibraryViewPager);
        // The tab bar belongs to the activity layout, not to this fragment's view, so it is shared
        // with other screens.
        tabLayout = activity.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity's tab bar shows only while the library does.
        tabLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            downloadingFlag = savedInstanceState.getBoolean("downloading_flag");
            allBookFlag = savedInstanceState.getBoolean("all_book_flag");
            downloadBookFlag = savedInstanceState.getBoolean("download_book_flag");
        }
        String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The dialog cannot be cancelled, so the user must press Allow or Cancel; Cancel only
        // closes it.
        if (activity != null && !AppUtils.hasPermissions(getActivity(), permissions)) {
            final LibraryFragment fragment = LibraryFragment.this;
            new AlertDialog.Builder(activity)
                    .setMessage("You don't have storage permission. Please allow these permissions to " +
                            "view book images, download eBooks and have a seamless experience.")
                    .setCancelable(false)
                    .setPositiveButton("Allow", (dialog, which) -> fragment.requestStoragePermission(permissions, dialog, which))
                    .setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which))
                    .show();
        }

        String searchQuery = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabTitle = arguments.getString("TAB_TITLE");
            subTabTitle = arguments.getString("SUB_TAB_TITLE");
            searchQuery = arguments.getString("SEARCH_QUERY");
        }

        activity.setTitle(tabTitle);

        LibraryPagerAdapter adapter = new LibraryPagerAdapter(getChildFragmentManager(), tabTitle, searchQuery);
        viewPager.setAdapter(adapter);
        // The library tab keeps three offscreen pages alive and opens on the third page when the
        // sub tab is "All eBooks" or a search query is given; other tabs keep two.
        if (tabTitle.equals(HomeTab.LIBRARY.name())) {
            viewPager.setOffscreenPageLimit(3);
            if (subTabTitle.equals("All eBooks") || searchQuery.length() > 0) {
                viewPager.setCurrentItem(2);
            }
        } else {
            viewPager.setOffscreenPageLimit(2);
        }
        // Linked after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        // Upload reading sessions recorded while offline
        if (AppUtils.isNetworkConnected(activity)) {
            String sessionData = UserSession.getInstance(activity).getOfflineSessionData();
            // An empty string means nothing is stored to upload.
            if (!sessionData.isEmpty()) {
                uploadOfflineSession(sessionData);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the shared tab bar so other screens don't show library tabs.
        tabLayout.setVisibility(View.GONE);
        downloadBookFlag = false;
        allBookFlag = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("downloading_flag", downloadingFlag);
        outState.putBoolean("all_book_flag", allBookFlag);
        outState.putBoolean("download_book_flag", downloadBookFlag);
    }

    /**
     * Posts the stored session data in the background and clears it only on a 200 response; on any
     * other status or exception it stays stored for a later upload.
     */
    private void uploadOfflineSession(final String session) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> fields = new HashMap<>();
                fields.put("data", session);
                ApiResponse response;
                try {
                    response = ApiClient.post("users/readSession/offline/sync", fields);
                    if (response != null) {
                        if (response.getStatusCode() == 200) {
                            UserSession.getInstance(activity).clearOfflineSessionData();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(null, null, null);
    }

    private void requestStoragePermission(String[] permissions,
                                          DialogInterface dialog, int which) {
        dialog.dismiss();
        // Request code 1; the result is delivered to the host activity.
        ActivityCompat.requestPermissions(getActivity(), permissions, 1);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
