/*
 * Checks the refer-and-earn screen against the test backend. The backend is started and the
 * default test user is logged in before the activity is built, because the screen fills in that
 * user's code during setup. The test reads the code and the button label from the views. It then
 * clicks the button and captures the share intent the activity fires.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galridex.reader.activity.ScreenTestSupport;
import com.gdclive.courses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Refer-and-earn shows the learner's own code and shares it with the app's download link. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReferNEarnActivityTest {

    @Test
    public void showsTheLearnersCodeAndSharesIt() throws Exception {
        ScreenTestSupport.startBackend();
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        // setup() takes the activity through create, start and resume, so the views are already
        // filled when the assertions run.
        ReferNEarnActivity activity = Robolectric.buildActivity(ReferNEarnActivity.class).setup().get();

        assertEquals("MEERA50", ((TextView) activity.findViewById(R.id.refral_code)).getText().toString());
        assertEquals(activity.getString(R.string.invite_friends),
                ((TextView) activity.findViewById(R.id.more_options_button)).getText().toString());

        activity.findViewById(R.id.more_options_button).performClick();
        // Robolectric records started activities instead of launching them, so the next recorded
        // intent is the share fired by the click above, or null if nothing was started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("MEERA50"));
        // The shared text must carry both the code and a store link built from the package-name
        // resource, so a change to either string fails here.
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + activity.getString(R.string.packageName)));
    }
}
