/*
 * Routes the app's events through one static path. Named helpers build a JSONObject of properties
 * with props, orderProperties or paymentProperties and hand it to track. track adds the stored
 * user id, converts the object to a Bundle for Firebase and to Properties for Segment, and logs it
 * under the event name. State is held in static fields: applicationLevel, used as Context and
 * config; userId, reloaded by init, refresh, identify and onLoginSuccess; and EcommerceTracker's
 * source. Events sent before any of those reloads carry no userId, and null property values are
 * dropped instead of stored.
 */
package app.common;

import android.os.Bundle;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's analytics: every event goes to Firebase Analytics, and to Segment when the
 * organisation configured a Segment key (ApplicationLevel.isAnalyticsEnabled). Event properties
 * are JSON objects; the helpers below name the app's events and build their properties.
 */
public final class AnalyticsTracker {
    /**
     * INSTANCE and instance are the same object. Every method is static and ignores the instance;
     * the bridges below accept it as their first parameter and do not read it.
     */
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    public static final AnalyticsTracker instance = INSTANCE;
    /**
     * Set at class load from ApplicationLevel.getInstance() and replaced by init. Both Firebase
     * and Segment calls use it as their Context, and isAnalyticsEnabled is read from it on every
     * event.
     */
    public static ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

    /**
     * Cached id of the logged-in user. It is null until init, refresh, identify or onLoginSuccess
     * runs, and keeps its old value after a login change until one of them runs again.
     */
    private static String userId;

    private AnalyticsTracker() {
    }

    /**
     * Must run before events are expected to carry the user id; it also swaps the Context that
     * every later call uses.
     */
    public static void init(ApplicationLevel app) {
        applicationLevel = app;
        refresh();
    }

    /** Re-reads the logged-in user, whose id goes with every later event. */
    public static void refresh() {
        userId = applicationLevel.getUserId();
    }

    public static void track(String event) {
        track(event, new JSONObject());
    }

    public static void track(String event, JSONObject properties) {
        // The caller's object is used itself, so the userId key added next stays in it afterwards;
        // a null argument gets a fresh object instead.
        JSONObject all = properties != null ? properties : new JSONObject();
        // When userId is set, it overwrites any userId already in the properties, such as the one
        // trackPlanSelected or EcommerceTracker.trackPurchase pass. When it is null, put skips it
        // and a passed-in userId survives.
        put(all, "userId", userId);
        // Firebase always gets the event, ahead of the Segment check.
        // FirebaseAnalytics.getInstance returns the shared instance, so calling it per event does
        // not build new trackers.
        FirebaseAnalytics.getInstance(applicationLevel).logEvent(event, toBundle(all));
        // The Segment flag is re-read on each event, so a change in ApplicationLevel takes effect
        // without calling init again.
        if (applicationLevel.isAnalyticsEnabled()) {
            Analytics.with(applicationLevel).track(event, toProperties(all));
        }
    }

