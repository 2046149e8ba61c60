// Stand-in for the meeting SDK's ConfLeaveHelper: leaves the meeting from a meeting screen and closes it
package us.zoom.proguard;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ConfLeaveHelper {

    public static void leaveConference(LeaveConfirmActivity activity) {
        ConfInstManager.getInstance().getDefaultConfInst().leave();
        activity.finish();
    }
}
