/*
 * Runs a Paystack checkout for an existing order inside a WebView. onCreate reads the order, buyer
 * and amount extras, then FetchAuthorizationTask asks the server for an authorization URL, which
 * loadPaymentPage opens. When the page navigates to a URL containing the checkout-final path, the
 * WebViewClient takes the transaction reference from it and hands it to VerifyPaymentTask, which
 * posts it back to the server. A "true" answer leads to onPaymentSuccess, which forwards the order
 * details to PostPaymentActivity; a failure in either task shows a toast and closes the activity.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class PayStackActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Written by FetchAuthorizationTask on its background thread and read in its onPostExecute on
     * the main thread.
     */
    private String authorizationUrl;
    private ApplicationLevel applicationLevel;
    /**
     * Filled from the final checkout redirect URL and passed to VerifyPaymentTask.
     */
    private String paymentReference;
    private String promoCodeId = "";
    private String promoCode = "";
    private String email = "";
    private String phone = "";
    private String name = "";
    private String orderId;
    /**
     * Read from the "CURRENCY_SYMBOL" extra (default 1) and forwarded unchanged under the same
     * key.
     */
    private int currencyId;
    private String currencySymbol = "";
    /**
     * Two-decimal text of the payable amount, used in the success message and in SUB_TOTAL.
     */
    private String totalAmount;
    private String itemIds = "";

    /**
     * Handler for the "yes" choice: the dialog is dismissed before the activity finishes,
     * abandoning the checkout.
     */
    private void exitActivity(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Handler for the "no" choice: only the dialog closes, so the payment page stays open.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Replaces the default back behaviour; because the dialog cannot be cancelled, the user must
     * pick one of its two buttons.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(applicationLevel.getLocalizedString(R.string.cancel_transaction_label, "cancel_transaction_label"))
                .setMessage(applicationLevel.getLocalizedString(R.string.cancel_transaction_msg, "cancel_transaction_msg"))
                .setCancelable(false)
                .setNeutralButton(applicationLevel.getLocalizedString(R.string.yes, "yes"), (dialogInterface, i) -> exitActivity(dialogInterface, i))
                .setNegativeButton(applicationLevel.getLocalizedString(R.string.no, "no"), (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stack);

        webView = findViewById(R.id.webview);

        progressBar = findViewById(R.id.progress_bar);

        Intent intent = getIntent();
        // getStringExtra returns null for an absent key, so these fields can become null despite
        // their "" initial values.
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        currencyId = intent.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        // Must be set before either task runs, since both tasks' onPostExecute use it for
        // localized toast text.
        applicationLevel = ApplicationLevel.getInstance();
        // When the extra is absent the default 0.00 formats to "0.00".
        double tot = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.00);
        // "0.00" always gives two decimals and a leading zero, for example 12.5 gives "12.50" and
        // 0.5 gives "0.50"; rounding uses DecimalFormat's default HALF_EVEN mode.
        DecimalFormat df = new DecimalFormat("0.00");
        totalAmount = df.format(tot); //To show only 2 number after decimal point

        UserSession session = UserSession.fromContext(this);
        currencySymbol = session.getCurrencySymbol();
        // Falls back to the app's resource currency symbol when the session has none stored.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }

        // Started last so that orderId and every other field is already set when the request and
        // its callbacks run.
        FetchAuthorizationTask fetchAuthorizationTask = new FetchAuthorizationTask();
        fetchAuthorizationTask.execute();
    }

    /**
     * The client is installed before loadUrl so that even the first navigation goes through
     * shouldOverrideUrlLoading.
     */
    private void loadPaymentPage(String authorizationUrl) {
        // enable some options for the Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, hiding the spinner that FetchAuthorizationTask
                // showed.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A substring match, so any URL containing this path counts as the end of
                // checkout.
                if (url.contains("s/paystack/checkout/final")) {
                    String parts[] = url.split("&");
                    // Takes the value of the second "&"-separated part whatever its key; for
                    // "...final?trxref=a&reference=abc", parts[1] is "reference=abc" and the value
                    // is "abc".
                    paymentReference = parts[1].split("=")[1]; //Paystack transaction reference
                    // Hiding the page and returning true stops the WebView loading the final URL
                    // while the server verifies the reference.
                    webView.setVisibility(View.GONE);
                    VerifyPaymentTask verifyPaymentTask = new VerifyPaymentTask();
                    verifyPaymentTask.execute(paymentReference);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request, so that page is not shown.
                sslErrorHandler.cancel();
            }
        });
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // History and cache are cleared so that no page from an earlier checkout stays in the
        // WebView.
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.loadUrl(authorizationUrl);
    }

    /**
     * Returns the text "true" or "false" rather than a boolean, and onPostExecute compares it with
     * equals.
     */
    private class FetchAuthorizationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The spinner stays visible until onPageFinished hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String status = "false";
            // If the request throws, this initial response is kept and the status-code check below
            // decides the result.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> params = new HashMap<>();

            try {
                // A GET on an order-specific path with an empty parameter map.
                response = ApiClient.getApi("/paystack/" + orderId + "/request/get", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Any status other than 200 leaves the result "false".
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response.getBody());
                    JSONObject data = mainJsonObject.getJSONObject("data");
                    // Expects {"data":{"authorization_url":...}}; a missing key throws
                    // JSONException and leaves the result "false".
                    authorizationUrl = data.getString("authorization_url");
                    status = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if (status.equals("true")) {
                loadPaymentPage(authorizationUrl);
            } else {
                Toast.makeText(PayStackActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                // Closing the activity returns the user to the previous screen when no payment
                // page can be opened.
                finish();
            }

        }
    }

    /**
     * Posts the reference taken from the redirect URL and decides the outcome from the server's
     * reply.
     */
    private class VerifyPaymentTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String status = "false";
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> postParams = new HashMap<>();
            // params[0] is the reference passed to execute by the WebViewClient.
            postParams.put("reference", params[0]);

            try {
                response = ApiClient.post("paystack/checkout/final", postParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonResponse1 = new JSONObject(response.getBody());
                    // Success needs a 200 status and a "response" field that reads "true"; any
                    // other value, or a JSON error, gives "false".
                    String resp = jsonResponse1.getString("response");
                    if (resp.equals("true")) {
                        status = "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // The spinner is hidden before either outcome, since the WebView is already hidden.
            progressBar.setVisibility(View.GONE);
            if(status.equals("true")) {
                onPaymentSuccess();
            } else{
                Toast.makeText(PayStackActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Builds the hand-off to PostPaymentActivity from the fields read in onCreate plus extras
     * re-read from the launching intent.
     */
    private void onPaymentSuccess() {
        // Fills the message with the symbol and formatted amount, for example "$" and "12.50".
        String successMsg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
        Intent paymentSuccess = new Intent(this, PostPaymentActivity.class);
        paymentSuccess.putExtra("ORDER_ID", orderId);
        paymentSuccess.putExtra("RESPONSE", "success");
        paymentSuccess.putExtra("MESSAGE",  successMsg);
        paymentSuccess.putExtra("PROMO_CODE", promoCode);
        paymentSuccess.putExtra("PROMO_CODE_ID", promoCodeId);
        // The raw double extras are forwarded, not the formatted totalAmount.
        paymentSuccess.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.00));         // sending promo price
        paymentSuccess.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.00));         // sending TOTAL_PAYABLE_AMOUNT
        // Concatenates symbol and formatted amount, so "$" and "12.50" give "$12.50".
        paymentSuccess.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
        paymentSuccess.putExtra("EMAIL_ID", email);
        paymentSuccess.putExtra("NAME", name);
        paymentSuccess.putExtra("PHONE_NUMBER", phone);
        paymentSuccess.putExtra("PAYMENT_GATEWAY", "paystack");
        paymentSuccess.putExtra("CURRENCY_SYMBOL", currencyId);
        paymentSuccess.putExtra("ITEM_IDS", itemIds);
        paymentSuccess.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(paymentSuccess);
        // Finishing here means back from the next screen does not return to the checkout.
        finish();
    }
}
