/*
 * Tests the conference screen's host-key and meeting-password dialogs under Robolectric, using
 * ConferenceLauncher's static helpers to join the meeting, open the screen, read the newest dialog
 * and click its buttons. Each test first makes a request on the meeting and checks the dialog
 * shown while the answer is still queued on the main looper. It then idles the looper and checks
 * the answer. An after-test step clears the host key and password so they do not carry into the
 * next test that joins.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conference screen's dialog proxies (ConfDialogUiProxy, ZmJoinConfirmUIProxy) answering the stand-in meeting. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDialogProxyTest {

    @After
    public void clearSettings() {
        ConfInst inst = ConferenceSharingExample.inst();
        inst.setHostKey(null);
        inst.setPassword(null);
    }

    @Test
    public void aWrongHostKeyIsRefusedAndTheMeetingsKeyMakesThisUserHost() {
        ConfInst inst = joinMeeting(true, false);
        inst.setHostKey("246810");
        open();
        inst.claimHostWithHostKey("111111");
        // The verification is still queued on the main looper, so only the verifying dialog is on
        // screen; the idle on the next line delivers the refusal.
        assertTrue(texts(dialogView()).contains("Verifying host key"));
        idle();
        assertNotNull(find(dialogView(), "The host key you entered is incorrect. The host role stays with the current host."));
        assertEquals("Asha Rao", MeetingUtils.getHostName());
        click(dialogView(), "OK");

        // With the key that matches setHostKey, the host role moves from the ASHA user to this
        // device's MEERA user, and after idling no dialog is left showing.
        inst.claimHostWithHostKey("246810");
        idle();
        assertEquals("Meera Nair", MeetingUtils.getHostName());
        assertNull(dialogView());
    }

    @Test
    public void aWrongMeetingPasswordIsAskedAgainAndTheRightOneIsTaken() {
        ConfInst inst = joinMeeting(true, false);
        inst.setPassword("4321");
        open();
        inst.confirmMeetingInfo();
        assertNotNull(find(dialogView(), "Connecting to the meeting..."));
        idle();
        ((EditText) dialogView().findViewById(android.R.id.text2)).setText("1111");
        click(dialogView(), "Join");
        assertNotNull(find(dialogView(), "Incorrect meeting password. Please try again."));
        assertFalse(inst.isJoinConfirmed());
        ((EditText) dialogView().findViewById(android.R.id.text2)).setText("4321");
        click(dialogView(), "Join");
        assertTrue(inst.isJoinConfirmed());
        assertNull(dialogView());
    }
}
