// Stand-in for the meeting app's MeetingStatusContainer: the status line of the conference screen
package com.belrozo.videobox.conference.ui.container.control;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;

public class MeetingStatusContainer extends BaseConfContainer {

    @Override
    protected String getLogTag() {
        return "MeetingStatusContainer";
    }
}
