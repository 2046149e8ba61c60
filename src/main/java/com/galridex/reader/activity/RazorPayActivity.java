/*
 * Runs one Razorpay payment for an order or a subscription, then routes the user to the right
 * post-payment screen. onCreate reads the purchase details from the launching Intent, resolves the
 * gateway key, currency and a two-decimal amount string, then starts one of two background tasks.
 * The subscription task fetches a subscription id and the order task fetches a Razorpay order id,
 * and either one calls openCheckout on success. The SDK reports back through onPaymentSuccess or
 * onPaymentError. A success is verified with the server before moving on, while an error records a
 * failure event and closes the screen.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.UserSession;

public class RazorPayActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Gateway order id returned by OrderCheckoutTask; openCheckout sends it as order_id when no
     * subscription id is used.
     */
    private String razorpayOrderId;
    private String razorpayKeyId;
    private String productInfo;
    private int currencySymbolId;
    /**
     * Filled by SubscriptionCheckoutTask from either subscription_id or sessionId; it stays null
     * on the order path.
     */
    private String subscriptionId;
    private Subscription subscription;
    /**
     * Amount as a two-decimal string; openCheckout parses it back to build the gateway amount.
     */
    private String payableAmount;
    private String email;
    private String phone;
    private String name;
    private String orderId;
    private String itemIds;
    /**
     * Set when the ALLOW_SUB extra is present at all, whatever its value; it picks the
     * subscription task and the subscription_id option.
     */
    private boolean allowSub = false;
    private boolean isLiveSession = false;
    private boolean isSingleClickCheckout = false;
    private String promoCode;
    private String promoCodeId;
    private String country;
    /**
     * Starts empty rather than null so the length checks in openCheckout skip it when no STATE
     * extra was sent.
     */
    private String state = "";
    private UserSession userSession;
    private String currency;
    private String currencySymbolText;
    private TextView progressText;
    private ApplicationLevel applicationLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_pay);

        // Preloading Checkout here lets the SDK warm up while the init call is still running.
        Checkout.preload(getApplicationContext());

        applicationLevel = ApplicationLevel.getInstance();

        progressText = findViewById(R.id.progress_text);
        progressText.setText(applicationLevel.getLocalizedString(R.string.please_wait, "please_wait"));

        Intent i = getIntent();

        email = i.getStringExtra("EMAIL_ID");
        phone = i.getStringExtra("PHONE_NUMBER");
        name = i.getStringExtra("NAME");
        promoCode = i.getStringExtra("PROMO_CODE");
        promoCodeId = i.getStringExtra("PROMO_CODE_ID");
        orderId = i.getStringExtra("ORDER_ID");
        productInfo = i.getStringExtra("PRODUCT_INFO");
        // Defaults to 1 when the extra is absent; the value is only passed on to the post-payment
        // screen.
        currencySymbolId = i.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = i.getStringExtra("ITEM_IDS");
        // A non-null subscription later overrides the gateway key and adds membership extras on
        // success.
        subscription = getIntent().getParcelableExtra(AnalyticsKeys.instance.getSubscriptionDetails());

        isLiveSession = i.getBooleanExtra("is_live_session", false);

        if (i.hasExtra("ALLOW_SUB")) {
            allowSub = true;
        }

        if (i.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            isSingleClickCheckout = true;
        }

        if (i.hasExtra("STATE")) {
            state = i.getStringExtra("STATE");
        }

        // "0.00" with a '.' separator always gives two decimals, so 499.5 becomes "499.50" and 0.0
        // becomes "0.00", which Double.parseDouble reads in any locale.
        DecimalFormat decim = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        payableAmount = decim.format(i.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));

        userSession = UserSession.getInstance(this);
        // An empty or missing stored currency falls back to INR for the checkout options.
        currency = userSession.getCurrency();

        if (currency == null || currency.isEmpty()) {
            currency = "INR";
        }

        currencySymbolText = userSession.getCurrencySymbol();
        if (currencySymbolText.isEmpty()) {
            currencySymbolText = getResources().getString(R.string.currency_symbol);
        }

        // Country is kept only when country pricing is on; verifyPayment sends it as a header when
        // non-null.
        if (userSession.isCountryPricingEnabled()) {
            country = userSession.getCountry();
        }

        // Key lookup order: a live session takes the key from its Intent. Otherwise the payment
        // config is used, and with country pricing on, a known country and checkoutV2 off, the
        // countryPG entry for that country wins. A country missing from countryPG falls back to
        // the top-level razorpayKeyId.
        if (isLiveSession) {
            razorpayKeyId = i.getStringExtra("payment_gateway_key");
        } else {
            try {

                if (userSession.isCountryPricingEnabled()) {

                    String countryCode = userSession.getCountry();

                    if (countryCode != null && !userSession.getBoolean("checkoutV2", false)) {
                        JSONObject countryPG = userSession.getPaymentConfig().getJSONObject("countryPG").optJSONObject(countryCode);
                        razorpayKeyId = (countryPG != null ? countryPG : userSession.getPaymentConfig()).getString("razorpayKeyId");
                    } else {
                        razorpayKeyId = userSession.getPaymentConfig().getString("razorpayKeyId");
                    }

                } else {
                    razorpayKeyId = userSession.getPaymentConfig().getString("razorpayKeyId");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // A subscription's own gateway key takes precedence over every source above.
        if (subscription != null) {
            razorpayKeyId = subscription.getPaymentGatewayKeyId();
        }

        // A null or empty key at this point falls back to the key in string resources.
        if (razorpayKeyId == null || razorpayKeyId.isEmpty()) {
            razorpayKeyId = getString(R.string.razorpayKeyId);
        }

        // An empty key only shows a toast; the checkout task still starts.
        if (razorpayKeyId.isEmpty()) {
            Toast.makeText(RazorPayActivity.this, applicationLevel.getLocalizedString(R.string.pgmissing, "pgmissing"), Toast.LENGTH_LONG).show();
        }

        if (allowSub) {
            new SubscriptionCheckoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new OrderCheckoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // SUBSCRIPTION
    private class SubscriptionCheckoutTask extends AsyncTask<Void, Void, String> {

        /**
         * Server-supplied error text; onPostExecute shows it in place of the generic message when
         * it is non-empty.
         */
        String message = "";

        @Override
        protected String doInBackground(Void... params) {

            Map<String, String> header = new HashMap<>();

            // Membership headers are sent only when a Subscription was passed in; otherwise the
            // request has no headers.
            if (subscription != null) {
                header.put("type", "membership");
                header.put("plan", subscription.getSubscriptionRecurPeriod());
                header.put("mobile", "mobile");
            }

            // Placeholder response; if the call throws, this object's status code is checked
            // instead.
            ApiResponse resp = new ApiResponse("", AppUtils.sessionCount);
            try {
                resp = ApiClient.getApi("/subscription/" + orderId + "/checkout/init", header);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (resp.getStatusCode() == 200) {
                try {
                    JSONObject respObj = new JSONObject(resp.getBody());
                    if (respObj.has("data")) {
                        JSONObject dataObj = respObj.getJSONObject("data");
                        // subscription_id is checked first, then sessionId; either one counts as
                        // success and is stored in the same field.
                        if (dataObj.has("subscription_id")) {
                            subscriptionId = dataObj.getString("subscription_id");
                            return "true";
                        } else if (dataObj.has("sessionId")) {
                            subscriptionId = dataObj.getString("sessionId");
                            return "true";
                        } else if (respObj.has("message")) {
                            message = dataObj.getString("message");
                            return "false";
                        } else {
                            return "false";
                        }
                    } else if (respObj.has("message")) {
                        message = respObj.getString("message");
                        return "false";
                    } else {
                        return "false";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The string result is compared to "true"; any other value takes the failure path,
            // which reports analytics and closes the screen.
            if (result.equals("true")) {
                openCheckout();
            } else {

                if (!message.isEmpty()) {
                    Toast.makeText(RazorPayActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RazorPayActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
                reportPaymentFailure();
                finish();
            }
        }
    }

    /**
     * Creates a Razorpay order on the server for orderId and keeps its id; any non-200 status or
     * body without an id counts as failure.
     */
    private class OrderCheckoutTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> header = new HashMap<String, String>();

            ApiResponse resp = new ApiResponse("", AppUtils.sessionCount);
            try {
                // Posted with an empty header map; the order is identified only by orderId in the
                // path.
                resp = ApiClient.post("/rzp/" + orderId + "/checkout/init", header);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (resp.getStatusCode() == 200) {
                try {
                    JSONObject respObj = new JSONObject(resp.getBody());
                    if (respObj.has("id")) {
                        razorpayOrderId = respObj.getString("id");
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                openCheckout();
            } else {
                // Failure is reported before the toast and finish, so analytics see the amount
                // still held by this activity.
                reportPaymentFailure();
                Toast.makeText(RazorPayActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();

            }
        }
    }


    /**
     * Builds the Checkout options and opens the SDK's payment screen. The amount goes in smallest
     * currency units: payableAmount "499.50" parses to 499.5, and times 100 gives 49950. Results
     * come back to onPaymentSuccess or onPaymentError because this activity is the
     * PaymentResultListener.
     */
    public void openCheckout() {

        final RazorPayActivity activity = this;

        final Checkout co = new Checkout();
        co.setImage(R.drawable.ic_launcher);
        co.setKeyID(razorpayKeyId);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "");
            options.put("description", productInfo);
            options.put("currency", currency);

            double paymentAmount = Double.parseDouble(payableAmount);

            long finalPayAmount = (long) (paymentAmount * 100);
            options.put("amount", String.valueOf(finalPayAmount));

            JSONObject notes = new JSONObject();
            notes.put("orderId", orderId);
            notes.put("orgId", applicationLevel.getOrganisationId());

            // Logged-in users send name, email, phone and an optional state in the notes. Guests
            // send the same minus name, but only when the checkoutV2 feature is on or this is a
            // live session.
            if (userSession.isLoggedIn()) {

                notes.put("name", name);
                notes.put("email", email);

                if (state != null && state.length() > 0) {
                    notes.put("state", state);
                }

                notes.put("phone", phone);

            } else {
                if (userSession.isFeatureEnabled("checkoutV2") || isLiveSession) {
                    notes.put("email", email);

                    if (state != null && state.length() > 0) {
                        notes.put("state", state);
                    }

                    notes.put("phone", phone);
                }

            }
            options.put("notes", notes);

            JSONObject preFill = new JSONObject();
            preFill.put("name", name);
            preFill.put("email", email);
            preFill.put("contact", phone);

            options.put("prefill", preFill);

            // A non-empty subscription id on the subscription path is sent as subscription_id;
            // every other case sends the order id from OrderCheckoutTask.
            if (allowSub && !subscriptionId.isEmpty()) {
                options.put("subscription_id", subscriptionId);
            } else {
                options.put("order_id", razorpayOrderId);
            }

            co.open(activity, options);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        verifyPayment(razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        reportPaymentFailure();
        switch (code) {
            case 0:
                finishOnCancel();
                break;

            default:
                finishOnError();
                break;
        }
    }

    /**
     * Confirms the payment with the server, then opens a screen chosen by login state,
     * live-session flag and the checkoutV2 flag. Unlike the init tasks it uses execute(), so it
     * runs on AsyncTask's serial executor.
     */
    private void verifyPayment(String paymentID) {

        AsyncTask<Void, Void, String> verifyTask = new AsyncTask<Void, Void, String>() {

            String userJson = "";

            @Override
            protected String doInBackground(Void... params) {

                ApiResponse resp = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> header = new HashMap<>();

                header.put("paymentId", paymentID);

                // Country is sent only when country pricing set it in onCreate.
                if (country != null) {
                    header.put("country", country);
                }

                try {
                    resp = ApiClient.post("rzp/checkout/final", header);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (resp.getStatusCode() == 200) {

                    // Guests get the order JSON from the response so the next screen can show it
                    // without a session; logged-in users skip parsing.
                    if (!userSession.isLoggedIn()) {
                        try {
                            JSONObject userObj = new JSONObject(resp.getBody());
                            userJson = userObj.getJSONObject("order").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Any 200 counts as verified even if extracting the order JSON failed, leaving
                    // userJson empty.
                    return "true";
                } else {
                    return "false";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result.equals("true")) {

                    Intent intent;

                    if (userSession.isLoggedIn()) {

                        // Logged-in, non-live purchases go to CheckoutV2PostPaymentActivity when
                        // the stored checkoutV2 flag is on, otherwise to PostPaymentActivity.
                        if (isLiveSession == false) {

                            String msg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbolText, payableAmount);

                            if (userSession.getBoolean("checkoutV2", false) || isLiveSession) {
                                intent = new Intent(RazorPayActivity.this, CheckoutV2PostPaymentActivity.class);
                            } else {
                                intent = new Intent(RazorPayActivity.this, PostPaymentActivity.class);
                            }

                            intent.putExtra("ORDER_ID", orderId);

                            if (subscription != null) {
                                intent.putExtra(AnalyticsKeys.instance.getIsMembership(), true);
                                intent.putExtra(AnalyticsKeys.instance.getSubscriptionDetails(), subscription);
                            }

                            // Copying all original extras here overwrites any same-named key added
                            // above, and the explicit puts below override the copied values.
                            intent.putExtras(getIntent().getExtras());

                            intent.putExtra("RESPONSE", "success");
                            intent.putExtra("MESSAGE", msg);
                            intent.putExtra("PROMO_CODE", promoCode);
                            intent.putExtra("PROMO_CODE_ID", promoCodeId);
                            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.0));
                            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                            intent.putExtra("SUB_TOTAL", currencySymbolText + payableAmount);
                            intent.putExtra("EMAIL_ID", email);
                            intent.putExtra("NAME", name);
                            intent.putExtra("PHONE_NUMBER", phone);
                            intent.putExtra("PAYMENT_GATEWAY", "razorpay");
                            intent.putExtra("CURRENCY_SYMBOL", currencySymbolId);
                            intent.putExtra("ITEM_IDS", itemIds);

                            // Single-click checkout passes ITEMS as a Bundle, while the cart flow
                            // passes it as a parcelable list, so the receiving screen must read
                            // the matching type.
                            if (isSingleClickCheckout) {
                                intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                                intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                            } else {
                                intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                            }
                        } else {
                            // Logged-in live sessions return to the landing page, clearing
                            // activities above it, with a flag asking it to show its bottom sheet.
                            intent = new Intent(RazorPayActivity.this, LiveSessionsLandingPageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                            intent.putExtra("show_bottom_sheet", true);
                            intent.putExtra("ORDER_ID", orderId);
                        }

                        startActivity(intent);

                    } else {

                        // Guest, non-live purchases go to the checkoutV2 screen or the
                        // single-click screen, and both receive USER_JSON from the verify
                        // response.
                        if (isLiveSession == false) {

                            if (userSession.getBoolean("checkoutV2", false)) {

                                String msg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbolText, payableAmount);

                                intent = new Intent(RazorPayActivity.this, CheckoutV2PostPaymentActivity.class);
                                intent.putExtra("ORDER_ID", orderId);
                                intent.putExtra("MESSAGE", msg);
                                intent.putExtras(getIntent().getExtras());
                                intent.putExtra("USER_JSON", userJson);
                                intent.putExtra("SUB_TOTAL", currencySymbolText + payableAmount);
                                intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                                intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));

                                startActivity(intent);

                            } else {

                                String msg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbolText, payableAmount);

                                intent = new Intent(RazorPayActivity.this, SingleClickPostPaymentActivity.class);
                                intent.putExtra("ORDER_ID", orderId);
                                intent.putExtra("MESSAGE", msg);
                                intent.putExtras(getIntent().getExtras());
                                intent.putExtra("USER_JSON", userJson);
                                intent.putExtra("SUB_TOTAL", currencySymbolText + payableAmount);
                                intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                                intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));

                                startActivity(intent);
                            }

                        } else {

                            // Guest live-session purchases get the post-payment live screen with
                            // the order JSON.
                            intent = new Intent(RazorPayActivity.this, LiveSessionsPostPaymentActivity.class);
                            intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                            intent.putExtra("USER_JSON", userJson);
                            intent.putExtra("ORDER_ID", orderId);

                            startActivity(intent);
                        }
                    }

                    // The payment screen closes only after a verified payment; a failed verify
                    // shows a toast and leaves it open.
                    finish();

                } else {
                    Toast.makeText(RazorPayActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request, replacing the initial "please wait"
                // text.
                progressText.setText(applicationLevel.getLocalizedString(R.string.adding_items_to_library_post_payment_msg, "adding_items_to_library_post_payment_msg"));

            }
        };

        verifyTask.execute();

    }

    private void finishOnCancel() {
        finish();
    }

    private void finishOnError() {
        finish();
    }

    @Override
    public void onBackPressed() {

        final RazorPayActivity activity = this;

        new AlertDialog.Builder(this)
                .setTitle(applicationLevel.getLocalizedString(R.string.cancel_transaction_label, "cancel_transaction_label"))
                .setMessage(applicationLevel.getLocalizedString(R.string.cancel_transaction_msg, "cancel_transaction_msg"))
                .setCancelable(false)
                .setNeutralButton(applicationLevel.getLocalizedString(R.string.yes, "yes"), (di, i) -> activity.onCancelConfirmed(di, i))
                .setNegativeButton(applicationLevel.getLocalizedString(R.string.no, "no"), (di, i) -> RazorPayActivity.dismissDialog(di, i))
                .show();
    }

    private void onCancelConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void reportPaymentFailure() {
        // Currency comes from the app prefs rather than the resolved currency field; the purchase
        // details come from the launching Intent with zero, false or null defaults when absent.
        AnalyticsTracker.INSTANCE.trackPaymentFailed(null, applicationLevel.getPrefs().getCurrency(), String.valueOf(payableAmount), null, null, Boolean.FALSE, subscription, getIntent().getStringExtra(AnalyticsKeys.instance.getMembershipId()), getIntent().getStringExtra(AnalyticsKeys.instance.getCourseId()), getIntent().getStringExtra(AnalyticsKeys.instance.getPackageId()), getIntent().getStringExtra(AnalyticsKeys.instance.getItemPurchasedType()), getIntent().getDoubleExtra(AnalyticsKeys.instance.getFinalPrice(), 0.0), getIntent().getDoubleExtra(AnalyticsKeys.instance.getAmountSaved(), 0.0), getIntent().getBooleanExtra(AnalyticsKeys.instance.getWalletCoinsApplied(), false), getIntent().getBooleanExtra(AnalyticsKeys.instance.getPromoCodeApplied(), false), getIntent().getStringExtra(AnalyticsKeys.instance.getPlanType()));
    }
}
