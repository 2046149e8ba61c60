/*
 * Opens a web payment page for an order and hands a confirmed payment on to PostPaymentActivity.
 * onCreate copies the order, buyer and amount extras into fields and starts FetchPaymentUrlTask.
 * The task asks the server for a tokenised page URL off the main thread, then loads the page in
 * the WebView or shows a toast and closes. The page's JavaScript calls back through
 * PaymentJsInterface to close the screen or to forward the stored fields as extras. A back press
 * asks for confirmation before the transaction is abandoned.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class FedaPayActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ApplicationLevel applicationLevel;
    /**
     * onCreate overwrites the "" defaults with getStringExtra results, so each of these becomes
     * null when its extra was not supplied.
     */
    private String paymentUrl, orderId, promoCode = "", promoCodeId = "", totalAmount, email = "", name = "", phone = "", itemIds = "";
    /**
     * Defaults to 1 when the extra is missing and is passed through unchanged to the post-payment
     * screen.
     */
    private int currencySymbol;
    /**
     * Prefixed to the formatted total in the success message and in the SUB_TOTAL extra.
     */
    private String currencyText = "";

    /**
     * Neutral-button listener for the back-press dialog; dismissing and then finishing leaves the
     * payment screen without a result.
     */
    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Negative-button listener; it only closes the dialog, so the payment page stays open.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // setCancelable(false) stops the dialog being closed by back or an outside tap, so the
        // user must pick yes or no.
        new AlertDialog.Builder(this)
                .setTitle(applicationLevel.getLocalizedString(R.string.cancel_transaction_label, "cancel_transaction_label"))
                .setMessage(applicationLevel.getLocalizedString(R.string.cancel_transaction_msg, "cancel_transaction_msg"))
                .setCancelable(false)
                .setNeutralButton(applicationLevel.getLocalizedString(R.string.yes, "yes"), FedaPayActivity.this::dismissAndFinish)
                .setNegativeButton(applicationLevel.getLocalizedString(R.string.no, "no"), FedaPayActivity::dismissDialog)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the webview and webview_progress_bar ids used just below.
        setContentView(R.layout.activity_instamojo_pay);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        applicationLevel = ApplicationLevel.getInstance();

        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        double actualTotal = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        // Always two decimals, e.g. 1234.5 becomes "1234.50" and a missing extra gives "0.00"; the
        // separator follows the default locale.
        totalAmount = new DecimalFormat("0.00").format(actualTotal);
        currencySymbol = intent.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        // The session's currency text wins, and the string resource is used only when it is empty.
        currencyText = UserSession.getInstance(this).getCurrencySymbol();
        if (currencyText.isEmpty())
            currencyText = getResources().getString(R.string.currency_symbol);

        // The page cannot load until the URL arrives, so loadPaymentPage is called only from the
        // task's onPostExecute.
        new FetchPaymentUrlTask().execute();
    }


    @SuppressWarnings("deprecated")
    private void loadPaymentPage() {
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse any page whose certificate fails validation.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so links open inside this WebView instead of an
                // outside browser.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that onPreExecute showed while the URL was being fetched.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // Caching off, history and cache cleared, so every visit fetches the payment page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        // JavaScript must be on for the page to reach the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // Registered before loadUrl so the page can call cancel, failure or success on the
        // "Fedapay" object as soon as it runs.
        webView.addJavascriptInterface(new FedaPayActivity.PaymentJsInterface(),"Fedapay");

        webView.loadUrl(paymentUrl);
    }

    /**
     * Callbacks invoked by the payment page's JavaScript
     */
    public class PaymentJsInterface {
        /**
         * Closes the payment screen
         */
        @JavascriptInterface
        public void cancel() {
            // Bridge methods run on a WebView thread, not the UI thread; finish returns to the
            // previous screen.
            finish();
        }

        /**
         * Closes the payment screen
         */
        @JavascriptInterface
        public void failure() {
            finish();
        }

        /**
         * Opens the post-payment screen with the order details
         */
        @JavascriptInterface
        public void success() {
            // Builds the message from the currency text and the two-decimal total, e.g. "$" and
            // "1234.50".
            String successMessage = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg",
                    currencyText, totalAmount);

            Intent in = new Intent(FedaPayActivity.this, PostPaymentActivity.class);
            in.putExtra("ORDER_ID", FedaPayActivity.this.orderId);
            in.putExtra("RESPONSE", "success");
            in.putExtra("MESSAGE", successMessage);
            in.putExtra("PROMO_CODE", FedaPayActivity.this.promoCode);
            in.putExtra("PROMO_CODE_ID", FedaPayActivity.this.promoCodeId);
            // Discount and total are read again from the incoming intent as doubles, not from the
            // formatted string.
            in.putExtra("PROMO_DISCOUNT", FedaPayActivity.this.getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
            in.putExtra("TOTAL_PAYABLE_AMOUNT", FedaPayActivity.this.getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
            // Display string, e.g. "$" + "1234.50" gives "$1234.50".
            in.putExtra("SUB_TOTAL", FedaPayActivity.this.currencyText + FedaPayActivity.this.totalAmount);
            in.putExtra("EMAIL_ID", FedaPayActivity.this.email);
            in.putExtra("NAME", FedaPayActivity.this.name);
            in.putExtra("PHONE_NUMBER", FedaPayActivity.this.phone);
            in.putExtra("PAYMENT_GATEWAY", "fedapay");
            in.putExtra("CURRENCY_SYMBOL", currencySymbol);
            in.putExtra("ITEM_IDS", itemIds);
            // The item list passes through untouched and is null if the caller sent none.
            in.putExtra("ITEMS", FedaPayActivity.this.getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(in);
            // Finishing keeps back navigation from the post-payment screen from returning to the
            // gateway page.
            finish();
        }

    }

    /**
     * Reports its outcome as a string: "true" (URL ready), "400" (server refused) or "false"
     * (anything else).
     */
    private class FetchPaymentUrlTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled only on a 400 response.
         */
        String errorMessage = "";

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> body = new HashMap<String, String>();
            // Set before the call so that the status checks below still have an object to test if
            // getApi throws.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
            try {
                // Order-specific endpoint; an empty body map is sent.
                apiResponse = ApiClient.getApi("/fedapay/" + orderId + "/request/get", body);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();

            }
            if (apiResponse.getStatusCode() == 200) {

                try {
                    JSONObject json = new JSONObject(apiResponse.getBody());
                    if (json.has("token")) {
                        // A token without a url key makes getString throw, which lands in the
                        // catch and yields "false". Example: url "u" and token "abc" give
                        // "u?token=abc".
                        paymentUrl = json.getString("url") + "?token=" + json.getString("token");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A 200 response with no token, or with a body that is not JSON, is treated as a
                // failure.
                return "false";
            } else if (apiResponse.getStatusCode() == 400) {
                // The raw 400 body becomes the toast text.
                errorMessage = apiResponse.getBody();
                return "400";
            } else
                return "false";

        }

        @Override
        protected void onPostExecute(String success) {
            super.onPostExecute(success);
            // Runs on the main thread, so it can touch the WebView and show toasts.
            if (success.equals("true"))
                loadPaymentPage();
            else if (success.equals("400") && !errorMessage.isEmpty()) {
                Toast.makeText(FedaPayActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(FedaPayActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong,
                                "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request starts and hidden in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
