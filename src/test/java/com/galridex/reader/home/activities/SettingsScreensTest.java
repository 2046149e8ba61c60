/*
 * Drives the settings screen under Robolectric against a backend started once for the class,
 * covering four flows: unblocking a user from the blocked list, refusing a password change made
 * with a wrong current password, deleting a newly created account through two dialog fragments,
 * and picking a language that is stored and schedules a restart. Each test logs in through
 * ScreenTestSupport first, then builds a fresh SettingsActivity and either clicks through to the
 * screen a row starts or finds dialogs by their fragment tag. The server's side of each change is
 * checked by calling the API directly afterwards, mostly through login status codes. Results that
 * depend on a network answer are polled with waitFor, while work that stays on the main thread is
 * flushed by idling the main looper.
 */
package com.galridex.reader.home.activities;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.ChangePasswordActivity;
import com.galridex.reader.activity.ScreenTestSupport;
import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import app.common.AppRestarter;

/** The settings screen as a learner works it: blocked accounts, password change, account deletion, language. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsScreensTest {

    /**
     * Runs once, before any test in the class, so every test works against the same backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its rows are laid
     * out and their click listeners are attached before a test clicks them.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks a row of the settings screen and opens the screen that it starts. */
    private static <T extends Activity> T clickThrough(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // The click only records the intent on the shadow and creates no activity, so the helper
        // checks the target class and then builds that activity from the same intent, keeping its
        // extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View sheet(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null unless the fragment exists, has a dialog and that dialog is showing, which
        // lets callers poll for a sheet with waitFor and read views from its window once it
        // appears.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog.getDialog().getWindow().getDecorView() : null;
    }

    /**
     * Logs in through the API without any screen and returns only the HTTP status, so a test can
     * see whether the server still accepts a password or an account.
     */
    private static int login(String email, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", password);
        return ApiClient.post("login", form).getStatusCode();
    }

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        BlockedUsersActivity blocked = clickThrough(settings(), R.id.txt_blocked_accounts, BlockedUsersActivity.class);
        RecyclerView list = blocked.findViewById(R.id.rv_blocked_users);
        // The count comes from the server's answer, and the child check waits for the layout pass,
        // because getChildAt(0) returns null until a row is laid out.
        waitFor("the blocked users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        waitFor("the blocked user's row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Nila Das", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, blocked.findViewById(R.id.no_data_message).getVisibility());

        row.findViewById(R.id.txt_unblock).performClick();
        // Runs the click's queued main-thread work so the confirmation dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unblock Nila Das?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both conditions are needed: the adapter empties when the unblock succeeds, and the
        // empty-list message appears only after that.
        waitFor("the emptied list", () -> list.getAdapter().getItemCount() == 0
                && blocked.findViewById(R.id.no_data_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        ChangePasswordActivity change = clickThrough(settings(), R.id.txt_change_password, ChangePasswordActivity.class);
        ((TextView) change.findViewById(R.id.current_password)).setText("not-my-pass");
        ((TextView) change.findViewById(R.id.new_password)).setText("MeeraPass9");
        ((TextView) change.findViewById(R.id.confirm_new_password)).setText("MeeraPass9");
        change.findViewById(R.id.save_password_button).performClick();
        // Only the main looper is idled, with no polling, because the refusal is expected to be
        // set without waiting on a network answer.
        shadowOf(Looper.getMainLooper()).idle();

        // getError returns a CharSequence that may be null; String.valueOf turns null into "null",
        // so a missing error fails the comparison instead of throwing.
        assertEquals("Wrong password", String.valueOf(((TextInputLayout) change.findViewById(R.id.input_layout_current_password)).getError()));
        assertTrue(!change.isFinishing());
        // nothing was sent: the old password still signs in
        assertEquals(200, login(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD));
    }

    @Test
    public void accountIsDeletedAfterItsConfirmation() throws Exception {
        // A separate account is created through the users endpoint, with the user JSON sent as one
        // form field, so deleting it leaves the account the other tests log in with.
        JSONObject user = new JSONObject().put("email", "tara@learners.example").put("password", "tara-pass-5").put("fname", "Tara");
        Map<String, String> form = new HashMap<>();
        form.put("user", user.toString());
        assertEquals(200, ApiClient.post("users", form).getStatusCode());
        ScreenTestSupport.logIn("tara@learners.example", "tara-pass-5");

        SettingsActivity settings = settings();
        settings.findViewById(R.id.txt_delete_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "delete_tag" is the fragment tag of the confirmation sheet opened by the delete row.
        View confirm = sheet(settings, "delete_tag");
        assertNotNull("no confirmation", confirm);
        confirm.findViewById(R.id.btn_delete).performClick();

        // A second sheet, tagged "account_delete", appears only after the server answers the
        // delete request.
        waitFor("the deleted notice", () -> sheet(settings, "account_delete") != null);
        assertEquals("Your account has been deleted.",
                ((TextView) sheet(settings, "account_delete").findViewById(R.id.txt_description)).getText().toString());
        // A 403 from a direct login shows that the server no longer accepts the deleted account's
        // credentials.
        assertEquals(403, login("tara@learners.example", "tara-pass-5"));
    }

    @Test
    public void languagePickedIsSavedAndTheAppRestarts() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        SettingsActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_language).getVisibility());
        Spinner spinner = settings.findViewById(R.id.language_spinner);
        assertEquals("English", spinner.getSelectedItem());

        // the spinner selects as on a device (a layout pass, then the listener with the picked row)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Row 2 of the spinner must map to the "fr" language code asserted below.
            spinner.setSelection(2);
            // Advances the paused clock by 300 ms, which is long enough for the layout pass and
            // the selection listener but stays short of the one-second restart delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        } finally {
            // Cleared in finally, so that later tests get the default spinner behaviour even if
            // the selection throws.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // the restart waits one second; the clock stays short of it (it ends the process)
        assertEquals("fr", AppRestarter.getLanguage(settings));
        assertEquals("fr", ScreenTestSupport.session().getString("language"));
        // A positive time for the next scheduled task shows that the restart is still queued and
        // has not run.
        assertTrue("no restart pending", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }
}
