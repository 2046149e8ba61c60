/*
 * Drives the conference screen through a fixed sequence of meeting events and prints what each
 * step shows. It starts from the joined meeting that ConferenceSharingExample.withDocuments sets
 * up and uses the view helpers statically imported from ConferenceLauncher. Engine messages go
 * through send, which wraps the payload in a ConfNativeMsg for the ConfControllerMgr singleton and
 * calls idle before returning. caption instead puts a value straight into the activity's
 * view-model live data. run is split into blocks that each open a fresh activity and finish it
 * before the next, and it resets the caption and translation state it changes, because that state
 * is held by singletons that outlive each activity. The helpers are package-private so that
 * ConferenceSessionsTest can import them statically.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;

import android.app.Activity;
import android.content.Intent;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.state.ConfControllerMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.fragment.PromotePanelistFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import us.zoom.proguard.ConfNativeMsg;
import us.zoom.proguard.ConfNativeMsgInfo;
import us.zoom.proguard.ClosedCaptionInfo;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.UserEventItem;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.proguard.UserInstTypeInfo;

/**
 * The conference screen's sessions in the meeting example (run after ConferenceSharingExample): the meeting engine
 * reports a live stream that failed to start, the immersive view and the answers to a promotion to panelist; the
 * poll screen returns a vote. Each reaches the session the conference activity (or the simple in-meeting screen)
 * started; prints the tips and what the screens show. Then the meeting's captions reach the caption bar of the
 * conference screen (its dynamic panels), as heard and translated; users who join or leave are named; the PiP video
 * follows the active speaker, the deck user and Meera's video, as the screen's PiP video model picks them.
 */
final class ConferenceSessionsExample {
    /**
     * User ids for two users this code adds itself. The same constant goes into CmmUser when the
     * user is listed and into UserEventItem in the engine message, so the event refers to the user
     * just added.
     */
    static final long NILA = 16781312L, ROOM = 16782336L;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ConferenceSessionsExample() {
    }

    /** The SDK's part: the meeting engine sends a message to the conference screen's controller. */
    static <T> boolean send(ZmConfNativeMsgType type, T data) {
        // Every message here is built with a first ConfNativeMsgInfo argument of 1. The handled
        // flag is read before idle runs, so it is exactly what onConfNativeMsg returned.
        boolean handled = ConfControllerMgr.getInstance().onConfNativeMsg(new ConfNativeMsg<>(new ConfNativeMsgInfo(1, type), data));
        idle();
        return handled;
    }

    static String lastTip() {
        // This is Robolectric's latest toast text, or null when no toast has been shown since the
        // last ShadowToast.reset. The tests use the null case to check that a message raised no
        // tip.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SDK's caption model: a caption message of the meeting reaches the screen's view model. */
    static void caption(ZmConfPipActivity activity, ClosedCaptionInfo info) {
        // This skips the controller and sets the value on this activity's view model only, so only
        // observers bound to that activity see it. LiveData.setValue must run on the main thread,
        // which is where the Robolectric test runs.
        ConfViewModelManager.getInstance().getConfViewModel(activity).getLiveDataHolder()
                .getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED).setValue(info);
        idle();
    }

    static android.view.View captionBar(ZmConfPipActivity activity) {
        // The captions are read from the whole dynamicPanels container, not from a single text
        // view.
        return activity.findViewById(us.zoom.videomeetings.R.id.dynamicPanels);
    }

    /** The PiP video: the user the screen's PiP video model picked. */
    static String pipVideo(ZmConfPipActivity activity) {
        // If the pipVideoUser view is missing, findViewById returns null and getText throws,
        // rather than yielding an empty string.
        return ((android.widget.TextView) activity.findViewById(us.zoom.videomeetings.R.id.pipVideoUser)).getText().toString();
    }

    static void run() throws Exception {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        ConferenceSharingExample.inst().addLiveChannel("YouTube");
        // A live channel is registered first so that this status has a channel to report on.
        // Status 53 is the value the test pairs with the stream-failed tip.
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(53, 0));
        System.out.println("== The live stream to YouTube does not start: tip \"" + lastTip() + "\"");

