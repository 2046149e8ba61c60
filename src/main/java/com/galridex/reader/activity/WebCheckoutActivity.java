/*
 * Base for gateway checkouts run in a WebView. onCreate configures the WebView and its bridge,
 * copies the order extras into fields, and loads a checkout URL built from session values and
 * gatewayKey(). The page script then calls PaymentBridge. Its success call runs onPaymentSuccess,
 * which forwards the order fields to PostPaymentActivity, while cancel and failure just finish.
 * Subclasses only name the gateway.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.UserSession;

/**
 * Hosted checkout page of a gateway that has no SDK here, opened the way CcAvenueActivity opens
 * CCAvenue: the server's {domain}/readerapi/mobile/{gateway}/checkout page in a WebView, which
 * reports back through a JavaScript bridge. Only the bridge's success call leads to
 * PostPaymentActivity; cancel and failure close the screen, leaving the order unpaid.
 */
public abstract class WebCheckoutActivity extends AppCompatActivity {

    /**
     * The defaults are overwritten in onCreate with the intent extras, which are null when absent.
     */
    protected String orderId, email = "", phone = "", name = "", promoCode = "", promoCodeId = "";
    protected String totalPayable, currencySymbol = "", itemIds = "";
    protected WebView webView;

    /** The gateway key the server knows this checkout by, e.g. "paypal". */
    protected abstract String gatewayKey();

    /**
     * Exposed to page script under the name PaymentBridge; its methods run on a WebView background
     * thread, not the main thread.
     */
    public class PaymentJsBridge {
        @JavascriptInterface
        public void cancel() {
            finish();
        }

        @JavascriptInterface
        public void failure() {
            finish();
        }

        @JavascriptInterface
        public void success() {
            onPaymentSuccess();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instamojo_pay);
        webView = findViewById(R.id.webview);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With no cache, each visit fetches the checkout page anew.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new PaymentJsBridge(), "PaymentBridge");

        Intent intent = getIntent();
        orderId = intent.getStringExtra("ORDER_ID");
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        itemIds = intent.getStringExtra("ITEM_IDS");
        // Formatted with two decimals for display: 1499.5 becomes "1499.50" and a missing amount
        // becomes "0.00". The decimal separator follows the device locale.
        totalPayable = new DecimalFormat("0.00").format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));

        UserSession userSession = UserSession.getInstance(this);
        currencySymbol = userSession.getCurrencySymbol();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // LinkedHashMap keeps insertion order, so the query string lists the parameters in the
        // order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orgId", applicationLevel.getOrganisationId());
        params.put("userId", applicationLevel.getUserId());
        params.put("authToken", applicationLevel.getSessionId());
        params.put("mobile", "mobile");
        params.put("os", "android");
        params.put("orderId", orderId);
        StringBuilder url = new StringBuilder("https://" + userSession.getDomain() + "/readerapi/mobile/" + gatewayKey() + "/checkout?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped, so a missing ORDER_ID drops orderId from the URL. Every
            // kept pair ends with "&", which leaves one trailing.
            if (entry.getValue() != null) {
                url.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
            }
        }
        webView.loadUrl(url.toString());
    }

    /**
     * Builds the confirmation for PostPaymentActivity from fields read in onCreate plus a few
     * extras re-read from the intent, then closes the checkout.
     */
    protected void onPaymentSuccess() {
        String message = ApplicationLevel.getInstance().getFormattedString(R.string.payment_success_msg, "payment_success_msg",
                currencySymbol, totalPayable);
        Intent intent = new Intent(this, PostPaymentActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("RESPONSE", "success");
        intent.putExtra("MESSAGE", message);
        intent.putExtra("PROMO_CODE", promoCode);
        intent.putExtra("PROMO_CODE_ID", promoCodeId);
        // The raw doubles are passed on, unlike the formatted totalPayable used in the message.
        intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
        intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        // Symbol and formatted amount are joined, so "$" and "1499.50" give "$1499.50".
        intent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
        intent.putExtra("EMAIL_ID", email);
        intent.putExtra("NAME", name);
        intent.putExtra("PHONE_NUMBER", phone);
        intent.putExtra("PAYMENT_GATEWAY", gatewayKey());
        intent.putExtra("ITEM_IDS", itemIds);
        intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(intent);
        // Finishing removes the checkout page from the back stack, so back does not return to it.
        finish();
    }
}
