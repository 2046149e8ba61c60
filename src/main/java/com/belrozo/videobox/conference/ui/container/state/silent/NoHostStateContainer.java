/*
 * Shows the silent-mode screen used when no host is present. initView binds the leave container,
 * looks up the leave button, center area, meeting number and topic texts and top bar, and hands
 * the center area to a MeetingTitleContainer. updateUI refreshes the title through that helper and
 * writes the meeting topic, onInsetsChanged pads the top bar once the base class reports ready,
 * and the leave button goes to containerHelper.leaveMeeting. uninitView releases the title helper,
 * so initView has to run before the other callbacks.
 */
package com.belrozo.videobox.conference.ui.container.state.silent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.conference.ui.container.control.MeetingTitleContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.BaseStateContainer;
import us.zoom.proguard.InsetsInfo;
import us.zoom.videomeetings.R;

/**
 * 隐身模式下, 主持人不存在时, 显示的场景
 */
public class NoHostStateContainer extends BaseStateContainer implements View.OnClickListener {

    private View leaveButton = null;
    private ViewGroup centerLayout = null;
    private TextView meetingNumberView = null;
    private TextView meetingTopicView = null;
    private View topBar = null;

    /**
     * Bound to the center layout in initView and unbound in uninitView; updateUI draws the title
     * through it while it is bound.
     */
    private MeetingTitleContainer controlHelper = new MeetingTitleContainer();

    @Override
    public void initView(ViewGroup rootView) {
        super.initView(rootView);

        // Binds the leave container for a normal meeting leave at high priority, keyed by getTag()
        // and the silent-mode tip layer id; leaveMeeting in onClick goes through this binding.
        containerHelper.bindLeaveContainer(rootView, LeaveMeetingType.NORMAL_MEETING_LEAVE,
                ZmLeaveContainer.Priority.HIGH, getTag(), R.id.tipLayerForSilentMode);

        leaveButton = rootView.findViewById(R.id.btnLeave);
        centerLayout = (ViewGroup) rootView.findViewById(R.id.center);
        controlHelper.bindView(centerLayout);
        meetingNumberView = (TextView) rootView.findViewById(R.id.txtMeetingNumber);
        meetingTopicView = (TextView) rootView.findViewById(R.id.txtMeetingTopic);
        topBar = rootView.findViewById(R.id.topbar);
        // findViewById gives null when the layout has no such button, so the listener is attached
        // only when it exists.
        if (leaveButton != null) {
            leaveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onInsetsChanged(InsetsInfo windowInsetsCompat) {
        super.onInsetsChanged(windowInsetsCompat);
        // Insets that arrive before the base class marks the container ready are ignored, as are
        // insets when the layout has no top bar.
        if (!isReady) {
            return;
        }

        if (topBar == null) {
            return;
        }

        // All four inset edges become the top bar's padding; e.g. a top inset of 48 px gives 48 px
        // of top padding, keeping its content out of the inset area.
        topBar.setPadding(
                windowInsetsCompat.getLeft(),
                windowInsetsCompat.getTop(),
                windowInsetsCompat.getRight(),
                windowInsetsCompat.getBottom()
        );
    }

    @Override
    public void setOrientation(int orientation) {
        // Compared before super.setOrientation stores the new value; afterwards getOrientation
        // would already return it and change would always be false.
        boolean change = (orientation != getOrientation());
        super.setOrientation(orientation);
        if (change) {
            // Passes whether the new orientation is 0, and only on a real change, so repeated
            // calls with the same value do not notify the leave container again.
            containerHelper.onOrientationChanged(orientation == 0);
        }
    }

    @Override
    protected String getTag() {
        return "ZmNoHostStateContainer";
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
        // With an activity the title helper draws the title with both flags false; without one,
        // only the meeting number text is cleared to an empty string.
        if (activity != null) {
            controlHelper.updateTitleView(false, false);
        } else {
            if (meetingNumberView != null) {
                meetingNumberView.setText("");
            }
        }

        // The topic is written whether or not an activity exists.
        if (meetingTopicView != null) {
            meetingTopicView.setText(MeetingUtils.getMeetingTopic());
        }
    }

    @Override
    public void onClick(View v) {
        // Identity comparison with the stored button, so clicks reported from any other view are
        // ignored.
        if (v == leaveButton) {
            containerHelper.leaveMeeting();
        }
    }
}
