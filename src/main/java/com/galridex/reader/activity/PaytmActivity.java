/*
 * Runs a Paytm checkout for an existing order through the Paytm SDK. onCreate chooses the merchant
 * id, reads the order extras and formats the amount, then FetchTxnTokenTask posts to the server to
 * get a transaction token. startPaytmTransaction builds a PaytmOrder from the order id, merchant
 * id, token, amount and a callback URL and hands control to a TransactionManager. The SDK callback
 * sends response code "01" to onPaymentSuccess, which forwards the order details to
 * PostPaymentActivity, and closes the activity for other response codes.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.galridex.applicationlevel.ApplicationLevel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.Logger;
import app.common.UserSession;

public class PaytmActivity extends AppCompatActivity {

    private ApplicationLevel applicationLevel;
    private String orderId;
    /**
     * Set by FetchTxnTokenTask and required by startPaytmTransaction, which runs only after the
     * token arrives.
     */
    private String txnToken;
    private String merchantId;
    private String email = "";
    private String promoCodeId = "";
    private String promoCode = "";
    private String phone = "";
    private String name = "";
    /**
     * Passed to startTransaction as the request code, 2.
     */
    Integer requestCode = 2;
    private int currencyId;
    private String currencySymbol = "";
    private String totalAmount;
    private String itemIds = "";

    private void exitActivity(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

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
        setContentView(R.layout.activity_razor_pay);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        applicationLevel = ApplicationLevel.getInstance();
        UserSession session = UserSession.fromContext(this);
        if (session.isLoggedIn()) {
            try {
                String appSpecificPaytmMerchantId = null;
                String paymentCountry = session.getPaymentCountry();
                // The country-specific lookup is used only when the session has gateways, a
                // payment country is set and the "checkoutV2" flag is off.
                if (session.hasPaymentGateways() && paymentCountry != null && !session.getFlag("checkoutV2", false)) {
                    // optJSONObject yields null for a country missing from "countryPG", which
                    // falls back to the top-level config below.
                    JSONObject appSpecificPGConfig = session.getConfig().getJSONObject("countryPG").optJSONObject(paymentCountry);
                    if (appSpecificPGConfig == null) {
                        appSpecificPGConfig = session.getConfig();
                    }
                    appSpecificPaytmMerchantId = appSpecificPGConfig.getString("paytmMerchantId");
                } else {
                    appSpecificPaytmMerchantId = session.getConfig().getString("paytmMerchantId");
                }
                merchantId = appSpecificPaytmMerchantId;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Users who are not logged in get the merchant id from app resources.
            merchantId = getResources().getString(R.string.mid);
        }

        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        currencyId = intent.getIntExtra("CURRENCY_SYMBOL", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        // Falls back to the resource currency symbol when the session has none.
        currencySymbol = session.getCurrencySymbol();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }

        double tot = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.00);
        // This string is also the amount given to PaytmOrder, e.g. 99.9 becomes "99.90" and 0.5
        // becomes "0.50", with a '.' separator in any locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        totalAmount = df.format(tot); //To show only 2 number after decimal point

        FetchTxnTokenTask fetchTxnTokenTask = new FetchTxnTokenTask();
        // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        fetchTxnTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gives the SDK callback a single way to finish this activity from inside the anonymous class.
     */
    private void closeActivity() {
        PaytmActivity.this.finish();
    }

    private class FetchTxnTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String status = "false";
            Map<String, String> postParams = new HashMap<>();
            try {
                // The request body is one field, "mobile", with the value "mobile".
                postParams.put("mobile", "mobile");
                ApiResponse response = ApiClient.post("paytm/" + orderId + "/checkout/init", postParams);

                if (response.getStatusCode() == 200) {
                    JSONObject jsonTxnDetails = new JSONObject(response.getBody());
                    // Expects {"body":{"txnToken":...}}; a missing key throws and is caught below.
                    JSONObject jsonBody = jsonTxnDetails.getJSONObject("body");
                    txnToken = jsonBody.getString("txnToken");
                    status = "true";
                }

                return status;

            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if (status.equals("true")) {
                startPaytmTransaction();
            } else {
                // Without a token there is no transaction to start, so the activity closes after
                // the toast.
                Toast.makeText(PaytmActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public void startPaytmTransaction() {
        TransactionManager transactionManager = null;
        // The callback URL combines the session's domain name with a webhook path that contains
        // orderId.
        String callBackUrl = "https://" + UserSession.fromContext(this).getDomainName() + "/readerapi/webhook/paytm/transaction/" + orderId + "/status/get";

        PaytmOrder paytmOrder = new PaytmOrder(orderId, merchantId, txnToken, totalAmount, callBackUrl);
        transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                Logger.logError("onTransactionResponse", "Payment Transaction : " + bundle);

                // A null bundle returns without closing, so the activity stays open.
                if (bundle == null) {
                    return;
                }

                try {

                    String status = null;
                    String mTxStatus = null;
                    String responseMsg = null;
                    // The result comes either as a JSON string under "response" or as flat keys in
                    // the bundle itself; both give the same three values.
                    if (bundle.containsKey("response")) {
                        JSONObject stringResponseReceived = new JSONObject(bundle.getString("response"));
                        status = stringResponseReceived.getString("RESPCODE");
                        responseMsg = stringResponseReceived.getString("RESPMSG");
                        mTxStatus = stringResponseReceived.getString("STATUS");
                    } else {
                        status = bundle.getString("RESPCODE");
                        responseMsg = bundle.getString("RESPMSG");
                        mTxStatus = bundle.getString("STATUS");
                    }

                    // "01" counts as success; otherwise a "TXN_FAILURE" status shows the SDK's
                    // message before closing, and any other status closes without a message.
                    if (status.equalsIgnoreCase("01")) {
                        onPaymentSuccess();
                    } else if (mTxStatus != null && mTxStatus.equalsIgnoreCase("TXN_FAILURE")) {
                        Toast.makeText(PaytmActivity.this, responseMsg, Toast.LENGTH_LONG).show();
                        closeActivity();
                    } else {
                        closeActivity();
                    }

                } catch (JSONException e) {
                    // A malformed response leaves the activity open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle bundle) {
                // Shows a toast but does not close the activity.
                Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            }

            @Override
            public void networkNotAvailable() {
            } //If network is not available, then this method gets called.

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Logger.logError("someUIErrorOccurred", "Payment Transaction : " + inErrorMessage);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
            }

            @Override
            public void onBackPressedCancelTransaction() {
                closeActivity();
            }

            @Override
            public void onErrorProceed(String s) {
            }

        });
        // App invoke is turned off, so the SDK shows its payment page instead of handing off to
        // another app.
        transactionManager.setAppInvokeEnabled(false);
        String url = "https://securegw-stage.paytm.in/theia/api/v1/showPaymentPage";
        transactionManager.setShowPaymentUrl(url);
        // Starts the SDK flow with this activity and requestCode 2; results come back through the
        // callback above.
        transactionManager.startTransaction(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode1, int resultCode, Intent data) {
        super.onActivityResult(requestCode1, resultCode, data);
        this.requestCode.intValue();
    }

    /**
     * Builds the same hand-off to PostPaymentActivity as the Paystack flow, with "paytm" as the
     * gateway.
     */
    private void onPaymentSuccess() {
        String successMsg = applicationLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
        Intent paymentSuccess = new Intent(this, PostPaymentActivity.class);
        paymentSuccess.putExtra("ORDER_ID", orderId);
        paymentSuccess.putExtra("RESPONSE", "success");
        paymentSuccess.putExtra("MESSAGE", successMsg);
        paymentSuccess.putExtra("PROMO_CODE", promoCode);
        paymentSuccess.putExtra("PROMO_CODE_ID", promoCodeId);
        paymentSuccess.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.00));         // sending promo price
        paymentSuccess.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.00));         // sending TOTAL_PAYABLE_AMOUNT
        // For example "$" and "99.90" give "$99.90".
        paymentSuccess.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
        paymentSuccess.putExtra("EMAIL_ID", email);
        paymentSuccess.putExtra("NAME", name);
        paymentSuccess.putExtra("PHONE_NUMBER", phone);
        paymentSuccess.putExtra("PAYMENT_GATEWAY", "paytm");
        paymentSuccess.putExtra("CURRENCY_SYMBOL", currencyId);
        paymentSuccess.putExtra("ITEM_IDS", itemIds);
        paymentSuccess.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(paymentSuccess);
        // Finishing here means back from the next screen does not return to the checkout.
        finish();
    }
}
