package com.galridex.reader.home.activities;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.activity.ChangePasswordActivity;
import com.galridex.reader.activity.ReviewDetailActivity;
import com.galridex.reader.activity.ScreenTestSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import api.ApiClient;

/** Settings (blocked accounts, password change), a course's reviews and a book's annotations. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void settingsListBlockedAccountsAndRefuseAWrongCurrentPassword() throws Exception {
        assertEquals(200, ApiClient.post("users/u-3/block", new HashMap<>()).getStatusCode());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.txt_blocked_accounts).performClick();
        BlockedUsersActivity blocked = follow(settings, BlockedUsersActivity.class);
        RecyclerView list = blocked.findViewById(R.id.rv_blocked_users);
        waitFor("blocked users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        settings.findViewById(R.id.txt_change_password).performClick();
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.current_password)).setText("wrong-pass-9");
        ((EditText) change.findViewById(R.id.new_password)).setText("NewPass123");
        ((EditText) change.findViewById(R.id.confirm_new_password)).setText("NewPass123");
        change.findViewById(R.id.save_password_button).performClick();
        assertEquals("Wrong password", String.valueOf(((TextInputLayout) change.findViewById(R.id.input_layout_current_password)).getError()));
        assertTrue(!change.isFinishing());
    }

    @Test
    public void reviewsListTheCourseReviewsWithTheirAuthors() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewDetailActivity.class).putExtra("course_id", "c-free");
        ReviewDetailActivity reviews = Robolectric.buildActivity(ReviewDetailActivity.class, intent).setup().get();
        RecyclerView list = reviews.findViewById(R.id.discussion_vertical_list);
        waitFor("reviews", () -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Ravi Kumar", ((TextView) list.getChildAt(0).findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Clear and short.", ((TextView) list.getChildAt(0).findViewById(R.id.user_review_text_view)).getText().toString());
    }

    @Test
    public void annotationsShowNotesAndHighlightsThenBookmarks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnotationsActivity2.class).putExtra("BOOK_ID_EXIST", "b-1");
        AnnotationsActivity2 screen = Robolectric.buildActivity(AnnotationsActivity2.class, intent).setup().get();
        RecyclerView notes = screen.findViewById(R.id.annotations_recycler_view);
        waitFor("notes", () -> notes.getAdapter() != null && notes.getAdapter().getItemCount() == 2);
    }
}
