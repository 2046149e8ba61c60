// Stand-in for Paytm's All-in-One SDK (com.paytm.appinvokesdk): not served by Maven Central; only the members the app calls.
package com.paytm.pgsdk;

import android.os.Bundle;

/** The SDK's result callback, as the app implements it. */
public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle bundle);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle bundle);

    void onErrorProceed(String s);
}
