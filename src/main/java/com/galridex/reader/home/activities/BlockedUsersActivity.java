/*
 * Lists the accounts the user has blocked. onCreate sets the empty-state text and toolbar, then
 * runs a background load whose callback builds the list adapter. An unblock reported through the
 * BlockListener callback starts the same load again. Views are looked up once and kept in a map by
 * id.
 */
package com.galridex.reader.home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.BlockedUsersList;

import java.util.LinkedHashMap;
import java.util.Map;

import utils.AppUtils;
import app.common.BlockedUsersTask;

import app.store.BlockedUsersAdapter;
import app.library.ReportSuccessDialog;


public final class BlockedUsersActivity extends BaseActivity implements ReportSuccessDialog.BlockListener {

    /**
     * This declaration hides BaseActivity's field of the same name, so findCachedView reads and
     * fills this map only.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Checks the map first, then findViewById. Only a view that is found is stored, so an id
     * missing from the layout is searched again on each call and returns null.
     */
    public View findCachedView(int key) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(key));
        if (view == null) {
            View findViewById = findViewById(key);
            if (findViewById != null) {
                map.put(Integer.valueOf(key), findViewById);
                return findViewById;
            }
            view = null;
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call, or the lookup finds nothing and
        // caches nothing.
        setContentView(R.layout.activity_blocked_users);
        ((TextView) findCachedView(R.id.no_data_message)).setText(ApplicationLevel.getInstance().getLocalizedString(R.string.you_have_not_blocked_any_user_yet, "you_have_not_blocked_any_user_yet"));
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.blocked_accounts, "blocked_accounts"), 0);
        // The load runs on the shared thread pool. Its callback passes this activity to the static
        // handler, which rebuilds the adapter.
        new BlockedUsersTask(this, blockedUsersList -> onBlockedUsersLoaded(this, blockedUsersList))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /** A user unblocked from the list (ReportSuccessDialog): the list is loaded again. */
    @Override
    public void onBlockStateChanged(String userName, boolean isUserBlocked) {
        // A new task replaces the adapter with a fresh list.
        new BlockedUsersTask(this, blockedUsersList -> onBlockedUsersLoaded(this, blockedUsersList))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    /**
     * The adapter is set even for a null or empty list. In that case the empty-state message is
     * made visible.
     */
    private static final void onBlockedUsersLoaded(BlockedUsersActivity blockedUsersActivity, BlockedUsersList blockedUsersList) {

        ((RecyclerView) blockedUsersActivity.findCachedView(R.id.rv_blocked_users)).setAdapter(new BlockedUsersAdapter(blockedUsersActivity, blockedUsersList));
        // A null list counts as empty, and both show the message.
        if (blockedUsersList == null || blockedUsersList.isEmpty()) {
            ((TextView) blockedUsersActivity.findCachedView(R.id.no_data_message)).setVisibility(View.VISIBLE);
        }


    }


}