    /** Logs an event whose properties are already a Bundle (Firebase's ecommerce events). */
    public static void logEvent(android.content.Context context, Bundle bundle, String event) {
        // Bypasses track: no userId is added, nothing goes to Segment, and the Context passed in
        // is used instead of applicationLevel.
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void trackEvent(String name) {
        track(name);
    }

    public static void logEvent(String event, String source) {
        // Sends source as the only property besides userId. For example, logEvent("exit", "menu")
        // logs exit with source menu; a null source adds nothing.
        track(event, props("source", source));
    }

    public static void logAuthEvent(String source, String type) {
        // A null type falls back to the login event name, so logAuthEvent("google", null) logs
        // login with source google.
        track(type != null ? type : loginEvent(), props("source", source));
    }

    /** Tells Segment who the logged-in user is, with how they logged in. */
    public static void identify(String method) {
        // Refreshes first so the identify call sends the current id, not the cached one.
        refresh();
        // Segment identify is skipped when analytics is off or no user is logged in (null or empty
        // id); the track call below runs either way.
        if (applicationLevel.isAnalyticsEnabled() && userId != null && !userId.isEmpty()) {
            Analytics.with(applicationLevel).identify(userId, new Traits().putValue("loginMethod", method), null);
        }
        // The event name is the login method itself, so identify("google") logs an event called
        // google.
        track(method);
    }

    public static String signUpEvent() {
        return AnalyticsEvent.SIGN_UP;
    }

    public static String loginEvent() {
        return AnalyticsEvent.LOGIN;
    }

    public static String googleSource() {
        return "google";
    }

    public static String facebookSource() {
        return "facebook";
    }

    public static String emailSource() {
        return "email";
    }

    public static String phoneSource() {
        return "phone";
    }

    public static String emailLoginSuccess() {
        return "email_login_success";
    }

    public static String phoneLoginSuccess() {
        return "phone_login_success";
    }

    public static String getGoogleSignUpMethod() {
        return googleSource();
    }

    public static String getFacebookSignUpMethod() {
        return facebookSource();
    }

    public static void trackSignUp(String method, String referralCode, boolean fromInvite) {
        // fromInvite is autoboxed to Boolean and so is always present; a null method or
        // referralCode is left out.
        track(AnalyticsEvent.SIGN_UP, props("method", method, "referralCode", referralCode, "fromInvite", fromInvite));
    }

    public static void trackLoginSuccess() {
        track("login_success");
    }

    public static void onLoginSuccess() {
        // Reloads the id before tracking, so the login event itself carries the new user's id.
        refresh();
        track(AnalyticsEvent.LOGIN);
    }

    public static void trackForgotPassword() {
        track("forgot_password");
    }

    public static void trackMultipleAccounts() {
        track("multiple_accounts");
    }

    public static void trackExit() {
        track("exit");
    }

    public static void trackBottomNavClick(String tab, String currentTab, int position, int previousPosition) {
        // position and previousPosition are ints and always sent; a null tab or currentTab is
        // omitted.
        track("bottom_nav_click", props("tab", tab, "fromTab", currentTab, "position", position, "previousPosition", previousPosition));
    }

    public static void trackBottomNavClick(String tab, String currentTab, int position, int previousPosition, boolean communityEnabled) {
        track("bottom_nav_click", props("tab", tab, "fromTab", currentTab, "position", position, "previousPosition", previousPosition,
                "communityEnabled", communityEnabled));
    }

    public static void trackUpdateStarted(boolean hardUpdate, Integer stalenessDays) {
        // stalenessDays is a nullable Integer and is dropped when null, while hardUpdate is always
        // present.
        track("app_update_started", props("hardUpdate", hardUpdate, "stalenessDays", stalenessDays));
    }

    public static void trackUpdateCancelled(boolean hardUpdate, Integer stalenessDays) {
        track("app_update_cancelled", props("hardUpdate", hardUpdate, "stalenessDays", stalenessDays));
    }

    public static void trackPageBack(String screen) {
        track("page_back", props("screen", screen));
    }

    public static void trackViewAll(String source) {
        // The source string becomes the event name itself, not a property.
        track(source);
    }

    public static void trackMembershipClick(String source) {
        track("membership_click", props("source", source));
    }

    public static void trackPlanSelected(String plan, int totalPlans, String userId, String source, String membershipId) {
        // The userId given here goes into the properties, but track replaces it with the stored id
        // whenever that is set.
        track("plan_selected", props("plan", plan, "totalPlans", totalPlans, "userId", userId, "source", source,
                "membershipId", membershipId));
    }

    /** Where on the screen a card was: its position and whether its section was expanded. */
    public static JSONObject buildPositionMap(int position, HashMap<Integer, Boolean> expandedPositions) {
        // A missing map and a position without an entry both count as not expanded. Position 3
        // with {3=true} gives {position:3, expanded:true}; with an empty map it gives {position:3,
        // expanded:false}.
        Boolean expanded = expandedPositions != null ? expandedPositions.get(position) : null;
        return props("position", position, "expanded", expanded != null && expanded);
    }

    public static JSONObject buildEventsObject(String screen, String section, boolean customCurated, JSONObject position, String orientation) {
        // position is a nested JSONObject. In the Firebase Bundle it becomes its JSON text through
        // String.valueOf, while Segment receives the object itself. A null orientation is dropped.
        return props("screen", screen, "section", section, "customCurated", customCurated, "position", position,
                "orientation", orientation);
    }

    public static JSONObject buildEventProperties(String screen, String section, boolean customCurated, JSONObject position, String orientation) {
        return buildEventsObject(screen, section, customCurated, position, orientation);
    }

    public static void trackCourseClick(String section, boolean customCurated, int position, int totalItems, String source,
                                        HashMap<Integer, Boolean> expandedPositions) {
        // source fills the screen key, and orientation is passed as null, so the event has no
        // orientation. totalItems is then added to the same object.
        JSONObject properties = buildEventsObject(source, section, customCurated, buildPositionMap(position, expandedPositions), null);
        put(properties, "totalItems", totalItems);
        track(AnalyticsEvent.COURSE_CARD_TAPPED, properties);
    }

    public static void trackCategoryClick(String label, Boolean expanded, int position, Integer count, String source, String parent) {
        // expanded and count are nullable wrappers, sent only when non-null; position is always
        // sent.
        track("category_click", props("category", label, "expanded", expanded, "position", position, "count", count, "source", source,
                "parent", parent));
    }

    /** Default-argument bridge: bit 32 of the mask leaves parent out. */
    public static void trackCategoryClick$default(AnalyticsTracker tracker, String label, Boolean expanded, int position, Integer count,
                                                  String source, String parent, int mask, Object marker) {
        // The mask bit decides, not the parent value. Mask 32 or 33 drops parent even when one was
        // passed, while mask 0 or 16 keeps it; tracker and marker are ignored.
        trackCategoryClick(label, expanded, position, count, source, (mask & 32) != 0 ? null : parent);
    }

    public static void trackPromoRemoved() {
        track("promo_removed");
    }

    public static void trackWalletLoginClicked() {
        track("wallet_login_clicked");
    }

    private static JSONObject orderProperties(String courseId, boolean isPackage, String packageId, String category, double subTotal,
                                              String planType, String currency) {
        // Shared base for the cart and checkout events. Primitives such as isPackage and subTotal
        // always appear, and strings only when non-null. A subTotal of NaN or infinity makes
        // JSONObject.put throw, which put catches, so that key is simply missing.
        return props("courseId", courseId, "isPackage", isPackage, "packageId", packageId, "category", category,
                "subTotal", subTotal, "planType", planType, "currency", currency);
    }

    public static void trackOrderProceed(String courseId, boolean isPackage, String packageId, String category, double subTotal,
                                         double amountSaved, double finalPrice, String currency, boolean walletApplied,
                                         boolean promoApplied, String source, String planType, String itemType, String membershipId) {
        // Order and billing events build identical properties and differ only in event name.
        JSONObject properties = orderProperties(courseId, isPackage, packageId, category, subTotal, planType, currency);
        // putAll adds to the base object, so a key repeated here would replace the base value.
        putAll(properties, "amountSaved", amountSaved, "finalPrice", finalPrice, "walletCoinsApplied", walletApplied,
                "promoCodeApplied", promoApplied, "source", source, "itemType", itemType, "membershipId", membershipId);
        track("order_proceed", properties);
    }

    /** Default-argument bridge: bit 1024 of the mask leaves source out. */
    public static void trackOrderProceed(AnalyticsTracker tracker, String courseId, boolean isPackage, String packageId, String category,
                                         double subTotal, double amountSaved, double finalPrice, String currency, boolean walletApplied,
                                         boolean promoApplied, String source, String planType, String itemType, String membershipId,
                                         int mask, Object marker) {
        // Mask 1024 turns source into null, which put then leaves out, so the event has no source
        // key; other mask bits change nothing here.
        trackOrderProceed(courseId, isPackage, packageId, category, subTotal, amountSaved, finalPrice, currency, walletApplied,
                promoApplied, (mask & 1024) != 0 ? null : source, planType, itemType, membershipId);
    }

    public static void trackBillingProceed(String courseId, boolean isPackage, String packageId, String category, double subTotal,
                                           double amountSaved, double finalPrice, String currency, boolean walletApplied,
                                           boolean promoApplied, String source, String planType, String itemType, String membershipId) {
        JSONObject properties = orderProperties(courseId, isPackage, packageId, category, subTotal, planType, currency);
        putAll(properties, "amountSaved", amountSaved, "finalPrice", finalPrice, "walletCoinsApplied", walletApplied,
                "promoCodeApplied", promoApplied, "source", source, "itemType", itemType, "membershipId", membershipId);
        track("billing_proceed", properties);
    }

    /** Default-argument bridge: bit 1024 of the mask leaves source out. */
    public static void trackBillingProceed(AnalyticsTracker tracker, String courseId, boolean isPackage, String packageId, String category,
                                           double subTotal, double amountSaved, double finalPrice, String currency, boolean walletApplied,
                                           boolean promoApplied, String source, String planType, String itemType, String membershipId,
                                           int mask, Object marker) {
        // Same rule as the order bridge: bit 1024 alone drops source.
        trackBillingProceed(courseId, isPackage, packageId, category, subTotal, amountSaved, finalPrice, currency, walletApplied,
                promoApplied, (mask & 1024) != 0 ? null : source, planType, itemType, membershipId);
    }

    public static void trackCheckoutViewed(String courseId, boolean isPackage, String packageId, String category, double subTotal,
                                           String planType, String currency, String source, String membershipId, boolean walletEnabled) {
        JSONObject properties = orderProperties(courseId, isPackage, packageId, category, subTotal, planType, currency);
        // walletEnabled is a primitive and always present; source and membershipId drop out when
        // null.
        putAll(properties, "source", source, "membershipId", membershipId, "walletEnabled", walletEnabled);
        track("checkout_viewed", properties);
    }

    /** Default-argument bridge: bits 128 and 256 of the mask leave source and membershipId out. */
    public static void trackCheckoutViewed(AnalyticsTracker tracker, String courseId, boolean isPackage, String packageId, String category,
                                           double subTotal, String planType, String currency, String source, String membershipId,
                                           boolean walletEnabled, int mask, Object marker) {
        // Each bit acts alone: 128 drops source, 256 drops membershipId, 384 drops both, and other
        // bits have no effect.
        trackCheckoutViewed(courseId, isPackage, packageId, category, subTotal, planType, currency,
                (mask & 128) != 0 ? null : source, (mask & 256) != 0 ? null : membershipId, walletEnabled);
    }

    public static void trackWalletToggled(boolean wasOn, boolean isOn, String courseId, boolean isPackage, String packageId,
                                          String category, double subTotal, double amountSaved, double finalPrice, String currency,
                                          String planType, boolean promoApplied) {
        JSONObject properties = orderProperties(courseId, isPackage, packageId, category, subTotal, planType, currency);
        // Both states are sent even when they are equal; nothing compares them before tracking.
        putAll(properties, "wasOn", wasOn, "isOn", isOn, "amountSaved", amountSaved, "finalPrice", finalPrice,
                "promoCodeApplied", promoApplied);
        track("wallet_toggled", properties);
    }

    public static void trackPromoApplied(String promoSource, String courseId, boolean isPackage, String packageId, String category,
                                         double subTotal, double amountSaved, double finalPrice, String planType, String currency,
                                         boolean walletApplied) {
        JSONObject properties = orderProperties(courseId, isPackage, packageId, category, subTotal, planType, currency);
        putAll(properties, "promoSource", promoSource, "amountSaved", amountSaved, "finalPrice", finalPrice,
                "walletCoinsApplied", walletApplied);
        track("promo_applied", properties);
    }

    private static JSONObject paymentProperties(Bundle[] items, String currency, String value, String promoCode, String orderId,
                                                Boolean success, Subscription subscription, String membershipId, String courseId,
                                                String packageId, String itemType, Double finalPrice, Double amountSaved,
                                                Boolean walletApplied, Boolean promoApplied, String planType) {
        // The boxed parameters (Boolean, Double) drop out when null, unlike the primitive fields
        // of orderProperties. Non-null items are converted by AppUtils2.INSTANCE.bundleArrayToJson
        // before being stored.
        JSONObject properties = props("items", items != null ? AppUtils2.INSTANCE.bundleArrayToJson(items) : null, "currency", currency,
                "value", value, "promoCode", promoCode, "orderId", orderId, "success", success, "membershipId", membershipId,
                "courseId", courseId, "packageId", packageId, "itemType", itemType, "finalPrice", finalPrice,
                "amountSaved", amountSaved, "walletCoinsApplied", walletApplied, "promoCodeApplied", promoApplied, "planType", planType);
        if (subscription != null) {
            // The subscription is stored as its String.valueOf text, not as a nested object.
            put(properties, "subscription", String.valueOf(subscription));
        }
        return properties;
    }

    public static void trackPaymentFailed(Bundle[] items, String currency, String value, String promoCode, String orderId, Boolean success,
                                          Subscription subscription, String membershipId, String courseId, String packageId,
                                          String itemType, Double finalPrice, Double amountSaved, Boolean walletApplied,
                                          Boolean promoApplied, String planType) {
        // Same property set as trackPurchase; only the event name differs.
        track("payment_failed", paymentProperties(items, currency, value, promoCode, orderId, success, subscription, membershipId,
                courseId, packageId, itemType, finalPrice, amountSaved, walletApplied, promoApplied, planType));
    }

    public static void trackPaymentFailure(Bundle[] items, String currency, String value, String promoCode, String orderId, Boolean success,
                                           Subscription subscription, String membershipId, String courseId, String packageId,
                                           String itemType, Double finalPrice, Double amountSaved, Boolean walletApplied,
                                           Boolean promoApplied, String planType) {
        trackPaymentFailed(items, currency, value, promoCode, orderId, success, subscription, membershipId, courseId, packageId,
                itemType, finalPrice, amountSaved, walletApplied, promoApplied, planType);
    }

    public static void trackPurchase(Bundle[] items, String currency, String value, String promoCode, String orderId, Boolean success,
                                     Subscription subscription, String membershipId, String courseId, String packageId,
                                     String itemType, Double finalPrice, Double amountSaved, Boolean walletApplied,
                                     Boolean promoApplied, String planType) {
        track(AnalyticsEvent.PURCHASE, paymentProperties(items, currency, value, promoCode, orderId, success, subscription, membershipId,
                courseId, packageId, itemType, finalPrice, amountSaved, walletApplied, promoApplied, planType));
    }

    public static void trackCheckoutStep(ArrayList<Bundle> items, String currency, String value, String promoCode, String orderId, String extraId,
                                         String recurInterval, String event, String message) {
        // The event name is a parameter, so one method serves every checkout step. Here items is
        // an ArrayList and goes through bundlesToJson rather than bundleArrayToJson.
        track(event, props("items", items != null ? AppUtils2.INSTANCE.bundlesToJson(items) : null, "currency", currency,
                "value", value, "promoCode", promoCode, "orderId", orderId, "extraId", extraId, "recurInterval", recurInterval,
                "message", message));
    }

    public static void trackBillingDetailsEntered(boolean hasDynamicFields, String stateCode, Subscription subscription, ArrayList<Bundle> items,
                                                  String value, String extraId) {
        // hasDynamicFields is always sent; stateCode, value and extraId only when non-null.
        JSONObject properties = props("hasDynamicFields", hasDynamicFields, "stateCode", stateCode,
                "items", items != null ? AppUtils2.INSTANCE.bundlesToJson(items) : null, "value", value, "extraId", extraId);
        if (subscription != null) {
            put(properties, "subscription", String.valueOf(subscription));
        }
        track("billing_details_entered", properties);
    }

    private static JSONObject props(Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        putAll(properties, keysAndValues);
        return properties;
    }

    private static void putAll(JSONObject properties, Object... keysAndValues) {
        // Arguments are read as key, value pairs, and i + 1 < length stops before an unpaired
        // trailing key. With 5 arguments, pairs 0-1 and 2-3 are stored and the fifth is ignored. A
        // non-String key throws ClassCastException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(properties, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    // A null value leaves the key out.
    private static void put(JSONObject properties, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            // JSONObject.put replaces any earlier value for the key. It throws JSONException for
            // NaN or infinite numbers, and then the key is skipped after the stack trace is
            // printed.
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static Bundle toBundle(JSONObject properties) {
        Bundle bundle = new Bundle();
        // Each value's Java type picks the Bundle setter, so Firebase receives typed parameters.
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = properties.opt(key);
            // Order matters: Integer and Long are tested before the general Number case. So 3
            // stays an int and 3L a long, while 2.5, a Float or any other Number becomes a double.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Strings, nested JSONObjects and JSONArrays all end up as text; for example, the
                // position map becomes {"position":3,"expanded":false}.
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    private static Properties toProperties(JSONObject properties) {
        Properties segmentProperties = new Properties();
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values go to Segment unconverted, so nested JSONObjects arrive as objects rather
            // than text.
            segmentProperties.putValue(key, properties.opt(key));
        }
        return segmentProperties;
    }

    /** The app's event names. */
    public static final class AnalyticsEvent {
        /**
         * Both fields hold one object; every member is static and reads no instance state.
         */
        public static final AnalyticsEvent INSTANCE = new AnalyticsEvent();
        public static final AnalyticsEvent instance = INSTANCE;

        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String SKIP = "skip";
        public static final String PURCHASE = "purchase";
        public static final String COURSE_CARD_TAPPED = "course_card_tapped";

        private AnalyticsEvent() {
        }

        public static String getName() {
            return "search_result_tapped";
        }

        public static String getOfferClickEvent() {
            return "offer_click";
        }

        public static String getCourseCardTapped() {
            return COURSE_CARD_TAPPED;
        }

        public static String courseCardTapped() {
            return COURSE_CARD_TAPPED;
        }

        public static String beginCheckout() {
            return "begin_checkout";
        }

        public static String paymentInitiated() {
            return "payment_initiated";
        }

        public static String skipLogin() {
            return SKIP;
        }

        public static String resendPhoneOtp() {
            return "resend_phone_otp";
        }

        public static String resendLoginOtp() {
            return "resend_login_otp";
        }

        public static String verifyPhoneSubmitted() {
            return "verify_phone_submitted";
        }

        public static String verifyPhoneOtpSent() {
            return "verify_phone_otp_sent";
        }

        public static String loginOtpSent() {
            return "login_otp_sent";
        }

        public static String loginOtpVerified() {
            return "login_otp_verified";
        }

        public static String emailVerified() {
            return "email_verified";
        }

        public static String verifyEmailOtpSent() {
            return "verify_email_otp_sent";
        }

        public static String otpTimeout() {
            return "otp_timeout";
        }

        public static String loginPhoneBack() {
            return "login_phone_back";
        }

        public static String verifyEmailBack() {
            return "verify_email_back";
        }

        public static String verifyPhoneBack() {
            return "verify_phone_back";
        }
    }

    /** Firebase's ecommerce events (add to cart, purchase) and the cart's tracking state. */
    public static final class EcommerceTracker {
        public static final EcommerceTracker INSTANCE = new EcommerceTracker();
        public static final EcommerceTracker instance = INSTANCE;

        /**
         * Shared by all callers and cleared only by reset, so a source set for one purchase
         * carries into the next trackPurchase unless reset runs in between.
         */
        private static String source;

        private EcommerceTracker() {
        }

        /** Where the current purchase started; null once reset. */
        public static String getSource() {
            return source;
        }

        public static void setSource(String value) {
            source = value;
        }

        public static void reset() {
            source = null;
        }

        /**
         * The source parameter shadows the static field, so the stored source is not used here.
         * Unlike track, this logs only to Firebase, with no userId, using applicationLevel as the
         * Context.
         */
        public static void logAddToCart(Bundle[] items, String currency, String value, String promoCode, String orderId, String source) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currency);
            // The items array is stored as a Parcelable array, so each Bundle in it is passed
            // through as is.
            bundle.putParcelableArray("items", items);
            bundle.putString("value", value);
            // Optional fields are added only when non-null, the same rule put applies in the outer
            // class.
            if (promoCode != null) {
                bundle.putString("coupon", promoCode);
            }
            if (orderId != null) {
                bundle.putString("transaction_id", orderId);
            }
            if (source != null) {
                bundle.putString("source", source);
            }
            FirebaseAnalytics.getInstance(applicationLevel).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
        }

        public static void trackPurchase(String courseId, boolean isPackage, String packageId, double price, String planType, String userId,
                                         String promoCode, boolean hasVariants, String email, String membershipId, String source) {
            // A null source falls back to the stored one: after setSource("banner"), a call with
            // source null sends source banner, and both null leave the key out. The userId passed
            // here is replaced in track by the stored id when that is set.
            track("purchase_started", props("courseId", courseId, "isPackage", isPackage, "packageId", packageId, "price", price,
                    "planType", planType, "userId", userId, "promoCode", promoCode, "hasVariants", hasVariants, "email", email,
                    "membershipId", membershipId, "source", source != null ? source : getSource()));
        }
    }
}
