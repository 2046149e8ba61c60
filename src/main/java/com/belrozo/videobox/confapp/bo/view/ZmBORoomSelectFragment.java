/*
 * Non-cancelable dialog that lists rooms from ZmBOMgr, lets the user pick one and join it.
 * onCreateView builds the list and calls refreshBORoomView, which rebuilds the rows, reselects a
 * saved BID or the user's own room, and enables the join button only when something is selected.
 * onResume registers view-model observers: some dismiss the dialog once needDismiss() reports that
 * selection is no longer allowed, others rebuild the list when rooms change. onClickJoinBO joins
 * directly for hosts or sends a request otherwise, and closes the dialog only if that call returns
 * true. The selected BID goes into the instance-state bundle so a recreated dialog can restore it.
 */
package com.belrozo.videobox.confapp.bo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.BORoomListAdapter;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.confapp.bo.ZmBOViewModel;
import com.belrozo.videobox.confapp.bo.model.BORoomItem;
import com.belrozo.videobox.confapp.bo.utils.ZmBOExternalUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Serves as its own click listener for both buttons and as the adapter's item-click listener.
 */
public class ZmBORoomSelectFragment extends ZMDialogFragment implements View.OnClickListener, BORoomListAdapter.OnItemClickListener {
    private static final String TAG = "ZmBORoomSelectFragment";
    private Button mBtnBack;
    private Button mBtnJoinBO;
    /**
     * Row models reused across refreshes: cleared and refilled in place, then handed to the
     * adapter after each change.
     */
    private List<BORoomItem> mBOObjectList;
    private RecyclerView mRecyclerView;
    private BORoomListAdapter mRoomListAdapter;
    /**
     * Current selection. It can be set without mSelectBOObjectBID when the user's own room is
     * preselected.
     */
    private BOObject mSelectBOObject;
    /**
     * Key used to find the selection again after a rebuild or after recreation from the saved
     * bundle.
     */
    private String mSelectBOObjectBID;
    private ZmBOViewModel mViewModel;

    /**
     * Hides the room the user is already in while in a BO meeting, looked up with 2 for moderators
     * and 3 otherwise. Every room is allowed when not in a BO meeting or when that room or its BID
     * is null or empty. Example: own BID "A" with candidate "A" gives false; candidate "B" gives
     * true.
     */
    private boolean canAddBOObject(BOObject bOObject) {
        if (ZmBOMgr.getInstance().isInBOMeeting()) {
            BOObject myBOMeeting = ZmBOMgr.getInstance().getMyBOMeeting(ZmBOExternalUtil.isBOModerator() ? 2 : 3);
            // False only when the own room exists, has a non-empty BID, and that BID equals the
            // candidate's.
            if (!(myBOMeeting == null || ZmStringUtils.isEmptyOrNull(myBOMeeting.getBID()) || !myBOMeeting.getBID().equals(bOObject.getBID()))) {
                return false;
            }
        }
        return true;
    }

