/*
 * Robolectric tests that follow checkout and search across several activities. Robolectric does
 * not launch started activities by itself, so each step reads the next started intent from the
 * shadow (started, findStarted) and builds the next activity from that intent. The backend starts
 * once per class and the cart singleton is reset before each test, so no items carry over between
 * tests. The view helpers find text or type into fields, and waitFor polls until asynchronous
 * loads or network replies are reflected on screen.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.library.CartDialogFragment;

/** Checkout and search as a learner reaches them: course page, cart sheet, billing form, payment page, gateway. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CheckoutJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void emptyCart() {
        CartDialogFragment.getInstance().reset();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started intent
     * can be taken only once. The intent must target the expected class.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns the first view, depth-first, whose text equals the given string. contentEquals also
     * matches styled text, and visibility is not checked.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The cart sheet from the course page's buy button, then the billing form it leads to. */
    private static BillingDetailsActivity billingFromCoursePage(String slug) throws Exception {
        // The test waits for a non-empty title so that the course has loaded before buy is
        // pressed.
        StoreCourseDetailActivity course = open(StoreCourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreCourseDetailActivity.class).putExtra("COURSE_WEB_URL", slug));
        waitFor("the course", () -> text(course, R.id.txt_title).length() > 0);
        course.findViewById(R.id.btn_buy).performClick();
        // The cart sheet is a dialog, so it is read as the shadow's latest dialog once it is
        // showing.
        waitFor("the cart sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "Proceed to payment").performClick();
        // The billing form is built from the intent that the course page started.
        return open(BillingDetailsActivity.class, started(course, BillingDetailsActivity.class));
    }

    /**
     * Covers the billing form's checks, the price after coins and a promo code, and the amount
     * handed to the gateway.
     */
    @Test
    public void cartCheckoutChecksTheFormTakesPromoAndCoinsAndEndsUnpaidAtTheGateway() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        BillingDetailsActivity billing = billingFromCoursePage("data-analysis");
        ViewFlipper pages = billing.findViewById(R.id.view_flipper);
        View next = billing.findViewById(R.id.next_button);

        // the name is required; a GSTIN must pass its check digit
        type(billing, R.id.first_name, "");
        // An empty name keeps the flipper on page 0.
        next.performClick();
        assertEquals(0, pages.getDisplayedChild());
        type(billing, R.id.first_name, "Meera Iyer");
        billing.findViewById(R.id.gstin_checkbox).performClick();
        type(billing, R.id.gstin_name, "Meera Learning");
        type(billing, R.id.gstin_address, "1 MG Road, Bengaluru");
        type(billing, R.id.gstin_number, "29ABCDE1234F1Z5");
        // The first GSTIN fails its check and raises the toast, while the second passes and moves
        // the flipper to the payment page.
        next.performClick();
        assertEquals("Please enter a valid GSTIN", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages.getDisplayedChild());
        type(billing, R.id.gstin_number, "29ABCDE1234F1ZW");
        next.performClick();
        assertEquals(1, pages.getDisplayedChild());

        // 999 less 20% in wallet coins (199 of Meera's 200)
        waitFor("the coins", () -> billing.findViewById(R.id.credits_container).getVisibility() == View.VISIBLE);
        assertEquals("₹800.00", text(billing, R.id.total_payable_amount_text));
        RecyclerView listed = billing.findViewById(R.id.promo_codes_recycler_view);
        // The payment page lists at least two promo codes.
        assertTrue(listed.getAdapter().getItemCount() >= 2);

        // A listed-but-unusable code is refused with a toast, and the page's amounts stay
        // unchanged until the next code is applied.
        type(billing, R.id.discount_coupon_editText, "OLD50");
        billing.findViewById(R.id.apply_discount_coupon_button).performClick();
        waitFor("the refusal", () -> "This promo code is not valid for this purchase".equals(ShadowToast.getTextOfLatestToast()));
        type(billing, R.id.discount_coupon_editText, "DATA200");
        billing.findViewById(R.id.apply_discount_coupon_button).performClick();
        waitFor("the promo", () -> billing.findViewById(R.id.offer_amount_layout).getVisibility() == View.VISIBLE);
        assertEquals("₹200.00", text(billing, R.id.offer_amount_text));
        // 999 - 200 = 799, less 159 coins (20%)
        assertEquals("₹640.00", text(billing, R.id.total_payable_amount_text));

        billing.findViewById(R.id.payment_button).performClick();
        waitFor("the gateway", () -> shadowOf(billing).peekNextStartedActivity() != null);
        Intent gateway = started(billing, RazorPayActivity.class);
        // The gateway intent carries the payable total as a double, 640 here.
        assertEquals(640.0, gateway.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0), 0.001);
    }

    /**
     * Drains started intents until one targets the given class. Intents for other classes are
     * discarded along the way, and null is returned when none matches.
     */
    private static Intent findStarted(Activity a, Class<?> type) {
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * For this account no state is selected, so the spinner still shows its placeholder. Next then
     * raises an alert instead of leaving page 0.
     */
    @Test
    public void billingFormRefusesAnOrderWithoutItsState() throws Exception {
        ScreenTestSupport.logIn("ravi@learners.example", "ravi-pass-3");
        BillingDetailsActivity billing = billingFromCoursePage("data-analysis");
        assertEquals("*Select State", ((Spinner) billing.findViewById(R.id.state_spinner)).getSelectedItem());
        billing.findViewById(R.id.next_button).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please select a state", message.getText().toString());
        assertEquals(0, ((ViewFlipper) billing.findViewById(R.id.view_flipper)).getDisplayedChild());
    }

    /**
     * Typing "py" into the search box lists the Python course and not the SQL course.
     */
    @Test
    public void searchListsTheCoursesMatchingTheTypedText() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        SearchActivity search = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        type(search, R.id.edt_search, "py");
        waitFor("the results", () -> withText(search.getWindow().getDecorView(), "Python Basics") != null);
        assertEquals(null, withText(search.getWindow().getDecorView(), "SQL for Beginners"));
    }

    /** The message of the alert showing now, or null. */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) ? d.findViewById(android.R.id.message) : null;
        return m == null ? null : m.getText().toString();
    }

    /**
     * Adding a free course and redeeming an access code both end by sending the learner to the
     * home screen's library tab, and the API then confirms access to both courses.
     */
    @Test
    public void freeCourseAndAccessCodeEndInTheLibrary() throws Exception {
        ScreenTestSupport.logIn("nila@learners.example", "nila-pass-4");
        StoreCourseDetailActivity course = open(StoreCourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreCourseDetailActivity.class).putExtra("COURSE_WEB_URL", "python-basics"));
        // The button reads "Add" only for a free course, so the test waits for that label before
        // clicking.
        waitFor("the course", () -> "Add".contentEquals(((TextView) course.findViewById(R.id.btn_buy)).getText()));
        course.findViewById(R.id.btn_buy).performClick();
        waitFor("the added alert", () -> alert() != null && alert().contains("library"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which starts home with GO_TO_TAB set to
        // LIBRARY.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("LIBRARY", started(course, com.galridex.reader.home.activities.HomeActivity.class).getStringExtra("GO_TO_TAB"));

        RedeemCouponActivity redeem = open(RedeemCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), RedeemCouponActivity.class));
        type(redeem, R.id.redeemCoupanEditText, "NO-SUCH-CODE");
        redeem.findViewById(R.id.applyCouponButton).performClick();
        // The refusal text is kept so that the success alert can be told apart from it by a change
        // of message.
        waitFor("the refusal", () -> alert() != null && !alert().isEmpty());
        String refusal = alert();
        // The refusal is dismissed first; otherwise alert() would keep returning it.
        ShadowDialog.getLatestDialog().dismiss();
        type(redeem, R.id.redeemCoupanEditText, "SQL-ACCESS-2026");
        redeem.findViewById(R.id.applyCouponButton).performClick();
        waitFor("the success", () -> alert() != null && !alert().equals(refusal));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("LIBRARY", started(redeem, com.galridex.reader.home.activities.HomeActivity.class).getStringExtra("GO_TO_TAB"));

        // both are now in Nila's library
        String library = api.ApiClient.getApi("courses/cfree/get", new java.util.HashMap<>()).getStatusCode()
                + "," + api.ApiClient.getApi("courses/c-sql/get", new java.util.HashMap<>()).getStatusCode();
        // Both course endpoints answer 200 for the logged-in account.
        assertEquals("200,200", library);
    }

    /** Single-click checkout (checkout v2): a course's buy button in a store list opens its order summary. */
    @Test
    public void singleClickBuyInAStoreListOpensTheOrderSummary() throws Exception {
        // Picks the first store offer, then the row's buy button, and checks the order summary's
        // title and price.
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        com.galridex.reader.home.activities.HomeActivity home = StoreScreensTest.storeHome();
        StoreEndLevelItemListActivity list = StoreScreensTest.click(home, StoreScreensTest.offers(home).get(0), StoreEndLevelItemListActivity.class);
        OrderDetailsActivity order = StoreScreensTest.clickRow(list, "Buy for ₹999", OrderDetailsActivity.class);
        waitFor("the order summary", () -> order.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        assertEquals("Data Analysis with Pandas", text(order, R.id.txt_title));
        assertEquals("₹999", text(order, R.id.txt_course_price));
    }

    /**
     * A guest who buys with a single click logs in from the order summary; home brings the order back
     * (its ORDER_DETAILS route) and, as Ravi owns the course, the already-enrolled sheet asks first.
     */
    @Test
    public void aGuestLoggingInAtCheckoutIsToldOfACourseTheyOwn() throws Exception {
        // A guest session is set up by loading the organisation without logging in.
        ScreenTestSupport.loadOrganisation();
        com.galridex.reader.home.activities.HomeActivity home = StoreScreensTest.storeHome();
        StoreEndLevelItemListActivity list = StoreScreensTest.click(home, StoreScreensTest.offers(home).get(0), StoreEndLevelItemListActivity.class);
        OrderDetailsActivity order = StoreScreensTest.clickRow(list, "Buy for ₹299", OrderDetailsActivity.class);
        TextView login = order.findViewById(R.id.txt_login);
        // The prompt becomes styled text only once its clickable span has been set, and that
        // span's click opens the login screen.
        waitFor("the login prompt", () -> login.getText() instanceof android.text.Spanned);
        android.text.Spanned prompt = (android.text.Spanned) login.getText();
        prompt.getSpans(0, prompt.length(), android.text.style.ClickableSpan.class)[0].onClick(login);
        Intent toLogin = started(order, com.galridex.reader.onboarding.activities.LoginActivity.class);
        com.galridex.reader.onboarding.activities.LoginActivity loginPage = open(com.galridex.reader.onboarding.activities.LoginActivity.class, toLogin);
        loginPage.findViewById(R.id.btn_login_email_big).performClick();
        com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity email = open(com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity.class,
                started(loginPage, com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity.class));
        type(email, R.id.edt_email, "ravi@learners.example");
        type(email, R.id.edt_password, "ravi-pass-3");
        email.findViewById(R.id.btn_submit).performClick();
        // One-element arrays let the lambdas store the intent they find. findStarted skips any
        // other activities started before home.
        Intent[] toHome = new Intent[1];
        waitFor("home", () -> (toHome[0] = findStarted(email, com.galridex.reader.home.activities.HomeActivity.class)) != null);
        com.galridex.reader.home.activities.HomeActivity back = open(com.galridex.reader.home.activities.HomeActivity.class, toHome[0]);
        Intent[] orderAgain = new Intent[1];
        waitFor("the order again", () -> (orderAgain[0] = findStarted(back, OrderDetailsActivity.class)) != null);
        OrderDetailsActivity again = open(OrderDetailsActivity.class, orderAgain[0]);
        // The sheet is looked up by its transaction tag and must be the already-enrolled type.
        waitFor("the already-enrolled sheet", () -> again.getSupportFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment") instanceof app.library.AlreadyEnrolledBottomSheet);
        // the question stands in the sheet's title
        View sheet = again.getSupportFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment").requireView();
        assertTrue(((TextView) sheet.findViewById(R.id.txt_title)).getText().toString().startsWith("We see you’re already enrolled in this course"));
    }

    /**
     * The membership card on the store home (its new feed) opens the membership sheet; a plan opens the order summary
     * for it, which (no promo or coins for a plan) registers the order and hands the plan's subscription to the gateway.
     */
    @Test
    public void membershipPlanGoesFromItsOrderSummaryToTheGateway() throws Exception {
        // Enables the new home feed and memberships in the organisation settings, then buys the
        // monthly plan from the membership sheet.
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        StoreScreensTest.orgSetting("newHome", true);
        StoreScreensTest.orgSetting("membership", true);
        com.galridex.reader.home.activities.HomeActivity home = StoreScreensTest.storeHome();
        // layOut runs inside the poll so that list rows are bound and their texts can be found.
        waitFor("the membership card", () -> {
            StoreScreensTest.layOut(home);
            return StoreScreensTest.withText(home.getWindow().getDecorView(), "Pro membership") != null;
        });
        View card = StoreScreensTest.withText(home.getWindow().getDecorView(), "Pro membership");
        // The text view is not the click target, so the walk climbs to its nearest clickable
        // ancestor.
        while (!card.isClickable()) {
            card = (View) card.getParent();
        }
        card.performClick();
        app.drawer.MembershipGate[] sheet = new app.drawer.MembershipGate[1];
        waitFor("the membership sheet's plans", () -> {
            // Keeps the last membership fragment found among the home screen's fragments. The
            // sheet is ready once its view shows the "Monthly" plan.
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                sheet[0] = f instanceof app.drawer.MembershipGate ? (app.drawer.MembershipGate) f : sheet[0];
            }
            return sheet[0] != null && sheet[0].getView() != null && StoreScreensTest.withText(sheet[0].getView(), "Monthly") != null;
        });
        // the monthly plan's card
        OrderDetailsActivity order = StoreScreensTest.click(home, sheet[0].requireView().findViewById(R.id.card_monthly), OrderDetailsActivity.class);
        // The membership id travels under the key that AnalyticsKeys supplies.
        assertEquals("m-1", order.getIntent().getStringExtra(app.common.AnalyticsKeys.instance.getMembershipId()));
        waitFor("the order summary", () -> order.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        // The order summary starts the gateway by itself, with no payment button pressed, and
        // passes ALLOW_SUB, the plan's price and its membership id.
        waitFor("the gateway", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent toGateway = started(order, RazorPayActivity.class);
        assertTrue(toGateway.hasExtra("ALLOW_SUB"));
        assertEquals(199.0, toGateway.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0), 0.001);
        assertEquals("m-1", toGateway.getStringExtra(app.common.AnalyticsKeys.instance.getMembershipId()));
    }

    /**
     * Each gateway the billing page hands an order to (the organisation's paymentGateway setting)
     * opens on the stand-in's pending order; the learner leaves it unpaid and no success screen opens.
     */
    @Test
    public void everyGatewayOpensOnTheOrderAndEndsUnpaid() throws Exception {
        // Runs the billing flow once for each of the eight gateway names, each time checking that
        // the gateway leaves the order unpaid.
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
        Object[][] gateways = {{"cashfree", CashfreeActivity.class}, {"paytm", PaytmActivity.class}, {"stripe", StripeActivity.class},
                {"paystack", PayStackActivity.class}, {"fedapay", FedaPayActivity.class}, {"traknpay", TrackAndPayActivity.class},
                {"esewa", EsevaActivity.class}, {"ccavenue", CcAvenueActivity.class}};
        for (Object[] gateway : gateways) {
            org.json.JSONObject org = ScreenTestSupport.session().getOrgJson();
            // The gateway is chosen from the organisation's paymentGateway value, saved again
            // before each run. The cart is reset so that each run buys the course once.
            org.put("paymentGateway", gateway[0]);
            ScreenTestSupport.session().saveOrganisationData(org.toString(), 1);
            CartDialogFragment.getInstance().reset();
            BillingDetailsActivity billing = billingFromCoursePage("data-analysis");
            type(billing, R.id.first_name, "Meera Iyer");
            billing.findViewById(R.id.next_button).performClick();
            // The payment page is ready once the billing progress view is gone.
            waitFor("the payment page", () -> billing.findViewById(R.id.billing_progress).getVisibility() == View.GONE);
            billing.findViewById(R.id.payment_button).performClick();
            waitFor(gateway[0] + " to start", () -> shadowOf(billing).peekNextStartedActivity() != null);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) gateway[1];
            Activity page = open(type, started(billing, type));
            // The real-time sleep lets background work in the gateway page progress, and idling
            // then runs what it posted to the main looper. This can finish the page by itself.
            Thread.sleep(1500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (!page.isFinishing()) {
                // the learner leaves the gateway's page, confirming when asked
                page.onBackPressed();
                Dialog asked = ShadowDialog.getLatestDialog();
                if (asked instanceof android.app.AlertDialog && asked.isShowing()) {
                    android.app.AlertDialog a = (android.app.AlertDialog) asked;
                    // The confirmation uses the neutral button when that is visible and otherwise
                    // the positive one, so both dialog layouts are handled.
                    View yes = a.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE
                            ? a.getButton(android.content.DialogInterface.BUTTON_NEUTRAL) : a.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                    yes.performClick();
                }
                waitFor(gateway[0] + " to close", page::isFinishing);
            }
            // No intent for the success screen may have been started from the gateway page.
            assertEquals(gateway[0] + " confirmed a payment", null, findStarted(page, PostPaymentActivity.class));
        }
    }
}
