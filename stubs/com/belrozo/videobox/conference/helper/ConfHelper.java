// Stand-in for the meeting SDK's ConfHelper: the SDK's meeting-screen helpers
package com.belrozo.videobox.conference.helper;

import android.app.Activity;

import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.module.ConfModuleManager;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public final class ConfHelper {
    private ConfHelper() {
    }

    public static boolean isConfActivity(Activity activity) {
        return activity instanceof ZmFoldableConfActivity;
    }

    /** The user leaves the meeting screen (home key): its video stops while it is away. */
    public static void handleUserLeaveHint(Activity activity, boolean fromPip) {
        ConfModuleManager.getInstance().setVideoStarted(false);
    }

    // the recording row's stop button asked to stop the recording (its dialog confirms)
    public static void onStopRecordRequested(us.zoom.androidlib.app.ZMActivity activity) {
        us.zoom.androidlib.util.ZMLog.i("ConfHelper", "stop record requested");
    }

    // conference screen
    /** Lays a state screen's centre out for the orientation (0: portrait, vertical). */
    public static void adjustLayout(int orientation, android.view.ViewGroup root) {
        android.view.View center = root.findViewById(us.zoom.videomeetings.R.id.center);
        if (center instanceof android.widget.LinearLayout)
            ((android.widget.LinearLayout) center).setOrientation(orientation == 0
                    ? android.widget.LinearLayout.VERTICAL : android.widget.LinearLayout.HORIZONTAL);
    }

    // the dynamic control container: runs the task once the meeting is connected (at once when it is)
    public static void runWhenReady(us.zoom.androidlib.app.ZMActivity activity, Runnable task) {
        if (com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()) task.run();
    }

    // the dynamic content container: who asks to control this device's camera
    public static String getFeccRequestTitle(android.content.Context context, com.belrozo.videobox.conference.viewmodel.model.ui.FeccRequestEvent event) {
        com.belrozo.videobox.confapp.CmmUser user = ConfInstManager.getInstance().getConfInst().getUserById(event.getNodeId());
        return context.getString(us.zoom.videomeetings.R.string.zm_fecc_msg_request_control, user == null ? "" : user.getScreenName());
    }
}
