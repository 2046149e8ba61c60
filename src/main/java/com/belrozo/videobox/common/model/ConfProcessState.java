/*
 * Handles lifecycle callbacks for conference activities and for the process as a whole. Two static
 * elapsed-realtime stamps are kept: one is set when a conference activity goes to the background,
 * and the other comes in through setLastInPTUI. isPTUIInFront compares the two.
 * onAfterStartActivity raises the AddToLibraryTask starting flag and schedules a reset after
 * DELAY_MS on the handler, and the flag is cleared earlier when a conference activity settles in
 * front. Process-level work waits for an initialized Mainboard, except that moving to the front
 * first clears notification 14 and checks the conference service.
 */
package com.belrozo.videobox.common.model;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.context.EventLogger;
import com.belrozo.videobox.conference.helper.AddToLibraryTask;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.ConfModuleManager;
import com.belrozo.videobox.conference.module.ConfStatusModule;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.NotificationMgr;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.model.IProcessStateImpl;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;

/**
 * 会议状态
 */
public class ConfProcessState implements IProcessStateImpl {
    private static final String TAG = "ConfProcessStateImpl";
    private static final long DELAY_MS = 3000;
    /**
     * Both stamps start at 0. While they are equal, the comparison in isPTUIInFront is false and
     * only the application's isPTInFront decides.
     */
    private static long lastInConfUiTime = 0;
    private static long lastInPtUiTime = 0;

    /**
     * The handler is bound to the looper of the thread that constructs this object, and
     * resetRunnable runs there.
     */
    private Handler handler = new Handler();

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            AddToLibraryTask.setActivityStarting(false);
        }
    };

    public static void setLastInPTUI(long mLastInPTUI) {
        lastInPtUiTime = mLastInPTUI;
        ZmAppUtils.printFunctionCallStack("setLastInPTUI mLastInPTUI=" + lastInPtUiTime);
    }

    private void goConfForGrJoinIfNeeded(Activity activity) {
        if (CmmGREventSink.getInstance().isGRJoinInBack()) {
            CmmGREventSink.getInstance().goConfForGRjoin(activity);
        }
    }

    public static boolean isPTUIInFront() {
        ZMLog.i(TAG, "mLastInPTUI=%d mLastInConfUI=%d", lastInPtUiTime, lastInConfUiTime);
        // Example: the conference UI went to the background at 5000 and PT was recorded at 7000,
        // so the result is true even if isPTInFront is false. With PT at 4000, isPTInFront alone
        // decides.
        return VideoBoxApplication.getNonNullInstance().isPTInFront() || lastInPtUiTime > lastInConfUiTime;
    }

    @Override
    public void notifyMoveToBackground(Activity activity) {
        // Drops any pending reset, so the starting flag keeps its current value until another
        // callback changes it.
        handler.removeCallbacks(resetRunnable);

        if (ConfHelper.isConfActivity(activity)) {
            lastInConfUiTime = SystemClock.elapsedRealtime();
            ZMLog.i(TAG, "notifyMoveToBackground mLastInConfUI=" + lastInConfUiTime);
        }
    }

    @Override
    public void notifyMoveToFrontInStable(Activity activity) {
        if (!(activity instanceof ZMActivity)) {
            return;
        }

        // ZmFoldableConfActivity is not recorded as EventLogger's current activity, but it still
        // goes through the foreground tracking below.
        if (!(activity instanceof ZmFoldableConfActivity)) {
            EventLogger.getInstance().setCurrentActivity(activity);
        }

        ZMActivity zmActivity = (ZMActivity) activity;
        ForegroundTaskManager.getInstance().onActivityMoveToFront(zmActivity);

        if (ConfHelper.isConfActivity(activity)) {
            AddToLibraryTask.setActivityStarting(false);
        }
    }

    @Override
    public void onAfterStartActivity(Activity activity) {
        if (ConfHelper.isConfActivity(activity)) {
            AddToLibraryTask.setActivityStarting(true);

            // Removing before posting keeps at most one reset pending. If two conference
            // activities start in a row, the 3000 ms window restarts from the second start.
            handler.removeCallbacks(resetRunnable);
            handler.postDelayed(resetRunnable, DELAY_MS);
        }
    }

    @Override
    public void onProcessMoveToBackground(Activity activity) {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null) {
            return;
        }

        if (!mainboard.isInitialized()) {
            return;
        }

        // Records whether video was running at the moment the process left the foreground.
        if (activity instanceof ZMActivity) {
            // 这里需要设置一下后台状态
            final ConfDataHelper dataHelper = ConfDataHelper.getInstance();
            dataHelper.setVideoStoppedByMoveToBackground(ConfModuleManager.getInstance().isVideoStarted());
        }

        // Leave-hint handling runs only for a conference activity with the hint set. Once the
        // Mainboard checks pass, the hint is cleared in every case, so it applies to a single
        // background transition.
        if (ConfHelper.isConfActivity(activity) && (ConfDataHelper.getInstance().isUserLeaveHint())) {
            ConfHelper.handleUserLeaveHint(activity, false);
        }
        ConfDataHelper.getInstance().setUserLeaveHint(false);
    }

    @Override
    public void onProcessMoveToFront(Activity activity) {
        // These two steps come before the Mainboard checks, so they run even when Mainboard is
        // missing or not initialized.
        NotificationMgr.removeNotification(VideoBoxApplication.getNonNullInstance(), 14);
        VideoBoxApplication.getNonNullInstance().checkConfService();
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null) {
            return;
        }

        if (!mainboard.isInitialized()) {
            return;
        }

        if (activity instanceof ZMActivity) {
            ZMActivity zmActivity = (ZMActivity) activity;
            // 这里需要设置一下前台状态
            ConfModuleManager.getInstance().onMoveToFront(zmActivity);
            // Runs after onMoveToFront, setting status 0 each time a ZMActivity brings an
            // initialized process forward.
            ConfStatusModule.getInstance().setStatus(0);
        }

        // Acts only when CmmGREventSink reports a GR join waiting in the background.
        goConfForGrJoinIfNeeded(activity);
    }

    @Override
    public void onUserInteraction() {

    }
}
