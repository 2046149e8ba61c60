/*
 * Robolectric tests of the store course page, the cart and the page shown after payment, served by
 * BackendServer's seed catalogue. Before each test the shared cart is reset and a direct API call
 * confirms the backend serves the seed course. Screen results are awaited with the local await
 * loop, which sleeps and drains the main looper; cart rules are checked by calling
 * CartDialogFragment directly with entities built by book().
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import api.ApiClient;

import app.library.CartDialogFragment;
import stubs.backend.BackendServer;

/** Store pages and the cart against the backend stand-in's seed catalogue. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreCheckoutTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; every test's network calls go to it.
        BackendServer.start();
    }

    @Before
    public void emptyCartAndReachStore() throws Exception {
        // getInstance() gives one cart shared by every test, so it is emptied first or items from
        // an earlier test would stay in it.
        CartDialogFragment.getInstance().reset();
        // The first TLS handshake is made from the test thread; the stand-in serves the seed
        // course by its url slug.
        assertEquals(200, ApiClient.getApi("courses/description/sql-beginners", new HashMap<>()).getStatusCode());
    }

    /**
     * Up to 200 rounds of a 25 ms sleep and a main-looper idle, about 5 s in all; idling runs the
     * callbacks posted to the main thread, such as a response filling a view. Fails with "timed
     * out" if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Price and MRP are the same value, and the product and course types mark the entity as a
     * course.
     */
    private static BookEntity book(String id, String title, String price) {
        BookEntity book = new BookEntity();
        book.setBookId(id);
        book.setTitle(title);
        book.setPrice(price);
        book.setMrp(price);
        book.setProductType("courses");
        book.setCourseType("course");
        return book;
    }

    @Test
    public void coursePageShowsTheSeedCourseWithItsPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreCourseDetailActivity.class)
                .putExtra("COURSE_WEB_URL", "sql-beginners");
        StoreCourseDetailActivity activity = Robolectric.buildActivity(StoreCourseDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.txt_title);
        // The title stays empty until the course response arrives, so a non-empty title shows the
        // load is done.
        await(() -> title.getText().length() > 0);
        assertEquals("SQL for Beginners", title.getText().toString());
        assertTrue(((Button) activity.findViewById(R.id.btn_buy)).getText().toString().contains("499"));
    }

    @Test
    public void unknownCourseShowsTheErrorToast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreCourseDetailActivity.class)
                .putExtra("COURSE_WEB_URL", "no-such-course");
        Robolectric.buildActivity(StoreCourseDetailActivity.class, intent).setup();
        // An unknown slug gives no course; the page answers with a toast instead.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartKeepsOneEntryPerItemAndTakesTheNewPlan() {
        CartDialogFragment cart = CartDialogFragment.getInstance();
        cart.addItem(book("c-3", "SQL for Beginners", "499"));
        // Same id, new price: the cart keeps its single entry and the subtotal follows the new
        // plan, 499 becoming 399.
        cart.updateSubscription(book("c-3", "SQL for Beginners", "399"));
        assertEquals(1, cart.getCartItems().size());
        assertEquals("399", cart.getCartItems().get(0).getSubTotal());
        cart.clearCartItems();
        assertTrue(cart.isCartEmpty());
    }

    @Test
    public void paidOrderPageEmptiesTheCartAndLeadsToTheLibrary() {
        // An item is put in the cart first, so that the page emptying it can be seen.
        CartDialogFragment.getInstance().addItem(book("c-3", "SQL for Beginners", "499"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostPaymentActivity.class)
                .putExtra("RESPONSE", "success").putExtra("MESSAGE", "Paid").putExtra("ORDER_ID", "o-1");
        PostPaymentActivity activity = Robolectric.buildActivity(PostPaymentActivity.class, intent).setup().get();
        assertEquals("Paid", ((TextView) activity.findViewById(R.id.txt_payment_message)).getText().toString());
        // No click is needed: the paid page empties the cart while it is set up.
        assertTrue(CartDialogFragment.getInstance().isCartEmpty());
        activity.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The library is chosen through the GO_TO_TAB extra of the HomeActivity intent.
        assertEquals("LIBRARY", next.getStringExtra("GO_TO_TAB"));
    }
}
