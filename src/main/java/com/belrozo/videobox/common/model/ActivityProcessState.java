/*
 * Reacts to activity and process lifecycle callbacks. When an activity settles in front, it goes
 * to the foreground task tracker and to TransactionSheets. When the whole process changes state,
 * it broadcasts the activity's class name with message code 23 when going to the background and 24
 * when coming to the front. The background transition also registers a conference-process
 * listener, and the front transition removes it, so the two calls are expected to alternate.
 */
package com.belrozo.videobox.common.model;

import android.app.Activity;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.common.ActivityClassNameParam;
import com.belrozo.videobox.ptapp.AutoLogoffChecker;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.utils.meeting.TransactionSheets;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.model.IProcessStateImpl;
import us.zoom.proguard.BroadcastMessage;

/**
 * PT 状态
 */
public class ActivityProcessState implements IProcessStateImpl {
    /**
     * Only the stop callback does work: it removes notification 14 if the conference process stops
     * while this listener is registered.
     */
    private VideoBoxApplication.IConfProcessListener listener = new VideoBoxApplication.IConfProcessListener() {
        @Override
        public void onConfProcessStarted() {

        }

        @Override
        public void onConfProcessStopped() {
            NotificationMgr.removeNotification(VideoBoxApplication.getNonNullInstance(), 14);
        }

    };

    @Override
    public void notifyMoveToBackground(Activity activity) {

    }

    @Override
    public void notifyMoveToFrontInStable(Activity activity) {
        // Activities that are not ZMActivity instances are ignored, so neither the foreground
        // tracker nor TransactionSheets sees them.
        if (!(activity instanceof ZMActivity)) {
            return;
        }
        ZMActivity zmActivity = (ZMActivity) activity;
        ForegroundTaskManager.getInstance().onActivityMoveToFront(zmActivity);

        TransactionSheets.checkActivity(zmActivity);
    }

    @Override
    public void onAfterStartActivity(Activity activity) {

    }

    @Override
    public void onProcessMoveToBackground(Activity activity) {
        // The same listener instance is used every time, so the removal in onProcessMoveToFront
        // matches this registration.
        VideoBoxApplication.getNonNullInstance().addConfProcessListener(listener);
        ZmConfBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                new BroadcastMessage(23, new ActivityClassNameParam(activity.getClass().getName())));

    }

    @Override
    public void onProcessMoveToFront(Activity activity) {
        // Clearing notification 14 here covers the case where the stop callback never fired while
        // the process was in the background.
        NotificationMgr.removeNotification(activity, 14);
        VideoBoxApplication.getNonNullInstance().removeConfProcessListener(listener);
        ZmConfBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                new BroadcastMessage(24, new ActivityClassNameParam(activity.getClass().getName())));
    }

    @Override
    public void onUserInteraction() {
        // Every UI interaction resets the idle tracking kept by AutoLogoffChecker.
        AutoLogoffChecker.getInstance().onUserActivityOnUI();
    }
}
