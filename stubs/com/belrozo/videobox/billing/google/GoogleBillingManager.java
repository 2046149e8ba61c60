// Stand-in for the meeting SDK's GoogleBillingManager: the SDK's Google Play billing manager; billing is not rebuilt: no store answers here, so product queries fail and nothing is ever bought (unpaid)
package com.belrozo.videobox.billing.google;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.proguard.BillingCallback;

public class GoogleBillingManager {
    public static final String NOT_AVAILABLE = "Google Play billing is not available";
    private Activity activity;

    public GoogleBillingManager(Activity activity) {
        this.activity = activity;
    }

    public void querySkuDetails(Activity activity, List<String> skus, BillingCallback callback) {
        if (callback != null) callback.onQueryFailed(NOT_AVAILABLE);
    }

    public void purchase(String sku, String obfuscatedAccountId, BillingCallback callback) {
        if (callback == null) return;
        callback.onPurchaseFailed(NOT_AVAILABLE);
        callback.onPurchaseEnded();
    }

    public float getPrice(SkuDetails details) {
        return details.getPriceAmountMicros() / 1_000_000f;
    }

    public String getCurrency(SkuDetails details) {
        return details.getPriceCurrencyCode();
    }

    /** The free-trial days of an ISO-8601 period such as P7D, P1W or P1M. */
    public int getFreeTrialDays(SkuDetails details) {
        Matcher m = Pattern.compile("P(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matcher(details.getFreeTrialPeriod());
        if (!m.matches()) return 0;
        int days = 0;
        if (m.group(1) != null) days += 30 * Integer.parseInt(m.group(1));
        if (m.group(2) != null) days += 7 * Integer.parseInt(m.group(2));
        if (m.group(3) != null) days += Integer.parseInt(m.group(3));
        return days;
    }

    public void destroy() {
        activity = null;
    }
}
