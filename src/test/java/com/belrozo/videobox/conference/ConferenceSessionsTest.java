/*
 * Robolectric tests that assert what ConferenceSessionsExample only prints, reusing its helpers
 * and those of ConferenceLauncher and ConferenceSharingExample. Most tests open the conference
 * activity with withDocuments. They then push either an engine message through send or a value
 * into a view-model live data, and assert on the latest toast, the top dialog or the texts under a
 * view. Most tests also check a case that must not react: a status with no tip, a cancelled poll,
 * a non-Boolean payload, a covered page, a room user, or a deck user while video is on. That way a
 * handler that reacts too widely fails. Tests that change singleton state reset it, either with
 * ShadowToast.reset or in a finally block.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.NILA;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.ROOM;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.caption;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.captionBar;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.lastTip;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.pipVideo;
import static com.belrozo.videobox.conference.ConferenceSessionsExample.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.fragment.PromotePanelistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import us.zoom.proguard.ClosedCaptionInfo;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.UserEventItem;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.proguard.UserInstTypeInfo;

/** The conference screen's sessions: the tips (a live stream that does not start, a submitted vote), the immersive view, the answers to a promotion to panelist, each sent by the meeting engine through the conference controller; the captions in the screen's dynamic panels; users who join or leave (the PiP user model); the PiP video (the PiP video model). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.belrozo.videobox.VideoBoxApplication.class)
public class ConferenceSessionsTest {

    /**
     * Status 53, sent with a live channel added, must raise the stream tip. Toasts are reset
     * before status 54, so a null latest toast proves that 54 raised no tip of its own.
     */
    @Test
    public void aLiveStreamThatDoesNotStartShowsItsTip() {
        ConferenceSharingExample.withDocuments();
        ConferenceSharingExample.inst().addLiveChannel("YouTube");
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(53, 0));
        assertEquals("The meeting could not start streaming to YouTube.", lastTip());
        ShadowToast.reset();
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(54, 0));
        assertNull(lastTip());
    }

    /**
     * The same intent and request code 1011 are started twice. The RESULT_CANCELED result must
     * leave no toast at all, so the vote tip is tied to RESULT_OK alone and not to any poll
     * result.
     */
    @Test
    public void thePollScreenShowsTheVoteTipOnlyWhenAVoteIsSubmitted() {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        Intent poll = new Intent("poll");
        activity.startActivityForResult(poll, 1011);
        Shadows.shadowOf(activity).receiveResult(poll, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertNull(lastTip());
        activity.startActivityForResult(poll, 1011);
        Shadows.shadowOf(activity).receiveResult(poll, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("Your vote has been submitted", lastTip());
    }

    /**
     * Enabling immersive mode must turn on both background erasing and the gallery lock. Disabling
     * is checked only through the background flag, which the String payload below must not turn
     * back on.
     */
    @Test
    public void theImmersiveViewFollowsTheHost() {
        ConferenceSharingExample.withDocuments();
        send(ZmConfNativeMsgType.IMMERSE_MODE_ENABLE, true);
        assertTrue(ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground());
        assertTrue(ZmImmersiveMgr.getInstance().shouldLockImmersiveGalleryView());
        send(ZmConfNativeMsgType.IMMERSE_TIP_DOWNLOAD_FAILED, null);
        assertEquals("The immersive scene could not be downloaded", lastTip());
        send(ZmConfNativeMsgType.IMMERSE_MODE_DISABLE, true);
        assertFalse(ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground());
        // a payload that is not a yes/no leaves the view as it is
        send(ZmConfNativeMsgType.IMMERSE_MODE_ENABLE, "on");
        assertFalse(ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground());
    }

    /**
     * Only joinMeeting is called, not withDocuments, so this test does not open the conference
     * activity itself. The messages are read against the promote page hosted by
     * SimpleInMeetingActivity.
     */
    @Test
    public void theMeetingsAnswersToAPromotionReachThePromotePageOnTop() {
        joinMeeting(true, false);
        Intent promote = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, PromotePanelistFragment.class.getName());
        ActivityController<SimpleInMeetingActivity> c = Robolectric.buildActivity(SimpleInMeetingActivity.class, promote).setup();
        idle();
        View page = c.get().getWindow().getDecorView();
        send(ZmConfNativeMsgType.PROMOTE_CONFIRM_RECEIVE_FAILED, RAVI);
        assertNotNull(find(page, "Ravi Kumar declined to become a panelist"));
        // A non-zero second field makes status 121 report failure, with that number in the text.
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(121, 3));
        assertNotNull(find(page, "The promotion failed (error 3)"));
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(121, 0));
        assertNotNull(find(page, "The attendee is a panelist now"));
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(122, 0));
        assertNotNull(find(page, "The panelist is an attendee again"));
        // another page over the promote page: the answer is dropped
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment(), "other").commitNow();
        // The same success status that updated the page earlier is sent again, now with another
        // fragment added over the page.
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(121, 0));
        // This text was replaced by the answer to status 122, so finding it again would mean the
        // covered page still took the status 121 answer.
        assertNull(find(page, "The attendee is a panelist now"));
        // The controller is taken through pause, stop and destroy so the hosted page does not
        // outlive the test.
        c.pause().stop().destroy();
    }

    /**
     * Traced timeline: the first caption at 0 s, a second caption at 3 s, the second still shown
     * at 6 s, and the bar empty at 9 s. A new caption therefore keeps the bar for more than 3 s,
     * and it clears within 6 s of the last caption.
     */
    @Test
    public void captionsShowWhatIsSaidUntilNothingMoreIsSaid() {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        ConferenceSharingExample.inst().getConfLTTMgr().setMeetingTranslationLanguage(null, false);
        caption(activity, new ClosedCaptionInfo("Let's look at the revenue chart first", 0, 0, 400, true));
        assertNotNull(find(captionBar(activity), "Let's look at the revenue chart first"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        caption(activity, new ClosedCaptionInfo("and then the table", 0, 0, 400, true));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNotNull(find(captionBar(activity), "and then the table"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("", texts(captionBar(activity)));
        // captions turned off take the bar away at once
        caption(activity, new ClosedCaptionInfo("One more thing", 0, 0, 400, true));
        // Captions are turned off through the view model's ON_CC_OPTION_CHANGE live data, the same
        // direct route the caption helper uses, and idle runs before the check.
        ConfViewModelManager.getInstance().getConfViewModel(activity).getLiveDataHolder().getLiveData(ZmConfLiveDataType.ON_CC_OPTION_CHANGE).setValue(false);
        idle();
        assertEquals("", texts(captionBar(activity)));
    }

    /**
     * The try/finally restores the translation language and the caption flag even if an assertion
     * fails, because both are held by singletons that the next test would inherit.
     */
    @Test
    public void translatedCaptionsShowOnlyWhileCaptionsAreOn() {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        ConferenceSharingExample.inst().getConfLTTMgr().setMeetingTranslationLanguage("French", true);
        try {
            ConfDataHelper.getInstance().setShowCaption(0);
            caption(activity, new ClosedCaptionInfo("Next, the SQL results", 0, 0, 400, true));
            // While translating with captions off, nothing is shown, not even the spoken line.
            assertEquals("", texts(captionBar(activity)));
            ConfDataHelper.getInstance().setShowCaption(1);
            caption(activity, new ClosedCaptionInfo("Next, the SQL results", 0, 0, 400, true));
            // A spoken line followed by its translation, sent with fourth argument 3, leaves both
            // texts in the bar together.
            caption(activity, new ClosedCaptionInfo("Ensuite, les resultats SQL", 0, 0, 3, true));
            assertNotNull(find(captionBar(activity), "Next, the SQL results"));
            assertNotNull(find(captionBar(activity), "Ensuite, les resultats SQL"));
            // A caption with null text and second argument 1 is shown as the message that
            // translation is not possible.
            caption(activity, new ClosedCaptionInfo(null, 1, 0, 2, true));
            assertNotNull(find(captionBar(activity), "Captions in English cannot be translated to Tamil"));
        } finally {
            ConferenceSharingExample.inst().getConfLTTMgr().setMeetingTranslationLanguage(null, false);
            ConfDataHelper.getInstance().setShowCaption(0);
        }
    }

    @Test
    public void usersWhoJoinOrLeaveAreNamedAndListed() {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        ConferenceSharingExample.inst().getUserList().addUser(new com.belrozo.videobox.confapp.CmmUser(NILA, "Nila Das", "nila@learners.example"));
        // A join is sent with third argument 0, and the leave below with 1. Each user is added to
        // or removed from the list before its event, and the test checks both the tip and the
        // userList texts.
        send(ZmConfNativeMsgType.USER_EVENTS, new UserEventsInfo(1, false, 0, java.util.Arrays.asList(new UserEventItem(NILA))));
        assertEquals("Nila Das joined the meeting", lastTip());
        assertNotNull(find(activity.findViewById(us.zoom.videomeetings.R.id.userList), "Nila Das"));
        ConferenceSharingExample.inst().getUserList().removeUser(RAVI);
        send(ZmConfNativeMsgType.USER_EVENTS, new UserEventsInfo(1, false, 1, java.util.Arrays.asList(new UserEventItem(RAVI))));
        assertEquals("Ravi Kumar left the meeting", lastTip());
        assertNull(find(activity.findViewById(us.zoom.videomeetings.R.id.userList), "Ravi Kumar"));
        // a room the meeting adds itself is not named
        ShadowToast.reset();
        ConferenceSharingExample.inst().getUserList().addUser(new com.belrozo.videobox.confapp.CmmUser(ROOM, "Board room", "room@courses.example"));
        // The only difference from the earlier join is the extra argument 1 on UserEventItem. With
        // it, no tip is shown even though the user is in the list.
        send(ZmConfNativeMsgType.USER_EVENTS, new UserEventsInfo(1, false, 0, java.util.Arrays.asList(new UserEventItem(ROOM, 1))));
        assertNull(lastTip());
    }

    /**
     * Traced steps: ASHA twice gives one ACTIVE_VIDEO_CHANGED value. The deck message for RAVI
     * keeps ASHA while my video is on. MEERA followed by Stop Video shows MEERA marked as video
     * off. The deck message sent again then switches the PiP video to RAVI.
     */
    @Test
    public void thePipVideoFollowsTheActiveSpeakerTheDeckUserAndMyVideo() {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        java.util.List<Object> changes = new java.util.ArrayList<>();
        ConfViewModelManager.getInstance().getConfViewModel(activity).getLiveDataHolder().getLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED).observe(activity, changes::add);
        click(activity.getWindow().getDecorView(), "Start Video");
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO, new UserInstTypeInfo(1, ASHA));
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO, new UserInstTypeInfo(1, ASHA));
        assertEquals("Asha Rao", pipVideo(activity));
        assertEquals(1, changes.size());
        // the deck user takes the PiP video only while no one sends video
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO_FOR_DECK, new UserInstTypeInfo(1, RAVI));
        assertEquals("Asha Rao", pipVideo(activity));
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO, new UserInstTypeInfo(1, MEERA));
        click(activity.getWindow().getDecorView(), "Stop Video");
        assertEquals("Meera Nair (video off)", pipVideo(activity));
        send(ZmConfNativeMsgType.USER_ACTIVE_VIDEO_FOR_DECK, new UserInstTypeInfo(1, RAVI));
        assertEquals("Ravi Kumar", pipVideo(activity));
    }

    /**
     * Status 90 must raise the recording consent dialog. It is closed with OK before status 49, so
     * the second find searches the new dialog and cannot match text from the first.
     */
    @Test
    public void theMeetingsRecordingReachesTheScreensDialogSession() {
        ConferenceSharingExample.withDocuments();
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(90, 0));
        assertNotNull(find(dialogView(), "By staying in the meeting, you agree to be recorded."));
        click(dialogView(), "OK");
        send(ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED, new ConfStatusData(49, 0));
        assertNotNull(find(dialogView(), "Cloud recording did not start in time"));
    }

    /**
     * The camera-control request is set directly on the view model's FECC live data, not sent as
     * an engine message. After Approve, the test expects no dialog to be left on screen.
     */
    @Test
    public void aRequestToControlTheCameraIsAskedAndAnswered() {
        ZmConfPipActivity activity = ConferenceSharingExample.withDocuments();
        ConfViewModelManager.getInstance().getConfViewModel(activity).getLiveDataHolder().getLiveData(ZmConfLiveDataType.FECC_USER_REQEST_CONTROL_MY_CAM)
                .setValue(new com.belrozo.videobox.conference.viewmodel.model.ui.FeccRequestEvent(ASHA));
        idle();
        assertNotNull(find(dialogView(), "Asha Rao requests to control your camera"));
        click(dialogView(), "Approve");
        assertNull(dialogView());
    }
}
