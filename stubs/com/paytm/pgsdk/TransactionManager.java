// Stand-in for Paytm's All-in-One SDK (com.paytm.appinvokesdk): not served by Maven Central; only the members the app calls.
package com.paytm.pgsdk;

import android.app.Activity;

/**
 * Starts a Paytm transaction. The real SDK opens the Paytm app or Paytm's payment page; neither
 * exists here, so no payment can be made: startTransaction reports the transaction as cancelled
 * through the callback, naming the page it could not open. No transaction is ever confirmed.
 */
public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;
    private boolean appInvokeEnabled = true;
    private String showPaymentUrl;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setAppInvokeEnabled(boolean enabled) {
        this.appInvokeEnabled = enabled;
    }

    public void setShowPaymentUrl(String url) {
        this.showPaymentUrl = url;
    }

    public boolean isAppInvokeEnabled() {
        return appInvokeEnabled;
    }

    public void startTransaction(Activity activity, int requestCode) {
        String target = showPaymentUrl != null ? showPaymentUrl : "the Paytm app";
        callback.onTransactionCancel("Paytm payment is not available in this build (could not open "
                + target + " for order " + order.getOrderId() + ")", null);
    }
}
