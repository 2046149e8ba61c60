// Stand-in for the meeting SDK's MeetingContainerProvider: gives the toolbar and status parts of the conference screen
package us.zoom.proguard;

import com.belrozo.videobox.conference.ui.container.control.MeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.control.MeetingStatusContainer;

public interface MeetingContainerProvider {
    MeetingControlContainer getMeetingControlContainer();

    MeetingStatusContainer getMeetingStatusContainer();
}
