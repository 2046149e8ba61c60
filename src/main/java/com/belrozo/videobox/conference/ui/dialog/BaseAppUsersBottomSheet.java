/*
 * Shows a bottom sheet listing the users of one conference app, with a header row describing the
 * app above the user rows. When the view is created, loadHelper reads an index from the arguments
 * and picks the matching entry from the conference app manager's real-time helpers. It hands that
 * helper and its user list to the shared adapter, and only then is the adapter attached to the
 * RecyclerView. The adapter reserves adapter position 0 for the header, so every data index is
 * shifted by one. Subclasses supply the back action and can call updateIconPath, then
 * refreshHeader, to redraw the header after an icon event.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.proguard.AppIconUpdateEvent;
import us.zoom.videomeetings.R;

public abstract class BaseAppUsersBottomSheet extends ZMBaseBottomSheetFragment {
    private static final String TAG = "ZmBaseAppUsersBottomSheet";

    /**
     * Argument key for the int index into the list from getConfAppItemHelpers(true); Bundle.getInt
     * returns 0 when the key is absent, so a missing value selects the first helper.
     */
    public static final String POSITION_KEY="postion";

    private View backButton;
    private RecyclerView recyclerView;

    /**
     * Set by loadHelper and left null when the arguments, the manager or the index are missing, in
     * which case updateIconPath does nothing.
     */
    private CmmConfAppMgr.ConfAppItemHelper selectedHelper;

    /**
     * Replaced by loadHelper with the selected helper's own list; the adapter is built at field
     * initialisation so it exists before onViewCreated uses it.
     */
    List<CmmConfAppMgr.UserInfo> userInfos = new ArrayList<>();
    UsersAdapter usersAdapter = new UsersAdapter(getContext());

    /**
     * Adapter whose row 0 is the app header and whose row p shows the user at mData index p - 1.
     */
    public static class UsersAdapter extends BaseRecyclerViewAdapter<CmmConfAppMgr.UserInfo> {

        private CmmConfAppMgr.ConfAppItemHelper helper;

        public UsersAdapter(Context context) {
            super(context);
        }

        @Override
        public CmmConfAppMgr.UserInfo getItem(int position) {
            // Position 0 is the header and yields null; with 3 users getItemCount is 4, and
            // positions 1..3 map to mData indexes 0..2.
            if (mData != null && position <= (getItemCount() - 1) && position > 0) {
                return mData.get(position - 1);
            }
            return null;
        }

        @Override
        public boolean hasHeader() {
            return true;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // view type 1 is the app header
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_app_users_bottom_sheet_header, parent, false);
                return new AppHeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_app_with_real_time_access_people_item, parent, false);
                return new UserViewHolder(view);
            }
        }

        @Override
        public void update(int position, CmmConfAppMgr.UserInfo userInfo) {
            // Takes a data index rather than an adapter position, so the redraw adds one to skip
            // the header: update(0, info) refreshes adapter row 1. Indexes outside the data are
            // ignored.
            if (mData != null && position <= (mData.size() - 1) && position >= 0) {
                mData.set(position, userInfo);
                notifyItemChanged(position + 1);
            }
        }

        public void setHelper(CmmConfAppMgr.ConfAppItemHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ZMLog.i(TAG, "Performance, onBindViewHolder " + position);
            // Position 0 always gets an AppHeaderViewHolder because getItemViewType returns 1
            // there.
            if (position == 0) {
                ((AppHeaderViewHolder) holder).bind(helper);
            } else {
                if (holder instanceof UserViewHolder) {
                    ((UserViewHolder) holder).bind(getItem(position));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds the header row to the base count, so the header still shows when there are no
            // users.
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 (header) and type 2 (user) must match the branches in onCreateViewHolder.
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }

    }

    private static class UserViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        AvatarView avatarView;
        TextView nameView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imgUserIcon);
            nameView = itemView.findViewById(R.id.txtUserName);
        }

        public void bind(CmmConfAppMgr.UserInfo model) {
            // Missing views or a null model leave the row as it was.
            if (model == null || nameView == null || avatarView == null) {
                return;
            }
            // An empty or null display name leaves the text view's current text unchanged.
            if (!ZmStringUtils.isEmptyOrNull(model.getDisplayName())) {
                nameView.setText(model.getDisplayName());
            }
            avatarView.setAvatar(model.getAvatarParamsBuilder());
        }
    }

    private static class AppHeaderViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        private final TextView infoView;
        private final AvatarView avatarView;

        public AppHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imgAppIcon);
            infoView = itemView.findViewById(R.id.txtAppInfo);
        }

        public void bind(CmmConfAppMgr.ConfAppItemHelper model) {
            if (model == null || avatarView == null || infoView == null) {
                return;
            }

            ConfAppProtos.ConfAppItem appItem = model.getConfAppItem();

            // The app's name is inserted into the formatted notice string shown above the list.
            infoView.setText(VideoBoxApplication.getNonNullInstance()
                    .getString(R.string.zm_third_app_notice_list_people_top_133459, appItem.getName()));
            avatarView.setAvatar(model.getAvatarParamsBuilder());
        }
    }

    private void loadHelper() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        int position = bundle.getInt(POSITION_KEY);
        CmmConfAppMgr helperMgr = ConfInstManager.getInstance().getConfInst().getConfAppMgr();
        if (helperMgr == null) {
            return;
        }
        // The index from the arguments is checked against this list, so it must come from the same
        // getConfAppItemHelpers(true) call order.
        List<CmmConfAppMgr.ConfAppItemHelper> realTimeAppItems = helperMgr.getConfAppItemHelpers(true);
        if (position < 0 || position >= realTimeAppItems.size()) {
            return;
        }
        selectedHelper = realTimeAppItems.get(position);
        if (selectedHelper == null) {
            return;
        }
        userInfos = selectedHelper.getUserInfos();
        // The helper is set before the data, so the header row binds against the chosen app.
        usersAdapter.setHelper(selectedHelper);
        usersAdapter.setData(userInfos);
    }

    @Nullable
    @Override
    protected View onGetContentView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.zm_app_users_bottom_sheet, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before setAdapter, so the adapter already holds the helper and users when it is
        // attached.
        loadHelper();
        recyclerView = view.findViewById(R.id.recyclerViewUsers);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // With spoken feedback on, item animations are turned off and stable ids are requested
            // for the list.
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                recyclerView.setItemAnimator(null);
                usersAdapter.setHasStableIds(true);
            }
            recyclerView.setAdapter(usersAdapter);
        }
        backButton = view.findViewById(R.id.btnBack);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
    }

    protected abstract void onBackClicked();

    /**
     * Only updates the stored icon path, and only for the matching app id with a non-empty path;
     * the header is not redrawn until refreshHeader is called.
     */
    protected void updateIconPath(AppIconUpdateEvent event) {
        if (selectedHelper == null || !selectedHelper.getConfAppItem().getId().equals(event.getAppId())) {
            return;
        }
        String path = event.getIconPath();
        if (!ZmStringUtils.isEmptyOrNull(path)) {
            selectedHelper.setIconLocalPath(path);
        }
    }

    /**
     * Rebinds adapter row 0, which is always the header, so it picks up changes on selectedHelper.
     */
    protected void refreshHeader() {
        // refresh header view
        usersAdapter.notifyItemChanged(0);
    }
}
