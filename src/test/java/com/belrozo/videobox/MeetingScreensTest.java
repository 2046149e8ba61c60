/*
 * Runs two Robolectric UI flows against the state MeetingHost.joinMeeting sets up before each
 * test. The first launches the green-room transform screen from the meeting screen, builds it from
 * the queued intent, and checks its text and the cleared join-in-back flag. It also checks that
 * the screen closes itself when no action is given. The second opens the subscription page and
 * checks that, when no plan can be bought, only the error message is shown and closing the page
 * starts nothing else.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.billing.SubscriptionDetailActivity;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.conference.model.data.TransformAction;
import com.belrozo.videobox.fragment.TransformFragmentLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The green room turning into the meeting, and the subscription page (billing answers unpaid). */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class)
public class MeetingScreensTest {
    /**
     * Runs before each test, so each one starts from a fresh join that includes the billing data
     * the subscription page reads.
     */
    @Before
    public void join() {
        MeetingHost.joinMeeting();
    }

    @Test
    public void greenRoomTurnsIntoTheMeeting() {
        ZMActivity meeting = MeetingHost.meetingScreen();
        // Setting the flag to true first is what lets the later assertFalse show that the
        // transform screen resets it.
        CmmGREventSink.getInstance().setGRJoinInBack(true);
        GreenRoomTransformActivity.launch(meeting, new TransformAction(TransformAction.GREEN_ROOM_TO_MEETING));
        // Robolectric only records the started intent and does not run the activity, so the test
        // builds the activity from that intent itself.
        Intent next = shadowOf(meeting).getNextStartedActivity();
        GreenRoomTransformActivity room = Robolectric.buildActivity(GreenRoomTransformActivity.class, next).setup().get();

        assertFalse(room.isFinishing());
        // The launched fragment's root view is a TextView holding the transform text.
        TextView text = (TextView) room.getSupportFragmentManager().findFragmentByTag(TransformFragmentLauncher.TAG).getView();
        assertEquals("Moving from the green room into the meeting", text.getText().toString());
        assertFalse(CmmGREventSink.getInstance().isGRJoinInBack());

        // without a transform action there is nothing to show: the screen closes
        GreenRoomTransformActivity empty = Robolectric.buildActivity(GreenRoomTransformActivity.class,
                new Intent(meeting, GreenRoomTransformActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void subscriptionPageShowsThatPlansCannotBeBought() {
        // Started without an activity, so the intent is recorded on the application's shadow
        // rather than on an activity's shadow.
        SubscriptionDetailActivity.start(true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), next.getComponent().getClassName());
        SubscriptionDetailActivity page = Robolectric.buildActivity(SubscriptionDetailActivity.class, next).setup().get();
        // Idling the main looper runs the posted work that delivers the account's plans, so the
        // visibility checks see the final state.
        shadowOf(Looper.getMainLooper()).idle();

        // the account's plans arrive, the store lists none of them: the page says so and offers nothing to buy
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtErrorMsg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnProMonthly).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnProAnnual).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressBarLoading).getVisibility());

        page.findViewById(R.id.btnClose).performClick();
        assertTrue(page.isFinishing());
        // getNextStartedActivity consumed the earlier intent, so null here means closing the page
        // queued no new activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
