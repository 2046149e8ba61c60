/*
 * Runs a one-item checkout screen. It reads the cart item from the launching intent, shows its
 * price, and then walks a chain of background tasks before handing off to a payment gateway
 * screen. After an optional enrollment check, routeCheckout either goes straight to payment or
 * starts PromoFetchTask; the best code it finds is redeemed by ApplyPromoTask, then
 * WalletFetchTask loads coins and checkWalletAndPromo decides whether to show the summary or pay
 * at once. proceedToPayment collects billing details where needed, PreTransactionTask registers
 * the order with the server, and launchPaymentGateway opens the screen that matches the gateway
 * name. The promo code, redeemed discount, wallet result and switch state are shared fields that
 * calculatePayableAmount reads whenever the net amount, an analytics event or a request is built.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.models.AlreadyEnrolled;
import com.galridex.reader.models.AppliedPromoCode;
import com.galridex.reader.models.PromoCodeModel;
import com.galridex.reader.models.Wallet;
import com.galridex.reader.onboarding.activities.LoginActivity;

import app.library.AlreadyEnrolledBottomSheet;
import app.library.AppliedPromoDialogFragment;
import app.library.BillingDetailsFragment;
import app.library.PromoCodeBottomSheetFragment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;
import kotlin.text.Regex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.AppUtils2;
import app.common.ProgressDialogHelper;
import app.common.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.home.HomeTab;

public final class OrderDetailsActivity extends BaseActivity {

    /**
     * Tag for the debug log lines that the background tasks and openPromoSheet write.
     */
    private final String logTag = "OrderDetailsActivity";
    /**
     * Cart item taken from the "ITEM" extra in init. Every later method dereferences it without a
     * null check, so init must run first.
     */
    private ShoppingCartOrderEntity shoppingCartOrderEntity;
    /**
     * Item id from the entity. It is used as the course id in requests and analytics, and also as
     * the package id wherever the course type is "package".
     */
    private String courseId;
    private String itemType;
    /**
     * Subtotal parsed in init. It is the base of calculatePayableAmount and of every price shown
     * before discounts.
     */
    private double price;
    private BillingDetailsFragment billingFragment;
    /**
     * Starts true so that routeCheckout does nothing until onCreate or the enrollment check has
     * decided whether the check is needed.
     */
    private boolean enrollmentPending = true;
    /**
     * Prefixed to every amount shown on screen. It stays empty until init resolves it from the
     * intent, the session or the string resource.
     */
    private String currencySymbol = "";
    private String currencyCode;
    private String countryCode;
    private AlreadyEnrolled alreadyEnrolled;
    /**
     * Payment link read from the precheckout response for cashfree, passed on as the
     * "payment_link" extra.
     */
    private String paymentLink;
    /**
     * JSON text of the cart item. PreTransactionTask reports failure at once when it is null or
     * empty.
     */
    private String itemJson;
    /**
     * Value of "pid" in the item JSON, or "p1" when that key is absent. PromoFetchTask uses it as
     * the key to pick this item's entry from the promo map.
     */
    private String productId;
    /**
     * Generated once in init, so the precheckout request and the gateway extras carry the same
     * order id.
     */
    private String orderId;
    private String paymentGateway;
    private Subscription subscription;
    private String membershipId;
    /**
     * Item bundle built by trackBeginCheckout. It is also forwarded to the gateway screen as the
     * "ITEMS" extra.
     */
    private Bundle analyticsBundle;
    /**
     * Stays false for recurring items, live sessions and memberships. When it and walletEnabled
     * are both false, routeCheckout skips the summary screen.
     */
    private boolean promoSupported;
    private boolean walletEnabled;
    /**
     * Code being redeemed or already applied. Null or empty means no promo, and
     * calculatePayableAmount and the analytics flags test exactly that.
     */
    private String promoCode;
    private String gstState;
    private PromoCodeModel promoCodeModel;
    private PromoCodeBottomSheetFragment promoSheet;
    /**
     * Ensures the applied-promo dialog opens at most once per activity instance, even if the best
     * code is redeemed again.
     */
    private boolean promoSheetShown;
    private boolean liveSession;
    /**
     * Cleared when routeCheckout goes straight to payment. Back from the billing form then closes
     * the screen instead of revealing a summary the user never saw.
     */
    private boolean canReturnToOrder = true;
    /**
     * Discount from the last successful redemption. It is subtracted only while promoCode is
     * non-empty.
     */
    private Double promoDiscount;
    private AppliedPromoCode appliedPromoCode;
    /**
     * Parsed wallet response. It stays null until WalletFetchTask succeeds, and every reader
     * checks for null first.
     */
    private Wallet wallet;
    /**
     * Buyer details start empty. init fills them from the session for logged-in users, and the
     * public setters can replace them later; proceedToPayment checks them and PreTransactionTask
     * sends them.
     */
    private String userName = "";
    private String userEmail = "";
    private String userPhone = "";
    /**
     * Backing map for findViewCached. Each view id is looked up once, and later calls reuse the
     * stored view.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays while offline mode is on.
        if (getApplicationLevel().isOfflineEnabled()) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_order_details);
        // Must run before the bind calls, because they read the entity, the price and the currency
        // symbol that init sets.
        init();
        bindLabels();
        bindCourseHeader();
        bindClickListeners();
        // Live sessions skip the enrollment check, so the routeCheckout call below proceeds at
        // once.
        if (liveSession) {
            enrollmentPending = false;
        } else {
            checkEnrollmentFromLogin();
        }
        // Returns immediately while an enrollment check is running; EnrollmentCheckTask calls
        // routeCheckout again once it finishes.
        routeCheckout();
        bindWalletSwitch();
    }

    private void bindClickListeners() {
        // A view holds a single click listener, so the assignment a few lines below on this same
        // label replaces this one, and tapping the label opens the promo sheet.
        findViewCached(R.id.txt_apply_code_label).setOnClickListener(v -> updatePromoUi(true, null));
        // Tapping the applied-coupon chip removes the code: it logs the removal and resets the
        // promo UI, which also clears promoCode and appliedPromoCode.
        findViewCached(R.id.ll_applied_coupon).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackPromoRemoved();
            updatePromoUi(false, null);
        });
        findViewCached(R.id.txt_apply_code_label).setOnClickListener(v -> openPromoSheet());
        // Logs which screen the proceed tap came from, then runs the same proceedToPayment flow.
        // The order-details container being visible means the summary screen, otherwise the
        // billing form.
        findViewCached(R.id.btn_proceed).setOnClickListener(v -> {
            // The trailing mask and marker let the tracker fill in its default for the null argument
            if (((LinearLayoutCompat) findViewCached(R.id.ll_order_details)).getVisibility() == View.VISIBLE) {
                AnalyticsTracker.trackOrderProceed(
                        AnalyticsTracker.INSTANCE,
                        courseId,
                        shoppingCartOrderEntity.getCourseType().equals("package"),
                        shoppingCartOrderEntity.getCourseType().equals("package") ? courseId : null,
                        shoppingCartOrderEntity.getCategory(),
                        Double.parseDouble(shoppingCartOrderEntity.getSubTotal()),
                        Double.parseDouble(shoppingCartOrderEntity.getSubTotal()) - calculatePayableAmount(),
                        calculatePayableAmount(),
                        currencyCode,
                        (((LinearLayoutCompat) findViewCached(R.id.ll_wallet_coins)).getVisibility() == View.VISIBLE && ((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked()),
                        !(promoCode == null || promoCode.length() == 0),
                        null,
                        shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",
                        (membershipId == null || membershipId.length() == 0) ? (shoppingCartOrderEntity.getCourseType().equals("package") ? "package" : "course") : "membership",
                        membershipId,
                        1024,
                        null
                );
            } else {
                // The billing form is showing, so the same order figures go to the billing-proceed
                // event instead.
                AnalyticsTracker.trackBillingProceed(
                        AnalyticsTracker.INSTANCE,
                        courseId,
                        shoppingCartOrderEntity.getCourseType().equals("package"),
                        shoppingCartOrderEntity.getCourseType().equals("package") ? courseId : null,
                        shoppingCartOrderEntity.getCategory(),
                        Double.parseDouble(shoppingCartOrderEntity.getSubTotal()),
                        Double.parseDouble(shoppingCartOrderEntity.getSubTotal()) - calculatePayableAmount(),
                        calculatePayableAmount(),
                        currencyCode,
                        (((LinearLayoutCompat) findViewCached(R.id.ll_wallet_coins)).getVisibility() == View.VISIBLE && ((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked()),
                        !(promoCode == null || promoCode.length() == 0),
                        null,
                        shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",
                        (membershipId == null || membershipId.length() == 0) ? (shoppingCartOrderEntity.getCourseType().equals("package") ? "package" : "course") : "membership",
                        membershipId,
                        1024,
                        null
                );
            }
            // Runs after the analytics call, so the event records the amounts and wallet and promo
            // flags as they stood at the moment of the tap.
            proceedToPayment();
        });
        findViewCached(R.id.ib_back).setOnClickListener(v -> onBackPressed());

    }


    /**
     * With promo true, the applied-coupon row is shown only for a non-null code with text; any
     * other argument leaves the views as they are. With promo false, the promo state is cleared
     * and the "apply code" entry comes back.
     */
    private void updatePromoUi(boolean promo, AppliedPromoCode appliedPromoCode) {
        if (promo) {
            if (appliedPromoCode != null && !(appliedPromoCode.getCode() == null || appliedPromoCode.getCode().length() == 0)) {
                findViewCached(R.id.ll_applied_coupon).setVisibility(View.VISIBLE);
                findViewCached(R.id.txt_coupon_discount).setVisibility(View.VISIBLE);
                findViewCached(R.id.txt_apply_code_label).setVisibility(View.GONE);
                findViewCached(R.id.txt_coupon_code_label).setVisibility(View.GONE);
                ((TextView) findViewCached(R.id.txt_applied_coupon)).setText(appliedPromoCode.getCode());
                ((TextView) findViewCached(R.id.txt_coupon_discount)).setText("-" + currencySymbol + UiUtils.formatDoubleWithoutDecimal(appliedPromoCode.getDiscount()));

            }

        } else {
            // Clearing promoCode is what removes the discount from calculatePayableAmount.
            // promoDiscount keeps its old value but is ignored while the code is empty.
            promoCode = "";
            this.appliedPromoCode = null;
            findViewCached(R.id.ll_applied_coupon).setVisibility(View.GONE);
            findViewCached(R.id.txt_coupon_discount).setVisibility(View.GONE);

            findViewCached(R.id.txt_apply_code_label).setVisibility(View.VISIBLE);
            findViewCached(R.id.txt_coupon_code_label).setVisibility(View.VISIBLE);

        }
        // Runs in both branches, so the net pay line always reflects the promo state that was just
        // set.
        updateNetPayText();
    }


    /**
     * Each label takes its text from getLocalizedString, passing both the resource id and that
     * resource's key name.
     */
    private void bindLabels() {
        ((TextView) findViewCached(R.id.txt_order_details_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.order_details, "order_details"));
        ((TextView) findViewCached(R.id.txt_course_price_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.course_price, "course_price"));
        ((TextView) findViewCached(R.id.txt_coupon_code_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.promo_code, "promo_code"));
        ((TextView) findViewCached(R.id.txt_apply_code_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.apply_code, "apply_code"));
        ((TextView) findViewCached(R.id.txt_you_pay_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.you_pay, "you_pay"));
        ((TextView) findViewCached(R.id.txt_each_subscription_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.each_subscription, "each_subscription"));
        ((TextView) findViewCached(R.id.txt_set_up_fee_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.set_up_fee_label, "set_up_fee_label"));
        ((TextView) findViewCached(R.id.txt_trial_days_label))
                .setText(getApplicationLevel().getLocalizedString(R.string.trial_days, "trial_days"));

    }

    /**
     * Stripe goes straight to the precheckout request. Razorpay and cashfree (case-insensitive)
     * need complete buyer details first, and any other gateway closes the screen with a toast.
     */
    private void proceedToPayment() {
        String gateway = paymentGateway;
        if (!StringsKt.equals(gateway, "stripe", true)) {
            if (!StringsKt.equals(paymentGateway, "razorpay", true) && !StringsKt.equals(paymentGateway, "cashfree", true)) {
                UiUtils.showShortToast(getApplicationLevel().getLocalizedString(R.string.pgmissing, "pgmissing"));
                finish();
                return;
            }
            // A logged-in user with name, email, phone and GST state all non-empty skips the
            // billing form. A guest, or a user missing any of the four, falls through to it.
            boolean isLoggedIn = getSessionUtility().isLoggedIn();
            if (isLoggedIn) {
                boolean hasUser = !(userName == null || userName.length() == 0);
                boolean hasEmail = !(userEmail == null || userEmail.length() == 0);
                boolean hasPhone = !(userPhone == null || userPhone.length() == 0);
                boolean hasGst = !(gstState == null || gstState.length() == 0);
                if (hasUser && hasEmail && hasPhone && hasGst) {
                    startPreTransaction();
                    return;
                }
            }
            // The form is already visible, so this is the second tap: inputs are validated, and
            // only valid input shows the progress dialog and submits the fragment's order.
            View orderContainer = findViewCached(R.id.frame_billing_details);
            if (orderContainer.getVisibility() == View.VISIBLE) {
                boolean isValid = billingFragment != null && billingFragment.validateInputs();
                if (isValid) {
                    ProgressDialogHelper.show$default(ProgressDialogHelper.INSTANCE, this, null, 2, null);
                    if (billingFragment != null) {
                        billingFragment.submitOrder();
                    }
                }
                // Returns whether or not validation passed, so an invalid form stays on screen for
                // correction.
                return;
            }
            // First tap without complete details: the form is shown instead of paying.
            showBillingDetails();
            return;
        }
        startPreTransaction();
    }

    /**
     * Swaps the summary for the billing form. The proceed button is relabelled and disabled, and
     * showOrderDetails re-enables it when the user goes back.
     */
    private void showBillingDetails() {
        // The form can be reached before the shimmer is hidden, for example when routeCheckout
        // pays immediately, so the main content is revealed here.
        showMainContent();
        ((MaterialButton) findViewCached(R.id.btn_proceed))
                .setText(getApplicationLevel().getLocalizedString(R.string.buy_now, "buy_now"));
        setProceedEnabled(false);
        findViewCached(R.id.ll_order_details)
                .setVisibility(View.GONE);
        findViewCached(R.id.frame_billing_details)
                .setVisibility(View.VISIBLE);
        // A new fragment is created on every call and replaces any previous one in the frame, so
        // earlier input is not kept.
        billingFragment = BillingDetailsFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_billing_details, billingFragment)
                .commit();

    }

    /**
     * Waits 500 ms on the main thread before fetching promos. Without promo support it moves
     * straight on to the wallet step.
     */
    private void schedulePromoFetch() {
        if (promoSupported) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> new PromoFetchTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR), 500L);
        } else {
            loadWalletOrCheck();
        }
    }

    /**
     * Logged-in users fetch wallet credits; the task's callback then runs checkWalletAndPromo.
     * Guests go to the check at once and also see the login prompt for applying coins.
     */
    private void loadWalletOrCheck() {
        if (walletEnabled) {
            if (getSessionUtility().isLoggedIn()) {
                new WalletFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                checkWalletAndPromo();
                showWalletLoginPrompt();
            }
        } else {
            checkWalletAndPromo();
        }
    }

    /**
     * Toggling shows or hides the coin deduction, recomputes net pay and logs the change. The
     * first flag is the inverse of the new checked state, which is the state before the toggle.
     */
    private void bindWalletSwitch() {
        ((SwitchMaterial) findViewCached(R.id.switch_wallet))
                .setOnCheckedChangeListener((buttonView, isChecked) -> {
                    findViewCached(R.id.txt_wallet_coins).setVisibility(
                            isChecked ? View.VISIBLE : View.GONE
                    );
                    updateNetPayText();
                    AnalyticsTracker.INSTANCE.trackWalletToggled(
                            !((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked(),
                            ((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked(),
                            courseId,
                            shoppingCartOrderEntity.getCourseType().equals("package"),
                            shoppingCartOrderEntity.getCourseType().equals("package") ? courseId : null,
                            shoppingCartOrderEntity.getCategory(),
                            Double.parseDouble(shoppingCartOrderEntity.getSubTotal()),
                            Double.parseDouble(shoppingCartOrderEntity.getSubTotal()) - calculatePayableAmount(),
                            calculatePayableAmount(),
                            currencyCode,
                            shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",
                            !(promoCode == null || promoCode.length() == 0)
                    );
                });
    }

    /**
     * Decides whether this screen is needed at all. A logged-in user who did not arrive from login
     * or register, with no applicable promo codes and no usable wallet credits (wallet null or
     * creditsApplicable null or 0), goes straight to proceedToPayment.
     */
    private void checkWalletAndPromo() {
        Intent intent = getIntent();

        // Users returning from login or register always see the summary, even with no promos or
        // coins to offer.
        if (!intent.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false) && getSessionUtility().isLoggedIn()) {
            Collection<?> applicablePromoCodes = promoCodeModel != null ? promoCodeModel.getApplicablePromoCodes() : null;
            if (applicablePromoCodes == null || applicablePromoCodes.isEmpty()) {
                if (wallet == null) {
                    proceedToPayment();
                    return;
                }
                Double creditsApplicable = wallet.getCreditsApplicable();
                if ((creditsApplicable != null ? creditsApplicable : 0.0) == 0.0) {
                    proceedToPayment();
                    return;
                }
            }
        }

        // Reached whenever a promo or wallet choice is available: the loading dialog is dismissed
        // and the shimmer gives way to the summary.
        ProgressDialogHelper.INSTANCE.dismiss();
        showMainContent();
    }

    /**
     * Loads the cover with a cross-fade, falling back to the course cover drawable on error. The
     * full price goes into all three price views; net pay is corrected later by updateNetPayText.
     */
    private void bindCourseHeader() {
        Glide.with(this)
                .load(shoppingCartOrderEntity.getThumbnailUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.bg_course_cover)
                .into((AppCompatImageView) findViewCached(R.id.iv_cover));
        ((TextView) findViewCached(R.id.txt_title))
                .setText(shoppingCartOrderEntity.title);
        ((TextView) findViewCached(R.id.txt_course_price))
                .setText(currencySymbol + UiUtils.formatDoubleWithoutDecimal(price));
        ((TextView) findViewCached(R.id.txt_course_price_))
                .setText(currencySymbol + UiUtils.formatDoubleWithoutDecimal(price));
        ((TextView) findViewCached(R.id.txt_net_pay))
                .setText(currencySymbol + UiUtils.formatDoubleWithoutDecimal(price));
    }

    /**
     * Reads every input this screen works from. The gateway and currency come from the intent for
     * live sessions and from the session otherwise; a membership extra then overrides the currency
     * and turns off wallet and promos, and finally the course or recurring layout is chosen.
     */
    private void init() {
        // getSerializableExtra returns null when "ITEM" is missing, and the next line would then
        // throw a NullPointerException.
        shoppingCartOrderEntity = (ShoppingCartOrderEntity) getIntent().getSerializableExtra("ITEM");
        itemJson = shoppingCartOrderEntity.getItemJsonObject();
        try {
            JSONObject itemObject = new JSONObject(itemJson);
            // The cast needs "pid" to be a JSON string. A numeric pid throws ClassCastException,
            // which the catch absorbs, leaving productId null.
            productId = itemObject.has("pid") ? (String) itemObject.get("pid") : "p1";
        } catch (Exception e) {
            // productId stays unset when the item JSON cannot be read
        }
        courseId = shoppingCartOrderEntity.getItemId();
        itemType = shoppingCartOrderEntity.getItemType();
        // A subtotal that does not parse as a number throws NumberFormatException here, during
        // onCreate.
        price = Double.parseDouble(shoppingCartOrderEntity.getSubTotal());
        // Case-sensitive match: "LiveSession" would be treated as a regular course.
        liveSession = StringsKt.equals(itemType, "livesession", false);
        orderId = AppUtils.generateOrderId();

        if (liveSession) {
            paymentGateway = getIntent().getStringExtra("PAYMENT_GATEWAY");
            currencyCode = getIntent().getStringExtra("currency_code");
            String symbol = getIntent().getStringExtra("CURRENCY_SYMBOL");
            if (symbol == null) {
                // Falls back to the app's currency resource when the launcher sent no symbol.
                symbol = getResources().getString(R.string.currency_symbol);
            }
            currencySymbol = symbol;
        } else {
            paymentGateway = getSessionUtility().getPaymentGateway();
            currencyCode = getSessionUtility().getCurrencyCode();
            currencySymbol = getSessionUtility().getCurrencySymbol();
            if (currencySymbol.length() == 0) {
                currencySymbol = getResources().getString(R.string.currency_symbol);
            }
        }

        // Wallet and promo flags are read from the session only for one-time, non-live items;
        // otherwise both keep their default of false.
        if (!shoppingCartOrderEntity.isRecurringCheckoutV2() && !liveSession) {
            walletEnabled = getSessionUtility().isWalletEnabled();
            promoSupported = getSessionUtility().isFeatureEnabled("promoCodeSupport");
        }

        Intent intent = getIntent();
        AnalyticsKeys keys = AnalyticsKeys.instance;
        String membershipExtra = intent.getStringExtra(keys.getMembershipId());
        // A non-empty membership id switches to membership checkout. Its currency code, if given,
        // replaces the session one and the symbol is derived from it, and promos and wallet are
        // turned off so that routeCheckout pays directly.
        if (!(membershipExtra == null || membershipExtra.length() == 0)) {
            subscription = (Subscription) getIntent().getParcelableExtra(keys.getSubscriptionDetails());
            membershipId = getIntent().getStringExtra(keys.getMembershipId());
            String membershipCurrency = getIntent().getStringExtra(keys.getCurrencyCode());
            if (membershipCurrency != null) {
                currencyCode = membershipCurrency;
                currencySymbol = AppUtils.getCurrencySymbol(membershipCurrency);
            }
            walletEnabled = false;
            promoSupported = false;
        }

        // Placed after the currency is resolved, because the tracked bundle records currencyCode.
        trackBeginCheckout();

        if (getSessionUtility().isLoggedIn()) {
            try {
                // These four values decide in proceedToPayment whether the billing form can be
                // skipped.
                userName = getSessionUtility().getUserInfoByStringKey("fname");
                userPhone = getSessionUtility().getUserInfoByStringKey("phone");
                userEmail = getSessionUtility().getUseremailWithoutAlias();
                gstState = getSessionUtility().getUserInfoByStringKey("gstState");
            } catch (Exception e) {
                // The session getters may throw an undeclared JSONException
                if (!(e instanceof JSONException)) {
                    // Anything other than JSONException is rethrown unchanged; a JSONException is
                    // logged and leaves whichever fields were already read.
                    throw e;
                }
                e.printStackTrace();
            }
        }

        if (getSessionUtility().hasCountryCode()) {
            countryCode = getSessionUtility().getCountryCode();
        }

        // Recurring items hide the course row and show setup fee and trial details. Live sessions
        // hide the course row without showing the recurring block.
        if (shoppingCartOrderEntity.isRecurringCheckoutV2()) {
            findViewCached(R.id.rl_course).setVisibility(View.GONE);
            findViewCached(R.id.ll_recurring).setVisibility(View.VISIBLE);
            bindRecurringPricing();
        } else {
            if (liveSession) {
                findViewCached(R.id.rl_course).setVisibility(View.GONE);
            } else {
                findViewCached(R.id.rl_course).setVisibility(View.VISIBLE);
            }
            findViewCached(R.id.ll_recurring).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the product text sent to the gateway: the first item's title with anything other than
     * ASCII letters, digits and spaces removed, cut to 90 characters. For example, "Java 101:
     * Basics!" with three items gives "Java 101 Basics + 2".
     */
    private String buildProductInfo(JSONArray itemsArray) throws JSONException {
        StringBuilder productInfo = new StringBuilder();

        // Throws JSONException when the array is empty; PreTransactionTask catches that.
        JSONObject firstItem = itemsArray.getJSONObject(0);
        String rawTitle = firstItem.getString("title");

        String cleanTitle = new Regex("[^A-Za-z0-9 ]").replace(rawTitle, "");

        if (cleanTitle.length() > 90) {
            cleanTitle = cleanTitle.substring(0, 90);
        }

        productInfo.append(cleanTitle);
        // Trim leading and trailing whitespace to check whether any title is left
        CharSequence infoText = productInfo.toString();
        int length = infoText.length() - 1;
        int index = 0;
        boolean lastChar = false;
        while (index <= length) {
            // Characters with code 32 or less count as blanks. The scan moves index forward past
            // leading blanks, then moves length back past trailing ones; for "  ab " it ends with
            // index 2 and length 3, so the kept text is "ab".
            boolean spaceOrSpecialChar = infoText.charAt(!lastChar ? index : length) <= 32;
            if (!lastChar) {
                if (!spaceOrSpecialChar) {
                    lastChar = true;
                } else {
                    index++;
                }
            } else if (!spaceOrSpecialChar) {
                break;
            } else {
                length--;
            }
        }

        // A title that was blank after cleaning gets the fallback text appended after any spaces
        // left in the builder. The " + N" suffix is added only when a real title is present.
        if (infoText.subSequence(index, length + 1).toString().length() == 0) {
            productInfo.append("Online Course Payment");
        } else if (itemsArray.length() > 1) {
            productInfo.append(" + ").append(itemsArray.length() - 1);
        }
        return productInfo.toString();
    }

    /**
     * While the billing form is showing, back returns to the summary, or closes the screen if the
     * summary was skipped (canReturnToOrder false). Otherwise the default back handling applies.
     */
    @Override
    public void onBackPressed() {
        View view = findViewCached(R.id.frame_billing_details);
        if (view.getVisibility() == View.VISIBLE) {
            if (!canReturnToOrder) {
                finish();
            } else showOrderDetails();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reverses showBillingDetails: the button is relabelled and enabled again, and the form frame
     * is hidden. The fragment itself is left in place.
     */
    private void showOrderDetails() {
        ((MaterialButton) findViewCached(R.id.btn_proceed))
                .setText(getApplicationLevel().getLocalizedString(R.string.proceed, "proceed"));
        setProceedEnabled(true);
        (findViewCached(R.id.frame_billing_details))
                .setVisibility(View.GONE);
        (findViewCached(R.id.ll_order_details))
                .setVisibility(View.VISIBLE);
    }

    /**
     * Maps the gateway name to its activity, copies the buyer, amount, promo and analytics data
     * into extras, starts it and closes this screen. An unknown name shows an alert and returns
     * without closing, so the user stays here.
     */
    private void launchPaymentGateway(String productInfo) {
        Intent intent = null;
        String gateway = paymentGateway;
        // A null or empty gateway leaves intent null, so nothing is started and only finish runs.
        if (gateway != null && gateway.length() > 0) {
            // "payumoney" is compared case-sensitively, while every other name here is matched
            // ignoring case.
            if ("payumoney".equals(gateway) || StringsKt.equals(gateway, "payubiz", true)) {
                intent = new Intent(this, PayuActivity.class);
            } else if (StringsKt.equals(gateway, "payuza", true)) {
                intent = new Intent(this, PayuZaActivity.class);
            } else if (StringsKt.equals(gateway, "razorpay", true)) {
                intent = new Intent(this, RazorPayActivity.class);
            } else if (StringsKt.equals(gateway, "cashfree", true)) {
                intent = new Intent(this, CashfreeActivity.class);
                // Cashfree needs the link returned by the precheckout response; it is null if that
                // response carried none.
                intent.putExtra("payment_link", paymentLink);
            } else if (StringsKt.equals(gateway, "paytm", true)) {
                intent = new Intent(this, PaytmActivity.class);
            } else if (StringsKt.equals(gateway, "instamojo", true)) {
                intent = new Intent(this, InstamojoPayActivity.class);
            } else if (StringsKt.equals(gateway, "paypal", true)) {
                intent = new Intent(this, PayPalActivity.class);
            } else if (StringsKt.equals(gateway, "traknpay", true)) {
                intent = new Intent(this, TrackAndPayActivity.class);
            } else if (StringsKt.equals(gateway, "paystack", true)) {
                intent = new Intent(this, PayStackActivity.class);
            } else if (StringsKt.equals(gateway, "stripe", true)) {
                intent = new Intent(this, StripeActivity.class);
            } else if (StringsKt.equals(gateway, "xendit", true)) {
                intent = new Intent(this, XenditActivity.class);
            } else if (StringsKt.equals(gateway, "shurjopay", true)) {
                intent = new Intent(this, ShurjoPayActivity.class);
            } else if (StringsKt.equals(gateway, "esewa", true)) {
                intent = new Intent(this, EsevaActivity.class);
            } else if (StringsKt.equals(gateway, "fedapay", true)) {
                intent = new Intent(this, FedaPayActivity.class);
            } else if (StringsKt.equals(gateway, "SslCommerz", true)) {
                intent = new Intent(this, SslCommerzActivity.class);
            } else if (StringsKt.equals(gateway, "ccavenue", true) || StringsKt.equals(gateway, "ccavenueuae", true)) {
                intent = new Intent(this, CcAvenueActivity.class);
                // The country code is added only when the session had one.
                if (countryCode != null) {
                    intent.putExtra("COUNTRY_CODE", countryCode);
                }
            } else {
                AppUtils.showAlertDialog(this,
                        getApplicationLevel().getLocalizedString(R.string.error, "error"),
                        getApplicationLevel().getLocalizedString(R.string.payment_gateway_support_alert, "payment_gateway_support_alert"));
                return;
            }
        }
        if (intent != null) {
            if (getSessionUtility().isLoggedIn()) {
                // The email is sent for guests too, but the name is blanked out for them.
                intent.putExtra("EMAIL_ID", userEmail);
                intent.putExtra("NAME", userName);
            } else {
                intent.putExtra("EMAIL_ID", userEmail);
                intent.putExtra("NAME", "");
            }
            intent.putExtra("PHONE_NUMBER", userPhone);
            if (gstState != null && !(gstState.length() == 0)) {
                intent.putExtra("STATE", gstState);
            }
            intent.putExtra("ORDER_ID", orderId);
            // Promo extras are null when no redemption succeeded, and the receiving screen sees
            // them as missing.
            intent.putExtra("PROMO_DISCOUNT", appliedPromoCode != null ? appliedPromoCode.getDiscount() : null);
            intent.putExtra("PROMO_CODE", appliedPromoCode != null ? appliedPromoCode.getCode() : null);
            intent.putExtra("PROMO_CODE_ID", appliedPromoCode != null ? appliedPromoCode.getId() : null);
            // The payable amount is recomputed here, so it matches the promo and wallet state at
            // launch time.
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", calculatePayableAmount());
            intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
            intent.putExtra("PRODUCT_INFO", productInfo);
            intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
            // Uses the same key as the symbol extra a few lines above, so the value sent under
            // "CURRENCY_SYMBOL" is the integer 1.
            intent.putExtra("CURRENCY_SYMBOL", 1);
            intent.putExtra("ITEMS", analyticsBundle);
            intent.putExtra("ITEM_ID", courseId);
            AnalyticsKeys keys = AnalyticsKeys.instance;
            intent.putExtra(keys.getSubscriptionDetails(), subscription);
            intent.putExtra(keys.getMembershipId(), membershipId);
            intent.putExtra(keys.getCourseId(), courseId);
            intent.putExtra(keys.getPackageId(), shoppingCartOrderEntity.getCourseType().equals("package") ? courseId : null);
            intent.putExtra(keys.getItemPurchasedType(), shoppingCartOrderEntity.getCourseType());
            intent.putExtra(keys.getFinalPrice(), calculatePayableAmount());
            // Amount saved is the subtotal minus the payable amount; for example, a subtotal of
            // 1000 and payable of 750 gives 250.
            intent.putExtra(keys.getAmountSaved(), Double.parseDouble(shoppingCartOrderEntity.getSubTotal()) - calculatePayableAmount());
            // Coins count as applied only when the wallet row is visible and the switch is on,
            // matching the flags used in the proceed analytics.
            intent.putExtra(keys.getWalletCoinsApplied(), (findViewCached(R.id.ll_wallet_coins).getVisibility() == View.VISIBLE && ((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked()));
            intent.putExtra(keys.getPromoCodeApplied(), (!(promoCode == null || promoCode.length() == 0)));
            intent.putExtra(keys.getPlanType(), shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp");
            if (shoppingCartOrderEntity.isRecurringCheckoutV2()) {
                intent.putExtra("ALLOW_SUB", true);
            }
            intent.putExtra("is_live_session", liveSession);
            if (liveSession) {
                // Live sessions forward the gateway key they were launched with.
                String sessionGateway = getIntent().getStringExtra("payment_gateway_key");
                intent.putExtra("payment_gateway_key", sessionGateway);
            }
            startActivity(intent);
        }
        // The screen closes after the handoff, so returning from the gateway goes to whatever was
        // below this activity.
        finish();
    }

    /**
     * The button tint changes with its state (primary color when enabled, the 80 variant when
     * disabled), so a disabled button is visibly different.
     */
    public final void setProceedEnabled(boolean enabled) {
        (findViewCached(R.id.btn_proceed))
                .setEnabled(enabled);
        if (enabled) {
            ((MaterialButton) findViewCached(R.id.btn_proceed))
                    .setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
        } else {
            ((MaterialButton) findViewCached(R.id.btn_proceed))
                    .setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary80));
        }
    }

    /**
     * Builds the item bundle used both here and as a gateway extra, then logs begin-checkout and
     * payment-info events, and, when analytics is on, two tracked events. Live sessions build the
     * bundle but log nothing.
     */
    private void trackBeginCheckout() {
        analyticsBundle = new Bundle();
        analyticsBundle.putString("currency", currencyCode);
        analyticsBundle.putInt("quantity", 1);
        analyticsBundle.putString("item_id", shoppingCartOrderEntity.getItemId());
        analyticsBundle.putString("item_name", shoppingCartOrderEntity.getItemName());
        analyticsBundle.putString("item_category", shoppingCartOrderEntity.getCategory());
        analyticsBundle.putDouble("price", price);
        JSONArray item = new JSONArray();
        JSONObject itemObject = null;
        try {
            itemObject = new JSONObject();
            itemObject.put("courseId", shoppingCartOrderEntity.getItemId());
            itemObject.put("courseName", shoppingCartOrderEntity.getItemName());
            itemObject.put("value", shoppingCartOrderEntity.getSubTotal());
            // Discount is the MRP minus the subtotal, computed by AppUtils.subtract on the two
            // strings.
            itemObject.put("discount", AppUtils.subtract(shoppingCartOrderEntity.getMrp(), shoppingCartOrderEntity.getSubTotal()));
            // The item object joins the array only when the entity has an item type, so
            // "purchase_initiated" can carry an empty list.
            if (shoppingCartOrderEntity.getItemType() != null) {
                itemObject.put("type", StringsKt.contains(shoppingCartOrderEntity.getItemType(), "package", false) ? "package" : "course");
                item.put(itemObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle params = new Bundle();
        params.putString("currency", currencyCode);
        params.putParcelableArray("items", new Bundle[]{analyticsBundle});
        params.putDouble("value", price);

        // Returns only after analyticsBundle is set, because launchPaymentGateway still forwards
        // it for live sessions.
        if (StringsKt.equals(itemType, "livesession", false)) {
            return;
        }

        // Both events receive the same params bundle.
        AnalyticsTracker.logEvent(this, params, "begin_checkout");
        AnalyticsTracker.logEvent(this, params, "add_payment_info");

        if (getApplicationLevel().isAnalyticsEnabled()) {
            Analytics.with(this)
                    .track("begin_checkout", new Properties().putValue("items", String.valueOf(itemObject)).putValue("utmSource", ""));

            Analytics.with(this)
                    .track("purchase_initiated", new Properties().putValue("items", item).putValue("paymentMethod", "Payment Gateway"));
        }
    }

    /**
     * Logs that the checkout was viewed, with the wallet flag and no promo data. The trailing mask
     * and null again leave the remaining tracker arguments at their defaults.
     */
    public final void trackPaymentInfo() {
        AnalyticsTracker.trackCheckoutViewed(
                AnalyticsTracker.INSTANCE,
                courseId,
                shoppingCartOrderEntity.getCourseType().equals("package"),
                shoppingCartOrderEntity.getCourseType().equals("package") ? courseId : null,
                shoppingCartOrderEntity.getCategory(),
                Double.parseDouble(shoppingCartOrderEntity.getSubTotal()),
                shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",
                currencyCode,
                null,
                null,
                walletEnabled,
                384,
                null
        );
    }

    /**
     * Shows the trial length only for free-trial plans. The setup fee is printed as its raw
     * string, while the subscription price goes through the no-decimal formatter.
     */
    private void bindRecurringPricing() {
        if (shoppingCartOrderEntity.isFreeTrial()) {
            ((TextView) findViewCached(R.id.txt_trial_days))
                    .setText(String.valueOf(shoppingCartOrderEntity.getTrialDays()));
            findViewCached(R.id.rl_trial_days)
                    .setVisibility(View.VISIBLE);
        } else {
            findViewCached(R.id.rl_trial_days)
                    .setVisibility(View.GONE);
        }
        ((TextView) findViewCached(R.id.txt_set_up_fee))
                .setText(currencySymbol + shoppingCartOrderEntity.getSetupFee());
        ((TextView) findViewCached(R.id.txt_each_subscription_price))
                .setText(currencySymbol + UiUtils.formatDoubleWithoutDecimal(price));
    }

    /**
     * The enrollment check runs only for logged-in users coming back from login or register; in
     * every other case routeCheckout may go ahead at once.
     */
    private void checkEnrollmentFromLogin() {
        Intent intent = getIntent();
        boolean isFromLoginOrRegister = intent.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false);

        if (isFromLoginOrRegister && getSessionUtility().isLoggedIn()) {
            enrollmentPending = true;
            new EnrollmentCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            enrollmentPending = false;
        }
    }


    /**
     * An enrolled user is shown the validity sheet and the flow stops there. Otherwise the pending
     * flag is cleared and routing resumes, which also covers a failed check that left
     * alreadyEnrolled null.
     */
    private void checkEnrollmentAndProceed() {
        if (alreadyEnrolled != null) {
            Boolean enrolled = alreadyEnrolled.isEnrolled();
            if (enrolled != null ? enrolled : false) {
                showMainContent();
                AlreadyEnrolledBottomSheet.Companion.newInstance(alreadyEnrolled.getValidTill(), alreadyEnrolled.getTimeRemaining())
                        .show(getSupportFragmentManager(), "tag_sheet_transaction_fragment");
                return;
            }
        }
        enrollmentPending = false;
        routeCheckout();
    }

    /**
     * Entry point of the checkout chain. With neither promos nor wallet there is nothing to
     * choose, so the summary is skipped and payment starts directly.
     */
    public final void routeCheckout() {
        if (enrollmentPending) return;
        if (!promoSupported && !walletEnabled) {
            canReturnToOrder = false;
            proceedToPayment();
        } else {
            schedulePromoFetch();
        }
    }

    /**
     * Hides the loading shimmer and reveals the main layout. checkWalletAndPromo and
     * onBestPromoLoaded use the shimmer's visibility to tell whether this has already happened.
     */
    private void showMainContent() {
        findViewCached(R.id.shimmer_layout).setVisibility(View.GONE);
        findViewCached(R.id.rl_main).setVisibility(View.VISIBLE);
    }

    /**
     * With no best code, the wallet step runs only if the summary is still loading, which keeps
     * the flow from advancing twice. With a code, the summary is shown and redemption starts after
     * 500 ms behind a progress dialog.
     */
    public final void onBestPromoLoaded(String bestPromo) {
        if (bestPromo == null || (bestPromo.length() == 0)) {
            if (findViewCached(R.id.shimmer_layout).getVisibility() == View.VISIBLE) {
                loadWalletOrCheck();
            }
            return;
        }
        ProgressDialogHelper progressDialog = ProgressDialogHelper.INSTANCE;
        progressDialog.dismiss();
        showMainContent();
        // Set before ApplyPromoTask runs, because that task builds its redeem path from promoCode.
        promoCode = bestPromo;
        progressDialog.show(this, Boolean.FALSE);
        new Handler(Looper.getMainLooper()).postDelayed(() -> new ApplyPromoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR), 500L);
    }

    /**
     * Opens the promo sheet with the fetched model and the base price. The sheet is kept in
     * promoSheet so ApplyPromoTask can dismiss it or show its error state.
     */
    public final void openPromoSheet() {
        Log.d(logTag, "openChooseAttachmentDialog: ");
        promoSheet = PromoCodeBottomSheetFragment.Companion.newInstance(promoCodeModel, price);
        if (promoSheet != null) {
            promoSheet.show(getSupportFragmentManager(), "tag_sheet_transaction_fragment");
        }
    }

    /**
     * Shows the progress dialog and sends the precheckout request; PreTransactionTask dismisses
     * the dialog when it finishes.
     */
    public final void startPreTransaction() {
        ProgressDialogHelper.show$default(ProgressDialogHelper.INSTANCE, this, null, 2, null);
        new PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lets code outside this class control whether routeCheckout is held back.
     */
    public final void setEnrollmentPending(boolean enrollmentPending) {
        this.enrollmentPending = enrollmentPending;
    }

    /**
     * The accessors below expose the buyer details that proceedToPayment checks and
     * PreTransactionTask sends.
     */
    public final String getUserName() {
        return userName;
    }

    public final String getUserEmail() {
        return userEmail;
    }

    public final String getGstState() {
        return gstState;
    }

    public final String getUserPhone() {
        return userPhone;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public final void setGstState(String gstState) {
        this.gstState = gstState;
    }

    public final void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Shows a guest the text asking them to log in to use wallet coins. Tapping the link opens
     * login with every extra of this screen plus the tab to return to.
     */
    private void showWalletLoginPrompt() {
        findViewCached(R.id.txt_login).setVisibility(View.VISIBLE);
        SpannableString prompt = new SpannableString(getString(R.string.have_wallet_coins_login_to_apply));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                AnalyticsTracker.INSTANCE.trackWalletLoginClicked();
                startActivity(
                        new Intent(OrderDetailsActivity.this, LoginActivity.class)
                                .putExtra("GO_TO_TAB", HomeTab.ORDER_DETAILS.name())
                                .putExtras(getIntent().getExtras())
                );
            }
        };

        // The link covers characters 19 up to 24 of the string resource, so the resource text must
        // have the tappable word at those offsets. A shorter string makes setSpan throw
        // IndexOutOfBoundsException.
        int start = 19;
        int end = 24;
        prompt.setSpan(clickableSpan, start, end, 0);
        prompt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), start, end, 0);
        prompt.setSpan(new UnderlineSpan(), start, end, 0);

        ((TextView) findViewCached(R.id.txt_login)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewCached(R.id.txt_login)).setText(prompt, TextView.BufferType.SPANNABLE);
        ((TextView) findViewCached(R.id.txt_login)).setSelected(true);
    }

    /**
     * Refreshes the net pay line from calculatePayableAmount, with decimals dropped.
     */
    private void updateNetPayText() {
        double amount = calculatePayableAmount();
        ((TextView) findViewCached(R.id.txt_net_pay))
                .setText(currencySymbol + UiUtils.formatDoubleWithoutDecimal(amount));
    }

    /**
     * Starts from the subtotal. Recurring plans ignore promos and wallet: a free trial costs 0
     * now, plus any setup fee, so 0 plus a setup fee of "99" gives 99. One-time items subtract the
     * promo discount while a code is set, then the wallet credit value while the switch is on;
     * 1000 with a 200 discount and 50 in coins gives 750.
     */
    private double calculatePayableAmount() {
        double payableAmount = price;
        if (shoppingCartOrderEntity.isRecurringCheckoutV2()) {
            if (shoppingCartOrderEntity.isFreeTrial()) payableAmount = 0.0;
            if (shoppingCartOrderEntity.getSetupFee() != null &&
                    !shoppingCartOrderEntity.getSetupFee().isEmpty())
                payableAmount += Double.parseDouble(shoppingCartOrderEntity.getSetupFee());
            return payableAmount;
        }
        if (promoCode != null && promoCode.length() > 0)
            payableAmount = payableAmount - (promoDiscount != null ? promoDiscount : 0.0);
        // Reads the switch even when the wallet row is hidden; the value stays correct because the
        // credit value is counted as 0 while wallet is null.
        if ((((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked())) {
            payableAmount -= wallet != null && wallet.getCreditsValue() != null ? wallet.getCreditsValue() : 0.0;
        }
        return payableAmount;
    }

    /**
     * Fetches wallet credits for this item and amount. On completion it shows or hides the coin
     * switch and then hands control to checkWalletAndPromo.
     */
    private final class WalletFetchTask extends AsyncTask<Void, Void, String> {

        /**
         * Placeholder response: if the API call throws, this object's status code decides the task
         * result.
         */
        private ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, String> params = new HashMap<>();
            try {

                params.clear();

                JSONArray itemsArray = new JSONArray();

                Map<String, String> walletParams = new HashMap<>();

                itemsArray.put(new JSONObject(shoppingCartOrderEntity.getItemJsonObject()));

                walletParams.put("items", itemsArray.toString());
                // Uses the current payable amount, so a promo redeemed earlier in the chain is
                // already deducted.
                walletParams.put("amount", String.valueOf(calculatePayableAmount()));
                walletParams.put("currencyCode", currencyCode);

                response = ApiClient.getApi("transactions/credits/applicable/get", walletParams);

                Log.d(logTag, "doInBackground: " + (response != null ? Integer.valueOf(response.getStatusCode()).toString() : null) + " : " + (response != null ? response.getBody() : null));
                wallet = new Gson().fromJson(String.valueOf(response != null ? response.getBody() : null), Wallet.class);

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Success means HTTP 200 only; parsing problems are logged by the catch and do not
            // change the result.
            return response.getStatusCode() == 200 ? "true" : "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("true".equals(result)) {
                Double creditsApplicable = wallet != null ? wallet.getCreditsApplicable() : null;
                // Usable credits: the switch is enabled, the coin value and the "applicable out of
                // balance" text are filled in.
                if (wallet != null && (creditsApplicable != null ? creditsApplicable : 0.0) > 0.0) {
                    (findViewCached(R.id.switch_wallet))
                            .setClickable(true);
                    (findViewCached(R.id.ll_wallet_coins)).setVisibility(View.VISIBLE);
                    ((SwitchMaterial) findViewCached(R.id.switch_wallet)).setText(getSessionUtility().getWalletLabel());
                    ((TextView) findViewCached(R.id.txt_wallet_coins))
                            .setText("-" + currencySymbol + UiUtils.trimDecimalZeros(String.valueOf(wallet.getCreditsValue())));
                    AppUtils2.INSTANCE.setHtmlText((TextView) findViewCached(R.id.txt_pending_wallet), "<b>" +
                            UiUtils.formatDoubleWithoutDecimal(wallet.getCreditsApplicable()) + "</b> out of <b>" + UiUtils.formatDoubleWithoutDecimal(wallet.getWalletBalance()) + "</b> coins applicable");
                } else if (getIntent().getBooleanExtra("is_login", false)) {
                    (findViewCached(R.id.ll_wallet_coins)).setVisibility(View.VISIBLE);
                    ((SwitchMaterial) findViewCached(R.id.switch_wallet)).setText(getSessionUtility().getWalletLabel());
                    findViewCached(R.id.txt_wallet_coins).setVisibility(View.GONE);
                    updateNetPayText();
                    ((SwitchMaterial) findViewCached(R.id.switch_wallet)).setOnCheckedChangeListener(null);
                    ((SwitchMaterial) findViewCached(R.id.switch_wallet)).setChecked(false);
                    (findViewCached(R.id.switch_wallet))
                            .setClickable(false);
                    bindWalletSwitch();
                    AppUtils2.INSTANCE.setHtmlText((TextView) findViewCached(R.id.txt_pending_wallet), "<b>0</b> out of <b>0</b> coins applicable");
                } else {
                    findViewCached(R.id.ll_wallet_coins).setVisibility(View.GONE);
                }
            } else {
                findViewCached(R.id.ll_wallet_coins).setVisibility(View.GONE);
            }
            // Net pay is recomputed on every outcome before the flow moves on.
            updateNetPayText();
            checkWalletAndPromo();
        }
    }

    /**
     * Asks the server whether the user already holds a valid enrollment in this course and stores
     * the parsed reply in alreadyEnrolled.
     */
    private final class EnrollmentCheckTask extends AsyncTask<Void, Void, String> {
        private ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... p0) {
            Map<String, String> params = new HashMap<>();
            try {
                response = ApiClient.getApi("users/" + getApplicationLevel().getUserId() + "/courses/" + courseId + "/validity", params);
                OrderDetailsActivity.this.alreadyEnrolled = new Gson().fromJson(String.valueOf(response != null ? response.getBody() : null), AlreadyEnrolled.class);
                Log.d(OrderDetailsActivity.this.logTag, "CheckAlreadyEnrolled: " + (response != null ? Integer.valueOf(response.getStatusCode()).toString() : null) + " : " + (response != null ? response.getBody() : null));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return response.getStatusCode() == 200 ? "true" : "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The status string is not used; checkEnrollmentAndProceed decides from
            // alreadyEnrolled alone.
            checkEnrollmentAndProceed();
        }
    }

    /**
     * Fetches the best coupon for the course, country and currency, and keeps the entry that
     * matches this item's product id.
     */
    final class PromoFetchTask extends AsyncTask<Void, Void, String> {

        private ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, String> params = new HashMap<>();
            try {
                params.clear();
                params.put("courseId", courseId);
                if (countryCode != null) {

                    params.put("countryCode", countryCode);
                }
                params.put("currencyCode", currencyCode);

                response = ApiClient.getApi("new/checkout/coupon/best/get", params);
                Log.d(logTag, "GetPromoCode: " + (response != null ? Integer.valueOf(response.getStatusCode()).toString() : null) + " : " + (response != null ? response.getBody() : null));

                // The response is read as a JSON object whose keys are product ids and whose
                // values are promo models.
                Type resultType = new TypeToken<Map<String, PromoCodeModel>>() {
                }.getType();

                Map<String, PromoCodeModel> promoCodes = new Gson().fromJson(
                        String.valueOf(response != null ? response.getBody() : null), resultType);
                // Without a matching key, promoCodeModel keeps its previous value (null on first
                // use), and the callback falls through to the wallet step.
                if (promoCodes.containsKey(productId)) {
                    promoCodeModel = promoCodes.get(productId);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return response.getStatusCode() == 200 ? "true" : "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("true".equals(result) && promoCodeModel != null) {
                Boolean minOnePromoPresent = promoCodeModel.getMinOnePromoPresent();
                // Coupons are shown only when the model says at least one promo exists.
                if (minOnePromoPresent != null ? minOnePromoPresent : false) {
                    findViewCached(R.id.rl_coupons).setVisibility(View.VISIBLE);
                    // Resets the promo UI before the best code is auto-applied, so no stale coupon
                    // stays visible.
                    updatePromoUi(false, null);
                    onBestPromoLoaded(promoCodeModel != null ? promoCodeModel.getBestPromoCode() : null);
                    return;
                }
            }
            loadWalletOrCheck();
        }
    }

    /**
     * Assembles the transaction JSON (items, buyer, amounts, promo, wallet, affiliate and tax
     * fields) and posts it to the precheckout endpoint. A 200 reply opens the gateway screen, and
     * anything else shows an error and closes.
     */
    private final class PreTransactionTask extends AsyncTask<Void, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which runs after it.
         */
        private String productInfo;
        private ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... p0) {

            JSONObject jsonObject = new JSONObject();
            Map<String, String> requestMap = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            try {
                if (itemJson == null)
                    return "false";
                if (itemJson.isEmpty())
                    return "false";

                // For a package, the item is sent with its course list fetched from the server
                // under "courses". A timeout or token-mismatch body counts as failure.
                if (itemType != null && StringsKt.contains(itemType, "package", false)) {
                    // Without an active session the items array stays empty, so buildProductInfo
                    // throws and the catch below logs it.
                    if (getSessionUtility().isSessionActive()) {
                        response = ApiClient.getApi("/packages/" + courseId + "/courses", requestMap);
                        if (response.getStatusCode() != 200)
                            return "false";
                        else if ("Session time out".equals(response.getBody()))
                            return "false";
                        else if ("Auth token do not match".equals(response.getBody()))
                            return "false";
                        else {
                            JSONArray coursesArray = new JSONObject(response.getBody()).getJSONArray("data");

                            JSONObject itemObject = new JSONObject(itemJson);
                            itemObject.put("courses", coursesArray);
                            jsonArray.put(itemObject);
                        }
                    }
                } else {
                    jsonArray.put(new JSONObject(itemJson));
                }
                // The product text is built from the same array that is sent as "items".
                productInfo = buildProductInfo(jsonArray);

                jsonObject.put("userEmail", getUserEmail());
                jsonObject.put("userPhone", getUserPhone());
                jsonObject.put("userName", getUserName());
                jsonObject.put("userId", getApplicationLevel().getUserId());
                jsonObject.put("checkoutV2", true);
                jsonObject.put("ORDERID", orderId);
                // accumulate on a key with no value stores the array as it is, so "items" holds
                // this array.
                jsonObject.accumulate("items", jsonArray);
                jsonObject.put("PAYMENTMODE", "NA");
                jsonObject.put("TXNID", "NA");
                jsonObject.put("RESPCODE", "123456");
                jsonObject.put("RESPMSG", "Initiated Payment");
                jsonObject.put("CHANNELID", "WAP");
                // The amount is computed when the request is built, with promo and wallet
                // deductions included.
                jsonObject.put("TXNAMOUNT", calculatePayableAmount());
                jsonObject.put("paymentGateway", paymentGateway);
                jsonObject.put("pg", paymentGateway);
                jsonObject.put("TXNDATE", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
                jsonObject.put("orgId", getApplicationLevel().getOrganisationId());
                jsonObject.put("isOrderProcessed", false);

                // Promo fields are sent only when a redemption succeeded and the code is still
                // set. "totalWOPromo" carries the undiscounted price, or "0.0" when the price is 0
                // or below.
                if (appliedPromoCode != null && (promoCode != null ? promoCode.length() : 0) > 0) {
                    jsonObject.put("promocode", promoCode);
                    jsonObject.put("promocodeId", appliedPromoCode != null ? appliedPromoCode.getId() : null);
                    jsonObject.put("promoDiscount", appliedPromoCode != null ? appliedPromoCode.getDiscount() : null);
                    jsonObject.put("totalWOPromo", price > 0 ? String.valueOf(price) : "0.0");
                }

                // Credits are sent only when the switch is on and a wallet response exists.
                if ((((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked()) && wallet != null) {
                    jsonObject.put("creditsUsed", wallet != null ? wallet.getCreditsApplicable() : null);
                    jsonObject.put("creditsValue", wallet != null ? wallet.getCreditsValue() : null);
                }

                if (countryCode != null)
                    jsonObject.put("countryCode", countryCode);

                if (currencyCode != null)
                    jsonObject.put("currencyCode", currencyCode);

                // A saved affiliate code is attached. A "lifelong" type always applies, while
                // others expire after their day count (1 when absent). For example, days 2 with a
                // timestamp 50 hours old gives 50 >= 48, so the code is cleared instead of sent.
                String affCodeStr = getSessionUtility().getAffCodeJson();
                if (affCodeStr.length() > 0) {
                    JSONObject affCodeJson = new JSONObject(affCodeStr);
                    if (affCodeJson.has("type") && StringsKt.equals(affCodeJson.getString("type"), "lifelong", true)) {
                        jsonObject.put("affiliateCode", affCodeJson.getString("affCode"));
                    } else {
                        int days = affCodeJson.optInt("days", 1);
                        long then = affCodeJson.getLong("timeStamp");
                        long now = System.currentTimeMillis();
                        long diffHours = (now - then) / (1000 * 60 * 60);

                        if (diffHours >= days * 24) {
                            getSessionUtility().clearAffCode();
                        } else {
                            jsonObject.put("affiliateCode", affCodeJson.getString("affCode"));
                        }
                    }
                }

                // Place of supply is included only for a non-empty GST state.
                if ((getGstState() != null && !(getGstState().length() == 0)))
                    jsonObject.put("placeOfSupply", getGstState());

            } catch (Exception e) {
                // After any exception the request is still posted with the fields already added.
                e.printStackTrace();
            }

            // Reset so that a failed post is judged by the placeholder status and not by the
            // package lookup above.
            response = new ApiResponse("", AppUtils.sessionCount);
            requestMap.clear();
            requestMap.put("transaction", jsonObject.toString());

            requestMap.put("pg", String.valueOf(paymentGateway));
            if (shoppingCartOrderEntity.isRecurringCheckoutV2())
                requestMap.put("allowSub", "true");
            requestMap.put("orderId", String.valueOf(orderId));

            // A membership purchase marks the request as a subscription with its recurrence
            // period, whether or not the item itself is recurring.
            if (subscription != null) {
                requestMap.put("type", "membership");
                requestMap.put("plan", subscription.getSubscriptionRecurPeriod());
                requestMap.put("allowSub", "true");
            }
            try {
                response = ApiClient.post("new/checkout/precheckout/init", requestMap);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                // Case-sensitive match: only the exact lowercase name reads the payment link.
                if (StringsKt.equals(paymentGateway, "cashfree", false)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(String.valueOf(response != null ? response.getBody() : null));
                        if (jsonResponse.has("paymentLink"))
                            paymentLink = jsonResponse.getString("paymentLink");
                    } catch (Exception e) {
                        // An unreadable body still counts as success; paymentLink just stays
                        // unset.
                        return "true";
                    }
                }
                return "true";
            } else {
                return "false";
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed on both outcomes, matching the show in startPreTransaction or
            // proceedToPayment.
            ProgressDialogHelper.INSTANCE.dismiss();
            if ("true".equals(result)) {
                launchPaymentGateway(productInfo);
            } else {
                Toast.makeText(OrderDetailsActivity.this, getApplicationLevel().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Redeems promoCode against this item and its base price. Success requires HTTP 200 and a
     * response marked valid.
     */
    private final class ApplyPromoTask extends AsyncTask<Void, Void, String> {

        private ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

        @Override
        protected String doInBackground(Void... p0) {
            JSONArray jsonArray = new JSONArray();
            Map<String, String> params = new HashMap<>();
            try {

                jsonArray.put(new JSONObject(shoppingCartOrderEntity.getItemJsonObject()));
                params.put("itemsData", jsonArray.toString());
                // The base price is sent, not the payable amount, so an earlier coin deduction
                // does not shrink the discount basis.
                params.put("amount", String.valueOf(price));
                params.put("currencyCode", currencyCode);
                // The code is placed directly in the URL path.
                response = ApiClient.post("new/checkout/promocodes/" + promoCode + "/redeem", params);
                Log.d(logTag, "ApplyPromoCode: " + (response != null ? Integer.valueOf(response.getStatusCode()).toString() : null) + " : " + (response != null ? response.getBody() : null));
                // Overwritten on every attempt, so a failed code leaves the parsed failure body
                // and not the previous code.
                appliedPromoCode = new Gson().fromJson(String.valueOf(response != null ? response.getBody() : null), AppliedPromoCode.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i = response.getStatusCode();
            Boolean valid = appliedPromoCode != null ? appliedPromoCode.getValid() : null;
            return i == 200 && (valid != null ? valid : false) ? "true" : "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressDialogHelper.INSTANCE.dismiss();
            if ("true".equals(result)) {
                // Closes the sheet if the user applied the code from it.
                if (promoSheet != null) promoSheet.dismiss();
                // Stored before the UI update, which calls calculatePayableAmount.
                promoDiscount = appliedPromoCode != null ? appliedPromoCode.getDiscount() : null;
                updatePromoUi(true, appliedPromoCode);
                // The confirmation dialog is reserved for the server's best code and is shown once
                // per screen.
                boolean isBestPromoApplied = StringsKt.equals(promoCode, (promoCodeModel != null ? promoCodeModel.getBestPromoCode() : null), false);
                if (isBestPromoApplied) {
                    if (!promoSheetShown) {
                        promoSheetShown = true;

                        AppliedPromoDialogFragment.Companion.newInstance(appliedPromoCode)
                                .show(getSupportFragmentManager(), "tag_sheet_transaction_fragment");
                    }
                }
                // The first argument tells whether the applied code is the best code offered by
                // the server or one the user entered.
                AnalyticsTracker.INSTANCE.trackPromoApplied(
                        StringsKt.equals(promoCodeModel != null ? promoCodeModel.getBestPromoCode() : null, promoCode, false) ? "graphy" : "learner",
                        courseId,
                        shoppingCartOrderEntity.getCourseType().equals("package"),
                        shoppingCartOrderEntity.getCourseType().equals("package") ? courseId : null,
                        shoppingCartOrderEntity.getCategory(),
                        Double.parseDouble(shoppingCartOrderEntity.getSubTotal()),
                        Double.parseDouble(shoppingCartOrderEntity.getSubTotal()) - calculatePayableAmount(),
                        calculatePayableAmount(),
                        shoppingCartOrderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",
                        currencyCode,
                        (findViewCached(R.id.ll_wallet_coins).getVisibility() == View.VISIBLE && ((SwitchMaterial) findViewCached(R.id.switch_wallet)).isChecked())
                );
                // The chain continues to the wallet step only after a success; a failed auto-apply
                // does not advance it.
                loadWalletOrCheck();
            } else if (promoSheet != null && promoSheet.isMenuVisible()) {
                promoSheet.showErrorState();
            }
        }
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss. Null results are not
     * stored, so a missing view is searched for again on the next call.
     */
    public View findViewCached(int viewId) {
        Map<Integer, View> map = viewCache;
        View cached = map.get(viewId);
        if (cached == null) {
            View view = findViewById(viewId);
            if (view != null) {
                map.put(viewId, view);
                cached = view;
            } else {
                cached = null;
            }
        }
        return cached;
    }
}
