/*
 * Robolectric tests of the first screens: the splash is built and its latest alert is read for the
 * licence refusal; the organisation switch is driven by typing a code and clicking submit; the
 * no-connection screen's texts and retry are checked while offline. Every test relies on the
 * backend started once for the class, and reads the app's stored state through
 * ScreenTestSupport.session(). Results that arrive asynchronously are checked only after a waitFor
 * condition holds.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.session;
import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gdclive.courses.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the splash's licence check, the organisation switch and the no-connection screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartScreensTest {

    /**
     * Runs once before every test of the class, so the licence answer and the known organisation
     * code come from the same backend throughout.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Test
    public void splashShowsContactAdminAlertWhenAndroidSupportIsRefused() throws Exception {
        // setup() takes the splash through create, start and resume, which is where its licence
        // check begins.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // The alert comes after a backend answer, so its text is read only once ShadowAlertDialog
        // holds a dialog.
        waitFor("the splash's alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        assertTrue(message, message.contains("not available for your organisation"));
        assertTrue(message, message.contains("support@courses.example"));
        // the licence refusal keeps the user on the splash: nothing behind it opens
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Nothing started gives null; the check also accepts an intent without a component, or any
        // activity whose class name does not end in HomeActivity.
        assertTrue(next == null || next.getComponent() == null
                || !next.getComponent().getClassName().endsWith("HomeActivity"));
        // The refusal leaves the session as it was: the support feature off and login still
        // required.
        assertFalse(session().isFeatureEnabled("galridexAndroidAppSupport"));
        assertTrue(session().isLoginRequired());
    }

    @Test
    public void switchOrgStoresTheDomainAndRestartsAtSplash() throws Exception {
        SwitchOrgActivity activity = Robolectric.buildActivity(SwitchOrgActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.website_code);
        code.setText("example");
        code.requestFocus();
        // The code typed here is one the backend knows, so submit leads to the stored domain and a
        // restart.
        activity.findViewById(R.id.submit_button).performClick();

        // The activity finishes as it restarts the splash, so the started intent is read only
        // after isFinishing turns true.
        waitFor("splash to restart", () -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("courses.example", session().getDomainName());
        // The Firebase config is stored with the domain; it is checked only by containing an
        // apiKey field.
        assertTrue(session().getFirebaseConfig().contains("apiKey"));
    }

    @Test
    public void switchOrgWithAnUnknownCodeShowsWebsiteNotFound() throws Exception {
        SwitchOrgActivity activity = Robolectric.buildActivity(SwitchOrgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.website_code)).setText("no-such-school");
        activity.findViewById(R.id.submit_button).performClick();

        waitFor("the not-found alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.error_website_not_found),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The activity stays open under the alert, so the user can type another code.
        assertFalse(activity.isFinishing());

        // an empty code is refused on the spot
        ((EditText) activity.findViewById(R.id.website_code)).setText("");
        // No waitFor here: the field's error must already be set when performClick returns.
        activity.findViewById(R.id.submit_button).performClick();
        assertNotNull(((com.google.android.material.textfield.TextInputLayout)
                activity.findViewById(R.id.input_layout_website_code)).getError());
    }

    @Test
    public void noConnectionScreenShowsItsTextsAndRetryWaitsForANetwork() {
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        assertEquals(activity.getString(R.string.nointernet),
                ((TextView) activity.findViewById(R.id.no_internet)).getText().toString());
        assertEquals(activity.getString(R.string.checkinternet),
                ((TextView) activity.findViewById(R.id.check_internet)).getText().toString());
        assertEquals(activity.getString(R.string.retry),
                ((TextView) activity.findViewById(R.id.retry_label_button)).getText().toString());

        // still offline: retry leaves the screen as it is (online it would restart the app)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.retry_label_button).performClick();
        assertFalse(activity.isFinishing());
        // Null means the retry started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
