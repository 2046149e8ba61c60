/*
 * Pays for an order through the eSewa web checkout in a WebView and checks the result with the
 * app's backend. onCreate works out the merchant code, the currency text and the order details
 * from the intent, formats the amounts and calls setupWebView. setupWebView loads a
 * self-submitting HTML form carrying the payment fields; when the page navigates to the
 * checkout-final path, the WebView is hidden and PaymentVerifyTask fetches that URL. A body whose
 * "response" is "true" leads to onPaymentSuccess, which forwards the order data to
 * PostPaymentActivity; any other result shows an error and closes the screen. Back asks for
 * confirmation before leaving.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class EsevaActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private int currencySymbolId;
    private String merchantCode = "";
    private String totalAmount;
    private String promoDiscount;
    private String promoCodeId = "";
    private String promoCode = "";
    private Context context;
    private String orderId;
    private String email = "";
    private String phone = "";
    private String name = "";
    private String currencyText = "";
    private String itemIds = "";
    private ApplicationLevel appLevel;

    /**
     * The yes button of the back dialog: closes the dialog and then this screen, abandoning the
     * payment.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private static void onCancelDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Not cancelable, so the dialog closes only through a button: the neutral "yes" finishes, "no"
     * only dismisses.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(appLevel.getLocalizedString(R.string.cancel_transaction_label, "cancel_transaction_label"))
                .setMessage(appLevel.getLocalizedString(R.string.cancel_transaction_msg, "cancel_transaction_msg"))
                .setCancelable(false)
                .setNeutralButton(appLevel.getLocalizedString(R.string.yes, "yes"), (di, i) -> onCancelConfirmed(di, i))
                .setNegativeButton(appLevel.getLocalizedString(R.string.no, "no"), (di, i) -> onCancelDismissed(di, i))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stack);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        appLevel = ApplicationLevel.getInstance();
        UserSession session = UserSession.getInstance(this);
        // With stored payment settings the code comes from their esewaMerchantCode, or from
        // countryPG.<region> when country payment is on, a region is known and checkoutV2 is
        // false; a JSONException leaves merchantCode as the empty string.
        if (session.hasPaymentSettings()) {
            try {
                String region = session.getCountryCode();
                JSONObject checkoutSettingsJson = session.getPaymentSettings();
                if (session.isCountryPaymentEnabled() && region != null && !session.getBooleanSetting("checkoutV2", false)) {
                    checkoutSettingsJson = checkoutSettingsJson.getJSONObject("countryPG");
                    checkoutSettingsJson = checkoutSettingsJson.getJSONObject(region);
                }
                merchantCode = checkoutSettingsJson.getString("esewaMerchantCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without payment settings the merchant code comes from a string resource.
            merchantCode = getResources().getString(R.string.merchant_key);
        }
        currencyText = session.getCurrencySymbol();
        // An empty session currency symbol falls back to the string resource.
        if (currencyText.isEmpty())
            currencyText = getResources().getString(R.string.currency_symbol);
        context = this;
        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // Defaults to 1 when the extra is absent and is passed on unchanged to the next screen.
        currencySymbolId = intent.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        // Fixed symbols so amounts stay parseable whatever the device locale
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        // "#.00" always gives two decimals, e.g. 1234.5 becomes "1234.50", and allows no integer
        // digit, so 0 becomes ".00" and 0.5 becomes ".50".
        promoDiscount = decimalFormat.format(intent.getDoubleExtra("PROMO_DISCOUNT", 0));
        totalAmount = decimalFormat.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        setupWebView();
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The final path is both form return URLs; returning true stops the WebView from
                // loading it, and the same URL is fetched by PaymentVerifyTask instead.
                if (url.contains("esewa/mobile/checkout/final")) {
                    webView.setVisibility(View.GONE);
                    new PaymentVerifyTask().execute(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // No cache, cleared history and cleared cache mean no earlier checkout page is reused.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // amt and tAmt both carry the formatted total while txAmt, psc and pdc are fixed at "0";
        // fu and su both point at the final URL that shouldOverrideUrlLoading watches, udf1
        // carries the organisation id, pid the order id and scd the merchant code.
        Map<String, String> postData = new HashMap<>();
        postData.put("amt", totalAmount);
        postData.put("tAmt", totalAmount);
        postData.put("txAmt", "0");
        postData.put("psc", "0");
        postData.put("pdc", "0");
        postData.put("fu", "https://api.reader.example/readerapi/esewa/mobile/checkout/final");
        postData.put("su", "https://api.reader.example/readerapi/esewa/mobile/checkout/final");
        postData.put("udf1", appLevel.getOrganisationId());
        postData.put("pid", orderId);
        postData.put("scd", merchantCode);
        String url = "https://esewa.com.np/epay/main";
        // HashMap gives no fixed order, which doesn't matter since the fields are posted by name.
        postFormToGateway(webView, url, postData.entrySet());
    }

    private void onPaymentSuccess() {
        // The message uses the currency text and the formatted total, e.g. the currency followed
        // by "1234.50".
        String msg = appLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencyText, totalAmount);
        Intent activityIntent = new Intent(EsevaActivity.this, PostPaymentActivity.class);
        activityIntent.putExtra("ORDER_ID", orderId);
        activityIntent.putExtra("RESPONSE", "success");
        activityIntent.putExtra("MESSAGE", msg);
        activityIntent.putExtra("PROMO_CODE", promoCode);
        activityIntent.putExtra("PROMO_CODE_ID", promoCodeId);
        // Parses back the string formatted in onCreate; the English symbols keep '.' as separator,
        // and ".00" parses as 0.0.
        activityIntent.putExtra("PROMO_DISCOUNT", Double.parseDouble(promoDiscount));
        // Forwards the raw double from the launching intent, while SUB_TOTAL gets the currency
        // text joined to the formatted string.
        activityIntent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        activityIntent.putExtra("SUB_TOTAL", currencyText + totalAmount);
        activityIntent.putExtra("EMAIL_ID", email);
        activityIntent.putExtra("NAME", name);
        activityIntent.putExtra("PHONE_NUMBER", phone);
        activityIntent.putExtra("PAYMENT_GATEWAY", "esewa");
        activityIntent.putExtra("CURRENCY_SYMBOL", currencySymbolId);
        activityIntent.putExtra("ITEM_IDS", itemIds);
        activityIntent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(activityIntent);
        finish();
    }

    /**
     * Builds an HTML page whose body onload submits form1 by POST to url, with one hidden input
     * per entry holding its key and value as given.
     */
    public void postFormToGateway(WebView webView, String url, Collection<Map.Entry<String, String>> postData) {
        StringBuilder sb = new StringBuilder();

        // header and a form that submits itself on load
        sb.append("<html><head>");
        sb.append("<meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">");
        sb.append("</head>");
        sb.append("<body onload='").append("form1").append(".submit()'>");
        sb.append(String.format("<form id='%s' action='%s' method='%s'>", "form1", url, "post"));

        // Add the post data to form
        for (Map.Entry<String, String> item : postData) {
            sb.append(String.format("<input name='%s' type='hidden' value='%s' />", item.getKey(), item.getValue()));
        }

        // footer
        sb.append("</form>");
        sb.append("Redirecting to payment gateway...");
        sb.append("</body></html>");
        // Loaded as inline UTF-8 HTML, so the form submits as soon as the page finishes loading.
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }

    /**
     * doInBackground runs the network call off the main thread; onPreExecute and onPostExecute run
     * on the UI thread and handle the progress bar and navigation.
     */
    private class PaymentVerifyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Starts as "false" and becomes "true" only for status 200 with a JSON body whose
            // response field equals "true"; an IO failure keeps the placeholder ApiResponse built
            // below.
            String response = "false";
            ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
            try {
                apiResponse = ApiClient.getUrl(url);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (apiResponse.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    if (jsonObject.getString("response").equals("true")) {
                        response = "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Any result other than "true" shows a toast and closes the screen without reaching
            // PostPaymentActivity.
            if (result.equals("true")) {
                onPaymentSuccess();
            } else {
                Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