        Intent poll = new Intent("poll");
        activity.startActivityForResult(poll, 1011);
        // receiveResult matches the result to the pending startActivityForResult call by the same
        // intent object, with request code 1011. RESULT_OK is the case that shows the vote tip;
        // the test shows that RESULT_CANCELED shows none.
        Shadows.shadowOf(activity).receiveResult(poll, Activity.RESULT_OK, new Intent());
        idle();
        System.out.println("== The poll screen returns a vote: tip \"" + lastTip() + "\"");

        // The payload is a Boolean. The test shows that a String payload leaves immersive mode
        // off.
        send(ZmConfNativeMsgType.IMMERSE_MODE_ENABLE, true);
        System.out.println("== The host starts the immersive view: running " + ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground()
                + ", gallery locked " + ZmImmersiveMgr.getInstance().shouldLockImmersiveGalleryView());
        send(ZmConfNativeMsgType.IMMERSE_TIP_DOWNLOAD_FAILED, null);
        System.out.println("== Its scene does not download: tip \"" + lastTip() + "\"");
        send(ZmConfNativeMsgType.IMMERSE_MODE_DISABLE, true);
        System.out.println("== The host stops it: running " + ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground());
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(90, 0));
        System.out.println("== The meeting is recorded: dialog " + texts(dialogView()));
        // Each dialog is closed with OK before the next status is sent, so dialogView reads the
        // new dialog and not the old one.
        click(dialogView(), "OK");
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(49, 0));
        System.out.println("== Cloud recording does not start in time: dialog " + texts(dialogView()));
        click(dialogView(), "OK");
        // The conference activity is finished here, so the promote page below is the screen the
        // next engine messages are read against.
        activity.finish();

        Intent promote = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, PromotePanelistFragment.class.getName());
        // setup() takes the activity through create, start and resume. SimpleInMeetingActivity is
        // given the fragment class name through the ARG_FRAGMENT_CLASS extra.
        SimpleInMeetingActivity simple = Robolectric.buildActivity(SimpleInMeetingActivity.class, promote).setup().get();
        idle();
        android.view.View page = simple.getWindow().getDecorView();
        System.out.println("== Promote to panelist page");
        System.out.println("   " + texts(page));
        // The payload is the id of the user who declined the promotion.
        send(ZmConfNativeMsgType.PROMOTE_CONFIRM_RECEIVE_FAILED, RAVI);
        System.out.println("== Ravi does not accept: " + texts(page));
        // The second ConfStatusData field is 0 here. The test shows that a non-zero value turns
        // the same status 121 into an error text that carries that number.
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(121, 0));
        System.out.println("== Asha is promoted: " + texts(page));
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(122, 0));
        System.out.println("== Asha is moved back: " + texts(page));
        simple.finish();

        ZmConfPipActivity captions = ConferenceSharingExample.withDocuments();
        // Translation is cleared first, so the caption is shown as spoken.
        ConferenceSharingExample.inst().getConfLTTMgr().setMeetingTranslationLanguage(null, false);
        // Only the text and the fourth argument vary between captions in this run: 400 for spoken
        // lines and 3 for the translated line. The failing translation also passes 1 as the second
        // argument and null as the text.
        caption(captions, new ClosedCaptionInfo("Let's look at the revenue chart first", 0, 0, 400, true));
        show("Asha speaks: the caption bar", captions.getWindow().getDecorView(), "conf-19-captions.png");
        // idleFor advances the main looper's clock and runs whatever became due. The test shows
        // that 6 seconds after a caption the bar is empty, while 3 seconds is not enough.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        System.out.println("== Six seconds later: caption bar " + texts(captionBar(captions)));
        ConferenceSharingExample.inst().getConfLTTMgr().setMeetingTranslationLanguage("French", true);
        // Both the translation language and the caption flag are set. The test shows that with
        // setShowCaption(0) even a spoken line leaves the bar empty while translating.
        ConfDataHelper.getInstance().setShowCaption(1);
        caption(captions, new ClosedCaptionInfo("Next, the SQL results", 0, 0, 400, true));
        caption(captions, new ClosedCaptionInfo("Ensuite, les resultats SQL", 0, 0, 3, true));
        System.out.println("== Captions translated to French: " + texts(captionBar(captions)));
        caption(captions, new ClosedCaptionInfo(null, 1, 0, 2, true));
        System.out.println("== A translation it cannot make: " + texts(captionBar(captions)));
        // Both values are reset because they are held by singletons that outlive this activity and
        // would otherwise carry into the next block.
        ConferenceSharingExample.inst().getConfLTTMgr().setMeetingTranslationLanguage(null, false);
        ConfDataHelper.getInstance().setShowCaption(0);
        captions.finish();
        ZmConfPipActivity users = ConferenceSharingExample.withDocuments();
        ConferenceSharingExample.inst().getUserList().addUser(new com.belrozo.videobox.confapp.CmmUser(NILA, "Nila Das", "nila@learners.example"));
        // The third UserEventsInfo argument is 0 for this join and 1 for the leave below. The user
        // is added to the list before the event so the tip can name them.
        send(ZmConfNativeMsgType.USER_EVENTS, new UserEventsInfo(1, false, 0, java.util.Arrays.asList(new UserEventItem(NILA))));
        System.out.println("== Nila joins: tip \"" + lastTip() + "\", users " + texts(users.findViewById(us.zoom.videomeetings.R.id.userList)));
        ConferenceSharingExample.inst().getUserList().removeUser(RAVI);
        send(ZmConfNativeMsgType.USER_EVENTS, new UserEventsInfo(1, false, 1, java.util.Arrays.asList(new UserEventItem(RAVI))));
        System.out.println("== Ravi leaves: tip \"" + lastTip() + "\", users " + texts(users.findViewById(us.zoom.videomeetings.R.id.userList)));
        users.finish();

        ZmConfPipActivity pip = ConferenceSharingExample.withDocuments();
        java.util.List<Object> changes = new java.util.ArrayList<>();
        // Every value posted to ACTIVE_VIDEO_CHANGED while pip is active is recorded, so
        // changes.size() counts the active-video changes.
        ConfViewModelManager.getInstance().getConfViewModel(pip).getLiveDataHolder().getLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED).observe(pip, changes::add);
        click(pip.getWindow().getDecorView(), "Start Video");
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO, new UserInstTypeInfo(1, ASHA));
        System.out.println("== Asha speaks: PiP video \"" + pipVideo(pip) + "\"");
        // The same user is sent twice in a row. The test expects only one change, so a repeat of
        // the current active user is not posted again.
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO, new UserInstTypeInfo(1, ASHA));
        System.out.println("== Asha speaks on: PiP video \"" + pipVideo(pip) + "\", active video changes " + changes.size());
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO_FOR_DECK, new UserInstTypeInfo(1, RAVI));
        // While my video is on, the deck message leaves the PiP video on the current speaker.
        System.out.println("== Ravi is the deck user while Meera sends video: PiP video \"" + pipVideo(pip) + "\"");
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO, new UserInstTypeInfo(1, MEERA));
        System.out.println("== Meera speaks: PiP video \"" + pipVideo(pip) + "\"");
        click(pip.getWindow().getDecorView(), "Stop Video");
        // After Stop Video, the test expects the last speaker to remain in the PiP video, marked
        // as video off.
        System.out.println("== Meera stops her video: PiP video \"" + pipVideo(pip) + "\"");
        // With no video being sent, the same deck message that was ignored earlier now takes the
        // PiP video.
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO_FOR_DECK, new UserInstTypeInfo(1, RAVI));
        System.out.println("== Ravi is the deck user, no one sends video: PiP video \"" + pipVideo(pip) + "\"");
        pip.finish();
    }
}
