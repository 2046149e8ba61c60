/*
 * Runs a two-page checkout. The first page collects the billing name, email, phone, shipping
 * address, server-configured profile fields, state and optional GSTIN data. The second page shows
 * the cart amount, promo discount, credits and the payable total. onCreate derives totalPayable
 * and subTotal either from one BookEntity passed in the ITEM extra or from the shared cart, builds
 * the analytics item bundles, and inflates dynamic fields tagged with their config keys.
 * PromoLoadTask and applyPromoCode fetch promo codes and credits and adjust totalPayable.
 * onNextClick validates and saves the profile, then flips to the payment page, and onPayClick runs
 * PaymentInitiateTask, which posts the profile and a pretransaction before launchGateway or the
 * zero-amount success screen.
 */
package com.galridex.reader.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.PromoCodesEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.activities.HomeActivity;

import app.library.CartDialogFragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import app.common.AppConstants;
import utils.AppUtils;
import app.common.GstinValidator;
import app.common.UserSession;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Checkout state lives in fields shared by the click handlers and the AsyncTask subclasses.
 * doInBackground methods write totalPayable, creditsValue, promoCodeId and related fields off the
 * main thread. Their onPostExecute hooks then redraw the views from those fields on the main
 * thread.
 */
public class BillingDetailsActivity extends AppCompatActivity {
    private RecyclerView promoCodesRecyclerView;
    private CountryCodePicker countryCodePicker;
    private UserSession sessionManager;
    private ViewFlipper viewFlipper;
    private LinearLayout totalAmountLayout;
    private LinearLayout offerAmountLayout;
    private LinearLayout creditsContainer;
    private LinearLayout promoCodeLayout;
    private LinearLayout innerContainer;
    private LinearLayout stateSpinnerContainer;
    private EditText phoneNumber;
    private EditText firstName;
    private EditText billingEmail;
    private EditText couponEditText;
    private EditText gstinName;
    private EditText gstinNumber;
    private EditText gstinAddress;
    private EditText addressEdit;
    private EditText pinCodeEdit;
    private TextView totalAmountText;
    private TextView offerAmountText;
    private TextView totalPayableText;
    private TextView promoCodeMessage;
    private TextView creditsLabel;
    private TextView creditsRemarks;
    private TextView creditsAmount;
    private CheckBox creditsCheckBox;
    private CheckBox gstinCheckBox;
    private ApplicationLevel appLevel;
    private BookEntity bookEntity;
    private Spinner stateSpinner;
    private TextInputLayout emailLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout pinCodeLayout;
    private RequestManager glideRequests;
    private String orderId;
    private String currencySymbol = "";

    private String extraId;
    private Subscription subscription;
    private boolean promoEnabled = true;
    View dummyView;
    private boolean promoApplied;
    private boolean creditsApplied, needsShipping, wishlistLogged, singleItemMode, phoneVisible, phoneRequired, indianPhone,
            hasDynamicFields, phoneEditable = true;
    private String promoCodeId = "";
    private String promoCode = "";
    /**
     * Discount returned by a successful promo redeem call. It is sent as promoDiscount in the
     * transaction and passed as PROMO_DISCOUNT to the next activity.
     */
    private Double promoDiscount = 0.0;
    /**
     * Running amount to charge. It starts as the item or cart sum, is replaced by the server total
     * when a promo is redeemed, and loses creditsValue while credits are applied. It can drop
     * below zero; updateTotalDisplay shows that as 0 and the transaction sends TXNAMOUNT 0.0.
     */
    private Double totalPayable = 0.0;
    /**
     * Amount before promo and credits, copied from totalPayable once item parsing ends. Promo and
     * credit lookups are priced on it, and the cart-amount row shows it.
     */
    private Double subTotal = 0.0;
    /**
     * Phone with the picker's dial code in front, for example "+CC" followed by the typed digits.
     * onCreate seeds it without the code, onNextClick sets the full value, and onPayClick fills it
     * when it is still empty. It is sent as userPhone and passed on as PHONE_NUMBER.
     */
    private String phoneNumberValue = "";
    private String phoneLabel = "";
    private int pickerYear, pickerMonth, pickerDay;
    private ProgressDialog progressDialog;
    private String currencyUnit;
    private String currencyCode;
    /**
     * Monetary value of the applicable credits, as reported by the credits endpoint. It is
     * subtracted from totalPayable whenever credits are applied.
     */
    private double creditsValue = 0;
    /**
     * Number of credits reported as applicable. It is sent as creditsUsed only when credits are
     * applied and creditsValue is positive.
     */
    private long creditsApplicable = 0;
    private String paymentMessage;
    private String monetaryValue;
    private String supportEmail;
    private String paymentGateway;
    /**
     * Holds only the values entered on this screen and is posted to the profile endpoint with
     * checkout=true. checkoutData instead starts from the stored profile JSON, receives the same
     * values, and is saved back to the session.
     */
    private final JSONObject profileData = new JSONObject();
    /**
     * Filled by PromoLoadTask from the applicable-promocodes response and read by
     * PromoCodeAdapter. The list is never cleared, so it only grows while the activity lives.
     */
    private final ArrayList<PromoCodesEntity> promoCodes = new ArrayList<>();
    /**
     * Maps a file field's config key to the server file name. It is seeded from stored profile
     * values, updated by uploadField, and read by onNextClick when it collects file fields.
     */
    private final HashMap<String, String> uploadedFiles = new HashMap<>();
    private ProgressBar billingProgress;
    private PromoLoadTask promoLoadTask;
    private boolean paymentStep;
    /**
     * pendingImageView and pendingFieldKey are set by pickImage and read after the picker returns,
     * because onActivityResult receives only the Intent. A second upload tap before the upload
     * finishes replaces both.
     */
    private ImageView pendingImageView;
    private String pendingFieldKey;
    private CartDialogFragment cartManager;
    private JSONObject checkoutData;
    /**
     * One Bundle per purchased item, used for analytics events and passed as the ITEMS extra to
     * the gateway and post-payment screens.
     */
    private final ArrayList<Bundle> itemBundles = new ArrayList<>();
    /**
     * Per-item JSON (courseId, courseName, value, discount, type, optional setupFee) sent with the
     * Segment begin_checkout and purchase_initiated events.
     */
    private final JSONArray itemsJson = new JSONArray();
    /**
     * Set from the state spinner in onNextClick, and only when currencyCode is INR. While it is
     * null, placeOfSupply, gstState in the profile and the STATE extra are all omitted.
     */
    private String stateCode;
    /**
     * Taken from the session when hasCountryCode is true; otherwise it stays null and is left out
     * of the promo, transaction and gateway requests.
     */
    private String countryCode;
    DecimalFormat priceFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // When isLoggingEnabled returns true, the window gets FLAG_SECURE, so the system keeps its
        // content out of screenshots and off non-secure displays.
        if (appLevel.isLoggingEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_billing_details2);

        Toolbar myToolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.checkout_confirm_detail, "checkout_confirm_detail"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        sessionManager = UserSession.getInstance(this);
        glideRequests = Glide.with(this);
        currencySymbol = sessionManager.getCurrencySymbol();

