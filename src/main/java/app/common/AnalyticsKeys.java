/*
 * Holds the fixed parameter names used in analytics events as private static strings and returns
 * them through getters on one shared object. Because the constructor is private, the static
 * initializer makes the only instance and publishes it under both instance and INSTANCE. The
 * object is built before the strings are assigned, which does no harm because the getters read the
 * static fields each time they are called. Most values are snake_case; the course and package id
 * keys are camelCase.
 */
package app.common;

/**
 * The getters are instance methods over static data, so callers reach them through INSTANCE or
 * instance.
 */
public final class AnalyticsKeys {
    public final String getAmountSaved() {
        return this.amountSaved;
    }

    public final String getCourseId() {
        return this.courseId;
    }

    public final String getCurrencyCode() {
        return this.currencyCode;
    }

    public final String getEventsObject() {
        return this.eventsObject;
    }

    public final String getFinalPrice() {
        return this.finalPrice;
    }

    public final String getHostItem() {
        return this.hostItem;
    }

    public final String getIsMembership() {
        return this.isMembership;
    }

    public final String getMembershipNotification() {
        return this.membershipNotification;
    }

    public final String getItemPurchasedType() {
        return this.itemPurchasedType;
    }

    public final String getMembershipId() {
        return this.membershipId;
    }

    public final String getPackageId() {
        return this.packageId;
    }

    public final String getPackageViewAll() {
        return this.packageViewAll;
    }

    public final String getPlanType() {
        return this.planType;
    }

    public final String getPromoCodeApplied() {
        return this.promoCodeApplied;
    }

    public final String getShowCaption() {
        return this.showCaption;
    }

    public final String getShowQuality() {
        return this.showQuality;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getStoreCategoryEntity() {
        return this.storeCategoryEntity;
    }

    public final String getStoreHomeEntity() {
        return this.storeHomeEntity;
    }

    public final String getStoreOffersItem() {
        return this.storeOffersItem;
    }

    public final String getSubscriptionDetails() {
        return this.subscriptionDetails;
    }

    public final String getTestimonialItem() {
        return this.testimonialItem;
    }

    public final String getWalletCoinsApplied() {
        return this.walletCoinsApplied;
    }

    public final String getBookIdKey() {
        return this.bookIdKey;
    }

    public final String getCategoryKey() {
        return this.categoryKey;
    }

    public final String getHttpLinkKey() {
        return this.httpLinkKey;
    }

    public final String getLayoutKey() {
        return this.layoutKey;
    }

    /**
     * Reads isMembership, so it returns the same "is_membership" as getIsMembership.
     */
    public final String getMembershipKey() {
        return this.isMembership;
    }

    public final String getPackageFlagKey() {
        return this.packageFlagKey;
    }

    public final String getPriceKey() {
        return this.priceKey;
    }

    /**
     * Shares the source field with getSource and returns "source".
     */
    public final String getSourceKey() {
        return this.source;
    }

    public final String getVariantFlagKey() {
        return this.variantFlagKey;
    }

    /**
     * Shares packageId with getPackageId and returns "packageId".
     */
    public final String getPackageIdKey() {
        return this.packageId;
    }

    public final String getUserIdKey() {
        return this.userIdKey;
    }

    public final String getPositionKey() {
        return this.positionKey;
    }

    public final String getOffersCountKey() {
        return this.offersCountKey;
    }

    /**
     * Each key below is final and has no inline value; the static initializer assigns every one
     * exactly once.
     */
    private static final String bookIdKey;

    private static final String categoryKey;

    private static final String httpLinkKey;

    private static final String layoutKey;

    private static final String packageFlagKey;

    private static final String priceKey;

    private static final String variantFlagKey;

    private static final String userIdKey;

    private static final String positionKey;

    private static final String offersCountKey;

    private static final String storeOffersItem;

    private static final String storeHomeEntity;

    private static final String packageViewAll;

    private static final String eventsObject;

    private static final String storeCategoryEntity;

    private static final String subscriptionDetails;

    private static final String currencyCode;

    private static final String membershipId;

    private static final String isMembership;

    private static final String source;

    private static final String showCaption;

    private static final String showQuality;

    private static final String membershipNotification;

    private static final String courseId;

    private static final String packageId;

    private static final String itemPurchasedType;

    private static final String finalPrice;

    private static final String amountSaved;

    private static final String walletCoinsApplied;

    private static final String promoCodeApplied;

    private static final String planType;

    private static final String testimonialItem;

    private static final String hostItem;

    /**
     * instance and INSTANCE refer to one object, so either name works and an identity comparison
     * between them is true.
     */
    public static final AnalyticsKeys instance;

    public static final AnalyticsKeys INSTANCE;

    private AnalyticsKeys() {
    }

    static {
        // Creating the object before the keys is allowed because the constructor reads none of
        // them.
        AnalyticsKeys keys = new AnalyticsKeys();
        instance = keys;
        INSTANCE = keys;
        bookIdKey = "book_id";
        categoryKey = "category";
        httpLinkKey = "is_http_link";
        layoutKey = "layout";
        packageFlagKey = "is_package";
        priceKey = "price";
        variantFlagKey = "has_variants";
        userIdKey = "user_id";
        positionKey = "position";
        offersCountKey = "offers_count";
        storeOffersItem = "store_offers_item";
        storeHomeEntity = "store_home_entity";
        packageViewAll = "package_view_all";
        eventsObject = "events_object";
        storeCategoryEntity = "store_category_entity";
        subscriptionDetails = "subscription_details";
        currencyCode = "currency_code";
        membershipId = "membership_id";
        isMembership = "is_membership";
        source = "source";
        showCaption = "show_caption";
        showQuality = "show_quality";
        membershipNotification = "is_membership_notification";
        courseId = "courseId";
        packageId = "packageId";
        itemPurchasedType = "item_purchased_type";
        finalPrice = "final_price";
        amountSaved = "amount_saved";
        walletCoinsApplied = "wallet_coins_applied";
        promoCodeApplied = "promo_code_applied";
        planType = "plan_type";
        testimonialItem = "testimonial_item";
        hostItem = "host_item";
    }
}
