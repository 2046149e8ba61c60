/*
 * Shows the monthly and annual subscription plans and starts a purchase. onCreate hides the plans,
 * registers as subscription listener and requests subscriptions from PTApp. The reply goes through
 * applyBillingInfo, which records SKU ids by billing cycle and queries SKU details. On the main
 * thread, both price buttons are then filled and showDiscount reveals them and builds
 * accessibility descriptions. Clicking a plan disables both buttons and purchases that SKU with
 * the account id stored on load; success queues an alert that finishes the activity. Missing data
 * or failures switch to the error state.
 */
package com.belrozo.videobox.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.billing.google.GoogleBillingManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.BillingCallback;
import us.zoom.proguard.IntentLauncher;
import us.zoom.videomeetings.R;

/**
 * Plan detail screen
 */
public class SubscriptionDetailActivity extends ZMActivity
        implements View.OnClickListener, PTUI.IInAppSubscriptionListener {

    private static final String TAG = "SubscriptionDetailActivity";

    private GoogleBillingManager billingManager;
    /**
     * Defaults come from SubscriptionUtils; applyBillingInfo replaces either one when a matching
     * billing cycle arrives and saves the new value back there.
     */
    private String monthlySkuId = SubscriptionUtils.getMonthlySkuId();
    private String annualSkuId = SubscriptionUtils.getAnnualSkuId();
    /**
     * Assigned only when SKU details load successfully and then passed to purchase, so it is null
     * until that callback has run.
     */
    private String obfuscatedAccountId;
    private Button monthlyButton;
    private Button annualButton;
    private TextView descriptionView;
    /**
     * Main-looper handler: billing callbacks post their view updates here, and onDestroy clears it
     * so queued updates do not run after destruction.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from the FROM_MEETING_KEY extra in onCreate; only selects the upgrade wording in
     * showSuccessAlert.
     */
    private boolean isUpgrade = false;
    private static String FROM_MEETING_KEY = "FROM_MEETING_TAG";
    private Button discountButton;

    /**
     * Error state hides the plan views, spinner and description and shows only the error message;
     * reached on missing billing data, failed SKU queries, an unmatched SKU or a failed purchase.
     */
    private void showErrorState() {
        setPlanButtonsVisible(false);
        setViewVisible(findViewById(R.id.progressBarLoading), false);
        setViewVisible(findViewById(R.id.txtDescription), false);
        setViewVisible(findViewById(R.id.txtErrorMsg), true);
    }

    /**
     * Labels the discount button with the percent from SubscriptionUtils plus "%", e.g. a result
     * of 17 gives "17%". Then it shows the plans, hides the spinner and rebuilds both content
     * descriptions, which read the texts the price methods just wrote.
     */
    private void showDiscount(float monthly, float annual) {
        if (discountButton != null) {
            String discount = SubscriptionUtils.getDiscountPercent(monthly, annual) + "%";
            discountButton.setText(getString(R.string.zm_subscription_btn_pro_discount_287238, discount));
        }
        setPlanButtonsVisible(true);
        setViewVisible(findViewById(R.id.progressBarLoading), false);
        updateAnnualDescription();
        updateMonthlyDescription();
    }

    /**
     * Null-safe toggle between VISIBLE and GONE, so hidden views take no layout space.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void applyBillingInfo(
            PTAppProtos.InAppBilling appBilling) {
        // Any missing piece (no billing object, no subscriptions, or an empty account id) shows
        // the error state and sends no SKU query.
        if (appBilling == null
                || appBilling.getAvailableSubscriptionList() == null
                || appBilling.getAvailableSubscriptionList().isEmpty()
                || ZmStringUtils.isEmptyOrNull(appBilling.getObfuscatedAccountId())) {
            showErrorState();
            return;
        }

        // Every offered subscription id goes into the query, including ones whose cycle is neither
        // 1 nor 12.
        final List<String> subs = new ArrayList<>();
        for (PTAppProtos.InAppSubscription s : appBilling.getAvailableSubscriptionList()) {
            // Billing cycle counts months: 1 marks the monthly plan and 12 the annual one; a later
            // entry with the same cycle overwrites the earlier id.
            if (s.getBillingCycle() == 1) {
                monthlySkuId = s.getSubscriptionId();
                SubscriptionUtils.setMonthlySkuId(monthlySkuId);
            } else if (s.getBillingCycle() == 12) {
                annualSkuId = s.getSubscriptionId();
                SubscriptionUtils.setAnnualSkuId(annualSkuId);
            }
            subs.add(s.getSubscriptionId());
        }
        if (billingManager != null) {
            billingManager.querySkuDetails(
                    this,
                    subs,
                    new BillingCallback() {
                        @Override
                        public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                            // Views are changed only inside this posted runnable, so they run on
                            // the main thread whichever thread delivers the callback; monthly is
                            // priced before annual and both results feed showDiscount.
                            mainHandler.post(() -> {
                                float monthlyPrice = setMonthlyPrice2(skuDetailsList);
                                float annualPrice = setAnnualPrice2(skuDetailsList);
                                showDiscount(monthlyPrice, annualPrice);
                            });
                            // Stored here, outside the posted runnable, so the account id becomes
                            // available for purchase only once SKU details have loaded.
                            obfuscatedAccountId = appBilling.getObfuscatedAccountId();
                        }

                        @Override
                        public void onQueryFailed(String msg) {
                            ZMLog.e(TAG, msg);
                            // A failed query logs the message and switches to the error state on
                            // the main thread.
                            mainHandler.post(() -> showError());
                        }

                        private void showError() {
                            showErrorState();
                        }
                    }
            );
        }
    }

    /**
     * Finds the SKU whose id equals annualSkuId, writes its price into the annual button and
     * returns the price. With no list or manager it returns 0 silently; with no match it returns 0
     * and shows the error state.
     */
    private float setAnnualPrice2(List<SkuDetails> data) {
        if (data == null || billingManager == null) {
            return 0.0f;
        }
        for (SkuDetails skuDetails : data) {
            if (!skuDetails.getSku().equals(annualSkuId)) {
                continue;
            }

            float money = billingManager.getPrice(skuDetails);
            String currency = billingManager.getCurrency(skuDetails);
            int freeTrialDays = billingManager.getFreeTrialDays(skuDetails);
            // At least and at most two decimals with grouping, e.g. 1234.5 becomes "1,234.50"
            // under an English default locale; separators follow the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");
            decimalFormat.setMinimumFractionDigits(2);

            TextView buttonLine1 = findViewById(R.id.btnProAnnualFreeTrial);
            TextView buttonLine2 = findViewById(R.id.btnProAnnualPrice);
            if (buttonLine1 != null && buttonLine2 != null) {
                View descriptionView = findViewById(R.id.txtDescription);
                setViewVisible(descriptionView, true);
                String btnText;
                // No trial: the trial line is hidden and the plain annual price string is used.
                // With trial days, the trial line shows the day count and the price line uses the
                // "then" wording.
                if (freeTrialDays <= 0) {
                    buttonLine1.setVisibility(View.GONE);
                    btnText = getString(R.string.zm_subscription_btn_pro_annual_287238, currency,
                            decimalFormat.format(money));
                    buttonLine2.setText(btnText);
                } else {
                    buttonLine1.setVisibility(View.VISIBLE);
                    buttonLine1.setText(
                            getString(R.string.zm_subscription_free_trial_287238, freeTrialDays));

                    btnText = getString(R.string.zm_subscription_btn_pro_annual_then_287238, currency,
                            decimalFormat.format(money));
                    buttonLine2.setText(btnText);
                }
                // The field descriptionView, not the local of the same name above, receives the
                // description text.
                if (this.descriptionView != null) {
                    String desc = getString(R.string.zm_subscription_description_287238);
                    this.descriptionView.setText(desc);
                }
            }

            // The first matching SKU decides the price; later entries with the same id are not
            // read.
            return money;
        }
        ZMLog.e(TAG, "Failed to setAnnualPrice()");
        showErrorState();
        return 0.0f;

    }

    /**
     * Instead of showing the alert directly from the purchase callback, queues an action with the
     * event task manager; the action shows the alert only when the listener handed to it is this
     * activity type.
     */
    private void showSuccessDialog() {
        ZMLog.i(TAG, "showSuccessDialog");
        getNonNullEventTaskManagerOrThrowException()
                .pushLater("sinkBillingSubscriptionSuccess", new EventAction("sinkBillingSubscriptionSuccess") {
            @Override
            public void run(IUIElement listener) {
                if (!(listener instanceof SubscriptionDetailActivity)) {
                    ZmExceptionDumpUtils.throwNullPointException("onBillingSubscriptionExpired");
                    return;
                }
                showSuccessAlert();
            }
        });
    }

    /**
     * Both branches build a non-cancelable alert whose OK button finishes the activity; isUpgrade
     * only picks title and message.
     */
    private void showSuccessAlert() {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this);
        if (isUpgrade) {
            builder.setTitle(R.string.zm_inapp_subscription_upgrade_success_title_287870);
            builder.setMessage(R.string.zm_inapp_subscription_upgrade_success_desc_287870);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.zm_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int i) {
                            finish();
                        }
                    });
            Dialog dialog = builder.create();
            if (dialog != null) {
                dialog.show();
            }
        } else {
            builder.setTitle(R.string.zm_subscription_success_dialog_title_287238);
            builder.setMessage(R.string.zm_subscription_success_dialog_message_287238);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.zm_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int i) {
                            finish();
                        }
                    });
            Dialog dialog = builder.create();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Content description is the annual billing label, the trial line if visible, the price line
     * and the discount text, each followed by a space; it relies on setAnnualPrice2 and
     * showDiscount having set those texts first.
     */
    private void updateAnnualDescription() {
        if (annualButton == null)
            return;
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.zm_subscription_manage_plan_billing_annual_287238));
        sb.append(" ");
        TextView buttonLine1 = findViewById(R.id.btnProAnnualFreeTrial);
        TextView buttonLine2 = findViewById(R.id.btnProAnnualPrice);
        if (buttonLine1 != null && buttonLine2 != null) {
            if (buttonLine1.getVisibility() == View.VISIBLE) {
                sb.append(buttonLine1.getText()).append(" ");
            }
            sb.append(buttonLine2.getText()).append(" ");
        }
        if (discountButton != null) {
            sb.append(discountButton.getText()).append(" ");
        }
        annualButton.setContentDescription(sb.toString());
    }

    /**
     * Shows or hides all plan views as one group: both buttons with their labels, trial and price
     * lines, plus the discount button.
     */
    private void setPlanButtonsVisible(boolean visible) {
        setViewVisible(findViewById(R.id.btnProMonthly), visible);
        setViewVisible(findViewById(R.id.txtMonthly), visible);
        setViewVisible(findViewById(R.id.btnProMonthlyFreeTrial), visible);
        setViewVisible(findViewById(R.id.btnProMonthlyPrice), visible);

        setViewVisible(findViewById(R.id.btnProAnnual), visible);
        setViewVisible(findViewById(R.id.txtAnnual), visible);
        setViewVisible(findViewById(R.id.btnProAnnualFreeTrial), visible);
        setViewVisible(findViewById(R.id.btnProAnnualPrice), visible);

        setViewVisible(findViewById(R.id.btnDiscount), visible);
    }

    /**
     * Monthly counterpart of setAnnualPrice2 matching monthlySkuId, with the same return values;
     * unlike the annual version it leaves the description text untouched.
     */
    private float setMonthlyPrice2(List<SkuDetails> data) {
        if (data == null || billingManager == null) {
            return 0.0f;
        }

        for (SkuDetails skuDetails : data) {
            if (!skuDetails.getSku().equals(monthlySkuId)) {
                continue;
            }

            float money = billingManager.getPrice(skuDetails);
            String currency = billingManager.getCurrency(skuDetails);
            int freeTrialDays = billingManager.getFreeTrialDays(skuDetails);
            // Same two-decimal format as the annual price, so both buttons render amounts alike.
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");
            decimalFormat.setMinimumFractionDigits(2);

            TextView buttonLine1 = findViewById(R.id.btnProMonthlyFreeTrial);
            TextView buttonLine2 = findViewById(R.id.btnProMonthlyPrice);
            if (buttonLine1 != null && buttonLine2 != null) {
                View descriptionView = findViewById(R.id.txtDescription);
                setViewVisible(descriptionView, true);
                String btnText;
                if (freeTrialDays <= 0) {
                    buttonLine1.setVisibility(View.GONE);
                    btnText = getString(R.string.zm_subscription_btn_pro_monthly_287238, currency,
                            decimalFormat.format(money));
                    buttonLine2.setText(btnText);
                } else {
                    buttonLine1.setVisibility(View.VISIBLE);
                    buttonLine1.setText(
                            getString(R.string.zm_subscription_free_trial_287238, freeTrialDays));
                    btnText = getString(R.string.zm_subscription_btn_pro_monthly_then_287238, currency,
                            decimalFormat.format(money));
                    buttonLine2.setText(btnText);
                }
            }

            return money;
        }

        ZMLog.e(TAG, "Failed to setMonthlyPrice()");
        showErrorState();
        return 0.0f;
    }

    /**
     * Like updateAnnualDescription for the monthly button, but without the discount text.
     */
    private void updateMonthlyDescription() {
        if (monthlyButton == null)
            return;
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.zm_subscription_manage_plan_billing_monthly_287238));
        sb.append(" ");
        TextView buttonLine1 = findViewById(R.id.btnProMonthlyFreeTrial);
        TextView buttonLine2 = findViewById(R.id.btnProMonthlyPrice);
        if (buttonLine1 != null && buttonLine2 != null) {
            if (buttonLine1.getVisibility() == View.VISIBLE) {
                sb.append(buttonLine1.getText()).append(" ");
            }
            sb.append(buttonLine2.getText()).append(" ");
        }
        monthlyButton.setContentDescription(sb.toString());
    }

    /**
     * Launches from the application context, which requires FLAG_ACTIVITY_NEW_TASK;
     * REORDER_TO_FRONT brings a running instance forward instead of creating another.
     */
    public static void start(boolean fromMeeting) {
        Intent intent = new Intent(VideoBoxApplication.getInstance(), SubscriptionDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(FROM_MEETING_KEY, fromMeeting);
        IntentLauncher.startActivity(VideoBoxApplication.getInstance(), intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            finish();
        } else if (id == R.id.btnProMonthly || id == R.id.btnProAnnual) {
            if (monthlyButton != null) {
                monthlyButton.setEnabled(false);
            }

            if (annualButton != null) {
                annualButton.setEnabled(false);
            }

            if (billingManager != null) {
                // The clicked button selects the annual or monthly SKU id, taken as it stands
                // after the latest billing update.
                billingManager.purchase(id == R.id.btnProAnnual ? annualSkuId : monthlySkuId,
                        obfuscatedAccountId,
                        new BillingCallback() {
                            @Override
                            public void onPurchaseEnded() {
                                monthlyButton.setEnabled(true);
                                annualButton.setEnabled(true);
                            }

                            @Override
                            public void onPurchaseFailed(String msg) {
                                ZMLog.e(TAG, msg);
                                // A failed purchase replaces the plans with the error state.
                                showErrorState();
                            }

                            @Override
                            public void onPurchaseSuccess() {
                                showSuccessDialog();
                            }
                        });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZMLog.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Leaves before a billing manager is created, so onDestroy then finds billingManager null
        // and skips destroy.
        if (SubscriptionUtils.shouldSkipSubscriptionDetail()) {
            finish();
            return;
        }

        // Must exist before the subscription request below, because applyBillingInfo sends no SKU
        // query without a manager.
        billingManager = new GoogleBillingManager(this);

        setContentView(R.layout.zm_subscription_detail);

        ImageView closeButton = findViewById(R.id.btnClose);
        monthlyButton = findViewById(R.id.btnProMonthly);
        annualButton = findViewById(R.id.btnProAnnual);
        discountButton = findViewById(R.id.btnDiscount);
        descriptionView = findViewById(R.id.txtDescription);

        // Plans stay hidden until showDiscount reveals them after prices load; the error state
        // keeps them hidden.
        setPlanButtonsVisible(false);

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        if (monthlyButton != null) {
            monthlyButton.setOnClickListener(this);
        }

        if (annualButton != null) {
            annualButton.setOnClickListener(this);
        }

        // Registering before the request ensures the reply can reach onInAppSubscriptionUpdate.
        PTUI.getInstance().addInAppSubscriptionListener(this);
        PTApp.getInstance().getInAppSubscriptions();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves isUpgrade false, so the regular success wording is used.
            isUpgrade = intent.getBooleanExtra(FROM_MEETING_KEY, false);
        }
    }

    @Override
    public void onDestroy() {
        ZMLog.e(TAG, "onDestroy");
        // Releases the billing manager created in onCreate; guarded because the skip path never
        // creates one.
        if (billingManager != null) {
            billingManager.destroy();
        }

        // remove all pending tasks
        mainHandler.removeCallbacksAndMessages(null);
        // Unregisters so subscription updates no longer reach this destroyed activity.
        PTUI.getInstance().removeInAppSubscriptionListener(this);
        super.onDestroy();
    }

    /**
     * Billing push notifications are ignored on this screen.
     */
    @Override
    public void onInAppBillingPushNotification(PTAppProtos.InAppBillingPush appBillingPush) {

    }

    @Override
    public void onInAppSubscriptionUpdate(PTAppProtos.InAppBilling appBilling) {
        ZMLog.i(TAG, "onInAppSubscriptionUpdate");
        // A null update is dropped without changing the screen, unlike applyBillingInfo, which
        // would show the error state.
        if (null == appBilling) {
            return;
        }
        ZMLog.i(TAG, "appBilling:" + appBilling.toString());
        applyBillingInfo(appBilling);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is placed on the annual button on every resume.
        if (annualButton != null) {
            annualButton.requestFocus();
        }
    }
}
