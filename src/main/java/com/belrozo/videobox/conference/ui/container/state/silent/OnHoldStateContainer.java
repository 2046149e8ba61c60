/*
 * Shows the silent-mode screen used while the user is on hold, and prompts when the user's own
 * name is changed. initView binds the leave container, leave button, meeting number text, center
 * layout and top bar. setOrientation adjusts the layout on a change and, for orientation 0,
 * registers a user-command observer whose command 46 leads to showNameChangedDialog; any other
 * orientation removes the observers. That dialog is built once and reused, only its title and
 * message refreshed on later calls. The leave button and the dialog's negative button both end in
 * containerHelper.leaveMeeting, and uninitView releases the title helper.
 */
package com.belrozo.videobox.conference.ui.container.state.silent;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.control.MeetingTitleContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.BaseStateContainer;
import us.zoom.proguard.InsetsInfo;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.videomeetings.R;

/**
 * 隐身模式下, 被呼叫等待时, 显示的场景
 */
public class OnHoldStateContainer extends BaseStateContainer implements View.OnClickListener {
    /**
     * Built on the first name change and kept, so later changes update this one dialog instead of
     * stacking new ones.
     */
    private ZMAlertDialog alertDialog;
    private View leaveButton = null;
    private ViewGroup centerLayout = null;
    private TextView meetingNumberView = null;
    private View topBar = null;

    private MeetingTitleContainer controlHelper = new MeetingTitleContainer();

    /**
     * 用户名更改时显示对话框
     */
    public void showNameChangedDialog( long userId){

        ZMLog.d(getTag(), "onNameIsChanged ");
        // Without a host activity no dialog can be built, so the call returns quietly.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
//      先判断是否处于隐身模式
        if(!MeetingUtils.isInSilentMode()){
            ZMLog.d(getTag(), "is not  isInSilentMode return");
            return;
        }

        // Name changes of other users are ignored; only the local user's own change is shown.
        if(!MeetingUtils.isMyselfUser(1, userId)){
            ZMLog.d(getClass().getName(), "is not MySelf userId return");
            return;
        }
        ZMLog.d(getClass().getName(), "CMD_USER_NAME_CHANGED");

        // Looks the user up again in the default conference instance; if none is found, nothing is
        // shown.
        CmmUser myselfUser = ConfInstManager.getInstance().getDefaultConfInst().getUserById(userId);
        if (myselfUser == null) {
            return;
        }
        // Title and message both embed the user's current screen name, passed through safeString
        // first.
        String title = activity.getString(R.string.zm_tip_title_name_is_changed_338890, ZmStringUtils.safeString(myselfUser.getScreenName()));
        String message = activity.getString(R.string.zm_tip_message_name_is_changed_338890, ZmStringUtils.safeString(myselfUser.getScreenName()));
        // The dialog cannot be cancelled; OK only closes it, while the negative button leaves the
        // meeting through the bound leave container.
        if (null == alertDialog) {
            alertDialog = new ZMAlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //隐身模式下这里不做任何操作
                        }
                    })
                    .setNegativeButton(R.string.zm_btn_leave_conference, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            containerHelper.leaveMeeting();
                        }
                    })
                    .create();
        } else {
            // An existing dialog keeps the listeners from its first build; only its texts change.
            alertDialog.updateTitle(title);
            alertDialog.updateDialogMessage(message);
        }
        // show() is skipped while the dialog is visible, so a second change during that time only
        // refreshes the text.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    @Override
    public void initView(ViewGroup rootView) {
        super.initView(rootView);
        containerHelper.bindLeaveContainer(rootView, LeaveMeetingType.NORMAL_MEETING_LEAVE,
                ZmLeaveContainer.Priority.HIGH, getTag(), R.id.tipLayerForSilentMode);

        leaveButton = rootView.findViewById(R.id.btnLeave);
        meetingNumberView = (TextView) rootView.findViewById(R.id.txtMeetingNumber);
        centerLayout = (ViewGroup) rootView.findViewById(R.id.center);
        controlHelper.bindView(centerLayout);
        topBar = rootView.findViewById(R.id.topbar);
        if (leaveButton != null) {
            leaveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onInsetsChanged(InsetsInfo windowInsetsCompat) {
        super.onInsetsChanged(windowInsetsCompat);
        if (!isReady) {
            return;
        }

        if (topBar == null) {
            return;
        }

        topBar.setPadding(
                windowInsetsCompat.getLeft(),
                windowInsetsCompat.getTop(),
                windowInsetsCompat.getRight(),
                windowInsetsCompat.getBottom()
        );
    }

    @Override
    public void setOrientation(int orientation) {
        // Computed before super.setOrientation stores the new value, otherwise the comparison
        // would always find them equal.
        boolean change = (orientation != getOrientation());
        super.setOrientation(orientation);
        if (change) {
            containerHelper.onOrientationChanged(orientation == 0);
            // rootView is null before initView, so the layout adjustment is skipped then while the
            // leave container is still told of the change.
            if (rootView != null) {
                ConfHelper.adjustLayout(orientation, rootView);
            }
        }

        // This runs on every call, not only on a change: orientation 0 registers the name-change
        // observer and any other value removes the observers, so name changes are prompted only in
        // orientation 0.
        if (orientation == 0) {

            SparseArray<Observer> confEvents = new SparseArray<>();
            ZMActivity activity = getActivity();
            // 46: user name changed
            confEvents.put(46, new Observer<UserInstTypeInfo>() {
                @Override
                public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                    // A null payload is reported through the exception dump helper and no dialog
                    // is shown.
                    if (userInstTypeInfo == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAME_CHANGED");
                        return;

                    }
                    showNameChangedDialog(userInstTypeInfo.getUserId());
                }
            });

            // Observers are keyed by command id in the SparseArray; only id 46 is registered here,
            // with the activity passed in both positions.
            userCmdObservers.observe(activity, activity, confEvents);
        } else {
            userCmdObservers.removeObservers();
        }
    }

    @Override
    protected String getTag() {
        return "ZmOnHoldStateContainer";
    }

    @Override
    public void uninitView() {
        super.uninitView();

        controlHelper.unbindView();
    }

    @Override
    public void updateUI() {
        ZMLog.e(getTag(), "updateUI");
        Activity activity = getActivity();
        // With an activity the title helper draws the title; without one only the meeting number
        // text is cleared, and no topic is written on this screen.
        if (activity != null) {
            controlHelper.updateTitleView(false, false);
        } else {
            if (meetingNumberView != null) {
                meetingNumberView.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Identity comparison with the stored button, so clicks from other views do nothing.
        if (v == leaveButton) {
            containerHelper.leaveMeeting();
        }
    }
}
