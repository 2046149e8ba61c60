/*
 * Checks that broadcast payloads exchanged between the meeting and main processes survive
 * parceling, and that moving the meeting screen between background and front sends broadcasts. A
 * private helper writes a BroadcastMessage into a Parcel, reads it back and returns its payload,
 * which the first test compares field by field for four event types. The second test registers a
 * receiver with a collecting listener, moves a MeetingHost screen to the background and then to
 * the front, and idles the looper. It then asserts the number, order, types and class-name payload
 * of the messages heard.
 */
package com.belrozo.videobox.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.belrozo.videobox.MeetingHost;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.model.common.ActivityClassNameParam;
import com.belrozo.videobox.broadcast.model.pt.CallRoomEvent;
import com.belrozo.videobox.broadcast.model.pt.CommonEventParam;
import com.belrozo.videobox.broadcast.model.pt.LoginResultEventParam;
import com.belrozo.videobox.broadcast.model.pt.SipCallEvent;
import com.belrozo.videobox.common.model.ActivityProcessState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import us.zoom.proguard.BroadcastMessage;

/** The events the meeting and main processes send each other, as parcels in a broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class)
public class BroadcastParcelsTest {

    /**
     * Returns the payload of a copy of message made by a full write and read through a Parcel. The
     * cast is unchecked, so a payload of another type fails only when the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T acrossProcesses(BroadcastMessage message) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(message, 0);
        // Writing leaves the position at the end of the data, so it is rewound before reading;
        // without this the read would start past the written bytes.
        parcel.setDataPosition(0);
        // The class loader is passed so the nested payload's Parcelable class can be found while
        // the message is read back.
        BroadcastMessage back = parcel.readParcelable(BroadcastMessage.class.getClassLoader());
        // The parcel is returned to the pool only after the copy has been read out of it.
        parcel.recycle();
        return (T) back.getData();
    }

    @Test
    public void eventParcelsArriveWhole() {
        CallRoomEvent room = acrossProcesses(new BroadcastMessage(1, new CallRoomEvent(3, 42L, true)));
        assertEquals(3, room.getEvent());
        assertEquals(42L, room.getResult());
        assertTrue(room.isActiveMeeting());

        CommonEventParam common = acrossProcesses(new BroadcastMessage(2, new CommonEventParam(7, new byte[]{1, 2, 3})));
        assertEquals(7, common.getEvent());
        assertArrayEquals(new byte[]{1, 2, 3}, common.getContent());

        LoginResultEventParam login = acrossProcesses(new BroadcastMessage(3, new LoginResultEventParam(true, "join", "Meera Nair")));
        assertTrue(login.isLoginSuccess());
        assertEquals("join", login.getUrlAction());
        assertEquals("Meera Nair", login.getScreenName());

        SipCallEvent sip = acrossProcesses(new BroadcastMessage(4, new SipCallEvent(2, "call-9")));
        assertEquals(2, sip.getStatus());
        assertEquals("call-9", sip.getCallId());
    }

    @Test
    public void movingTheMeetingScreenTellsTheMainProcess() {
        MeetingHost.joinMeeting();
        VideoBoxApplication app = VideoBoxApplication.getNonNullInstance();
        List<BroadcastMessage> heard = new ArrayList<>();
        ZmConfBroadCastReceiver receiver = new ZmConfBroadCastReceiver();
        receiver.addListener(heard::add);
        // Registered as not exported, so the receiver gets only broadcasts sent from within this
        // app.
        app.registerReceiver(receiver, new IntentFilter(ZmConfBroadCastReceiver.ACTION), Context.RECEIVER_NOT_EXPORTED);

        Activity meeting = MeetingHost.meetingScreen();
        ActivityProcessState state = new ActivityProcessState();
        // Background then front should produce two broadcasts, in that order.
        state.onProcessMoveToBackground(meeting);
        state.onProcessMoveToFront(meeting);
        // Broadcast delivery is posted to the main looper, so nothing reaches the listener until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        assertEquals(23, heard.get(0).getType());
        assertEquals(24, heard.get(1).getType());
        // Only the second message's payload is checked; it names the class of the screen that came
        // to the front.
        assertEquals(meeting.getClass().getName(), ((ActivityClassNameParam) heard.get(1).getData()).getClassName());
    }
}
