/*
 * Shows a searchable contact list and hands the chosen contact's jid back to whoever opened it.
 * show() puts an optional list of jids to hide into the arguments, and onCreateView passes that
 * list to the list view, wires the buttons and search bar, registers with EventBus and fills the
 * list once. Typing posts searchRunnable after 100 ms, and a ContactsRefreshEvent posts
 * refreshRunnable after 300 ms; each cancels whichever of the two is still pending, so a burst of
 * events runs once. Between onStart and onStop the fragment also listens to ZMBuddySyncInstance
 * and forwards buddy updates to the list. Tapping a contact stores it and returnSelectedBuddy
 * finishes with its jid; on tablets it also pushes a result through the parent fragment's fragment
 * manager and dismisses.
 */
package com.belrozo.videobox.fragment.settings.ringtone;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.tablet.AddToLibraryTask;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.ZMSearchBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.OnFragmentResultListener;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.proguard.ContactsRefreshEvent;
import us.zoom.proguard.HostDialogFragment;
import us.zoom.videomeetings.R;

public class BuddySelectFragment extends ZMDialogFragment implements
        View.OnClickListener, ZMBuddySyncInstance.ZMBuddyListListener, AdapterView.OnItemClickListener,
        OnFragmentResultListener {
    public final static int REQUEST_CODE = 123;
    
    private SelectContactListView contactListView;
    private ZMSearchBar searchBar;
    private ZMSearchBar searchBarPanel;
    private View searchBarContainer;
    private View searchBarDivider;
    private View titleBar;
    private View emptyView;
    /**
     * Overlay laid over the list while the search bar is open; the searchRunnable/refreshRunnable
     * rule decides its visibility, and tapping it closes the search.
     */
    private View foregroundView;

    /**
     * No-arg Handler, so it uses the looper of the thread that constructs the fragment; it only
     * carries the two debounced runnables, and onDestroy clears everything queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Set only by onBuddySelected; returnSelectedBuddy does nothing while it is null.
     */
    private IMAddrBookItem selectedBuddy;

    public final static String EXTRA_BUDDY_JID = "buddy_jid";
    /**
     * Argument key for the jids to leave out of the list; because returnSelectedBuddy copies all
     * arguments into the result, the caller gets this list back too.
     */
    public final static String EXTRA_ORIGINAL_BUDDY_JIDS = "original_buddy_jids";

    private List<String> excludedBuddyJids;

    /**
     * Swaps the title bar and collapsed search panel for the editable search bar, shows the
     * overlay and opens the keyboard; it returns early without a view or when detached, since the
     * view fields would not belong to a live layout.
     */
    private void openSearch() {
        if (getView() == null || !isAdded()) {
            return;
        }
        titleBar.setVisibility(View.GONE);

        searchBarContainer.setVisibility(View.VISIBLE);
        if (searchBar.getEditText() != null) {
            searchBar.getEditText().requestFocus();
        }
        searchBarPanel.setVisibility(View.GONE);
        searchBarDivider.setVisibility(View.GONE);
        foregroundView.setVisibility(View.VISIBLE);
        ZmKeyboardUtils.openSoftKeyboard(getActivity(), searchBar.getEditText());
    }

    /**
     * Does nothing when f is null; when excludeJids is null the key is left out, so onCreateView
     * sees no exclusion list.
     */
    public static void show(@Nullable Fragment f, @Nullable ArrayList<String> excludeJids,
            final int requestCode) {
        if (f == null) {
            return;
        }
        Bundle args = new Bundle();
        if (excludeJids != null) {
            args.putStringArrayList(EXTRA_ORIGINAL_BUDDY_JIDS, excludeJids);
        }
        SimpleActivity.show(f, BuddySelectFragment.class.getName(), args, requestCode, 3, false, 0);
    }

    private void onBuddySelected(@NonNull IMAddrBookItem item) {
        selectedBuddy = item;
        returnSelectedBuddy();
    }

    /**
     * Undoes openSearch and clears the text; refreshRunnable then runs at once, and with the
     * container gone its rule hides the overlay.
     */
    private void closeSearch() {
        if (!isAdded()) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        searchBarContainer.setVisibility(View.GONE);
        searchBarPanel.setVisibility(View.VISIBLE);
        searchBarDivider.setVisibility(View.VISIBLE);
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchBar.getEditText());
        searchBar.setText("");
        
        refreshRunnable.run();
    }

    /**
     * Arguments are copied before the jid is added, so EXTRA_BUDDY_JID always holds the chosen
     * contact even if the arguments carried that key; -1 is Activity.RESULT_OK.
     */
    protected void returnSelectedBuddy() {
        if (selectedBuddy == null) {
            return;
        }

        Intent data = new Intent();
        Bundle args = getArguments();
        if (args != null) {
            data.putExtras(args);
        }
        data.putExtra(EXTRA_BUDDY_JID, selectedBuddy.getJid());
        finishFragment(-1, data);

        // On tablets the same data also goes through onFragmentResult, which publishes it to the
        // parent's fragment manager and calls dismiss.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            Bundle result = new Bundle(getArguments());
            result.putString(EXTRA_BUDDY_JID, selectedBuddy.getJid());
            onFragmentResult(result);
        }
    }

    @Override
    public void dismiss() {
        boolean isTablet = ZmDeviceUtils.isTabletNew(getContext());
        if (isTablet) {
            // on tablets, pop the parent dialog's back stack first if there is one
            Fragment parent = getParentFragment();
            // Inside an AddToLibraryTask, a non-empty back stack is popped so the previous page
            // returns; with no entries the whole parent dialog is dismissed instead.
            if(parent instanceof AddToLibraryTask) {
                FragmentManager fm = getFragmentManagerByType(1);
                ZMDialogFragment taskDlg = (AddToLibraryTask) parent;
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    taskDlg.dismissAllowingStateLoss();
                }
            } else {
                dismissAllowingStateLoss();
            }
            ZmKeyboardUtils.closeSoftKeyboardInActivity((ZMActivity) getActivity());
        } else {
            // On phones the hosting fragment is finished.
            finishFragment(true);
        }
    }

    /**
     * Filters by the trimmed text; since && binds tighter than ||, the overlay is hidden when the
     * text has results, when the search container is gone, or when the empty view shows. Example:
     * search open, text "  " trims to "", empty view hidden, so the overlay stays visible.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String text = searchBar.getText().trim();
            contactListView.filter(text);
            if (text.length() > 0 && contactListView.hasSearchResult() || searchBarContainer.getVisibility() == View.GONE
                    || emptyView.getVisibility() == View.VISIBLE) {
                foregroundView.setVisibility(View.GONE);
            } else {
                foregroundView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Reloads all contacts, then applies the same overlay rule as searchRunnable.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            contactListView.reloadAllBuddyItems();
            String text = searchBar.getText().trim();
            if (text.length() > 0 && contactListView.hasSearchResult() || searchBarContainer.getVisibility() == View.GONE
                    || emptyView.getVisibility() == View.VISIBLE) {
                foregroundView.setVisibility(View.GONE);
            } else {
                foregroundView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onBuddyInfoUpdate(List<String> addAccountjids, List<String> removeAccountjids) {
        if (contactListView != null) {
            contactListView.onBuddyInfoUpdated(addAccountjids, removeAccountjids);
        }
    }

    @Override
    public void onBuddyListUpdate() {
        if (contactListView != null) {
            contactListView.onBuddyListUpdated();
        }
    }

    /**
     * Close and back both go to dismiss; tapping the overlay closes the search and then hides the
     * overlay explicitly.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btnClose || id == R.id.btnBack) {
            dismiss();
        } else if (id == R.id.btnCancelSearch) {
            closeSearch();
        } else if (id == R.id.panelSearchBar) {
            openSearch();
        } else if (id == R.id.listForeground) {
            closeSearch();
            foregroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.zm_select_contact_ringtone_fragment, container, false);


        titleBar = contentView.findViewById(R.id.panelTitleBar);

        this.searchBar = (ZMSearchBar) contentView.findViewById(R.id.panelSearch);
        this.searchBarPanel = (ZMSearchBar) contentView.findViewById(R.id.panelSearchBar);
        this.searchBarContainer = contentView.findViewById(R.id.searchBarContainer);
        this.searchBarDivider = contentView.findViewById(R.id.searchBarDivideLine);
        this.contactListView = (SelectContactListView) contentView.findViewById(R.id.directoryListView);
        this.emptyView = contentView.findViewById(R.id.txtEmptyView);
        this.foregroundView = contentView.findViewById(R.id.listForeground);
        foregroundView.setOnClickListener(this);

        View backBtn = contentView.findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);

        View exitBtn = contentView.findViewById(R.id.btnClose);
        exitBtn.setOnClickListener(this);

        Button cancelSearchBtn = (Button) contentView.findViewById(R.id.btnCancelSearch);
        cancelSearchBtn.setOnClickListener(this);

        searchBarPanel.setOnClickListener(this);

        Resources resources = getResources();

        // Tablets get light colours and a close button in place of the back button.
        if (ZmDeviceUtils.isTabletNew(getContext())) {
            this.searchBar.setOnDark(false);
            searchBar.setBackgroundColor(resources.getColor(R.color.zm_white));
            titleBar.setBackgroundColor(resources.getColor(R.color.zm_white));
            contentView.findViewById(R.id.titleBar).setBackgroundColor(resources.getColor(R.color.zm_white));
            ((TextView)contentView.findViewById(R.id.txtTitle)).setTextColor(resources.getColor(R.color.zm_v2_txt_primary));
            cancelSearchBtn.setBackgroundResource(R.drawable.zm_v2_bg_small_text_btn_light);
            cancelSearchBtn.setTextColor(resources.getColor(R.color.zm_v2_txt_primary));
            exitBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        }

        searchBar.clearFocus();

        if (getArguments() != null) {
            excludedBuddyJids = getArguments().getStringArrayList(EXTRA_ORIGINAL_BUDDY_JIDS);
            // getStringArrayList returns an ArrayList, so the cast holds; a missing key passes
            // null.
            contactListView.setExcludeBuddyJids((ArrayList<String>) excludedBuddyJids);
        }

        searchBar.setOnSearchBarListener(new ZMSearchBar.OnSearchBarListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 100 ms debounce: every keystroke drops the pending search and any pending
                // refresh, so only the search for the latest text runs.
                handler.removeCallbacks(searchRunnable);
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(searchRunnable, 100);
            }

            @Override
            public void onClearSearch() {
                closeSearch();
            }

            // Only hides the keyboard and consumes the action; filtering still comes from
            // afterTextChanged.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchBar.getEditText());
                return true;
            }
        });

        contactListView.setOnItemClickListener(this);
        contactListView.setEmptyView(emptyView);

        // EventBus throws when the same subscriber registers twice, and onCreateView can run again
        // for this instance while the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs synchronously so the list is filled before the view is returned.
        refreshRunnable.run();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chooses the fragment manager by parent type, with a different type number for each host, and
     * does nothing for any other parent or a null manager. The arguments are merged into result, a
     * route_action is added, and the bundle is published under "tablet_phone_fragment_route"
     * before this fragment dismisses itself.
     */
    @Override
    public void onFragmentResult(Bundle result) {
        if (result == null) {
            return;
        }

        Fragment f = getParentFragment();
        FragmentManager fm = null;
        if (f instanceof HostDialogFragment) {
            fm = ((HostDialogFragment) f).getFragmentManagerByType(
                    2);
        } else if (f instanceof AddToLibraryTask) {
            fm = ((AddToLibraryTask) f).getFragmentManagerByType(
                    1);
        }
        if (fm == null) {
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            result.putAll(args);
        }
        result.putString("route_action", "fragment_route_close_from_dialog");

        fm.setFragmentResult("tablet_phone_fragment_route", result);
        dismiss();
    }

    /**
     * The keyboard is closed on any tap; rows whose data item is not an IMAddrBookItem are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ZmKeyboardUtils.closeSoftKeyboardInActivity((ZMActivity) getActivity());
        Object item = contactListView.getDataItem(position);
        if (item instanceof IMAddrBookItem) {
            onBuddySelected((IMAddrBookItem) item);
        }
    }

    /**
     * Delivered on the main thread; waits 300 ms and cancels any pending search, so only the
     * refresh runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactsRefreshEvent event) {
        handler.removeCallbacks(searchRunnable);
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contactListView != null) {
            contactListView.onParentFragmentResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added here and removed in onStop, so buddy updates reach the list only
        // while the fragment is started.
        ZMBuddySyncInstance.getInsatance().addListener(this);
    }

    @Override
    public void onStop() {
        ZMBuddySyncInstance.getInsatance().removeListener(this);
        super.onStop();
    }

}
