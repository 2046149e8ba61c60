/*
 * Runs a payment checkout inside a full-screen web view. onCreate picks the merchant API key from
 * the stored payment config, or a resource, reads order and customer data from the launching
 * intent, and builds the form parameter map. A background task posts that map to the server to
 * obtain a hash. On success, the map plus the hash is rendered as a self-submitting hidden HTML
 * form that posts to the gateway. The page's script then calls a bridge object: success opens the
 * post-payment screen with the order details, while failure and cancel just close the activity.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class TrackAndPayActivity extends AppCompatActivity
{
    private WebView webView;
    /**
     * formParams is filled in onCreate and read by both the hash task and loadPaymentPage; hash is
     * written by the task's worker thread and read only after onPostExecute reports success.
     */
    private String apiKey = "", promoCodeId = "", promoCode = "", phone = "", email = "",
        customerName = "", amount, orderId, currency = "", itemIds = "", hash;
    /**
     * Read from the intent with a default of 1 and only passed on to the post-payment screen.
     */
    private int currencySymbol;
    private Context context;
    private ProgressDialog progressDialog;
    private Map<String, String> formParams;
    private ApplicationLevel app;

    private void onCancelConfirmed(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        finish();
    }

    private static void onCancelDismissed(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * The dialog cannot be dismissed by outside taps; the neutral "yes" button finishes the
     * activity and "no" only closes the dialog, so back never leaves without confirmation.
     */
    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(this)
                .setTitle(app.getLocalizedString(R.string.cancel_transaction_label, "cancel_transaction_label"))
                .setMessage(app.getLocalizedString(R.string.cancel_transaction_msg, "cancel_transaction_msg"))
                .setCancelable(false)
                .setNeutralButton(app.getLocalizedString(R.string.yes, "yes"), (dialog, which) -> onCancelConfirmed(dialog, which))
                .setNegativeButton(app.getLocalizedString(R.string.no, "no"), (dialog, which) -> onCancelDismissed(dialog, which)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        app = ApplicationLevel.getInstance();

        UserSession userPrefs = UserSession.getInstance(this);
        // When payment config is disabled, the key comes from a resource. Otherwise the flat
        // config is used if country gateways are off, no country code is stored, or the checkoutV2
        // flag is set. Else the countryPG entry for the country code is used, falling back to the
        // flat config when no entry exists.
        if(userPrefs.isPaymentConfigEnabled())
        {
            try
            {
                String countryCode = userPrefs.getCountryCode();
                if(!userPrefs.isCountryPGEnabled() || countryCode == null || userPrefs.getBoolean("checkoutV2", false))
                {
                    JSONObject pgConfig = userPrefs.getPaymentConfig();
                    apiKey = pgConfig.getString("traknpayApiKey");
                }
                else
                {
                    JSONObject paymentGatewayConfig = userPrefs.getPaymentConfig().getJSONObject("countryPG");
                    JSONObject pgConfig = paymentGatewayConfig.optJSONObject(countryCode);
                    if (pgConfig == null)
                        pgConfig = userPrefs.getPaymentConfig();
                    apiKey = pgConfig.getString("traknpayApiKey");
                }
            } catch (JSONException e)
            {
                // On a JSON error apiKey keeps its initial empty string, which is still sent.
                e.printStackTrace();
            }
        }
        else
            apiKey = getResources().getString(R.string.merchant_key);

        // The session symbol, or the resource fallback when it is empty, is used only for the
        // display strings; the form's currency is fixed below.
        currency = userPrefs.getCurrencySymbol();
        if(currency.isEmpty())
            currency = getResources().getString(R.string.currency_symbol);
        context = this;
        double totalAmountPaid;
        Intent paymentIntent = getIntent(); //gets the intent that spawned this page
        email = paymentIntent.getStringExtra("EMAIL_ID");
        phone = paymentIntent.getStringExtra("PHONE_NUMBER");
        customerName = paymentIntent.getStringExtra("NAME");
        promoCode = paymentIntent.getStringExtra("PROMO_CODE");
        promoCodeId = paymentIntent.getStringExtra("PROMO_CODE_ID");
        orderId = paymentIntent.getStringExtra("ORDER_ID");
        currencySymbol = paymentIntent.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = paymentIntent.getStringExtra("ITEM_IDS");
        String productInfo = paymentIntent.getStringExtra("PRODUCT_INFO");
        // US symbols keep a dot as the decimal separator on any device locale; e.g. 1234.5 becomes
        // "1234.50", and a missing extra gives 0, which becomes "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        totalAmountPaid = paymentIntent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        amount = decimalFormat.format(totalAmountPaid);

        // Values copied from the intent may be null; loadPaymentPage turns null or blank values
        // into empty strings.
        formParams = new HashMap<>();
        formParams.put("api_key", apiKey);
        formParams.put("order_id", orderId);
        formParams.put("mode", "LIVE");
        formParams.put("amount", amount);
        formParams.put("currency", "INR");
        formParams.put("description", productInfo);
        formParams.put("email", email);
        formParams.put("name", customerName);
        formParams.put("phone", phone);
        formParams.put("city", "Noida");
        formParams.put("country", "India");
        formParams.put("zip_code", "245205");
        formParams.put("return_url", "https://server.example/readerapi//mobile/traknpay/checkout/final");
        formParams.put("udf1", "WAP");

        //fetches the payment hash from the server, then loads the payment form into the webview
        HashFetchTask hashFetchTask = new HashFetchTask();
        hashFetchTask.execute();



    }

    private class HashFetchTask extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            // The dialog is built lazily; onPostExecute sets it back to null, so a later run
            // builds a new one.
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(TrackAndPayActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(app.getLocalizedString(R.string.initiating_payment, "initiating_payment"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... args)
        {
            // Returns "true" only for a 200 status, using the body as the hash; a thrown request
            // leaves the default response and the result "false".
            String paymentUrl = "false";
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            try
            {
                response = ApiClient.post("/traknpay/hash", formParams);
            } catch (IllegalStateException | IOException e)
            {
                e.printStackTrace();
            }
            int errorCode = response.getStatusCode();
            if (errorCode == 200)
            {
                paymentUrl = "true";
                hash = response.getBody();
            }
            return paymentUrl;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Any failure shows a toast and closes the activity, with no retry.
            if(result.equals("true"))
            {
                loadPaymentPage();
            } else {
                Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }


        }
    }

    private void loadPaymentPage()
    {
        // Any SSL error cancels the load, and reported load errors are ignored by the empty
        // handler.
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
            }
        });


        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // No cache, with history and cache cleared, so each checkout loads the form fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        // Registered before the form loads, so the gateway page's script can call the bridge's
        // annotated methods by this name.
        webView.addJavascriptInterface(new PaymentJsBridge(context), "TraknPay");


        //this next calls actually makes Http POST request online
        Map listItems = new HashMap();
        // Each form value is copied with null or blank values turned into "", while the hash is
        // copied as is; the raw entry set is then passed on as the form fields.
        listItems.put("api_key", isBlank(formParams.get("api_key")) ? "" : formParams.get("api_key"));
        listItems.put("mode", isBlank(formParams.get("mode")) ? "" : formParams.get("mode"));
        listItems.put("currency", isBlank(formParams.get("currency")) ? "" : formParams.get("currency"));
        listItems.put("amount", isBlank(formParams.get("amount")) ? "" : formParams.get("amount"));
        listItems.put("name", isBlank(formParams.get("name")) ? "" : formParams.get("name"));
        listItems.put("email", isBlank(formParams.get("email")) ? "" : formParams.get("email"));
        listItems.put("phone", isBlank(formParams.get("phone")) ? "" : formParams.get("phone"));
        listItems.put("city", isBlank(formParams.get("city")) ? "" : formParams.get("city"));
        listItems.put("country", isBlank(formParams.get("country")) ? "" : formParams.get("country"));
        listItems.put("zip_code", isBlank(formParams.get("zip_code")) ? "" : formParams.get("zip_code"));
        listItems.put("description", isBlank(formParams.get("description")) ? "" : formParams.get("description"));
        listItems.put("order_id", isBlank(formParams.get("order_id")) ? "" : formParams.get("order_id"));
        listItems.put("udf1", isBlank(formParams.get("udf1")) ? "" : formParams.get("udf1"));
        listItems.put("return_url", isBlank(formParams.get("return_url")) ? "" : formParams.get("return_url"));
        listItems.put("hash", hash);
        Set listparameters = listItems.entrySet();
        postPaymentForm(webView, listparameters);
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    public boolean isBlank(String str)
    {
        return str == null || str.trim().equals("") ? true : false;
    }

    /**
     * Builds an HTML page whose body onload submits form1, so the page posts to the gateway as
     * soon as it loads; each entry becomes one hidden input.
     */
    public void postPaymentForm(WebView webView, Collection<Map.Entry<String, String>> listparameters)
    {
        StringBuilder params1 = new StringBuilder();
        params1.append("<html><head><meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head>");
        params1.append("<body onload='form1.submit()'>");
        params1.append(String.format("<form id='form1' action='%s' method='%s'>", "https://biz.traknpay.in/v2/paymentrequest", "post"));
        Iterator postParams = listparameters.iterator();
        while (postParams.hasNext())
        {
            Map.Entry item = (Map.Entry) postParams.next();
            // values are HTML-escaped so quotes in user data cannot break out of the attribute
            params1.append(String.format("<input name='%s' type='hidden' value='%s' />", item.getKey(),
                    TextUtils.htmlEncode(String.valueOf(item.getValue()))));
        }
        params1.append("</form>Redirecting to payment gateway...</body></html>");
        // The markup is loaded from a string, so nothing goes over the network until the onload
        // submit fires.
        webView.loadDataWithBaseURL(null, params1.toString(), "text/html", "utf-8", null);
    }


    public class PaymentJsBridge
    {
        Context context;

        PaymentJsBridge(Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void success()
        {
            // The message is filled with the display currency and the formatted amount; SUB_TOTAL
            // below joins them directly, e.g. "$" and "250.00" give "$250.00".
            String message = app.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currency, amount);
            Intent postPaymentIntent = new Intent(TrackAndPayActivity.this, PostPaymentActivity.class);
            postPaymentIntent.putExtra("ORDER_ID", orderId);
            postPaymentIntent.putExtra("RESPONSE", "success");
            postPaymentIntent.putExtra("MESSAGE", message);
            postPaymentIntent.putExtra("PROMO_CODE", promoCode);
            postPaymentIntent.putExtra("PROMO_CODE_ID", promoCodeId);
            // The discount and total are re-read as doubles from the original intent, not taken
            // from the formatted amount string.
            double promoDiscount = getIntent().getDoubleExtra("PROMO_DISCOUNT", 0);
            postPaymentIntent.putExtra("PROMO_DISCOUNT", promoDiscount);
            double totalAmountPaid = getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
            postPaymentIntent.putExtra("TOTAL_PAYABLE_AMOUNT", totalAmountPaid);
            postPaymentIntent.putExtra("SUB_TOTAL", currency + amount);
            postPaymentIntent.putExtra("EMAIL_ID", email);
            postPaymentIntent.putExtra("NAME", customerName);
            postPaymentIntent.putExtra("PHONE_NUMBER", phone);
            postPaymentIntent.putExtra("PAYMENT_GATEWAY", "traknpay");
            postPaymentIntent.putExtra("CURRENCY_SYMBOL", currencySymbol);
            postPaymentIntent.putExtra("ITEM_IDS", itemIds);
            // Forwards the parcelable item list from the launching intent unchanged; it is null if
            // that intent had none.
            postPaymentIntent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(postPaymentIntent);
            finish();

        }

        /**
         * Failure and cancel both close the activity without passing any result back to the
         * caller.
         */
        @JavascriptInterface
        public void failure()
        {
            TrackAndPayActivity.this.finish();

        }

        @JavascriptInterface
        public void cancel()
        {
            TrackAndPayActivity.this.finish();
        }

    }
}
