package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;

import android.app.Activity;
import android.content.Intent;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.state.ConfControllerMgr;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.fragment.PromotePanelistFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import us.zoom.proguard.ConfNativeMsg;
import us.zoom.proguard.ConfNativeMsgInfo;
import us.zoom.proguard.ConfStatusData;

/**
 * The conference screen's sessions in the meeting example (run after ConferencePart2Example): the meeting engine
 * reports a live stream that failed to start, the immersive view and the answers to a promotion to panelist; the
 * poll screen returns a vote. Each reaches the session the conference activity (or the simple in-meeting screen)
 * started; prints the tips and what the screens show.
 */
final class ConferenceSessionsExample {
    private ConferenceSessionsExample() {
    }

    /** The SDK's part: the meeting engine sends a message to the conference screen's controller. */
    static <T> boolean send(ZmConfNativeMsgType type, T data) {
        boolean handled = ConfControllerMgr.getInstance().onConfNativeMsg(new ConfNativeMsg<>(new ConfNativeMsgInfo(1, type), data));
        idle();
        return handled;
    }

    static String lastTip() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void run() {
        ZmConfPipActivity activity = ConferencePart2Example.withDocuments();
        ConferencePart2Example.inst().addLiveChannel("YouTube");
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(53, 0));
        System.out.println("== The live stream to YouTube does not start: tip \"" + lastTip() + "\"");

        Intent poll = new Intent("poll");
        activity.startActivityForResult(poll, 1011);
        Shadows.shadowOf(activity).receiveResult(poll, Activity.RESULT_OK, new Intent());
        idle();
        System.out.println("== The poll screen returns a vote: tip \"" + lastTip() + "\"");

        send(ZmConfNativeMsgType.IMMERSE_MODE_ENABLE, true);
        System.out.println("== The host starts the immersive view: running " + ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground()
                + ", gallery locked " + ZmImmersiveMgr.getInstance().shouldLockImmersiveGalleryView());
        send(ZmConfNativeMsgType.IMMERSE_TIP_DOWNLOAD_FAILED, null);
        System.out.println("== Its scene does not download: tip \"" + lastTip() + "\"");
        send(ZmConfNativeMsgType.IMMERSE_MODE_DISABLE, true);
        System.out.println("== The host stops it: running " + ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground());
        activity.finish();

        Intent promote = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, PromotePanelistFragment.class.getName());
        SimpleInMeetingActivity simple = Robolectric.buildActivity(SimpleInMeetingActivity.class, promote).setup().get();
        idle();
        android.view.View page = simple.getWindow().getDecorView();
        System.out.println("== Promote to panelist page");
        System.out.println("   " + texts(page));
        send(ZmConfNativeMsgType.PROMOTE_CONFIRM_RECEIVE_FAILED, RAVI);
        System.out.println("== Ravi does not accept: " + texts(page));
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(121, 0));
        System.out.println("== Asha is promoted: " + texts(page));
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(122, 0));
        System.out.println("== Asha is moved back: " + texts(page));
        simple.finish();
    }
}
