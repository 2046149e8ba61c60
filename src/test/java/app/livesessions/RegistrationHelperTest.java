/*
 * Checks how RegistrationHelper picks a session's register label from the recording, paid,
 * registered and status flags, and how applyRegistrationState sets a chip's text, visibility and
 * countdown. The label helper fixes the price at "₹99" and the start time at zero, so each
 * assertion changes only the four flags under test. When no button should appear, getRegisterLabel
 * returns the plain string "hide" instead of a string resource.
 */
package app.livesessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.gdclive.courses.R;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RegistrationHelper helper = RegistrationHelper.INSTANCE;

    /**
     * Passes a fixed start time of 0L, so calls differ only in recording, paid, registered and
     * status.
     */
    private String label(boolean recording, boolean paid, boolean registered, String status) {
        return helper.getRegisterLabel(context, recording, paid, registered, "₹99", status, 0L);
    }

    @Test
    public void visitorOfAnUpcomingSessionRegistersFreeOrForThePrice() {
        assertEquals(context.getString(R.string.claim_free_seat), label(false, false, false, "upcoming"));
        assertEquals(context.getString(R.string.paid_registration_label, "₹99"), label(false, true, false, "upcoming"));
    }

    @Test
    public void registeredLearnerJoinsWaitsOrWatchesTheRecording() {
        assertEquals(context.getString(R.string.join_now), label(false, false, true, "LIVE"));
        assertEquals(context.getString(R.string.join_waiting_room), label(false, false, true, "upcoming"));
        assertEquals(context.getString(R.string.watch_recording), label(true, false, true, "completed"));
        // A registered learner of a completed session with no recording gets "hide" rather than a
        // label.
        assertEquals("hide", label(false, false, true, "completed"));
    }

    @Test
    public void endedSessionOffersOnlyAFinishedRecording() {
        assertEquals(context.getString(R.string.paid_recording_label, "₹99"), label(true, true, false, "expired"));
        assertEquals(context.getString(R.string.access_free_recording), label(true, false, false, "completed"));
        assertEquals("hide", label(false, true, false, "expired"));
        // An unrecognised status string maps to no SessionStatus at all.
        assertNull(SessionStatus.Companion.fromValue("unknown"));
    }

    @Test
    public void sessionStartingSoonCountsDownOthersShowTheirState() {
        Chip chip = new Chip(new android.view.ContextThemeWrapper(context, R.style.AppTheme));
        // A start one hour ahead (3,600,000 ms) gives a running timer and chip text beginning
        // "Starts in 0". The timer is cancelled at once so it cannot tick during the later
        // assertions.
        CountDownTimer timer = helper.applyRegistrationState(context, chip, false, "upcoming",
                System.currentTimeMillis() + 3_600_000L);
        assertNotNull(timer);
        timer.cancel();
        assertEquals(true, chip.getText().toString().startsWith("Starts in 0"));

        assertNull(helper.applyRegistrationState(context, chip, true, "completed", 0L));
        assertEquals("Recording available", chip.getText().toString());
        // An unknown status hides the chip; the returned timer is not checked here.
        helper.applyRegistrationState(context, chip, false, "bogus", 0L);
        assertEquals(View.GONE, chip.getVisibility());
    }
}
