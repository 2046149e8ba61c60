/*
 * Runs a payment gateway's hosted checkout for one order inside a WebView, then routes the user to
 * a post-payment screen. onCreate reads the order, contact, promo and amount extras into fields.
 * If no payment link came with the intent, InitCheckoutTask asks the server for one before
 * setupWebView loads it. The WebView client hands app-payment links to launchUpiApp and catches
 * the order's final-checkout redirect, which VerifyOrderTask posts back to the server. Only a
 * confirmed "true" leads to openPostPayment, while init or verify failures show a toast and finish
 * the activity.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.razorpay.Checkout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.UserSession;

public class CashfreeActivity extends AppCompatActivity{

    private WebView webView;
    /**
     * Comes either from the intent or from InitCheckoutTask's background thread; setupWebView
     * reads it only after one of these has supplied it.
     */
    private String paymentLink;
    private String email;
    /**
     * Holds the amount as text with exactly two decimals, e.g. 1234.5 becomes "1234.50"; it is
     * also passed on as SUB_TOTAL with currencySymbol in front.
     */
    private String totalPayable;
    private String phone;
    private String name;
    private String promoCodeId, promoCode;
    /**
     * Used both to build the init endpoint and to recognise this order's final redirect URL in the
     * WebView client.
     */
    private String orderId;
    private ApplicationLevel applicationLevel;
    private String currencySymbol;
    private String itemIds;
    private ProgressBar progressBar;
    private UserSession userSession;
    private int currencySymbolCode;
    /**
     * Turns true when the intent merely contains ALLOW_SUB, whatever value that extra holds.
     */
    private boolean allowSub = false;
    private String country;
    /**
     * Also set by key presence alone; it decides whether ITEMS is forwarded as a Bundle or as a
     * parcelable list.
     */
    private boolean singleClickCheckout = false;
    private boolean liveSession = false;
    private Subscription subscription;
    /**
     * Stays empty unless VerifyOrderTask succeeds for a logged-out user, in which case it holds
     * the server's order object as JSON text for the guest screens.
     */
    private String userJson = "";


    @Override
    public void onBackPressed() {

        // Back never leaves the checkout directly: the non-cancelable dialog finishes the activity
        // only on the yes button, and no merely dismisses it so the page stays open.
        new AlertDialog.Builder(this)
                .setTitle(applicationLevel.getLocalizedString(R.string.cancel_transaction_label,"cancel_transaction_label"))
                .setMessage(applicationLevel.getLocalizedString(R.string.cancel_transaction_msg,"cancel_transaction_msg"))
                .setCancelable(false)
                .setNeutralButton(applicationLevel.getLocalizedString(R.string.yes,"yes"), (dialog, which) -> dismissAndFinish(dialog, which))
                .setNegativeButton(applicationLevel.getLocalizedString(R.string.no, "no"), (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    /**
     * Fetches a payment link when none arrived with the intent, returning the strings "true" or
     * "false" so onPostExecute can branch on the UI thread.
     */
    private class InitCheckoutTask extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... v) {

            Map<String, String> params = new HashMap<>();
            // Keeps response non-null when the post throws, so the status check below still runs
            // and the task falls through to "false" unless the code is 200.
            ApiResponse response = new ApiResponse("", AppUtils.defaultStatusCode);
            try {
                response = ApiClient.post("/cashfree/" + orderId + "/checkout/init", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // A 200 reply without payment_link, or with a body that is not JSON, also ends
                    // in "false".
                    if(jsonObject.has("payment_link")) {
                        String link = jsonObject.getString("payment_link");
                        // Written on the background thread; onPostExecute runs after
                        // doInBackground returns, so setupWebView sees this value.
                        paymentLink = link;
                        return "true";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            if (res.equals("true")) {
               setupWebView();
            } else {
                // The failure analytics event is sent before the toast, and the activity then
                // closes because there is no link to load.
                reportFailure();
                Toast.makeText(CashfreeActivity.this,applicationLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    /**
     * Builds a payment-failure analytics event from totalPayable, the subscription and the
     * launching intent's analytics extras; missing doubles count as 0 and missing flags as false.
     */
    private void reportFailure() {

        AnalyticsTracker.INSTANCE.trackPaymentFailure(null, applicationLevel.getPrefs().getUserId(),
                String.valueOf(totalPayable), null, null, false,
                subscription, getIntent().getStringExtra(AnalyticsKeys.instance.getMembershipId()),
                getIntent().getStringExtra(AnalyticsKeys.instance.getCourseId()),
                getIntent().getStringExtra(AnalyticsKeys.instance.getPackageId()),
                getIntent().getStringExtra(AnalyticsKeys.instance.getItemPurchasedType()),
                getIntent().getDoubleExtra(AnalyticsKeys.instance.getFinalPrice(), 0),
                getIntent().getDoubleExtra(AnalyticsKeys.instance.getAmountSaved(), 0),
                getIntent().getBooleanExtra(AnalyticsKeys.instance.getWalletCoinsApplied(), false),
                getIntent().getBooleanExtra(AnalyticsKeys.instance.getPromoCodeApplied(), false),
                getIntent().getStringExtra(AnalyticsKeys.instance.getPlanType()));
    }

    /**
     * Configures the WebView and loads paymentLink, so it must run only after paymentLink is set,
     * either straight from onCreate or from InitCheckoutTask's success path.
     */
    private void setupWebView() {

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            openDownload(url, userAgent, contentDisposition, mimeType, contentLength);
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // App-payment links cannot load inside the WebView, so they go to launchUpiApp,
                // and returning true stops the WebView from trying.
                if(url.startsWith("intent://") || url.startsWith("upi://")) {
                    launchUpiApp(url);
                    return true;
                }
                // For orderId 42 this matches a URL containing
                // cashfree/42/checkout/final?order_id=42; the page is hidden and the whole URL is
                // posted by VerifyOrderTask to confirm payment.
                if (url.contains("cashfree/" + orderId + "/checkout/final?order_id=" + orderId)) {
                    webView.setVisibility(View.GONE);
                    new VerifyOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding with the page.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that the init or verify task showed, once a page has finished
                // loading.
                progressBar.setVisibility(View.GONE);
            }
        });

            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setBuiltInZoomControls(true);
            // No-cache mode plus the clears below mean each checkout page is fetched from the
            // network, not from stored history or cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            webView.clearHistory();
            webView.clearCache(true);

            // Enable Javascript to run in WebView
            webView.getSettings().setJavaScriptEnabled(true);
            // Lets the checkout page's scripts open new windows without a user gesture.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Allow Zoom in webview
            webView.getSettings().setSupportZoom(true);

            webView.getSettings().setUseWideViewPort(false);

            webView.getSettings().setLoadWithOverviewMode(false);
            webView.loadUrl(paymentLink);
    }

    /**
     * Any download the page starts is handed to whichever app handles ACTION_VIEW for that URL;
     * only the URL is used.
     */
    private void openDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_instamojo_pay);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress_bar);
        Checkout.preload(getApplicationContext());
        applicationLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();
        paymentLink = intent.getStringExtra("payment_link");
        email       = intent.getStringExtra("EMAIL_ID");
        phone       = intent.getStringExtra("PHONE_NUMBER");
        name        = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // Defaults to 1 when the intent has no CURRENCY_SYMBOL; the code is forwarded as-is to the
        // post-payment screen.
        currencySymbolCode = intent.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        liveSession = intent.getBooleanExtra("is_live_session", false);
        subscription = getIntent().getParcelableExtra(AnalyticsKeys.instance.getSubscriptionDetails());

        if (intent.hasExtra("ALLOW_SUB"))
            allowSub = true;

        if (intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT"))
              singleClickCheckout = true;

        // A missing amount becomes 0 and formats as "0.00"; 99.999 rounds to "100.00".
        DecimalFormat format = new DecimalFormat("0.00");
        totalPayable = format.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0));
        userSession = UserSession.getInstance(CashfreeActivity.this);
        String userId = userSession.getUserId();
        if (userId != null) {
            userId.isEmpty();
        }
        currencySymbol = userSession.getCurrencySymbol();
        // Falls back to the app's resource symbol when the session stores none.
        if (currencySymbol.isEmpty())
            currencySymbol = getResources().getString(R.string.currency_symbol);
        // country stays null without a stored country, and VerifyOrderTask then leaves it out of
        // its parameters.
        if (userSession.hasCountry()) {
            country = userSession.getCountry();
        }

        // Without a payment link one is requested from the server first
        if(TextUtils.isEmpty(paymentLink))
            new InitCheckoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            setupWebView();
   }

    /**
     * Posts the caught final-checkout URL and returns "true" only for a 200 reply whose JSON field
     * "response" equals the string "true".
     */
    private class VerifyOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... v) {

            String result = "false";
            ApiResponse response = new ApiResponse("", AppUtils.defaultStatusCode);
            Map<String, String> params = new HashMap<>();
            if (country != null)
                params.put("country", country);
            try {
                // v[0] is the full redirect URL from the WebView client, used directly as the
                // endpoint.
                response = ApiClient.post(v[0], params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // A missing "response" key throws JSONException, which leaves the result
                    // "false".
                    if (jsonObject.getString("response").equals("true")) {
                        // For guests the order object is kept for the guest screens; if it is
                        // missing, getJSONObject throws before result is set, so verification
                        // fails.
                        if(!userSession.isLoggedIn())
                            userJson = jsonObject.getJSONObject("order").toString();
                        result = "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The WebView was hidden before verification, so failure closes the activity instead
            // of returning to the page.
            progressBar.setVisibility(View.GONE);
            if (res.equals("true")) {
                openPostPayment();
            } else {
                Toast.makeText(CashfreeActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Picks the next screen by login state, then the liveSession flag, then the checkoutV2 session
     * flag; every branch ends in finish so back does not reopen the checkout.
     */
    private void openPostPayment() {
        Intent intent;
        if (userSession.isLoggedIn()) {

            if(!liveSession) {

                String message = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol,totalPayable);
                // The checkoutV2 session flag only switches the target screen; both targets get
                // the same extras.
                if (userSession.getBoolean("checkoutV2", false)) {
                    intent = new Intent(CashfreeActivity.this, CheckoutV2PostPaymentActivity.class);
                } else {
                    intent = new Intent(CashfreeActivity.this, PostPaymentActivity.class);
                }
                intent.putExtra("ORDER_ID", orderId);

                if (subscription != null) {
                    intent.putExtra(AnalyticsKeys.instance.getIsMembership(), true);
                    intent.putExtra(AnalyticsKeys.instance.getSubscriptionDetails(), subscription);
                }

                intent.putExtra("RESPONSE", "success");
                // Copies all extras of the launching intent: extras put before this call can be
                // replaced by same-named incoming ones, while those put after it win.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("MESSAGE", message);
                intent.putExtra("PROMO_CODE", promoCode);
                intent.putExtra("PROMO_CODE_ID", promoCodeId);
                intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                intent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
                intent.putExtra("EMAIL_ID", email);
                intent.putExtra("NAME", name);
                intent.putExtra("PHONE_NUMBER", phone);
                intent.putExtra("PAYMENT_GATEWAY", "razorpay");
                intent.putExtra("CURRENCY_SYMBOL", currencySymbolCode);
                intent.putExtra("ITEM_IDS", itemIds);
                // A single-click checkout passes ITEMS as a Bundle; otherwise ITEMS is read as a
                // parcelable list.
                if (singleClickCheckout) {
                    intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                } else {
                    intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                }
                startActivity(intent);
            } else {
                intent = new Intent(CashfreeActivity.this, LiveSessionsLandingPageActivity.class);
                // With CLEAR_TOP an existing landing-page instance comes to the top and the
                // activities above it are dropped; show_bottom_sheet and ORDER_ID go with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("show_bottom_sheet", true);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            }
         } else {

            if(!liveSession) {

                // Both guest variants send identical extras, including USER_JSON from
                // verification, and differ only in the target activity.
                if (userSession.getBoolean("checkoutV2", false)) {
                    String msg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);
                    intent = new Intent(CashfreeActivity.this, CheckoutV2PostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("MESSAGE", msg);
                    intent.putExtra("USER_JSON", userJson);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                    startActivity(intent);
                } else {
                    String msg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);
                    intent = new Intent(CashfreeActivity.this, SingleClickPostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("MESSAGE", msg);
                    intent.putExtra("USER_JSON", userJson);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                    startActivity(intent);
                }
            } else {
                // A guest live session goes to its own post-payment screen with the item, order
                // and guest JSON.
                intent = new Intent(CashfreeActivity.this, LiveSessionsPostPaymentActivity.class);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("USER_JSON", userJson);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Opens a payment-app link outside the WebView, aiming it at a specific app when the URL
     * contains one of the listed package names.
     */
    public void launchUpiApp(String upiUrl) {

        String packageName = "in.org.npci.upiapp";
        if(!upiUrl.contains("in.org.npci.upiapp")) {
            if(upiUrl.contains("com.google.android.apps.nbu.paisa.user"))
                packageName = "com.google.android.apps.nbu.paisa.user";
            else if(upiUrl.contains("com.phonepe.app"))
                packageName = "com.phonepe.app";
            else if(upiUrl.contains("net.one97.paytm"))
                packageName = "net.one97.paytm";
            else
                packageName ="";
        }

        // Turns an intent:// link into a upi://pay link with the same query
        if(upiUrl.startsWith("intent://")) {
            int queryStart = upiUrl.indexOf("?");
            int queryEnd = upiUrl.indexOf("&/");
            if (queryStart >= 0 && queryEnd > queryStart)
                upiUrl = "upi://pay" + upiUrl.substring(queryStart, queryEnd);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(upiUrl));
            if(!packageName.isEmpty())
                intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Coudln't open", Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissAndFinish(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
