// Stand-in for the meeting SDK's BillingCallback: what the SDK's billing manager answers: product details or a failed query, and a purchase's end
package us.zoom.proguard;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public abstract class BillingCallback {
    public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
    }

    public void onQueryFailed(String msg) {
    }

    public void onPurchaseEnded() {
    }

    public void onPurchaseFailed(String msg) {
    }

    public void onPurchaseSuccess() {
    }
}
