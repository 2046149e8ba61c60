// Stand-in for the meeting SDK's SubscriptionUtils: the SDK's subscription settings: the plan product ids last seen and the annual saving
package com.belrozo.videobox.billing;

public final class SubscriptionUtils {
    private static String monthlySkuId = "";
    private static String annualSkuId = "";
    private static boolean skipSubscriptionDetail;

    private SubscriptionUtils() {
    }

    public static String getMonthlySkuId() {
        return monthlySkuId;
    }

    public static void setMonthlySkuId(String id) {
        monthlySkuId = id;
    }

    public static String getAnnualSkuId() {
        return annualSkuId;
    }

    public static void setAnnualSkuId(String id) {
        annualSkuId = id;
    }

    /** What a year on the annual plan saves against twelve monthly payments, in whole percent. */
    public static int getDiscountPercent(float monthly, float annual) {
        if (monthly <= 0) return 0;
        return Math.round((1 - annual / (monthly * 12)) * 100);
    }

    /** The account has no plan to offer (it already has one, or it may not buy in the app). */
    public static boolean shouldSkipSubscriptionDetail() {
        return skipSubscriptionDetail;
    }
}