    private void initViewModel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity, so the same ZmBOViewModel instance is shared with other
            // components of that activity.
            mViewModel = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmBOViewModel.class);
            // With no view lifecycle owner yet, no observers are attached on this resume.
            LifecycleOwner fragmentViewLifecycleOwner = ZmUIUtils.getFragmentViewLifecycleOwner(this);
            if (fragmentViewLifecycleOwner != null) {
                // Old observers are removed first because this runs on every onResume. Without the
                // removal, each resume would add another set to the same owner, and every event
                // would fire several times.
                this.mViewModel.getMasterConfHostOrBocontrolChanged().removeObservers(fragmentViewLifecycleOwner);
                this.mViewModel.getAssignCoHost().removeObservers(fragmentViewLifecycleOwner);
                this.mViewModel.getModeratorChanged().removeObservers(fragmentViewLifecycleOwner);
                this.mViewModel.getBoRoomTitleUpdate().removeObservers(fragmentViewLifecycleOwner);
                this.mViewModel.getBoRoomChange().removeObservers(fragmentViewLifecycleOwner);
                // These three streams only trigger a dismissal check; the emitted value is
                // ignored.
                this.mViewModel.getMasterConfHostOrBocontrolChanged().observe(fragmentViewLifecycleOwner, new Observer<Boolean>() {

                    public void onChanged(Boolean bool) {
                        ZMLog.d(ZmBORoomSelectFragment.TAG, "getBORoomSelected onChanged: ", new Object[0]);
                        if (ZmBORoomSelectFragment.this.needDismiss()) {
                            ZmBORoomSelectFragment.this.dismiss();
                        }
                    }
                });
                this.mViewModel.getAssignCoHost().observe(fragmentViewLifecycleOwner, new Observer<Boolean>() {

                    public void onChanged(Boolean bool) {
                        ZMLog.d(ZmBORoomSelectFragment.TAG, "getAssignCoHost onChanged: ", new Object[0]);
                        if (ZmBORoomSelectFragment.this.needDismiss()) {
                            ZmBORoomSelectFragment.this.dismiss();
                        }
                    }
                });
                this.mViewModel.getModeratorChanged().observe(fragmentViewLifecycleOwner, new Observer<Boolean>() {

                    public void onChanged(Boolean bool) {
                        ZMLog.d(ZmBORoomSelectFragment.TAG, "getModeratorChanged onChanged: ", new Object[0]);
                        if (ZmBORoomSelectFragment.this.needDismiss()) {
                            ZmBORoomSelectFragment.this.dismiss();
                        }
                    }
                });
                this.mViewModel.getBoRoomTitleUpdate().observe(fragmentViewLifecycleOwner, new Observer<List<String>>() {

                    public void onChanged(List<String> list) {
                        ZMLog.d(ZmBORoomSelectFragment.TAG, "getBORoomUpdated onChanged: ", new Object[0]);
                        // A null list is reported through ZmExceptionDumpUtils instead of
                        // refreshing.
                        if (list == null) {
                            ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                        } else {
                            ZmBORoomSelectFragment.this.refreshBORoomView();
                        }
                    }
                });
                this.mViewModel.getBoRoomChange().observe(fragmentViewLifecycleOwner, new Observer<List<String>>() {

                    public void onChanged(List<String> list) {
                        ZMLog.d(ZmBORoomSelectFragment.TAG, "getBoRoomChange onChanged: ", new Object[0]);
                        if (list == null) {
                            // The room-change stream reuses the title-update tag when reporting a
                            // null list.
                            ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                        } else {
                            ZmBORoomSelectFragment.this.refreshBORoomView();
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing with no selection. Hosts join directly, passing 1 when already in a BO meeting
     * and 0 otherwise. Others send a join request. If the call returns false the dialog stays
     * open, so the user can try again.
     */
    private void onClickJoinBO() {
        if (this.mSelectBOObject != null) {
            boolean joinStarted = false;
            if (ZmBOExternalUtil.isHost()) {
                if (ZmBOMgr.getInstance().isInBOMeeting()) {
                    joinStarted = ZmBOMgr.getInstance().joinBO(this.mSelectBOObject.getBID(), 1);
                } else {
                    joinStarted = ZmBOMgr.getInstance().joinBO(this.mSelectBOObject.getBID(), 0);
                }
            } else {
                joinStarted = ZmBOMgr.getInstance().sendWantJoinThisBORequest(this.mSelectBOObject.getBID());
            }
            if (joinStarted) {
                dismiss();
            }
        }
    }

    public static void showNow(FragmentManager fragmentManager) {
        // Uses the same tag for the guard and for showNow, which adds the dialog synchronously.
        if (ZMDialogFragment.shouldShow(fragmentManager, "ZmBORoomSelectFragment", null)) {
            new ZmBORoomSelectFragment().showNow(fragmentManager, "ZmBORoomSelectFragment");
        }
    }

    /**
     * Dismiss whenever the control status is anything but 2. At status 2, dismiss only if the
     * manager says selecting a room is not allowed.
     */
    protected boolean needDismiss() {
        if (ZmBOMgr.getInstance().getBOControlStatus() != 2) {
            return true;
        }
        return !ZmBOMgr.getInstance().isCanSelectBO();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            dismiss();
        } else if (id == R.id.btnJoinBO) {
            onClickJoinBO();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, R.style.ZMDialog_NoTitle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Back presses and outside touches are ignored. The dialog closes only via the Back
        // button, a successful join, needDismiss, or a refresh that finds no rooms.
        setCancelable(false);
        View root = layoutInflater.inflate(R.layout.zm_join_bo, null);
        this.mBtnBack = (Button) root.findViewById(R.id.btnBack);
        this.mBtnJoinBO = (Button) root.findViewById(R.id.btnJoinBO);
        this.mRecyclerView = (RecyclerView) root.findViewById(R.id.zmJoinBOlist);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With a screen reader on, the adapter is told so, item animations are turned off and
        // stable ids are requested. RecyclerView then relies on the adapter's item ids.
        boolean isSpokenFeedbackEnabled = ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext());
        this.mRoomListAdapter = new BORoomListAdapter(isSpokenFeedbackEnabled);
        if (isSpokenFeedbackEnabled) {
            this.mRecyclerView.setItemAnimator(null);
            this.mRoomListAdapter.setHasStableIds(true);
        }
        this.mRecyclerView.setAdapter(this.mRoomListAdapter);
        this.mRoomListAdapter.setmOnItemClickListener(this);
        this.mBtnBack.setOnClickListener(this);
        this.mBtnJoinBO.setOnClickListener(this);
        // Restored before the refresh below, so refreshBORoomView can reselect the same room by
        // BID.
        if (bundle != null) {
            this.mSelectBOObjectBID = bundle.getString("mSelectBOObjectBID");
        }
        // May dismiss the dialog right away if the manager reports zero rooms.
        refreshBORoomView();
        return root;
    }

    /**
     * position is the adapter position. Exactly one item is marked selected and all others are cleared.
     * The BID is stored as well so the choice survives onSaveInstanceState.
     */
    public void onItemClick(View view, int position) {
        BOObject bOObject;
        // A null or empty list is ignored. A position outside the list clears every row but leaves
        // mSelectBOObject as it was.
        if (this.mBOObjectList != null && this.mBOObjectList.size() != 0) {
            for (int index = 0; index < this.mBOObjectList.size(); index++) {
                BORoomItem bORoomItem = this.mBOObjectList.get(index);
                if (index != position) {
                    bORoomItem.setSelect(false);
                } else {
                    bORoomItem.setSelect(true);
                    this.mSelectBOObject = this.mBOObjectList.get(index).getBoObject();
                    // The BID is updated only when the row holds an object. A row without one
                    // nulls mSelectBOObject but keeps the previous BID.
                    if (!(this.mSelectBOObject == null || (bOObject = this.mSelectBOObject) == null)) {
                        this.mSelectBOObjectBID = bOObject.getBID();
                    }
                }
            }
            if (this.mRoomListAdapter != null) {
                this.mRoomListAdapter.setBOObjectList(this.mBOObjectList);
            }
            // Only enables the button here; disabling is left to refreshBORoomView.
            if (this.mSelectBOObject != null && !this.mBtnJoinBO.isEnabled()) {
                this.mBtnJoinBO.setEnabled(true);
            }
            // Announces "<meeting name> <selected text>" when there is a selection, otherwise just
            // the selected text.
            if (view != null && ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                String announcement = getString(R.string.zm_accessibility_icon_item_selected_19247);
                StringBuilder sb = new StringBuilder();
                if (this.mSelectBOObject != null) {
                    sb.append(ZmStringUtils.safeString(this.mSelectBOObject.getMeetingName()));
                    sb.append(" ");
                    sb.append(getString(R.string.zm_accessibility_icon_item_selected_19247));
                    announcement = sb.toString();
                }
                ZmAccessibilityUtils.announceForAccessibilityCompat(view, announcement);
            }
        }
    }

    public void onPause() {
        super.onPause();
        ZMLog.d(TAG, "onPause: ", new Object[0]);
    }

    /**
     * Observers are reattached and the dismissal rule is rechecked on every resume, so changes
     * made while paused still close the dialog.
     */
    public void onResume() {
        super.onResume();
        ZMLog.d(TAG, "onResume: ", new Object[0]);
        initViewModel();
        if (needDismiss()) {
            dismiss();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the BID is saved, and null is saved when nothing was picked. The room object is
        // looked up again on restore.
        bundle.putString("mSelectBOObjectBID", this.mSelectBOObjectBID);
    }

    /**
     * Rebuilds the rows from the manager's current room list and settles the selection. A saved
     * BID wins; otherwise the user's own room (getMyBOMeeting(1)) is preselected. With no rooms at
     * all, the dialog is dismissed.
     */
    protected void refreshBORoomView() {
        if (this.mBOObjectList != null) {
            // The same list instance is kept so the adapter's reference stays valid.
            this.mBOObjectList.clear();
        } else {
            this.mBOObjectList = new ArrayList();
        }
        int boObjectCount = ZmBOMgr.getInstance().getBOObjectCount();
        // True while a saved BID exists but has not yet been matched to a room in this pass.
        boolean savedBIDPending = !ZmStringUtils.isEmptyOrNull(this.mSelectBOObjectBID);
        if (boObjectCount > 0) {
            BOObject ownRoomFallback = null;
            BOObject myBOMeeting = ZmBOMgr.getInstance().getMyBOMeeting(1);
            for (int i = 0; i < boObjectCount; i++) {
                BOObject boObjectByIndex = ZmBOMgr.getInstance().getBOObjectByIndex(i);
                if (boObjectByIndex != null && canAddBOObject(boObjectByIndex)) {
                    BORoomItem bORoomItem = new BORoomItem();
                    bORoomItem.setBoObject(boObjectByIndex);
                    bORoomItem.setSelect(false);
                    // A matching saved BID takes priority, and the pending flag is cleared so the
                    // fallback below is skipped.
                    if (savedBIDPending && this.mSelectBOObjectBID.equals(boObjectByIndex.getBID())) {
                        this.mSelectBOObject = boObjectByIndex;
                        bORoomItem.setSelect(true);
                        savedBIDPending = false;
                    }
                    // The own room is preselected only when no BID is saved; otherwise it is kept
                    // as a fallback. Note that mSelectBOObjectBID stays empty in the preselected
                    // case.
                    if (myBOMeeting != null && myBOMeeting.getBID().equals(boObjectByIndex.getBID())) {
                        if (ZmStringUtils.isEmptyOrNull(this.mSelectBOObjectBID)) {
                            this.mSelectBOObject = boObjectByIndex;
                            bORoomItem.setSelect(true);
                        } else {
                            ownRoomFallback = boObjectByIndex;
                        }
                    }
                    this.mBOObjectList.add(bORoomItem);
                }
            }
            // The saved BID matched no listed room. Example: saved "B" is gone and own room "A" is
            // listed, so "A" becomes the selection and its BID is stored; with no own room, the
            // selection is cleared.
            if (savedBIDPending) {
                if (ownRoomFallback != null) {
                    this.mSelectBOObject = ownRoomFallback;
                    this.mSelectBOObjectBID = ownRoomFallback.getBID();
                } else {
                    this.mSelectBOObject = null;
                    this.mSelectBOObjectBID = null;
                }
            }
            if (this.mRoomListAdapter != null) {
                this.mRoomListAdapter.setBOObjectList(this.mBOObjectList);
            }
            // Example: with no saved BID and the own room hidden, mSelectBOObject keeps any
            // earlier value, so the button can stay enabled.
            if (this.mSelectBOObject == null) {
                this.mBtnJoinBO.setEnabled(false);
            } else {
                this.mBtnJoinBO.setEnabled(true);
            }
        } else {
            // With no rooms, the dialog closes; the cleared list is not passed to the adapter.
            dismiss();
        }
    }
}
