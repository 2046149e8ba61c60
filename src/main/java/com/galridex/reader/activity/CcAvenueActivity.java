/*
 * Loads a server-side checkout page for an order in a WebView and waits for the page's script to
 * report the outcome through a JavaScript bridge. onCreate configures the WebView and registers
 * CcAvenueJsBridge under the name "CCAvenue". It then reads the order extras into fields and
 * builds the checkout URL from the session's domain and payment gateway, plus URL-encoded auth and
 * order parameters. The page's cancel and failure calls just close the activity; success opens
 * PostPaymentActivity with the collected order details and then closes.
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

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import app.common.UserSession;

public class CcAvenueActivity extends AppCompatActivity{

    /**
     * These empty defaults are replaced in onCreate by the intent's values, which are null for any
     * missing extra.
     */
    private String promoCodeId = "", promoCode = "", email = "", phone =  "", name = "";
    private String paymentGateway, totalPayable, orderId, currencySymbol = "", promoDiscount;
    private int currencySymbolCode;
    private String itemIds = "";

    /**
     * The page's script calls these methods as CCAvenue.cancel(), CCAvenue.failure() and
     * CCAvenue.success(); they run on a WebView-owned thread, not the main thread.
     */
    public class CcAvenueJsBridge {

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

            // The message shows the session currency symbol with the two-decimal total, e.g. a
            // total of 50 gives "50.00".
            String message = ApplicationLevel.getInstance().getFormattedString(R.string.payment_success_msg, "payment_success_msg",
                    currencySymbol, totalPayable);
            Intent intent = new Intent(CcAvenueActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", message);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
            intent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", name);
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("PAYMENT_GATEWAY", paymentGateway);
            intent.putExtra("CURRENCY_SYMBOL", currencySymbolCode);
            intent.putExtra("ITEM_IDS", itemIds);
            // ITEMS is always read as a parcelable list here; no Bundle form is handled.
            intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_instamojo_pay);
       WebView webView = (WebView) findViewById(R.id.webview);
       ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
       webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
       });
       webView.setVisibility(View.VISIBLE);
       webView.getSettings().setBuiltInZoomControls(true);
       webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
       webView.getSettings().setDomStorageEnabled(true);
       webView.clearHistory();
       webView.clearCache(true);
       webView.getSettings().setJavaScriptEnabled(true);
       webView.getSettings().setSupportZoom(true);
       webView.getSettings().setUseWideViewPort(false);
       webView.getSettings().setLoadWithOverviewMode(false);
       // Registered before loadUrl, so the bridge is present when the checkout page's script first
       // runs.
       webView.addJavascriptInterface(new CcAvenueJsBridge(), "CCAvenue");

      Intent intent = getIntent();
      email       = intent.getStringExtra("EMAIL_ID");
      phone       = intent.getStringExtra("PHONE_NUMBER");
      name        = intent.getStringExtra("NAME");
      promoCode = intent.getStringExtra("PROMO_CODE");
      promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
      orderId = intent.getStringExtra("ORDER_ID");
      currencySymbolCode = intent.getIntExtra("CURRENCY_SYMBOL", 1);
      itemIds = intent.getStringExtra("ITEM_IDS");
      DecimalFormat format = new DecimalFormat("0.00");
      promoDiscount = format.format(intent.getDoubleExtra("PROMO_DISCOUNT",0));
      totalPayable = format.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0));
      UserSession userSession = UserSession.getInstance(this);
      currencySymbol = userSession.getCurrencySymbol();
      if (currencySymbol.isEmpty())
          currencySymbol = getResources().getString(R.string.currency_symbol);
      // The session's gateway name becomes a path segment of the checkout URL built below.
      paymentGateway = userSession.getPaymentGateway();
      // A HashMap fixes no order, so the query parameters may appear in any order.
      Map<String, String> params = new HashMap<>();
      params.put("orgId", applicationLevel.getOrganisationId());
      params.put("userId", applicationLevel.getUserId());
      params.put("authToken", applicationLevel.getSessionId());
      params.put("mobile", "mobile");
      params.put("os", "android");
      params.put("orderId", orderId);

      // The host comes from the session domain, and the path is
      // /readerapi/mobile/{gateway}/checkout.
      String urlWithDomain = "https://" +userSession.getDomain()+"/readerapi";
      StringBuilder stringBuilder = new StringBuilder( urlWithDomain + "/mobile/" + paymentGateway + "/checkout" );
        stringBuilder.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped, e.g. a missing ORDER_ID drops orderId from the query; every
            // kept pair ends with '&', so the query ends with one too.
            if(entry.getValue() != null) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                // Values are form-encoded, e.g. a space becomes '+', so tokens with reserved
                // characters survive in the query.
                stringBuilder.append(URLEncoder.encode(entry.getValue()));
                stringBuilder.append("&");
            }
        }
      webView.loadUrl(stringBuilder.toString());
    }

}