        // An empty session symbol falls back to the currency_symbol string resource.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getString(R.string.currency_symbol);
        }

        currencyUnit = sessionManager.getCurrencyUnit();
        currencyCode = sessionManager.getCurrencyCode();

        // The ITEM extra selects singleItemMode, where one BookEntity is bought instead of the
        // cart. A currency code extra overrides the session currency, and its symbol is looked up
        // again with AppUtils.getCurrencySymbol.
        if (getIntent().hasExtra("ITEM")) {
            singleItemMode = true;
            bookEntity = (BookEntity) getIntent().getSerializableExtra("ITEM");
            subscription = getIntent().getParcelableExtra(AnalyticsKeys.instance.getSubscriptionDetails());
            extraId = getIntent().getStringExtra(AnalyticsKeys.instance.getMembershipId());
            String tmpCurrency = getIntent().getStringExtra(AnalyticsKeys.instance.getCurrencyCode());
            if (tmpCurrency != null) {
                currencyCode = tmpCurrency;
                currencySymbol = AppUtils.getCurrencySymbol(currencyCode);
            }
        }

        // In course-store mode the gateway comes from the subscription when one was passed,
        // otherwise from the session. Other stores read the paymentGateway config string.
        if (sessionManager.isCourseStore()) {
            if (subscription != null) {
                paymentGateway = subscription.getPaymentGateway();
            } else {
                paymentGateway = sessionManager.getPaymentGateway();
            }
        } else {
            paymentGateway = sessionManager.getConfigString("paymentGateway");
        }

        // Promo codes are never offered for a single item; in cart mode the promoCodeSupport
        // config decides.
        if (singleItemMode) {
            promoEnabled = false;
        } else {
            promoEnabled = sessionManager.getConfigBoolean("promoCodeSupport");
        }

        LinearLayout pickerLayout = this.findViewById(R.id.phone_number_container);
        countryCodePicker = this.findViewById(R.id.ccp);
        dummyView = this.findViewById(R.id.dummy_view);
        billingEmail = this.findViewById(R.id.billing_email);
        firstName = this.findViewById(R.id.first_name);
        addressEdit = this.findViewById(R.id.address);
        pinCodeEdit = this.findViewById(R.id.pin_code);
        couponEditText = this.findViewById(R.id.discount_coupon_editText);
        Button applyCoupon = this.findViewById(R.id.apply_discount_coupon_button);
        totalAmountText = this.findViewById(R.id.total_amount_text);
        offerAmountText = this.findViewById(R.id.offer_amount_text);
        totalPayableText = this.findViewById(R.id.total_payable_amount_text);
        promoCodeMessage = this.findViewById(R.id.promo_code_message);
        TextView postPaymentLabel = this.findViewById(R.id.instruction_label);
        totalAmountLayout = this.findViewById(R.id.total_amount_layout);
        offerAmountLayout = this.findViewById(R.id.offer_amount_layout);
        promoCodeLayout = this.findViewById(R.id.promocode_layout);
        phoneNumber = this.findViewById(R.id.phone_number);
        LinearLayout gstinLayout = this.findViewById(R.id.gstin_layout);
        innerContainer = this.findViewById(R.id.inner_container);
        LinearLayout shippingLayout = this.findViewById(R.id.address_container);
        creditsContainer = this.findViewById(R.id.credits_container);
        creditsAmount = this.findViewById(R.id.credits_amount);
        creditsLabel = this.findViewById(R.id.credits_label);
        creditsCheckBox = this.findViewById(R.id.credits_checkbox);
        gstinName = this.findViewById(R.id.gstin_name);
        gstinNumber = this.findViewById(R.id.gstin_number);
        gstinAddress = this.findViewById(R.id.gstin_address);
        creditsRemarks = this.findViewById(R.id.credits_remarks);
        stateSpinnerContainer = this.findViewById(R.id.states_list_container);
        stateSpinner = this.findViewById(R.id.state_spinner);
        Button paymentButton = this.findViewById(R.id.payment_button);
        gstinCheckBox = this.findViewById(R.id.gstin_checkbox);
        promoCodesRecyclerView = this.findViewById(R.id.promo_codes_recycler_view);
        billingProgress = this.findViewById(R.id.billing_progress);
        viewFlipper = this.findViewById(R.id.view_flipper);
        Button next = this.findViewById(R.id.next_button);
        emailLayout = this.findViewById(R.id.input_layout_billing_email);
        nameLayout = this.findViewById(R.id.input_layout_first_name);
        addressLayout = this.findViewById(R.id.input_layout_address);
        pinCodeLayout = this.findViewById(R.id.input_layout_pin_code);
        TextView offerLabel = this.findViewById(R.id.offer_discount_label);
        TextView amountPayableLabel = this.findViewById(R.id.payable_amount);
        TextView amountCartLabel = this.findViewById(R.id.total_amount_label);
        amountPayableLabel.setText(appLevel.getLocalizedString(R.string.payableamount, "payableamount"));
        amountCartLabel.setText(appLevel.getLocalizedString(R.string.cartamount, "cartamount"));
        paymentButton.setText(appLevel.getLocalizedString(R.string.checkout_proceed_payment, "checkout_proceed_payment"));
        next.setText(appLevel.getLocalizedString(R.string.next, "next"));
        couponEditText.setHint(appLevel.getLocalizedString(R.string.checkout_have_code, "checkout_have_code"));
        firstName.setHint(appLevel.getLocalizedString(R.string.name, "name"));
        billingEmail.setHint(appLevel.getLocalizedString(R.string.email, "email"));
        addressEdit.setHint(appLevel.getLocalizedString(R.string.address, "address"));
        pinCodeEdit.setHint(appLevel.getLocalizedString(R.string.pincode, "pincode"));
        applyCoupon.setText(appLevel.getLocalizedString(R.string.apply, "apply"));
        gstinName.setText(appLevel.getLocalizedString(R.string.gstin_name, "gstin_name"));
        gstinNumber.setText(appLevel.getLocalizedString(R.string.gstin_number, "gstin_number"));
        gstinAddress.setText(appLevel.getLocalizedString(R.string.gstin_address, "gstin_address"));
        offerLabel.setText(appLevel.getLocalizedString(R.string.offerdiscount, "offerdiscount"));

        // Each watcher re-runs the matching validator after every edit, so the TextInputLayout
        // error appears or clears live. These validators only check for empty input, or for length
        // in the pin code's case.
        firstName.addTextChangedListener(new FieldValidationWatcher(firstName));
        billingEmail.addTextChangedListener(new FieldValidationWatcher(billingEmail));
        addressEdit.addTextChangedListener(new FieldValidationWatcher(addressEdit));
        pinCodeEdit.addTextChangedListener(new FieldValidationWatcher(pinCodeEdit));

        // The GSTIN section is shown only when invoiceUserGSTSupport is on. Its checkbox then
        // toggles the three GSTIN inputs, which PaymentInitiateTask sends only while the box is
        // checked.
        if (sessionManager.getConfigBoolean("invoiceUserGSTSupport")) {
            gstinLayout.setVisibility(View.VISIBLE);
            gstinCheckBox.setOnClickListener(this::toggleGstinFields);
        } else {
            gstinLayout.setVisibility(View.GONE);
        }

        // Prices arrive as strings and are parsed with the default-locale NumberFormat. Where the
        // locale groups with commas, "1,200" parses to 1200. A string with no leading number
        // throws ParseException.
        NumberFormat numberFormat = NumberFormat.getInstance();
        boolean success = true;

        // Single item: a paid item contributes its price and any setup fee is added on top. With
        // price "1200" and setup fee "100", totalPayable and subTotal are 1300. For a free trial
        // the price is skipped, so only the setup fee (for example 100) counts.
        if (singleItemMode) {
            needsShipping = false;
            try {
                if (!bookEntity.isFreeTrial()) {
                    Number parsed = numberFormat.parse(bookEntity.getPrice());
                    Objects.requireNonNull(parsed);
                    totalPayable = parsed.doubleValue();
                }
                boolean hasSetup = false;
                if (bookEntity.getSetupFee() != null) {
                    hasSetup = true;
                    Number parsed = numberFormat.parse(bookEntity.getSetupFee());
                    Objects.requireNonNull(parsed);
                    totalPayable += parsed.doubleValue();
                }
                subTotal = totalPayable;
                Bundle bundle = new Bundle();
                bundle.putString("item_id", bookEntity.getBookId());
                bundle.putString("item_name", bookEntity.getTitle());
                bundle.putString("item_category", bookEntity.getCategory());
                bundle.putDouble("price", totalPayable);
                bundle.putString("currency", currencyCode);
                bundle.putInt("quantity", 1);
                if (hasSetup) {
                    bundle.putString("setupFee", bookEntity.getSetupFee());
                }
                itemBundles.add(bundle);

                JSONObject itemJson = new JSONObject();
                itemJson.put("courseId", bookEntity.getBookId());
                itemJson.put("courseName", bookEntity.getTitle());
                // The item discount is the difference AppUtils.subtract computes from the MRP and
                // the selling price.
                itemJson.put("discount", AppUtils.subtract(bookEntity.getMrp(), bookEntity.getPrice()));
                itemJson.put("value", String.valueOf(totalPayable));
                if (hasSetup) {
                    itemJson.put("setupFee", bookEntity.getSetupFee());
                }
                // courseType is compared with equalsIgnoreCase against "package" here, while the
                // cart branch uses contains on the item type.
                if (bookEntity.getCourseType().equalsIgnoreCase("package")) {
                    itemJson.put("type", "package");
                } else {
                    itemJson.put("type", "course");
                }
                itemsJson.put(itemJson);
            } catch (ParseException e) {
                e.printStackTrace();
                success = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Cart mode sums each entry's subtotal into totalPayable and builds one bundle and one
            // JSON item per entry.
            cartManager = CartDialogFragment.getInstance();
            if (cartManager.getCartItems().size() > 0) {
                for (ShoppingCartOrderEntity entry : cartManager.getCartItems()) {
                    // needsShipping becomes true at the first entry with physical goods and is
                    // never reset, so any one such entry shows the address section.
                    if (!needsShipping) {
                        needsShipping = entry.isHasPhysicalGoods();
                    }
                    // Each entry has its own try block. An entry whose subtotal fails to parse
                    // adds no amount, bundle or JSON item, and the loop moves on.
                    try {
                        Number parsed = numberFormat.parse(entry.getSubTotal());
                        Objects.requireNonNull(parsed);
                        totalPayable += parsed.doubleValue();

                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", entry.getItemId());
                        bundle.putString("item_name", entry.getItemName());
                        bundle.putString("item_category", entry.getCategory());
                        parsed = numberFormat.parse(entry.getSubTotal());
                        Objects.requireNonNull(parsed);
                        bundle.putDouble("price", parsed.doubleValue());
                        bundle.putString("currency", currencyCode);
                        bundle.putInt("quantity", 1);
                        itemBundles.add(bundle);

                        JSONObject itemJson = new JSONObject();
                        itemJson.put("courseId", entry.getItemId());
                        itemJson.put("courseName", entry.getItemName());
                        itemJson.put("value", entry.getSubTotal());
                        itemJson.put("discount", AppUtils.subtract(entry.getMrp(), entry.getSubTotal()));
                        if (entry.getItemType().contains("package")) {
                            itemJson.put("type", "package");
                        } else {
                            itemJson.put("type", "course");
                        }
                        itemsJson.put(itemJson);
                    } catch (ParseException | JSONException e) {
                        e.printStackTrace();
                    }
                }
                subTotal = totalPayable;
            } else {
                // An empty cart counts as a failure, the same as an unparsable single-item price.
                success = false;
            }

        }

        // finish() only schedules the activity to close; the rest of onCreate still runs with the
        // values gathered so far.
        if (!success) {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            finish();
        }

        // The beginCheckout step is tracked only when no membership id extra was given.
        if (TextUtils.isEmpty(extraId)) {
            AnalyticsTracker.instance.trackCheckoutStep(itemBundles, currencyCode, String.valueOf(totalPayable), null, null,
                    null, null, AnalyticsTracker.AnalyticsEvent.instance.beginCheckout(), null);
        }

        // begin_checkout goes to AnalyticsTracker on every launch, and to Segment only while
        // analytics is enabled.
        Bundle bundle = new Bundle();
        bundle.putString("currency", currencyCode);
        bundle.putParcelableArrayList("items", itemBundles);
        bundle.putDouble("value", totalPayable);
        AnalyticsTracker.logEvent(this, bundle, "begin_checkout");

        if (appLevel.isAnalyticsEnabled()) {
            Analytics.with(this).track("begin_checkout", new Properties().putValue("items", itemsJson).putValue("utmSource", ""));
        }

        if (promoEnabled) {
            promoCodeLayout.setVisibility(View.VISIBLE);
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }
        if (needsShipping) {
            shippingLayout.setVisibility(View.VISIBLE);
        } else {
            shippingLayout.setVisibility(View.GONE);
        }

        // The cart-amount and discount rows start hidden. Single-item mode, loaded credits or an
        // applied promo reveal them later.
        offerAmountLayout.setVisibility(View.GONE);
        totalAmountLayout.setVisibility(View.GONE);

        // An empty supportEmailBCC config falls back to AppConstants.DEFAULT_SUPPORT_EMAIL. The
        // address is shown in the course-store purchase remark and in the recurring-gateway error.
        supportEmail = sessionManager.getConfigString("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = AppConstants.DEFAULT_SUPPORT_EMAIL;
        }

        if (sessionManager.isCourseStore()) {
            postPaymentLabel.setText(appLevel.getFormattedString(R.string.succesful_purchase_remark_courses, "succesful_purchase_remark_courses", supportEmail));
        } else {
            postPaymentLabel.setText(appLevel.getLocalizedString(R.string.succesful_purchase_remark, "succesful_purchase_remark"));
        }

        // Amounts are shown with exactly two decimals and a leading zero. For example, 5 shows as
        // "5.00" and 0.5 as "0.50".
        priceFormat = new DecimalFormat("0.00");
        // Draws the payable total before any promo or credits. Focusing dummyView keeps every
        // input field from starting focused.
        updateTotalDisplay();
        dummyView.requestFocus();
        // The email is filled from the session and made non-focusable, so it can't be typed into.
        // onNextClick still checks it with AppUtils.isValidEmail.
        billingEmail.setText(sessionManager.getUserEmail());
        billingEmail.setFocusable(false);
        // indianPhone is set when the packageName string resource contains the checked substring.
        // It switches on the 10-character limit and the phone length check in onNextClick.
        String packageName = getResources().getString(R.string.packageName);
        if (packageName.contains("exampleinstitute")) {
            indianPhone = true;
        }

        firstName.setText(sessionManager.getUserField("fname"));
        TextView checkoutMessage = this.findViewById(R.id.checkout_message);
        String checkoutMsgFromServer = sessionManager.getConfigString("msgOnCheckout");
        if (!checkoutMsgFromServer.isEmpty()) {
            checkoutMessage.setText(checkoutMsgFromServer);
        }

        // Membership in this list is tested with String.contains on the comma-joined text. A
        // gateway found in it makes the phone input visible and required.
        String PAY_PHONE_GATEWAYS = "payumoney,payubiz,traknpay,sslcommerz,shurjopay";
        if (PAY_PHONE_GATEWAYS.contains(paymentGateway)) {
            phoneVisible = true;
            phoneRequired = true;
        }
        try {
            // checkoutData starts from the stored profile JSON and supplies the preset values for
            // the dynamic fields. dataFromServer is the custom field config that the rendering
            // loop reads.
            checkoutData = new JSONObject(sessionManager.getUserProfileJson());
            JSONObject dataFromServer = sessionManager.getCustomFieldsConfig();
            // For the two gateway keys in this string, four checkout fields (address, city,
            // zipCode, country list) are added. They are appended to an existing field array
            // unless it already has a field keyed "country"; with no array, a new one holding just
            // those four is created.
            if ("sslcommerz,shurjopay".contains(paymentGateway)) {
                JSONObject addressField = new JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"Address\",\"key\":\"address\",\"type\":\"text\"}");
                JSONObject cityField = new JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"City\",\"key\":\"city\",\"type\":\"text\"}");
                JSONObject postCodeField = new JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"Post Code\",\"key\":\"zipCode\",\"type\":\"text\"}");
                JSONObject countryField = new JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"Country\",\"key\":\"country\",\"type\":\"list\"}");
                if (dataFromServer.has("userProfileFields")) {
                    JSONArray fieldsArray = dataFromServer.getJSONArray("userProfileFields");
                    // The scan stops at the first key equal to "country". Only that key is
                    // checked, so when a country field exists none of the four fields are
                    // appended, even if address or city is absent.
                    boolean isCountry = false;
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        JSONObject field = fieldsArray.getJSONObject(i);
                        Object key = field.get("key");
                        if (key.equals("country")) {
                            isCountry = true;
                            break;
                        }
                    }
                    if (!isCountry) {
                        fieldsArray.put(addressField);
                        fieldsArray.put(cityField);
                        fieldsArray.put(postCodeField);
                        fieldsArray.put(countryField);
                    }
                } else {
                    JSONArray fieldsArray = new JSONArray();
                    fieldsArray.put(addressField);
                    fieldsArray.put(cityField);
                    fieldsArray.put(postCodeField);
                    fieldsArray.put(countryField);
                    dataFromServer.put("userProfileFields", fieldsArray);
                }
            }

            // Every config field with isPartOfCheckout gets a view, added to innerContainer in
            // config order. Each view is tagged with its key so onNextClick can find it again with
            // findViewWithTag.
            if (dataFromServer.has("userProfileFields")) {

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                JSONArray dynamicFieldsArray = dataFromServer.getJSONArray("userProfileFields");

                // Spinner rows use the configured edit-box width in dp, a fixed 40 dp height, and
                // a top margin of 25. setMargins takes pixels, not dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, getResources().getInteger(R.integer.login_screen_editbox_width)),
                        AppUtils.dpToPx(this, 40));
                layoutParams.setMargins(0, 25, 0, 0);
                for (int i = 0; i < dynamicFieldsArray.length(); i++) {
                    JSONObject dynamicFieldObj = dynamicFieldsArray.getJSONObject(i);
                    if (dynamicFieldObj.optBoolean("isPartOfCheckout", false)) {
                        String key = dynamicFieldObj.getString("key");
                        boolean editable = dynamicFieldObj.optBoolean("isEditable", true);
                        // The phone key creates no view. It configures the built-in phone input
                        // instead: its label, required flag and visibility. The gateways in
                        // PAY_PHONE_GATEWAYS force required to true whatever the config says.
                        if (key.equalsIgnoreCase("phone")) {
                            boolean required = dynamicFieldObj.optBoolean("isRequired", false);
                            if (PAY_PHONE_GATEWAYS.contains(paymentGateway)) {
                                required = true;
                            }
                            phoneRequired = required;
                            phoneLabel = dynamicFieldObj.optString("displayName", appLevel.getLocalizedString(R.string.mobile, "mobile"));
                            phoneVisible = true;
                            // The phone input is locked only when the field is marked non-editable
                            // and the input already holds text, so an empty phone can still be
                            // entered.
                            if (!editable && !phoneNumber.getText().toString().isEmpty()) {
                                phoneNumber.setEnabled(false);
                                countryCodePicker.setClickable(false);
                                phoneEditable = false;
                            }
                        } else {
                            // Any non-phone checkout field sets hasDynamicFields. That flag
                            // decides whether onNextClick re-reads the config and collects these
                            // fields.
                            hasDynamicFields = true;
                            if (dynamicFieldObj.has("type") && dynamicFieldObj.getString("type").equalsIgnoreCase("list")) {

                                LinearLayout spinnerLayout = (LinearLayout) inflater.inflate(R.layout.dynamic_spinner, null);
                                spinnerLayout.setLayoutParams(layoutParams);
                                Spinner fieldSpinner = spinnerLayout.findViewById(R.id.list_spinner);
                                fieldSpinner.setTag(key);

                                // With listValues, the entries come from AppUtils.buildStringList,
                                // which is given displayName as the question. A stored value is
                                // preselected with a case-insensitive match, and the editable flag
                                // is applied only when such a stored value exists.
                                if (dynamicFieldObj.has("listValues")) {
                                    String question = dynamicFieldObj.getString("displayName");
                                    JSONArray listValues = dynamicFieldObj.getJSONArray("listValues");
                                    List<String> data = AppUtils.buildStringList(question, listValues);
                                    ArrayAdapter<String> fieldAdapter = new ArrayAdapter<>(this,
                                            android.R.layout.simple_spinner_item,
                                            data);
                                    fieldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    fieldSpinner.setAdapter(fieldAdapter);
                                    if (checkoutData.has(key)) {
                                        int selectIndex = AppUtils.indexOfIgnoreCase(checkoutData.getString(key), data);
                                        fieldSpinner.setSelection(selectIndex);
                                        fieldSpinner.setEnabled(editable);
                                    }
                                } else {

                                    // A list field without listValues shows the countries array
                                    // resource, and a stored country is preselected the same
                                    // case-insensitive way.
                                    ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this,
                                            android.R.layout.simple_spinner_item,
                                            getResources().getStringArray(R.array.countries));
                                    countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    fieldSpinner.setAdapter(countryAdapter);
                                    if (checkoutData.has(key)) {
                                        int selectIndex = AppUtils.indexOfIgnoreCaseArray(checkoutData.getString(key),
                                                getResources().getStringArray(R.array.countries));
                                        fieldSpinner.setSelection(selectIndex);
                                        fieldSpinner.setEnabled(editable);
                                    }
                                }

                                innerContainer.addView(spinnerLayout);

                            } else if (dynamicFieldObj.has("type") && dynamicFieldObj.getString("type").equalsIgnoreCase("radio")) {

                                LinearLayout radioLayout = (LinearLayout) inflater.inflate(R.layout.dynamic_radio_button_container, null);
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, getResources().getInteger(R.integer.login_screen_editbox_width)),
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams2.setMargins(0, 25, 0, 0);
                                radioLayout.setLayoutParams(layoutParams2);
                                TextView radioQuestion = radioLayout.findViewById(R.id.radio_button_label);
                                radioQuestion.setText(dynamicFieldObj.getString("displayName"));
                                RadioGroup radioButtonsList = radioLayout.findViewById(R.id.radio_group);
                                radioButtonsList.setTag(key);
                                // Every radio button gets a generated id so the RadioGroup can
                                // report the checked one. A stored value checks the button whose
                                // text matches it, ignoring case.
                                boolean serverHasThisValue = checkoutData.has(key);
                                JSONArray radioValues = dynamicFieldObj.getJSONArray("listValues");
                                for (int j = 0; j < radioValues.length(); j++) {
                                    RadioButton radioButton = new RadioButton(this);
                                    radioButton.setId(View.generateViewId());
                                    radioButton.setText(radioValues.getString(j));
                                    if (serverHasThisValue) {
                                        if (radioValues.getString(j).equalsIgnoreCase(checkoutData.getString(key))) {
                                            radioButton.setChecked(true);
                                        }
                                    }
                                    radioButtonsList.addView(radioButton);
                                }
                                if (serverHasThisValue) {
                                    radioButtonsList.setEnabled(editable);
                                }
                                innerContainer.addView(radioLayout);
                            } else if (dynamicFieldObj.has("type") && dynamicFieldObj.getString("type").equalsIgnoreCase("file")) {
                                // A file field gets a view when no value is stored or the field is
                                // editable. A stored, non-editable file gets none, and onNextClick
                                // then finds no view for that key and leaves the stored value
                                // alone.
                                boolean serverHasThisValue = checkoutData.has(key);
                                if (!serverHasThisValue || editable) {

                                    LinearLayout fileUploadLayout = (LinearLayout) inflater.inflate(R.layout.dynamic_file_upload_container, null);
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, getResources().getInteger(R.integer.login_screen_editbox_width)),
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams2.setMargins(0, 25, 0, 0);
                                    fileUploadLayout.setLayoutParams(layoutParams2);
                                    ImageView fileImage = fileUploadLayout.findViewById(R.id.img_file);
                                    EditText questionLabel = fileUploadLayout.findViewById(R.id.upload_button_label);
                                    Button uploadButton = fileUploadLayout.findViewById(R.id.dynamic_upload_button);
                                    questionLabel.setHint(dynamicFieldObj.getString("displayName"));
                                    questionLabel.setTag(key);
                                    // Seeding uploadedFiles with the stored name means onNextClick
                                    // resends it unchanged when no new file is picked.
                                    if (serverHasThisValue) {
                                        String fileUrl = checkoutData.getString(key);
                                        uploadedFiles.put(key, fileUrl);
                                        StringBuilder builder = new StringBuilder();
                                        // Auth query parameters are appended with "&" when the
                                        // stored name already has "?v=", otherwise with "?". For
                                        // example, "p.png" becomes
                                        // "p.png?authToken=…&userId=…&orgId=…&mobile=mobile", and
                                        // "p.png?v=2" becomes "p.png?v=2&authToken=…".
                                        if (fileUrl.contains("?v=")) {
                                            builder.append(fileUrl).append("&authToken=").append(appLevel.getSessionId()).
                                                    append("&userId=").append(appLevel.getUserId()).
                                                    append("&orgId=").append(appLevel.getOrganisationId()).append("&mobile=mobile");
                                        } else {
                                            builder.append(fileUrl).append("?authToken=").append(appLevel.getSessionId()).
                                                    append("&userId=").append(appLevel.getUserId()).
                                                    append("&orgId=").append(appLevel.getOrganisationId()).append("&mobile=mobile");
                                        }

                                        String imageUrl = "https://media.example/readerapi/profile/images/" + builder.toString();
                                        // Glide's original-size marker is Integer.MIN_VALUE, so
                                        // the preview loads without resizing and cross-fades into
                                        // the field's image view.
                                        glideRequests.load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).override(Integer.MIN_VALUE).into(fileImage);
                                        fileImage.setVisibility(View.VISIBLE);
                                    } else {
                                        fileImage.setVisibility(View.GONE);
                                    }
                                    // The lambda captures this field's key and image view, so each
                                    // upload button targets its own field.
                                    uploadButton.setOnClickListener(v -> BillingDetailsActivity.this.onUploadClick(key, fileImage, v));
                                    innerContainer.addView(fileUploadLayout);
                                }
                            } else {

                                // Any other type becomes a text input. "number" gets a numeric
                                // keyboard; every other type, "date" included, gets plain text
                                // input.
                                View editView = inflater.inflate(R.layout.dynamic_edit_text, null);
                                EditText fieldEditText = editView.findViewById(R.id.edit_text_view);
                                fieldEditText.setHint(dynamicFieldObj.getString("displayName"));
                                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                fieldEditText.setLayoutParams(layoutParams1);
                                fieldEditText.setTag(key);

                                if (dynamicFieldObj.optString("type").equalsIgnoreCase("number")) {
                                    fieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    fieldEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                                }

                                if (checkoutData.has(key)) {
                                    if (!checkoutData.getString(key).isEmpty()) {
                                        fieldEditText.setText(checkoutData.getString(key));
                                    }
                                }
                                // Date fields can't be focused, so the keyboard never opens. A tap
                                // opens the date picker, which writes the text through
                                // setDateText.
                                if (dynamicFieldObj.optString("type").equalsIgnoreCase("date")) {
                                    fieldEditText.setFocusable(false);
                                    fieldEditText.setOnClickListener(v -> showDatePicker(fieldEditText, v));
                                }
                                // The editable flag locks a text field only when it was prefilled,
                                // so a required but empty non-editable field can still be filled
                                // in.
                                if (!fieldEditText.getText().toString().isEmpty()) {
                                    fieldEditText.setEnabled(editable);
                                }
                                innerContainer.addView(editView);
                            }
                        }
                    }
                }
            }
            // The state spinner appears only for INR. A stored gstState is preselected through
            // findStateIndex.
            if (currencyCode.equals("INR")) {
                stateSpinnerContainer.setVisibility(View.VISIBLE);
                if (checkoutData.has("gstState")) {
                    stateSpinner.setSelection(findStateIndex(checkoutData.getString("gstState")));
                }
            } else {
                stateSpinnerContainer.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Physical goods always require a phone, even when no config or gateway asked for one,
        // using the default mobile label.
        if (needsShipping && !phoneRequired) {
            phoneRequired = true;
            phoneLabel = appLevel.getLocalizedString(R.string.mobile, "mobile");
            phoneVisible = true;
        }

        // Registering the text view lets the picker format the number. The default country comes
        // from AppUtils.getUserPhone.
        countryCodePicker.registerPhoneNumberTextView(phoneNumber);
        countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtils.getUserPhone(this));
        String phoneFromServer = sessionManager.getUserField("phone");
        // This local countryCode is the picker's dial code, such as "+CC", and it hides the field
        // of the same name. A stored "+CC" followed by digits keeps only the digits; any other
        // stored phone is shown as it is.
        String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
        if (!phoneFromServer.isEmpty()) {
            if (phoneFromServer.startsWith(countryCode)) {
                phoneNumberValue = phoneFromServer.replace(countryCode, "");
            } else {
                phoneNumberValue = phoneFromServer;
            }
            phoneNumber.setText(phoneNumberValue);
        } else {
            phoneNumber.setHint(phoneLabel);
        }

        // The input filter caps the phone input at 10 characters.
        if (indianPhone) {
            limitPhoneLength();
        }

        if (phoneVisible) {
            pickerLayout.setVisibility(View.VISIBLE);
        } else {
            pickerLayout.setVisibility(View.GONE);
        }

        // This assignment uses this. to reach the field rather than the local dial code above.
        if (sessionManager.hasCountryCode()) {
            this.countryCode = sessionManager.getCountryCode();
        }

        // Single-item mode labels the cart row as a per-subscription price and shows the item
        // price. A setup fee above zero reuses the offer row with the setup-fee label. A free
        // trial reuses the credits row for trial days and hides the credits checkbox. Cart mode
        // instead starts loading promo codes and credits.
        if (singleItemMode) {
            creditsApplied = false;
            amountCartLabel.setText(appLevel.getLocalizedString(R.string.each_subscription, "each_subscription"));
            try {
                totalAmountText.setText(this.currencySymbol + priceFormat.format(numberFormat.parse(bookEntity.getPrice())));
                if (bookEntity.getSetupFee() != null) {
                    Number setupFee = numberFormat.parse(bookEntity.getSetupFee());
                    Objects.requireNonNull(setupFee);
                    double fee = setupFee.doubleValue();
                    if (fee > 0) {
                        offerLabel.setText(appLevel.getLocalizedString(R.string.set_up_fee_label, "set_up_fee_label"));
                        offerAmountText.setText(currencySymbol + priceFormat.format(fee));
                        offerAmountLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (bookEntity.isFreeTrial()) {
                creditsLabel.setText(appLevel.getLocalizedString(R.string.trial_days, "trial_days"));
                creditsAmount.setText(String.valueOf(bookEntity.getTrialDays()));
                creditsCheckBox.setVisibility(View.GONE);
                creditsContainer.setVisibility(View.VISIBLE);
            }
            totalAmountLayout.setVisibility(View.VISIBLE);
        } else {
            loadPromoCodes();
        }
        // Listeners are attached last, once the amounts, phone setup and dynamic fields are ready.
        creditsCheckBox.setOnClickListener(this::onCreditsToggled);

        applyCoupon.setOnClickListener(this::onApplyCouponClick);

        next.setOnClickListener(this::onNextClick);

        paymentButton.setOnClickListener(this::onPayClick);
    }

    /**
     * Linear, case-insensitive search of the state_list array. It returns the first match, or
     * index 0 when no entry matches.
     */
    private int findStateIndex(String stateName) {
        String[] states = getResources().getStringArray(R.array.state_list);
        int index = 0;
        while (index < states.length) {
            if (states[index].equalsIgnoreCase(stateName)) {
                return index;
            }
            index = (byte) (index + 1);
        }
        return 0;
    }

    /**
     * Checking the box shows the three GSTIN inputs; unchecking hides them. Their text is kept
     * either way.
     */
    private void toggleGstinFields(View checkBoxView) {
        CheckBox checkBox = (CheckBox) checkBoxView;
        int visibility = checkBox.isChecked() ? View.VISIBLE : View.GONE;
        gstinName.setVisibility(visibility);
        gstinNumber.setVisibility(visibility);
        gstinAddress.setVisibility(visibility);
    }

    private void onUploadClick(String fieldKey, ImageView fileImage, View v) {
        pickImage(fieldKey, fileImage);
    }

    /**
     * Builds a zero-padded year-month-day string. The DatePicker month is zero-based, so month
     * index 2 with day 7 writes "-03-07" after the year.
     */
    private static void setDateText(EditText fieldEditText, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String day, month;

        if ((monthOfYear + 1) < 10) {
            month = "0" + (monthOfYear + 1);
        } else {
            month = "" + (monthOfYear + 1);
        }

        if ((dayOfMonth) < 10) {
            day = "0" + (dayOfMonth);
        } else {
            day = "" + dayOfMonth;
        }

        fieldEditText.setText(year + "-" + month + "-" + day);
    }

    /**
     * The picker always opens on today's date from Calendar.getInstance, not on the date already
     * in the field.
     */
    private void showDatePicker(EditText fieldEditText, View v) {
        Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, day) -> BillingDetailsActivity.setDateText(fieldEditText, view, year, month, day),
                pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
    }

    /**
     * Checking the box subtracts creditsValue and unchecking adds it back. With totalPayable 500
     * and creditsValue 50, the total goes 500 → 450 → 500. A promo redeemed later replaces
     * totalPayable from the server.
     */
    private void onCreditsToggled(View checkBoxView) {
        CheckBox checkBox = (CheckBox) checkBoxView;
        if (checkBox.isChecked()) {
            creditsApplied = true;
            totalPayable = totalPayable - creditsValue;
        } else {
            creditsApplied = false;
            totalPayable = totalPayable + creditsValue;
        }
        updateTotalDisplay();
    }

    /**
     * All spaces are removed from the code, so "AB 12" is sent as "AB12". The redeem call runs
     * only with a network connection, and the keyboard is hidden first.
     */
    private void onApplyCouponClick(View v) {
        promoCode = couponEditText.getText().toString().replaceAll(" ", "");
        if (promoCode.length() > 0) {
            if (AppUtils.isNetworkConnected(this)) {
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                applyPromoCode();
            } else {
                Toast.makeText(this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.enter_coupon_code, "enter_coupon_code"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in a fixed order and each failure returns at once: gateway present, gateway
     * allowed for a single item, name, email, address and pin when shipping, phone, dynamic
     * fields, state. Only then is the profile saved and the GSTIN data checked. Passing all of
     * them flips to the payment page.
     */
    private void onNextClick(View v) {
        if (paymentGateway != null && !paymentGateway.isEmpty()) {
            if (singleItemMode) {
                // A single-item purchase may continue only with one of the two gateway keys
                // listed; any other gateway shows the recurring_pg_missing alert and stops.
                if (paymentGateway.equalsIgnoreCase("razorpay") || paymentGateway.equalsIgnoreCase("stripe")) {

                } else {
                    AppUtils.showAlertDialog(this, appLevel.getLocalizedString(R.string.error, "error"),
                            appLevel.getFormattedString(R.string.recurring_pg_missing, "recurring_pg_missing", supportEmail));
                    return;
                }
            }
            if (firstName.getText().toString().isEmpty()) {
                focusView(firstName);
                return;
            }
            // For this gateway the trimmed name must contain a space. "A" is rejected and "A B"
            // passes.
            if (paymentGateway.equalsIgnoreCase("fedapay") && !firstName.getText().toString().trim().contains(" ")) {
                nameLayout.setError(appLevel.getLocalizedString(R.string.feda_pay_name_alert, "feda_pay_name_alert"));
                focusView(firstName);
                return;
            }

            if (!AppUtils.isValidEmail(billingEmail.getText().toString())) {
                emailLayout.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
                focusView(billingEmail);
                return;
            }

            // Shipping requires a non-empty address and pin code. The 6-character pin rule applies
            // only in the live watcher, not here.
            if (needsShipping && addressEdit.getText().toString().isEmpty()) {
                focusView(addressEdit);
                return;
            }
            if (needsShipping && pinCodeEdit.getText().toString().isEmpty()) {
                focusView(pinCodeEdit);
                return;
            }

            if (phoneVisible) {

                String phoneValue = phoneNumber.getText().toString();
                // When indianPhone is set, a value starting with "+91" must be 13 characters long
                // and any other value 10, so ten plain digits pass.
                if (indianPhone && ((phoneValue.startsWith("+91") && phoneValue.length() != 13)
                        || (!phoneValue.startsWith("+91") && phoneValue.length() != 10))) {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.valid_10_digit_phone_number_alert, "valid_10_digit_phone_number_alert"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneRequired && phoneValue.isEmpty()) {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored phone is the picker's dial code followed by the typed digits.
                phoneNumberValue = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneValue;

            }

            try {
                // The phone is written only when the input is visible, editable and non-empty, so
                // a locked phone keeps its stored profile value.
                if (phoneVisible && phoneEditable && !phoneNumberValue.isEmpty()) {
                    checkoutData.put("phone", phoneNumberValue);
                    profileData.put("phone", phoneNumberValue);
                }
                checkoutData.put("fname", firstName.getText().toString());
                profileData.put("fname", firstName.getText().toString());
                if (needsShipping) {
                    checkoutData.put("deliveryAddress", addressEdit.getText().toString());
                    profileData.put("deliveryAddress", addressEdit.getText().toString());
                    checkoutData.put("deliveryPinCode", pinCodeEdit.getText().toString());
                    profileData.put("deliveryPinCode", pinCodeEdit.getText().toString());
                }
                // The config is read again and every non-phone checkout field is looked up by its
                // tag. The name of each missing required field is added to errorFields. Present
                // values are written to both checkoutData and profileData.
                if (hasDynamicFields) {
                    JSONObject dataFromServer = sessionManager.getCustomFieldsConfig();
                    JSONArray dynamicFieldsArray = dataFromServer.getJSONArray("userProfileFields");
                    String errorFields = "";
                    for (int i = 0; i < dynamicFieldsArray.length(); i++) {
                        JSONObject dynamicFieldObj = dynamicFieldsArray.getJSONObject(i);
                        String key = dynamicFieldObj.getString("key");
                        boolean required = dynamicFieldObj.optBoolean("isRequired", false);
                        if (dynamicFieldObj.optBoolean("isPartOfCheckout", false)) {
                            if (!key.equalsIgnoreCase("phone")) {
                                View fieldView = innerContainer.findViewWithTag(key);
                                // A file field is found through its EditText label. Its value
                                // comes from uploadedFiles, not from the label text, which only
                                // shows the picked file name.
                                if (fieldView instanceof EditText && dynamicFieldObj.has("type") && dynamicFieldObj.getString("type").equalsIgnoreCase("file")) {
                                    EditText fieldEditText = (EditText) fieldView;
                                    if (fieldEditText.getText().length() > 0 || uploadedFiles.containsKey(key)) {
                                        checkoutData.put(key, uploadedFiles.get(key));
                                        profileData.put(key, uploadedFiles.get(key));
                                    } else {
                                        if (required) {
                                            errorFields = errorFields + ", " + dynamicFieldObj.getString("displayName");
                                        }
                                    }
                                } else if (fieldView instanceof EditText) {
                                    EditText fieldEditText = (EditText) fieldView;
                                    if (fieldEditText.getText().length() > 0) {
                                        checkoutData.put(key, fieldEditText.getText());
                                        profileData.put(key, fieldEditText.getText());
                                    } else {
                                        if (required) {
                                            errorFields = errorFields + ", " + dynamicFieldObj.getString("displayName");
                                        }
                                    }
                                } else if (fieldView instanceof Spinner) {
                                    Spinner fieldSpinner = (Spinner) fieldView;
                                    // A required spinner whose selection still equals the field's
                                    // displayName counts as unanswered. That text is the question
                                    // passed to buildStringList.
                                    if (!required || !fieldSpinner.getSelectedItem().toString().equalsIgnoreCase(dynamicFieldObj.getString("displayName"))) {
                                        checkoutData.put(key, fieldSpinner.getSelectedItem().toString());
                                        profileData.put(key, fieldSpinner.getSelectedItem().toString());
                                    } else {
                                        errorFields = errorFields + ", " + dynamicFieldObj.getString("displayName");
                                    }
                                } else if (fieldView instanceof RadioGroup) {
                                    RadioGroup fieldRadioGroup = (RadioGroup) fieldView;
                                    // When no button is checked, getCheckedRadioButtonId returns
                                    // -1, findViewById returns null, and a required group is
                                    // reported as missing.
                                    RadioButton radioButton = fieldRadioGroup.findViewById(fieldRadioGroup.getCheckedRadioButtonId());
                                    if (radioButton != null) {
                                        checkoutData.put(key, radioButton.getText().toString());
                                        profileData.put(key, radioButton.getText().toString());
                                    } else {
                                        if (required) {
                                            errorFields = errorFields + ", " + dynamicFieldObj.getString("displayName");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // errorFields builds up as ", Age, City". substring(1) drops the first comma,
                    // and the remaining " Age, City" goes into the please_enter_post_parameter
                    // message.
                    if (errorFields.length() != 0) {
                        errorFields = appLevel.getFormattedString(R.string.please_enter_post_parameter, "please_enter_post_parameter", errorFields.substring(1));
                        AppUtils.showAlertDialog(this, appLevel.getLocalizedString(R.string.error, "error"), errorFields);
                        return;
                    }
                }

                if (currencyCode.equals("INR")) {
                    // A selection equal to "*Select State" counts as no state chosen.
                    if (stateSpinner.getSelectedItem().toString().equalsIgnoreCase("*Select State")) {
                        AppUtils.showAlertDialog(this,
                                appLevel.getLocalizedString(R.string.error, "error"),
                                appLevel.getLocalizedString(R.string.valid_state_alert, "valid_state_alert"));
                        return;
                    }
                    stateCode = stateSpinner.getSelectedItem().toString();
                    checkoutData.put("gstState", stateCode);
                    profileData.put("gstState", stateCode);

                }

                // The profile JSON is saved locally before the GSTIN checks, so a GSTIN error
                // still leaves the entered fields saved.
                sessionManager.saveUserProfileJson(checkoutData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The GSTIN checks run only when the feature is on and the box is checked: number,
            // company name and address must be non-empty, and the number must pass GstinValidator.
            if (sessionManager.getConfigBoolean("invoiceUserGSTSupport") && gstinCheckBox.isChecked()) {
                if (gstinNumber.getText().toString().isEmpty()) {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.valid_gstin_alert, "valid_gstin_alert"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (gstinName.getText().toString().isEmpty()) {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.valid_company_name_alert, "valid_company_name_alert"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (gstinAddress.getText().toString().isEmpty()) {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.valid_company_address_alert, "valid_company_address_alert"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!GstinValidator.isValidGstin(gstinNumber.getText().toString())) {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.valid_gstin_alert, "valid_gstin_alert"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.makepayment, "makepayment"));
            }
            // paymentStep tells onBackPressed to flip back to the details page instead of leaving
            // the activity.
            paymentStep = true;
            viewFlipper.setInAnimation(BillingDetailsActivity.this, R.anim.slide_in_right);
            viewFlipper.setOutAnimation(BillingDetailsActivity.this, R.anim.slide_out_left);
            viewFlipper.showNext();
            // wishlistLogged limits the wishlist event to the first successful Next in this
            // activity.
            if (!wishlistLogged) {
                wishlistLogged = true;
                logWishlistEvent();
            }
        } else {
            AppUtils.showAlertDialog(this, appLevel.getLocalizedString(R.string.error, "error"),
                    appLevel.getLocalizedString(R.string.pgmissing, "pgmissing"));
        }
    }

    /**
     * Each tap creates a new orderId. When the phone is required but phoneNumberValue is still
     * empty, it is built from the dial code and input before PaymentInitiateTask starts.
     */
    private void onPayClick(View v) {
        orderId = AppUtils.generateUniqueId();
        if (phoneRequired && phoneVisible) {
            if (phoneNumberValue == null || phoneNumberValue.isEmpty()) {
                phoneNumberValue = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneNumber.getText();
            }
        }
        new PaymentInitiateTask().execute();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as shown without adding any items.
        return true;
    }

    @Override
    public void onDestroy() {
        // Nulling the dialog makes any later task create a fresh one instead of reusing a dialog
        // tied to a destroyed window.
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The progress dialog is dismissed on pause but the reference is kept. The tasks'
        // onPreExecute shows it again when it isn't showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the cart item ids as a JSON array string with totalPayable as the value to the app
     * events logger. It then records the billing-details step, including state, subscription and
     * whether dynamic fields were shown.
     */
    public void logWishlistEvent() {
        JSONArray ids = new JSONArray();
        List<ShoppingCartOrderEntity> items = CartDialogFragment.getInstance().getCartItems();
        for (ShoppingCartOrderEntity item : items) {
            ids.put(item.getItemId());
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", ids.toString());
        bundle.putString("fb_content_type", "Product");
        bundle.putString("fb_currency", currencyCode);

        logger.logEvent("fb_mobile_add_to_wishlist", totalPayable, bundle);

        AnalyticsTracker.instance.trackBillingDetailsEntered(hasDynamicFields, stateCode, subscription, itemBundles,
                String.valueOf(totalPayable), extraId);
    }

    public void limitPhoneLength() {
        // Caps the phone input at 10 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        phoneNumber.setFilters(filters);
    }

    /**
     * Builds the items payload and the transaction, posts the profile, then posts the
     * pretransaction. doInBackground returns one of "true", "full", "406", "conflict" or "false",
     * and onPostExecute branches on that text.
     */
    private class PaymentInitiateTask extends AsyncTask<Void, Void, String> {
        /**
         * itemIds, itemCount and productInfo are filled in doInBackground and read on the main
         * thread by onPostExecute and launchGateway.
         */
        JSONArray itemIds = new JSONArray();
        int itemCount = 0;
        JSONArray itemsPayload = new JSONArray();
        private String productInfo;
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
        private String serverMessage;

        /**
         * Always records the paymentInitiated checkout step with the current message and promo
         * code. Only a non-null method also logs add_payment_info and, with analytics on, the
         * Segment purchase_initiated event.
         */
        private void recordPaymentInitiated(String paymentMethod) {
            String recurInterval = null;
            if (subscription != null) {
                recurInterval = subscription.getSubscriptionRecurPeriod();
            }
            AnalyticsTracker.instance.trackCheckoutStep(itemBundles, sessionManager.getCurrencyCode(), String.valueOf(totalPayable), promoCode, null, extraId,
                    recurInterval, AnalyticsTracker.AnalyticsEvent.instance.paymentInitiated(), paymentMessage);
            if (paymentMethod != null) {
                Bundle bundle = new Bundle();
                bundle.putString("currency", sessionManager.getCurrencyCode());
                bundle.putParcelableArrayList("items", itemBundles);
                bundle.putDouble("value", totalPayable);
                bundle.putString("coupon", promoCode);
                AnalyticsTracker.logEvent(BillingDetailsActivity.this, bundle, "add_payment_info");
                if (appLevel.isAnalyticsEnabled()) {
                    Analytics.with(BillingDetailsActivity.this).track("purchase_initiated", new Properties().putValue("items", itemsJson).putValue("paymentMethod", paymentMethod));
                }
            }
        }

        /**
         * Runs for every result, so the initiated-checkout event is logged even when the server
         * refuses the order.
         */
        private void logFbInitiatedCheckout() {
            AppEventsLogger logger = AppEventsLogger.newLogger(BillingDetailsActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("fb_content_id", itemIds.toString());
            bundle.putString("fb_content_type", "Product");
            bundle.putInt("fb_num_items", itemCount);
            bundle.putString("fb_currency", currencyCode);
            logger.logEvent("fb_mobile_initiated_checkout", totalPayable, bundle);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject transactionObj = new JSONObject();
            Map<String, String> postData = new HashMap<>();

            try {
                if (singleItemMode) {
                    itemCount = 1;
                    // In single-item mode a package fetches its courses and sends them under
                    // "courses" inside the package JSON. A non-200 status or a session or auth
                    // error response stops with "false".
                    if (bookEntity.getCourseType().contains("package")) {
                        response = ApiClient.getApi("/packages/" + bookEntity.getBookId() + "/courses", postData);
                        if (response.getStatusCode() != 200 || response.getResponse().equals("Session time out")
                                || response.getResponse().equals("Auth token do not match")) {
                            return "false";
                        }
                        JSONObject responseObj = new JSONObject(response.getResponse());
                        JSONArray dataObj = responseObj.getJSONArray("data");
                        JSONObject packageObj = new JSONObject(bookEntity.getBookJsonObject());
                        packageObj.put("courses", dataObj);
                        itemsPayload.put(packageObj);
                        itemIds.put(bookEntity.getBookId());
                    } else {
                        itemsPayload.put(new JSONObject(bookEntity.getBookJsonObject()));
                        itemIds.put(bookEntity.getBookId());
                    }
                } else {
                    // In cart mode every entry must carry item JSON. An entry without it aborts
                    // with "false" before anything is posted.
                    for (ShoppingCartOrderEntity cartItem : CartDialogFragment.getInstance().getCartItems()) {
                        if (cartItem.getItemJsonObject() != null && cartItem.getItemJsonObject().length() > 0) {
                            if (cartItem.getItemType().contains("package")) {
                                // Without course packages, a package needs two calls: "books",
                                // then "assessments". Either call failing returns "false". With
                                // course packages it needs only "courses".
                                if (!sessionManager.usesCoursePackages()) {
                                    response = ApiClient.getApi("/packages/" + cartItem.getItemId() + "/books", postData);

                                    if (response.getStatusCode() != 200 || response.getResponse().equals("Session time out")
                                            || response.getResponse().toString().equals("Auth token do not match")) {
                                        return "false";
                                    }
                                    JSONObject booksJsonObjMain = new JSONObject(response.getResponse());
                                    JSONArray booksJsonArray = booksJsonObjMain.getJSONArray("data");
                                    JSONObject packJson = new JSONObject(cartItem.getItemJsonObject());
                                    packJson.put("books", booksJsonArray);
                                    response = ApiClient.getApi("/packages/" + cartItem.getItemId() + "/assessments", postData);
                                    if (response.getStatusCode() == 200) {
                                        booksJsonObjMain = new JSONObject(response.getResponse());
                                        booksJsonArray = booksJsonObjMain.getJSONArray("data");
                                        packJson.put("assessments", booksJsonArray);
                                    } else {
                                        return "false";
                                    }

                                    itemsPayload.put(packJson);
                                    itemIds.put(cartItem.getItemId());
                                    itemCount++;
                                } else {
                                    response = ApiClient.getApi("/packages/" + cartItem.getItemId() + "/courses", postData);
                                    if (response.getStatusCode() != 200 || response.getResponse().equals("Session time out")
                                            || response.getResponse().equals("Auth token do not match")) {
                                        return "false";
                                    }
                                    JSONObject courseJsonObjMain = new JSONObject(response.getResponse());
                                    JSONArray coursesJsonArray = courseJsonObjMain.getJSONArray("data");
                                    JSONObject packJson = new JSONObject(cartItem.getItemJsonObject());
                                    packJson.put("courses", coursesJsonArray);

                                    itemsPayload.put(packJson);
                                    itemIds.put(cartItem.getItemId());
                                    itemCount++;
                                }
                            } else {
                                itemsPayload.put(new JSONObject(cartItem.getItemJsonObject()));
                                itemIds.put(cartItem.getItemId());
                                itemCount++;
                            }
                        } else {
                            return "false";
                        }
                    }
                }

                // Needs at least one item with a "title"; a missing one throws JSONException,
                // which the catch below only logs.
                productInfo = buildProductInfo(itemsPayload);

                transactionObj.put("userEmail", billingEmail.getText().toString());
                transactionObj.put("userPhone", phoneNumberValue);
                transactionObj.put("userName", firstName.getText().toString());
                transactionObj.put("ORDERID", orderId);
                // accumulate on an absent key stores the array as given, so "items" holds
                // itemsPayload itself.
                transactionObj.accumulate("items", itemsPayload);
                transactionObj.put("PAYMENTMODE", "NA");
                transactionObj.put("TXNID", "NA");
                transactionObj.put("RESPCODE", "123456");
                transactionObj.put("RESPMSG", "Initiated Payment");
                transactionObj.put("CHANNELID", "WAP");

                // A negative total left by credits is sent as 0.0. For example, 30 minus 50
                // credits is sent as 0.0, not -20.
                if (totalPayable > 0) {
                    transactionObj.put("TXNAMOUNT", totalPayable);
                } else {
                    transactionObj.put("TXNAMOUNT", 0.0);
                }

                transactionObj.put("paymentGateway", paymentGateway);
                transactionObj.put("TXNDATE", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
                transactionObj.put("orgId", appLevel.getOrganisationId());
                transactionObj.put("userId", appLevel.getUserId());
                transactionObj.put("isOrderProcessed", false);
                // Promo fields are sent only when promos are enabled and a code is set.
                // totalWOPromo carries the current totalPayable, already after the discount and
                // credits.
                if (promoEnabled) {
                    if (promoCode.length() > 0) {
                        transactionObj.put("promocode", promoCode);
                        transactionObj.put("promocodeId", promoCodeId);
                        transactionObj.put("promoDiscount", promoDiscount.toString());
                        transactionObj.put("totalWOPromo", totalPayable > 0 ? totalPayable.toString() : "0.0");
                    }
                }
                if (creditsApplied) {
                    if (creditsValue > 0) {
                        transactionObj.put("creditsUsed", creditsApplicable);
                        transactionObj.put("creditsValue", creditsValue);
                    }
                }
                if (countryCode != null) {
                    transactionObj.put("countryCode", countryCode);
                }
                if (currencyCode != null) {
                    transactionObj.put("currencyCode", currencyCode);
                }
                // A lifelong affiliate code is always sent. Any other code expires after
                // optInt("days", 1) days. With days 2 and a timestamp 50 hours old, 50 ≥ 48 clears
                // the stored data. The hours are floored, so 47.9 hours counts as 47 and the code
                // is still sent.
                String affiliateString = sessionManager.getAffiliateData();
                if (!affiliateString.isEmpty()) {
                    JSONObject affiliateJson = new JSONObject(affiliateString);
                    if (affiliateJson.has("type") && affiliateJson.getString("type").equalsIgnoreCase("lifelong")) {
                        transactionObj.put("affiliateCode", affiliateJson.getString("affCode"));
                    } else {
                        int days = affiliateJson.optInt("days", 1);
                        long timeStamp = affiliateJson.getLong("timeStamp");
                        long diff = System.currentTimeMillis() - timeStamp;
                        long diffInHours = diff / (60 * 60 * 1000);
                        if (diffInHours >= (days * 24)) {
                            sessionManager.clearAffiliateData();
                        } else {
                            transactionObj.put("affiliateCode", affiliateJson.getString("affCode"));
                        }
                    }
                }
                if (stateCode != null) {
                    transactionObj.put("placeOfSupply", stateCode);
                    profileData.put("gstState", stateCode);
                }
                if (sessionManager.getConfigBoolean("invoiceUserGSTSupport") && gstinCheckBox.isChecked()) {
                    JSONObject gstJsonObj = new JSONObject();
                    gstJsonObj.put("gstin", gstinNumber.getText().toString());
                    gstJsonObj.put("gstcompany", gstinName.getText().toString());
                    gstJsonObj.put("gstaddress", gstinAddress.getText().toString());
                    transactionObj.put("userGSTDetails", gstJsonObj.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The profile post must return 200 before the pretransaction is attempted.
                profileData.put("checkout", true);
                postData.put("userData", profileData.toString());
                response = ApiClient.post("/users/" + appLevel.getUserId() + "/profile", postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() != 200) {
                return "false";
            }

            // The response is reset so a thrown pretransaction post can't be judged on the earlier
            // profile response.
            response = new ApiResponse("", AppUtils.sessionCount);
            postData.clear();
            if (singleItemMode) {
                // allowSub is sent for single-item purchases, and type membership with the plan's
                // recur period is sent whenever a subscription was passed.
                postData.put("allowSub", "true");
            }
            postData.put("transaction", transactionObj.toString());
            if (subscription != null) {
                postData.put("type", "membership");
                postData.put("plan", subscription.getSubscriptionRecurPeriod());
            }

            try {
                response = ApiClient.post("/pretransactions", postData);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    // A 200 body containing JSON whose "response" is false means the order can't
                    // be taken. Its message is kept and "full" is returned. Any other 200 body
                    // counts as success.
                    if (response.getResponse().contains("{")) {
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        boolean availabilityStatus = jsonObj.getBoolean("response");
                        if (!availabilityStatus) {
                            serverMessage = jsonObj.getString("message");
                            return "full";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "true";
            } else if (response.getStatusCode() == 406) {
                serverMessage = response.getResponse();
                return "406";
            } else if (response.getStatusCode() == 409) {
                return "conflict";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The shared dialog is dismissed and nulled so the next task builds its own with its
            // own message.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            logFbInitiatedCheckout();

            switch (result) {
                case "conflict":
                    Toast.makeText(BillingDetailsActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    paymentMessage = appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                    recordPaymentInitiated(null);
                    AppUtils.restartApp(BillingDetailsActivity.this);
                    break;
                case "406":
                    Toast.makeText(BillingDetailsActivity.this, serverMessage, Toast.LENGTH_LONG).show();
                    paymentMessage = serverMessage;
                    recordPaymentInitiated(null);
                    break;
                case "true":
                    // The gateway is used for a free-trial single item or for any positive total.
                    // A total of zero or less skips the gateway and goes straight to the success
                    // screen.
                    if ((singleItemMode && bookEntity.isFreeTrial()) || totalPayable > 0) {
                        String paymentMethod;
                        // paymentMethod lists the parts used. With credits and a promo "XY" it is
                        // "Coins, Payment Gateway, Promo code-XY". Credits alone give "Coins,
                        // Payment Gateway", neither gives "Payment Gateway", and a promo alone
                        // gives "Payment Gateway, Promo code-XY".
                        if (creditsApplied && creditsValue > 0 && promoApplied) {
                            paymentMethod = "Coins, Payment Gateway, Promo code-" + promoCode;
                        } else if (!promoApplied) {
                            if (creditsApplied && creditsValue > 0) {
                                paymentMethod = "Coins, Payment Gateway";
                            } else {
                                paymentMethod = "Payment Gateway";
                            }
                        } else {
                            paymentMethod = "Payment Gateway, Promo code-" + promoCode;
                        }

                        recordPaymentInitiated(paymentMethod);
                        launchGateway(productInfo, itemCount, itemIds);
                    } else {
                        // When credits or a promo cover the whole amount, no gateway runs.
                        // PostPaymentActivity gets a success response, and amountStr shows the
                        // symbol followed by "0" when the total isn't positive.
                        String paymentMethod;
                        if (creditsApplied && creditsValue > 0 && promoApplied) {
                            paymentMethod = "Coins, Promo code-" + promoCode;
                        } else if (!promoApplied) {
                            paymentMethod = "Coins";
                        } else {
                            paymentMethod = "Promo code-" + promoCode;
                        }

                        recordPaymentInitiated(paymentMethod);

                        String billingEmailValue = billingEmail.getText().toString();
                        String firstNameValue = firstName.getText().toString();
                        String respMsg = appLevel.getFormattedString(R.string.payment_success_msg2, "payment_success_msg2", currencySymbol);

                        Intent intent = new Intent(BillingDetailsActivity.this, PostPaymentActivity.class);
                        intent.putExtra("ORDER_ID", orderId);
                        intent.putExtra("RESPONSE", "success");
                        intent.putExtra("MESSAGE", respMsg);
                        intent.putExtra("PROMO_CODE", promoCode);
                        intent.putExtra("PROMO_CODE_ID", promoCodeId);
                        intent.putExtra("PROMO_DISCOUNT", promoDiscount);
                        intent.putExtra("ITEMS", itemBundles);

                        String amountStr;
                        if (totalPayable > 0) {
                            intent.putExtra("TOTAL_PAYABLE_AMOUNT", totalPayable);
                            amountStr = currencySymbol + totalPayable;
                        } else {
                            intent.putExtra("TOTAL_PAYABLE_AMOUNT", 0.0);
                            amountStr = currencySymbol + "0";
                        }

                        intent.putExtra("SUB_TOTAL", amountStr);
                        intent.putExtra("EMAIL_ID", billingEmailValue);
                        intent.putExtra("FIRST_NAME", firstNameValue);
                        intent.putExtra("PHONE_NUMBER", phoneNumberValue);
                        intent.putExtra("PAYMENT_GATEWAY", paymentGateway);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case "full":
                    Toast.makeText(BillingDetailsActivity.this, serverMessage, Toast.LENGTH_LONG).show();
                    paymentMessage = serverMessage;
                    recordPaymentInitiated(null);
                    finish();
                    break;
                default:
                    Toast.makeText(BillingDetailsActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }

            // The promo code is cleared after every result. launchGateway has already copied it
            // into its Intent during the "true" branch, because it runs before this line.
            promoCode = "";
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created only when no other task left one in place, so its message may
            // still be another task's text.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BillingDetailsActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.initiating_payment, "initiating_payment"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Sends the cart items, with package contents filled in, to the applicable-promocodes endpoint
     * and then to the credits endpoint. doInBackground returns "true" only when the credits
     * response parses. An entry without item JSON or a failed package call returns "false" before
     * either lookup runs.
     */
    private class PromoLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> postData = new HashMap<>();
            JSONObject packJson, responseObj;
            JSONArray dataArray;
            JSONArray itemsArray = new JSONArray();

            try {
                for (ShoppingCartOrderEntity entry : CartDialogFragment.getInstance().getCartItems()) {
                    if (entry.getItemJsonObject() != null && entry.getItemJsonObject().length() > 0) {
                        if (entry.getItemType().contains("package")) {
                            if (!sessionManager.usesCoursePackages()) {
                                response = ApiClient.getApi("/packages/" + entry.getItemId() + "/books", postData);

                                if (response.getStatusCode() != 200 || response.getResponse().equals("Session time out")
                                        || response.getResponse().toString().equals("Auth token do not match")) {
                                    return "false";
                                }

                                responseObj = new JSONObject(response.getResponse());
                                dataArray = responseObj.getJSONArray("data");
                                packJson = new JSONObject(entry.getItemJsonObject());
                                packJson.put("books", dataArray);

                                response = ApiClient.getApi("/packages/" + entry.getItemId() + "/assessments", postData);
                                if (response.getStatusCode() == 200) {
                                    responseObj = new JSONObject(response.getResponse());
                                    dataArray = responseObj.getJSONArray("data");
                                    packJson.put("assessments", dataArray);
                                } else {
                                    return "false";
                                }

                                itemsArray.put(packJson);
                            } else {
                                response = ApiClient.getApi("/packages/" + entry.getItemId() + "/courses", postData);
                                if (response.getStatusCode() != 200 || response.getResponse().equals("Session time out")
                                        || response.getResponse().toString().equals("Auth token do not match")) {
                                    return "false";
                                }
                                responseObj = new JSONObject(response.getResponse());
                                dataArray = responseObj.getJSONArray("data");
                                packJson = new JSONObject(entry.getItemJsonObject());
                                packJson.put("courses", dataArray);

                                itemsArray.put(packJson);
                            }
                        } else {
                            itemsArray.put(new JSONObject(entry.getItemJsonObject()));
                        }
                    } else {
                        return "false";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both lookups are priced on subTotal, meaning before promo and credits, in the
            // checkout currency.
            postData.put("amount", subTotal.toString());
            postData.put("currencyCode", currencyCode);
            if (countryCode != null) {
                postData.put("countryCode", countryCode);
            }

            postData.put("items", itemsArray.toString());

            try {
                response = ApiClient.getApi("promocodes/applicable/get", postData);
                // Promo codes are read only on a 200 and only while promos are enabled. The
                // credits request is sent either way.
                if (response.getStatusCode() == 200 && promoEnabled) {

                    JSONArray responseArray = new JSONArray(response.getResponse());

                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject responseObj1 = responseArray.getJSONObject(i);
                        PromoCodesEntity promoCode = new PromoCodesEntity();
                        promoCode.setId(responseObj1.getString("_id"));
                        promoCode.setCode(responseObj1.getString("code"));
                        promoCode.setDescription(responseObj1.optString("description", ""));
                        promoCodes.add(promoCode);
                    }
                }
                response = ApiClient.getApi("transactions/credits/applicable/get", postData);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // creditsApplicable and creditsValue are required keys; if either is missing, the
            // JSONException leaves the earlier values in place and the task returns "false".
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject creditsObj = new JSONObject(response.getResponse());
                    creditsApplicable = creditsObj.getLong("creditsApplicable");
                    creditsValue = creditsObj.getDouble("creditsValue");
                    monetaryValue = creditsObj.optString("monetaryValue", "1");
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            billingProgress.setVisibility(View.GONE);
            // The promo list and its prompt appear only when codes were found. On a "false" result
            // an empty list hides them.
            if (promoCodes.size() > 0) {
                PromoCodeAdapter promoCodeAdapter = new PromoCodeAdapter();
                promoCodesRecyclerView.setLayoutManager(new LinearLayoutManager(BillingDetailsActivity.this, RecyclerView.VERTICAL, false));
                promoCodesRecyclerView.setAdapter(promoCodeAdapter);
                promoCodesRecyclerView.setVisibility(View.VISIBLE);
                promoCodeMessage.setText(appLevel.getLocalizedString(R.string.select_a_promo_code, "select_a_promo_code"));
                promoCodeMessage.setVisibility(View.VISIBLE);
            } else {
                promoCodesRecyclerView.setVisibility(View.GONE);
                promoCodeMessage.setText("");
                promoCodeMessage.setVisibility(View.GONE);
            }
            // Positive credits are applied automatically with the box checked. With subTotal 500
            // and creditsValue 50, the cart row shows "500.00" and the payable total "450.00".
            // Zero credits hide the credits row.
            if (result.equals("true")) {
                if (creditsValue > 0) {
                    creditsApplied = true;
                    totalPayable = totalPayable - creditsValue;
                    creditsAmount.setText(currencySymbol + creditsValue);
                    creditsCheckBox.setChecked(true);
                    creditsLabel.setText(appLevel.getFormattedString(R.string.credits_applicable, "credits_applicable", +creditsApplicable, currencyUnit));
                    creditsContainer.setVisibility(View.VISIBLE);
                    creditsRemarks.setText(appLevel.getFormattedString(R.string.credit_remark, "credit_remark", currencyUnit, currencySymbol, monetaryValue));
                    creditsRemarks.setVisibility(View.VISIBLE);
                    totalAmountText.setText(currencySymbol + priceFormat.format(subTotal));
                    updateTotalDisplay();
                    totalAmountLayout.setVisibility(View.VISIBLE);
                } else {
                    creditsApplied = false;
                    creditsContainer.setVisibility(View.GONE);
                    creditsRemarks.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            billingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any earlier load is cancelled before a new one starts on the thread pool, so two loads don't
     * both append codes and subtract credits.
     */
    private void loadPromoCodes() {
        if (promoLoadTask != null) {
            promoLoadTask.cancel(true);
        }
        promoLoadTask = new PromoLoadTask();
        promoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PromoCodeViewHolder extends RecyclerView.ViewHolder {

        Button applyButton;
        TextView codeView;
        TextView descriptionView;

        /**
         * Tapping a listed code stores it as the current promoCode and redeems it the same way as
         * a typed code.
         */
        private void applyPromo(PromoCodesEntity promoCodeItem, View v) {
            promoCode = promoCodeItem.getCode();
            applyPromoCode();
        }

        private PromoCodeViewHolder(View itemView) {
            super(itemView);

            descriptionView = itemView.findViewById(R.id.promo_code_description);
            codeView = itemView.findViewById(R.id.promo_code);
            applyButton = itemView.findViewById(R.id.apply_button);
        }

        /**
         * An empty description hides its row, so only the code shows.
         */
        public void bind(PromoCodesEntity promoCode) {
            if (promoCode.getDescription().isEmpty()) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(promoCode.getDescription());
            }
            codeView.setText(promoCode.getCode());
            applyButton.setOnClickListener(v -> applyPromo(promoCode, v));
        }
    }

    /**
     * Reads promoCodes directly, so the list shows whatever PromoLoadTask had added when the
     * adapter was created.
     */
    private class PromoCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public PromoCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_codes_list_item, parent, false);
            return new PromoCodeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PromoCodeViewHolder promoCodeHolder = (PromoCodeViewHolder) holder;
            promoCodeHolder.bind(promoCodes.get(position));
        }

        @Override
        public int getItemCount() {
            return promoCodes.size();
        }
    }

    /**
     * One watcher instance per input. afterTextChanged picks the validator from the watched view's
     * id, and ids without a case are ignored.
     */
    private class FieldValidationWatcher implements TextWatcher {
        private final View watchedView;

        private FieldValidationWatcher(View view) {
            this.watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            switch (watchedView.getId()) {
                case R.id.address:
                    validateAddress();
                    return;
                case R.id.billing_email:
                    validateEmail();
                    return;
                case R.id.first_name:
                    validateName();
                    return;
                case R.id.phone_number:
                    validatePhone();
                    return;
                case R.id.pin_code:
                    validatePinCode();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Redeems promoCode against the cart items with package contents filled in. On success it
     * takes the server's total and discount and fetches credits again for the discounted total.
     * onPostExecute then redraws the amounts, applying credits again.
     */
    private void applyPromoCode() {
        AsyncTask<Void, Void, String> applyCouponTask = new AsyncTask<Void, Void, String>() {

            String message = "";

            @Override
            protected String doInBackground(Void... params) {
                JSONObject responseObj;
                Map<String, String> postData = new HashMap<>();
                JSONObject packJson, responseObj1;
                JSONArray dataArray;
                JSONArray itemsArray = new JSONArray();
                try {
                    for (ShoppingCartOrderEntity entry : cartManager.getCartItems()) {
                        ApiResponse response;
                        // Only an item type equal to "packages" gets its books and assessments
                        // attached; every other entry is sent with its own JSON.
                        if (entry.getItemType().equals("packages")) {
                            response = ApiClient.getApi("/packages/" + entry.getItemId() + "/books", postData);
                            if (response.getStatusCode() == 200 && !response.getResponse().equals("Session time out")
                                    && !response.getResponse().toString().equals("Auth token do not match")) {

                                responseObj1 = new JSONObject(response.getResponse());
                                dataArray = responseObj1.getJSONArray("data");
                                packJson = new JSONObject(entry.getItemJsonObject());
                                packJson.put("books", dataArray);

                                response = ApiClient.getApi("/packages/" + entry.getItemId() + "/assessments", postData);
                                if (response.getStatusCode() == 200) {
                                    responseObj1 = new JSONObject(response.getResponse());
                                    dataArray = responseObj1.getJSONArray("data");
                                    packJson.put("assessments", dataArray);
                                    itemsArray.put(packJson);
                                } else {
                                    return "false";
                                }
                            } else {
                                return "false";
                            }
                        } else {
                            itemsArray.put(new JSONObject(entry.getItemJsonObject()));
                        }
                    }

                    postData.put("itemsData", itemsArray.toString());
                    postData.put("amount", subTotal.toString());
                    postData.put("currencyCode", currencyCode);

                    // The code goes into the URL path together with the items, amount and
                    // currency. The body is parsed as JSON before the status is checked, so a
                    // non-JSON reply throws into the catch below.
                    ApiResponse response = ApiClient.post("promocodes/" + promoCode + "/redeem", postData);
                    responseObj = new JSONObject(response.getResponse());
                    if (response.getStatusCode() == 200) {
                        // A valid code replaces totalPayable with the server's total, which drops
                        // any credits subtracted earlier. The credits are then fetched again
                        // below.
                        if (responseObj.optBoolean("valid", false)) {
                            promoCodeId = responseObj.getString("_id");
                            totalPayable = responseObj.getDouble("total");
                            promoDiscount = responseObj.getDouble("discount");
                            promoApplied = true;
                            message = appLevel.getLocalizedString(R.string.promoapplied, "promoapplied");

                            // Credits are looked up only while the discounted total is positive;
                            // otherwise they are reset to zero with monetary value "1".
                            if ((totalPayable > 0)) {
                                postData.clear();
                                postData.put("amount", totalPayable.toString());
                                postData.put("currencyCode", currencyCode);
                                ApiResponse response1 = ApiClient.getApi("transactions/credits/applicable/get", postData);
                                if (response1.getStatusCode() == 200) {
                                    JSONObject creditsObj = new JSONObject(response1.getResponse());
                                    creditsApplicable = creditsObj.optLong("creditsApplicable", 0);
                                    creditsValue = creditsObj.optDouble("creditsValue", 0.0);
                                    monetaryValue = creditsObj.optString("monetaryValue", "1");
                                } else {
                                    creditsApplicable = 0;
                                    creditsValue = 0.0;
                                    monetaryValue = "1";
                                }
                            } else {
                                creditsApplicable = 0;
                                creditsValue = 0.0;
                                monetaryValue = "1";
                            }

                        } else {
                            // An invalid code shows the server's "error" text when there is one,
                            // else the generic message.
                            promoApplied = false;
                            message = responseObj.optString("error", appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                        }
                    } else {
                        promoApplied = false;
                        message = appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return message;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On success the code entry and list are hidden and the cart and discount rows
                // shown. Positive credits are subtracted again. With subTotal 500, server total
                // 400, discount 100 and credits 30, the rows show 500.00, 100.00 and 370.00.
                if (promoApplied) {
                    totalAmountText.setText(currencySymbol + priceFormat.format(subTotal));
                    offerAmountText.setText(currencySymbol + priceFormat.format(promoDiscount));
                    promoCodeMessage.setText(result);
                    promoCodeMessage.setTextColor(getResources().getColor(R.color.galridex_green));
                    promoCodeLayout.setVisibility(View.GONE);
                    offerAmountLayout.setVisibility(View.VISIBLE);
                    totalAmountLayout.setVisibility(View.VISIBLE);
                    promoCodesRecyclerView.setVisibility(View.GONE);
                    if (creditsValue > 0) {
                        creditsApplied = true;
                        totalPayable = totalPayable - creditsValue;
                        creditsAmount.setText(currencySymbol + creditsValue);
                        creditsCheckBox.setChecked(true);
                        creditsLabel.setText(appLevel.getFormattedString(R.string.credits_applicable,
                                "credits_applicable", +creditsApplicable, currencyUnit));
                        creditsRemarks.setText(appLevel.getFormattedString(R.string.credit_remark,
                                "credit_remark", currencyUnit, currencySymbol, monetaryValue));
                        creditsRemarks.setVisibility(View.VISIBLE);
                        creditsContainer.setVisibility(View.VISIBLE);
                        totalAmountText.setText(currencySymbol + priceFormat.format(subTotal));
                        totalAmountLayout.setVisibility(View.VISIBLE);
                    } else {
                        creditsApplied = false;
                        creditsContainer.setVisibility(View.GONE);
                        creditsRemarks.setVisibility(View.GONE);
                    }
                    updateTotalDisplay();
                } else {
                    // On failure the message is shown as a toast and the promo list shown again so
                    // another code can be tried.
                    Toast.makeText(BillingDetailsActivity.this, result, Toast.LENGTH_SHORT).show();
                    promoCodesRecyclerView.setVisibility(View.VISIBLE);
                }
                // The input is cleared whatever the result, and focus goes back to dummyView.
                couponEditText.setText("");
                couponEditText.clearFocus();
                dummyView.requestFocus();
                promoCodeMessage.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BillingDetailsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(appLevel.getLocalizedString(R.string.applying_coupon, "applying_coupon"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        };

        applyCouponTask.execute((Void) null, (Void) null, (Void) null);

    }

    private void updateTotalDisplay() {
        // A positive total is shown with two decimals, for example "450.00". Zero or less shows
        // the symbol followed by "0".
        totalPayableText.setText(totalPayable > 0 ? currencySymbol + priceFormat.format(totalPayable) : currencySymbol + "0");
    }

    /**
     * Uses the first item's title with everything but letters, digits and spaces removed, capped
     * at 90 characters. "Intro to C++!" becomes "Intro to C". With three items it becomes "Intro
     * to C + 2". A title stripped to blank becomes "Online Course Payment" with no count.
     */
    private String buildProductInfo(JSONArray items) throws JSONException {
        String productName = items.getJSONObject(0).getString("title").replaceAll("[^A-Za-z0-9 ]", "");
        StringBuilder productInfoStringBuilder = new StringBuilder();
        if (productName.length() > 90) {
            productInfoStringBuilder.append(productName, 0, 90);
        } else {
            productInfoStringBuilder.append(productName);
        }

        if (productInfoStringBuilder.toString().trim().isEmpty()) {
            productInfoStringBuilder.append("Online Course Payment");
        } else {
            if (items.length() > 1) {
                productInfoStringBuilder.append(" + ").append(items.length() - 1);
            }
        }

        return productInfoStringBuilder.toString();
    }

    /**
     * Each supported gateway key maps to its own payment activity. An unknown key shows the
     * unsupported-gateway alert and launches nothing. The amounts, promo data, items and product
     * text all travel as Intent extras.
     */
    private void launchGateway(String productInfo, int itemCount, JSONArray itemIds) {
        String emailId = billingEmail.getText().toString();
        String firstNameValue = firstName.getText().toString();
        Intent i = null;

        if (paymentGateway != null && paymentGateway.length() > 0) {
            if (paymentGateway.equals("payumoney") || paymentGateway.equalsIgnoreCase("payubiz")) {
                i = new Intent(BillingDetailsActivity.this, PayuActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("payuza")) {
                i = new Intent(BillingDetailsActivity.this, PayuZaActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("razorpay")) {
                i = new Intent(BillingDetailsActivity.this, RazorPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("cashfree")) {
                i = new Intent(BillingDetailsActivity.this, CashfreeActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paytm")) {
                i = new Intent(BillingDetailsActivity.this, PaytmActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("instamojo")) {
                i = new Intent(BillingDetailsActivity.this, InstamojoPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paypal")) {
                i = new Intent(BillingDetailsActivity.this, PayPalActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("traknpay")) {
                i = new Intent(BillingDetailsActivity.this, TrackAndPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paystack")) {
                i = new Intent(BillingDetailsActivity.this, PayStackActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("stripe")) {
                i = new Intent(this, StripeActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("xendit")) {
                i = new Intent(this, XenditActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("shurjopay")) {
                i = new Intent(this, ShurjoPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("esewa")) {
                i = new Intent(this, EsevaActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("fedapay")) {
                i = new Intent(this, FedaPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("sslcommerz")) {
                i = new Intent(this, SslCommerzActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("ccavenue") || paymentGateway.equalsIgnoreCase("ccavenueuae")) {
                i = new Intent(BillingDetailsActivity.this, CcAvenueActivity.class);
                // This gateway also receives the session's country code when one is known.
                if (countryCode != null) {
                    i.putExtra("COUNTRY_CODE", countryCode);
                }
            } else {
                AppUtils.showAlertDialog(BillingDetailsActivity.this, appLevel.getLocalizedString(R.string.error, "error"),
                        appLevel.getLocalizedString(R.string.payment_gateway_support_alert, "payment_gateway_support_alert"));
            }
        }
        if (i != null) {

            // This activity stays open under the gateway screen, so returning from the gateway
            // comes back here.
            i.putExtra("ORDER_ID", orderId);
            i.putExtra("EMAIL_ID", emailId);
            i.putExtra("NAME", firstNameValue);
            i.putExtra("PHONE_NUMBER", phoneNumberValue);
            i.putExtra("PROMO_CODE", promoCode);
            i.putExtra("PROMO_CODE_ID", promoCodeId);
            i.putExtra("TOTAL_PAYABLE_AMOUNT", totalPayable);
            i.putExtra("PROMO_DISCOUNT", promoDiscount);
            i.putExtra("CURRENCY_SYMBOL", currencySymbol);
            i.putExtra("CURRENCY_SYMBOL", itemCount);
            i.putExtra("ITEM_IDS", itemIds.toString());
            i.putExtra("ITEMS", itemBundles);
            i.putExtra("PRODUCT_INFO", productInfo);
            i.putExtra(AnalyticsKeys.instance.getSubscriptionDetails(), subscription);

            if (stateCode != null) {
                i.putExtra("STATE", stateCode);
            }
            if (singleItemMode) {
                i.putExtra("ALLOW_SUB", true);
            }

            startActivity(i);
        }

    }

    /**
     * Returns false and shows the layout error when the trimmed text is empty; otherwise clears
     * the error and disables the error space.
     */
    private boolean validateAddress() {
        if (addressEdit.getText().toString().trim().isEmpty()) {
            addressLayout.setError(appLevel.getLocalizedString(R.string.valid_address_alert, "valid_address_alert"));
            focusView(addressEdit);
            return false;
        } else {
            addressLayout.setError(null);
            addressLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        if (billingEmail.getText().toString().trim().isEmpty()) {
            emailLayout.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
            focusView(billingEmail);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateName() {
        if (firstName.getText().toString().trim().isEmpty()) {
            nameLayout.setError(appLevel.getLocalizedString(R.string.valid_name_alert, "valid_name_alert"));
            focusView(firstName);
            return false;
        } else {
            nameLayout.setError(null);
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePhone() {
        if (phoneNumber.getText().toString().trim().isEmpty()) {
            Toast.makeText(BillingDetailsActivity.this, appLevel.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The pin code is valid only at exactly 6 characters. Trimming isn't applied, so "12345 " with
     * a trailing space also passes.
     */
    private boolean validatePinCode() {
        if (pinCodeEdit.getText().toString().length() != 6) {
            pinCodeLayout.setError(appLevel.getLocalizedString(R.string.valid_pin_code_alert, "valid_pin_code_alert"));
            focusView(pinCodeEdit);
            return false;
        } else {
            pinCodeLayout.setError(null);
            pinCodeLayout.setErrorEnabled(false);
        }
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBackPressed() {
        // On the payment page, Back returns to the details page with the reverse slide. The
        // entered amounts, promo and credits stay as they are.
        if (paymentStep) {
            paymentStep = false;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.checkout_confirm_detail, "checkout_confirm_detail"));
            }
            viewFlipper.setInAnimation(BillingDetailsActivity.this, android.R.anim.slide_in_left);
            viewFlipper.setOutAnimation(BillingDetailsActivity.this, android.R.anim.slide_out_right);
            viewFlipper.showPrevious();
        } else {
            // When this is the last activity in the task, HomeActivity opens on the landing tab
            // before this one closes, so Back doesn't leave the app.
            if (AppUtils.isTopActivity(this)) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(this));
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Remembers which field and preview the result belongs to. On API 23 and later without the
     * storage permission, it only requests the permission and returns, so the picker opens on a
     * later tap.
     */
    private void pickImage(String key, ImageView fileImage) {
        this.pendingFieldKey = key;
        this.pendingImageView = fileImage;
        Intent intent;
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[1];
            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
            if (AppUtils.hasPermissions(this, permissions)) {
                intent = new Intent();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        } else {
            intent = new Intent();
        }
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, appLevel.getLocalizedString(R.string.select_image, "select_image")), 0);
    }

    /**
     * Uploads one image for a field and, on success, stores the returned file name in
     * uploadedFiles. It sets the field label to the local file name, which makes the label
     * non-empty for onNextClick, and shows a preview in pendingImageView.
     */
    public void uploadField(String targetField, final String fileName, final String subType, byte[] fileData) {

        new AsyncTask<Void, Void, String>() {

            String uploadedFileName;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> postData = new HashMap<>();
                    // targetField is the config key and goes into the upload path.
                    ApiResponse response = ApiClient.uploadFile("/users/" + targetField + "/uploadField", postData, fileData, fileName, subType);
                    if (response.getStatusCode() == 200) {
                        JSONObject responseObj = new JSONObject(response.getResponse());
                        uploadedFileName = responseObj.getString("fileName");
                        return "true";
                    } else {
                        return "false";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "false";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (!result.equalsIgnoreCase("true")) {
                    Toast.makeText(BillingDetailsActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                            , Toast.LENGTH_LONG).show();
                } else {
                    // The file name is stored before the auth parameters are added, so the
                    // transaction and profile receive the bare server name.
                    uploadedFiles.put(targetField, uploadedFileName);
                    EditText questionLabel = innerContainer.findViewWithTag(targetField);
                    questionLabel.setText(fileName);

                    if (pendingImageView == null) {
                        return;
                    }
                    StringBuilder builder = new StringBuilder();
                    // The same "?v=" rule as the stored-file preview picks "&" or "?" before the
                    // auth parameters.
                    if (uploadedFileName.contains("?v=")) {
                        builder.append(uploadedFileName).append("&authToken=").append(appLevel.getSessionId()).
                                append("&userId=").append(appLevel.getUserId()).
                                append("&orgId=").append(appLevel.getOrganisationId()).append("&mobile=mobile");
                    } else {
                        builder.append(uploadedFileName).append("?authToken=").append(appLevel.getSessionId()).
                                append("&userId=").append(appLevel.getUserId()).
                                append("&orgId=").append(appLevel.getOrganisationId()).append("&mobile=mobile");
                    }

                    uploadedFileName = builder.toString();

                    String imageUrl = "https://media.example/readerapi/profile/images/" + uploadedFileName;
                    glideRequests.load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).override(Integer.MIN_VALUE).into(pendingImageView);
                    pendingImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BillingDetailsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(appLevel.getLocalizedString(R.string.updating, "updating"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute((Void) null, (Void) null, (Void) null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK result is treated as an image pick, whatever the request code.
        if (resultCode == RESULT_OK) {


            String fileName = "";
            Bitmap bmpPic = null;

            if (data.getData() != null) {
                Uri selectedImageUri = data.getData();

                // The local path is read from the DATA column of the returned content Uri. The
                // file name is the part after the last "/".
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    cursor.moveToFirst();
                    String data1 = cursor.getString(column_index);
                    cursor.close();
                    if (data1 != null && data1.length() > 0) {
                        fileName = data1.substring(data1.lastIndexOf("/") + 1);
                        // The first decode reads only the bounds. The sample size from
                        // calculateInSampleSize for 120×120 is capped at 8, so a computed 16 still
                        // decodes at 1/8 scale.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(data1, options);
                        int resize = AppUtils.calculateInSampleSize(options, 120, 120);
                        options.inSampleSize = resize > 8 ? 8 : resize;
                        options.inJustDecodeBounds = false;

                        bmpPic = BitmapFactory.decodeFile(data1, options);
                    }
                }

                // The content resolver's MIME type is sent as the upload subtype. The upload
                // starts only with a decoded bitmap, a file name and a pending field key.
                String subType = getContentResolver().getType(data.getData());
                if (bmpPic != null && !fileName.isEmpty() && (pendingFieldKey != null && pendingFieldKey.length() > 0)) {
                    byte[] uploadData = AppUtils.compressBitmap(bmpPic, 100);
                    uploadField(pendingFieldKey, fileName, subType, uploadData);
                }

            }
            // A result with no Uri, no readable path or an undecodable file leaves bmpPic null and
            // shows the unsupported-file toast.
            if (bmpPic == null) {
                Toast.makeText(BillingDetailsActivity.this, appLevel.getLocalizedString(R.string.unsupported_file_alert, "unsupported_file_alert")
                        , Toast.LENGTH_LONG).show();
            }

        }
    }

}
