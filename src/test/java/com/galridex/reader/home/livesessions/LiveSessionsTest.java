/*
 * Exercises the live-session screens under Robolectric: the list with its upcoming and past
 * filter, a session's landing page, registering for a free session and its order sheet, the
 * handoff to checkout for a paid session, joining a running meeting and opening a past recording.
 * The backend is started once for the class, and a login runs before each test. The landing helper
 * moves the activity through its lifecycle by hand, so that the description WebView reports a
 * finished load before the page resumes; it then waits for the title and button text that arrive
 * with the session data. Navigation is checked by reading started intents from the shadows rather
 * than running the target screens, except for the meeting screen, which is built from its intent.
 */
package com.galridex.reader.home.livesessions;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.ScreenTestSupport;
import com.galridex.reader.activity.ZoomLiveClassActivity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.gdclive.courses.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.livesessions.OrderSummaryDialog;

/** Live sessions as Meera reaches them: the list, a session's page, registering, checkout, joining, recordings. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveSessionsTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    /**
     * Runs before each test, so every screen opens for a logged-in learner.
     */
    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    /** A session's page once it has loaded (the device's WebView finishes the description page). */
    private static LiveSessionsLandingPageActivity landing(String id) throws Exception {
        // The ITEM_ID extra names the session whose page is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", id);
        ActivityController<LiveSessionsLandingPageActivity> controller = Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, intent).create();
        LiveSessionsLandingPageActivity page = controller.get();
        // Robolectric's WebView loads no pages by itself; firing the shadow's successful-load
        // callbacks after create and before start lets the page react as if the description had
        // finished loading.
        shadowOf((WebView) page.findViewById(R.id.txt_description)).performSuccessfulPageLoadClientCallbacks();
        controller.start().resume().visible();
        // The title becomes visible and the button gets its words only after the session data has
        // arrived, so both are waited for.
        waitFor("the session's page", () -> page.findViewById(R.id.title_label).getVisibility() == View.VISIBLE
                && ((Button) page.findViewById(R.id.register_btn)).getText().length() > 0);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up from the window's decor view, so any view in the activity's window can be
     * read.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Intent next(android.app.Activity activity) {
        // getNextStartedActivity consumes the intent, so successive calls return the started
        // intents in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Every shown button in the row says something. */
    private static void assertButtonsWorded(View view) {
        // Invisible and gone views end the recursion, so hidden buttons and everything inside a
        // hidden group are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            assertTrue("a button without a word", ((Button) view).getText().length() > 0);
        }
        // Checked separately from the Button test, so a view that is both a Button and a ViewGroup
        // also has its children visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertButtonsWorded(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void listShowsUpcomingThenPastSessionsAndOpensOne() throws Exception {
        ViewAllLiveSessionsActivity list = Robolectric.buildActivity(ViewAllLiveSessionsActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // The child count is also awaited because findViewHolderForAdapterPosition returns null
        // for positions that have not been laid out.
        waitFor("the upcoming sessions", () -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);
        View live = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("SQL clinic", text(live, R.id.heading));
        assertEquals("Live now", text(live, R.id.generic_chip));
        assertEquals(View.VISIBLE, live.findViewById(R.id.registered_chip).getVisibility());
        assertEquals("Registered", text(live, R.id.registered_chip));
        // The third upcoming row is the paid one; its price is shown with one decimal place, e.g.
        // 299 becomes "₹299.0".
        assertEquals("₹299.0", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.price));
        for (int i = 0; i < 3; i++) {
            assertButtonsWorded(rows.findViewHolderForAdapterPosition(i).itemView);
        }

        // Switching to the past filter reloads the list, so the single past row is waited for
        // again.
        list.findViewById(R.id.past_chip_layout).performClick();
        waitFor("the past sessions", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        View past = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kick-off webinar", text(past, R.id.heading));
        assertEquals("Recording available", text(past, R.id.generic_chip));
        past.performClick();
        Intent open = next(list);
        assertEquals(LiveSessionsLandingPageActivity.class.getName(), open.getComponent().getClassName());
        // The row's click opens the landing page for that session's id.
        assertEquals("ls-3", open.getStringExtra("ITEM_ID"));
    }

    @Test
    public void freeSessionShowsItsStartAndRegistersTheLearner() throws Exception {
        LiveSessionsLandingPageActivity page = landing("ls-1");
        assertEquals("Office hours: Python", text(page, R.id.title_label));
        // The date label holds the full month name and year; reparsing it and formatting it as "dd
        // MMM" yields the short day and month that the chip text is expected to begin with.
        String day = new SimpleDateFormat("dd MMM", Locale.getDefault())
                .format(new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).parse(text(page, R.id.date_label)));
        assertTrue(text(page, R.id.generic_chip), text(page, R.id.generic_chip).startsWith("Starts " + day + ","));
        // Before registering, the registered section is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.registered_layout).getVisibility());
        Button register = page.findViewById(R.id.register_btn);
        assertEquals("Claim your free seat", register.getText().toString());

        register.performClick();
        // The registration goes to the server, so both the shown section and the button's new
        // words are polled for.
        waitFor("the registration", () -> page.findViewById(R.id.registered_layout).getVisibility() == View.VISIBLE
                && "Join waiting room".contentEquals(register.getText()));
        OrderSummaryDialog sheet = null;
        // Scans every attached fragment for the order sheet; if there are several, the last one
        // found is kept.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderSummaryDialog) {
                sheet = (OrderSummaryDialog) f;
            }
        }
        assertNotNull("the order sheet", sheet);
        // The expected order id joins the session id ls-1 and the user id u-1.
        assertEquals("Order id: LS-ls-1-u-1", text(sheet.requireView(), R.id.txt_order_id));

        // A second click, on a session that has not started, shows a toast and joins nothing.
        register.performClick();
        assertEquals("You will be able to join the session, once it is started", ShadowToast.getTextOfLatestToast());
        // A freshly loaded page still shows the joined state, so the registration is kept by the
        // server rather than only on this screen.
        assertEquals("Join waiting room", text(landing("ls-1"), R.id.register_btn));
    }

    @Test
    public void paidSessionGoesToCheckoutWithItsPrice() throws Exception {
        LiveSessionsLandingPageActivity page = landing("ls-2");
        assertEquals("₹299.0", text(page, R.id.price_label));
        assertEquals("₹499.0", text(page, R.id.mrp_label));
        Button register = page.findViewById(R.id.register_btn);
        // The button shows the price, not the MRP.
        assertEquals("Register for ₹299.0", register.getText().toString());
        register.performClick();
        Intent checkout = next(page);
        assertEquals(OrderDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        // The cart item travels to checkout as a Serializable extra.
        ShoppingCartOrderEntity item = (ShoppingCartOrderEntity) checkout.getSerializableExtra("ITEM");
        assertEquals("ls-2", item.getItemId());
        assertEquals("livesession", item.getItemType());
        assertEquals("razorpay", checkout.getStringExtra("PAYMENT_GATEWAY"));
        // The landing page finishes itself once checkout is started.
        assertTrue(page.isFinishing());
    }

    @Test
    public void registeredSessionsJoinTheLiveMeetingAndPlayThePastRecording() throws Exception {
        LiveSessionsLandingPageActivity live = landing("ls-4");
        Button join = live.findViewById(R.id.register_btn);
        assertEquals("Join now", join.getText().toString());
        join.performClick();
        // A one-element array lets the lambda store the intent it finds, since a local captured by
        // a lambda must be effectively final.
        Intent[] meeting = new Intent[1];
        // The join goes through the server first, so the started intent is polled for instead of
        // read at once.
        waitFor("the join answer", () -> (meeting[0] = shadowOf(live).getNextStartedActivity()) != null);
        assertEquals(ZoomLiveClassActivity.class.getName(), meeting[0].getComponent().getClassName());
        // The meeting id and password reach the meeting screen as intent extras.
        assertEquals("8800990011", meeting[0].getStringExtra("ZOOM_MEETING_ID"));
        assertEquals("ls4-pass", meeting[0].getStringExtra("ZOOM_PASSWORD"));
        ZoomLiveClassActivity room = Robolectric.buildActivity(ZoomLiveClassActivity.class, meeting[0]).setup().get();
        Button roomJoin = room.findViewById(R.id.live_join_button);
        assertEquals("Join now", roomJoin.getText().toString());
        roomJoin.performClick();
        // The meeting screen's join button opens the room URL with ACTION_VIEW rather than
        // starting a screen of the app.
        Intent browser = next(room);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://stream.example/readerapi/livesession/ls-4/room", browser.getDataString());

        // ls-3 is the past session whose recording is available.
        LiveSessionsLandingPageActivity past = landing("ls-3");
        assertEquals("Recording available", text(past, R.id.generic_chip));
        Button watch = past.findViewById(R.id.register_btn);
        assertEquals("Watch recording", watch.getText().toString());
        watch.performClick();
        Intent player = next(past);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Only the playlist path is checked, so the URL's host and prefix may change without
        // failing the test.
        assertTrue(player.getDataString(), player.getDataString().contains("/livesession/ls-3/index.m3u8"));
    }
}
