// Stand-in for the meeting app's ZmBaseMainControlLayout: the view group holding the conference screen's toolbar and status parts
package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belrozo.videobox.conference.ui.container.control.MeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.control.MeetingStatusContainer;

public class ZmBaseMainControlLayout extends FrameLayout {
    private MeetingControlContainer controlContainer;
    private MeetingStatusContainer statusContainer;

    public ZmBaseMainControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingControlContainer getMeetingControlContainer() {
        return controlContainer;
    }

    public MeetingStatusContainer getMeetingStatusContainer() {
        return statusContainer;
    }
}
