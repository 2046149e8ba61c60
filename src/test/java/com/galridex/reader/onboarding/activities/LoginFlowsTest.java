/*
 * Drives the onboarding screens under Robolectric: email and password login, a wrong password,
 * sign-up including a repeated address, and login with a code sent to a phone number. The backend
 * is started once for the class and the organisation is loaded before each test. Success is
 * detected by polling for an intent that starts HomeActivity, after which the session and the
 * ApplicationLevel singleton are checked; BackendServer exposes the last request's query and the
 * code sent to a phone, so the test can inspect the request and type the real code. Failures are
 * checked through toasts, field errors and the absence of any started screen.
 */
package com.galridex.reader.onboarding.activities;

import static com.galridex.reader.activity.ScreenTestSupport.session;
import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.ScreenTestSupport;
import com.galridex.reader.home.activities.HomeActivity;
import com.gdclive.courses.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Logging in and signing up through the onboarding screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginFlowsTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void organisation() throws Exception {
        ScreenTestSupport.loadOrganisation();
    }

    /**
     * IS_EMAIL_LOGIN set to true makes the screen ask for email and password.
     */
    private static Intent emailLogin() {
        return new Intent(RuntimeEnvironment.getApplication(), EmailPhoneLoginActivity.class).putExtra("IS_EMAIL_LOGIN", true);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean started(Activity activity, Class<?> screen) {
        // Peeking leaves the intent in place, so this can be polled inside waitFor and the test
        // can still read the same intent afterwards with getNextStartedActivity.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Intents with no component are treated as not matching.
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
    }

    @Test
    public void emailAndPasswordLogInAndOpenHome() throws Exception {
        EmailPhoneLoginActivity activity = Robolectric.buildActivity(EmailPhoneLoginActivity.class, emailLogin()).setup().get();
        type(activity, R.id.edt_email, "meera@learners.example");
        type(activity, R.id.edt_password, "meera-pass-1");
        activity.findViewById(R.id.btn_submit).performClick();

        waitFor("home", () -> started(activity, HomeActivity.class));
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Login opens home on the store tab and marks the visit as coming from login or
        // registration.
        assertEquals("STORE", home.getStringExtra("GO_TO_TAB"));
        assertTrue(home.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false));
        assertTrue(session().isLoggedIn());
        assertEquals("u-1", ApplicationLevel.getInstance().getUserId());
        assertFalse(ApplicationLevel.getInstance().sessionToken.isEmpty());
        // the password goes in the request body, not in the URL that servers and proxies log
        assertFalse(BackendServer.lastQuery("login").contains("meera-pass-1"));

        // home opens on the store tab for the logged-in learner
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Waits until a fragment is attached in frame_container, which shows that home chose and
        // loaded a tab.
        waitFor("the home tab", () -> homeActivity.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        assertFalse(homeActivity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        EmailPhoneLoginActivity activity = Robolectric.buildActivity(EmailPhoneLoginActivity.class, emailLogin()).setup().get();
        type(activity, R.id.edt_email, "meera@learners.example");
        type(activity, R.id.edt_password, "not-her-password");
        activity.findViewById(R.id.btn_submit).performClick();

        // The message comes from the server's answer, so the toast is polled for.
        waitFor("the error", () -> "Incorrect email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Null here means no screen was started after the failed login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(session().isLoggedIn());

        // an address that is not an email is refused before any request
        type(activity, R.id.edt_email, "meera");
        activity.findViewById(R.id.btn_submit).performClick();
        // Not polled: the error for an address that is not an email is set as soon as submit is
        // clicked.
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.input_layout_email)).getError());
    }

    @Test
    public void signUpCreatesTheAccountAndOpensHome() throws Exception {
        CreateNewAccountActivity activity = Robolectric.buildActivity(CreateNewAccountActivity.class).setup().get();
        type(activity, R.id.edt_name, "Kiran Rao");
        type(activity, R.id.edt_email, "kiran@learners.example");
        type(activity, R.id.edt_password, "kiran-pass-1");
        activity.findViewById(R.id.btn_get_started).performClick();

        waitFor("home", () -> started(activity, HomeActivity.class));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("IS_SIGN_UP", false));
        assertTrue(session().isLoggedIn());
        // Only the first word of the stored first name is compared, so the check passes whether
        // the name field holds just the first name or the whole name.
        assertEquals("Kiran", session().getUserField("fname").split(" ")[0]);

        // the same address a second time is refused by the server
        CreateNewAccountActivity again = Robolectric.buildActivity(CreateNewAccountActivity.class).setup().get();
        type(again, R.id.edt_name, "Kiran R");
        type(again, R.id.edt_email, "kiran@learners.example");
        type(again, R.id.edt_password, "kiran-pass-2");
        again.findViewById(R.id.btn_get_started).performClick();
        // There is no signal to wait for when nothing opens, so the test waits a fixed three
        // seconds; each sleep lets the answer arrive and each idle runs the callbacks it queued.
        for (int i = 0; i < 30; i++) {   // the server's 409 comes back; nothing opens
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void phoneCodeFromTheLoginScreenLogsInAndAWrongCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_phone_number).performClick();
        // The phone button starts the same login screen, but without the email extra.
        assertTrue(started(login, EmailPhoneLoginActivity.class));
        EmailPhoneLoginActivity activity = Robolectric.buildActivity(EmailPhoneLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(activity, R.id.edt_phone_number, "9000000001");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor("the code field", () -> activity.findViewById(R.id.otp_view).getVisibility() == View.VISIBLE);
        String code = BackendServer.sentCode("9000000001");
        // The wrong code typed next is whichever of "1111" and "2222" differs from the real one,
        // so it is always wrong.
        assertEquals(4, code.length());

        // a wrong code is refused by the server and nobody is logged in
        type(activity, R.id.otp_view, code.equals("1111") ? "2222" : "1111");
        waitFor("the refusal", () -> "Invalid or expired code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session().isLoggedIn());

        // the code that was sent logs Meera in (typing its last digit submits it)
        type(activity, R.id.otp_view, code);
        waitFor("home", () -> {
            Intent next;
            // Drains every intent started so far and skips any that does not open HomeActivity,
            // returning true as soon as one does.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(session().isLoggedIn());
        // The phone login ends up on the same user id as the email login.
        assertEquals("u-1", ApplicationLevel.getInstance().getUserId());
    }
}
