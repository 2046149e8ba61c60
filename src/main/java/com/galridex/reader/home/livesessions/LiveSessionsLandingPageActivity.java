/*
 * Shows one live session's landing page and drives registration, joining, recording playback and
 * checkout from it. onCreate reads the session id and one-shot flags from the launching intent,
 * then asks the view model for session metadata. Success states reach bindSession, which caches
 * status, price and registration fields on the activity and fills the cover, chip, labels,
 * description WebView and the outcome, testimonial and host lists. The register button, dialog
 * callbacks and the trigger_registration flag all lead into handleRegisterAction, which picks an
 * action by comparing a button label against localized strings. Content sections stay hidden until
 * updateViewVisibility runs, posted one second after the description page finishes, or after
 * binding when there is no description.
 */
package com.galridex.reader.home.livesessions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.community.activities.MessageActivity;
import com.gdclive.courses.R;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.NewsLinkActivity;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.activity.ZoomLiveClassActivity;
import com.galridex.reader.customviews.ViewTooltip;
import com.galridex.reader.customviews.WrapContentLinearLayoutManager;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.models.Host;
import com.galridex.reader.models.LiveSessionModel;
import com.galridex.reader.models.Outcome;
import com.galridex.reader.models.Testimonial;
import com.galridex.reader.models.ZoomMeetingResponse;
import com.galridex.reader.models.zoomResource;
import com.galridex.reader.mvi.BaseMviActivity;
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import androidx.browser.customtabs.CustomTabsIntent;

import app.binding.LiveSessionsLandingBinding;

import app.drawer.PaymentDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import livesession.HostsPagerAdapter;
import app.livesessions.LiveSessionIntent;
import app.livesessions.LiveSessionViewModel;
import app.livesessions.LiveSessionViewState;
import app.livesessions.OrderSummaryDialog;
import livesession.OutcomesAdapter;
import app.livesessions.RegistrationHelper;
import app.livesessions.SessionStatus;
import livesession.TestimonialsPagerAdapter;
import app.livesessions.ViewStateData;

import app.home.HomeTab;

import wh.ApiErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.AppUtils2;
import app.common.ImagePicker;
import app.common.StoreApi;
import app.common.UiUtils;
import app.common.UserSession;

/**
 * Renders LiveSessionViewState from LiveSessionViewModel and is the listener for both the order
 * summary sheet and the payment dialog. Most fields below are written by bindSession and read
 * later by click handlers and startCheckout, so they always reflect the last successful load.
 */
public final class LiveSessionsLandingPageActivity extends BaseMviActivity<LiveSessionViewState, LiveSessionIntent, LiveSessionViewModel> implements OrderSummaryDialog.OnConfirmListener, PaymentDialog.Listener {

    /**
     * Assigned in onCreate. Code in this class reads it directly, while getBinding guards against
     * access before inflation.
     */
    public LiveSessionsLandingBinding binding;
    /**
     * Built in the constructor but resolved only on the first getViewModel call. ViewModelLazy
     * calls the store and factory providers at that point, by which time the activity is attached.
     */
    private final Lazy viewModelLazy;
    private boolean recordingCompleted;
    private boolean isPaid;
    /**
     * Set from the session only when it is paid. startCheckout compares it with configured
     * currency codes, so it stays null for a free session.
     */
    private String currency;
    /**
     * Starts from the user session in onCreate and falls back to a string resource. It is replaced
     * from the session currency when the session is paid.
     */
    private String currencySymbol;
    /**
     * Only ever set to true, in the expired branch for a full batch in bindSession.
     * updateViewVisibility hides the bottom bar while it is set.
     */
    private boolean isLapsed;
    private boolean isLoggedIn;
    private boolean isUserRegistered;
    /**
     * True when the batch limit is on and registrations have reached the batch size. It suppresses
     * RegistrationHelper's button binding and the deferred trigger_registration action.
     */
    private boolean isBatchFull;
    /**
     * Currency symbol followed by the session price. It is used for display and to rebuild the
     * paid button labels that handleRegisterAction compares against.
     */
    private String priceText;
    private String sessionStatus;
    private String liveSessionId;
    /**
     * -1 until bindSession parses the session start time. It is passed to RegistrationHelper for
     * time-dependent chip and button states.
     */
    private long startTimeMillis;
    /**
     * These four flags are computed in bindSession and decide which sections updateViewVisibility
     * reveals once the delayed layout update runs.
     */
    private boolean hasDescription;
    private boolean hasOutcomes;
    private boolean hasTestimonials;
    private boolean hasHosts;
    /**
     * Maps the icon names that outcomes refer to onto glyph strings for OutcomesAdapter. It is
     * filled only when a session has outcomes.
     */
    private HashMap<String, String> outcomeIcons;
    /**
     * Pattern for timestamps with milliseconds and a numeric zone offset. It is handed to
     * AppUtils.parseIsoDateMillis for the start time.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set when the launching intent carries trigger_registration. bindSession clears it before
     * acting, so a later refresh does not repeat the registration action.
     */
    private Boolean triggerRegistration = false;
    /**
     * Set together with orderId when the intent carries show_bottom_sheet. bindSession consumes it
     * once to mark the user registered and open the order sheet.
     */
    private Boolean showBottomSheet = false;
    private String orderId;
    private String itemTitle;
    private String mrpText;
    /**
     * Defaults to 0.0. It is reset to null at the start of each paid bind and stays null when MRP
     * or price is missing. startCheckout sends its string form.
     */
    private Double discount;
    private Double price;
    /**
     * Empty until bindSession builds the cover URL, and reused as the checkout thumbnail.
     */
    private String coverUrl;

    public LiveSessionsLandingPageActivity() {
        super();
        // The two provider lambdas let ViewModelLazy fetch this activity's ViewModelStore and
        // default factory later, when getValue is first called.
        viewModelLazy = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(LiveSessionViewModel.class),
                new ViewModelStoreProvider(this),
                new DefaultViewModelFactoryProvider(this));
        outcomeIcons = new HashMap<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        startTimeMillis = -1;
        discount = 0.0;
        coverUrl = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the session and resources need the activity's context, which the constructor doesn't have yet
        currencySymbol = UserSession.getInstance(this).getCurrencySymbol();
        // A user session with no stored symbol falls back to the app-wide currency string
        // resource.
        if (currencySymbol == null) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }
        // Inflation must come before init and setupListeners, because both touch binding views.
        binding = LiveSessionsLandingBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
        setContentView(getBinding().getRoot());
        // init must run before loadSession so that liveSessionId is already read from the intent.
        // setupListeners runs first so swipe-to-refresh is active from the first load.
        init();
        setupListeners();
        loadSession();
    }

    /**
     * Kotlin-style lateinit accessor. It throws UninitializedPropertyAccessException while binding
     * is null, so the trailing return null is never reached.
     */
    public final LiveSessionsLandingBinding getBinding() {
        LiveSessionsLandingBinding current = binding;
        if (current != null) {
            return current;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(LiveSessionsLandingBinding binding) {
        this.binding = binding;
    }

    /**
     * Putting the same keys again on a later bind overwrites the entries instead of growing the
     * map. The glyph values are handed unchanged to OutcomesAdapter.
     */
    private void populateOutcomeIcons() {
        outcomeIcons.put("OutlineCommunicationBullhorn", "\uE9B3");
        outcomeIcons.put("OutlineCommunicationChat", "\uE9B4");
        outcomeIcons.put("OutlineCommunicationComment", "\uE9B8");
        outcomeIcons.put("OutlineCommunicationEnvelope", "\uE9BC");
        outcomeIcons.put("OutlineCommunicationForward", "\uE9BD");
        outcomeIcons.put("OutlineCommunicationLike", "\uE9BE");
        outcomeIcons.put("OutlineCommunicationPhone", "\uE9C3");
        outcomeIcons.put("OutlineCommunicationReply", "\uE9C4");
        outcomeIcons.put("OutlineCommunicationSend", "\uE9C5");
        outcomeIcons.put("OutlineCommunicationShare", "\uE9C7");
        outcomeIcons.put("OutlineCommunicationUser", "\uE9CB");
        outcomeIcons.put("OutlineCommunicationUserPlus", "\uE9CA");
        outcomeIcons.put("OutlineDevicesBatteryFull", "\uE9A1");
        outcomeIcons.put("OutlineDevicesCamera", "\uE9A7");
        outcomeIcons.put("OutlineDevicesDesktop", "\uE9A8");
        outcomeIcons.put("OutlineDevicesGamepad", "\uE9AA");
        outcomeIcons.put("OutlineDevicesMobilePhone", "\uE9AB");
        outcomeIcons.put("OutlineDevicesMouseAlt", "\uE9AC");
        outcomeIcons.put("OutlineDevicesPrinter", "\uE9AE");
        outcomeIcons.put("OutlineStatusUniversity", "\uE923");
        outcomeIcons.put("OutlineDevicesVideo", "\uE9B1");
        outcomeIcons.put("OutlineDevicesWatch", "\uE9B2");
        outcomeIcons.put("OutlineFilesBook", "\uE986");
        outcomeIcons.put("OutlineFilesBookMark", "\uE985");
        outcomeIcons.put("OutlineFilesClipboard", "\uE988");
        outcomeIcons.put("OutlineFilesCloud", "\uE98D");
        outcomeIcons.put("OutlineFilesCloudCheck", "\uE989");
        outcomeIcons.put("OutlineFilesCloudDownload", "\uE98A");
        outcomeIcons.put("OutlineFilesCloudUpload", "\uE98C");
        outcomeIcons.put("OutlineFilesDocument", "\uE98F");
        outcomeIcons.put("OutlineFilesFiles", "\uE994");
        outcomeIcons.put("OutlineFilesFileUser", "\uE993");
        outcomeIcons.put("OutlineFilesFolder", "\uE99B");
        outcomeIcons.put("OutlineFilesPicture", "\uE99E");
        outcomeIcons.put("OutlineStatusLightbulb", "\uE912");
        outcomeIcons.put("OutlineStatusPresent", "\uE91C");
        outcomeIcons.put("OutlineGeneralAlarm", "\uE96C");
        outcomeIcons.put("OutlineGeneralBag", "\uE96D");
        outcomeIcons.put("OutlineGeneralBank", "\uE96E");
        outcomeIcons.put("OutlineGeneralCalendar", "\uE970");
        outcomeIcons.put("OutlineGeneralCard", "\uE971");
        outcomeIcons.put("OutlineGeneralChartPieAlt", "\uE972");
        outcomeIcons.put("OutlineGeneralClock", "\uE974");
        outcomeIcons.put("OutlineGeneralFlaskAlt", "\uE976");
        outcomeIcons.put("OutlineGeneralHome", "\uE978");
        outcomeIcons.put("OutlineGeneralPalette", "\uE97B");
        outcomeIcons.put("OutlineGeneralPulse", "\uE97C");
        outcomeIcons.put("OutlineGeneralSun", "\uE980");
        outcomeIcons.put("OutlineGeneralShoppingBag", "\uE97D");
        outcomeIcons.put("OutlineGeneralUmbrella", "\uE982");
        outcomeIcons.put("OutlineGeneralWallet", "\uE983");
        outcomeIcons.put("OutlineInterfaceCheck", "\uE94C");
        outcomeIcons.put("OutlineInterfaceHotspot", "\uE956");
        outcomeIcons.put("OutlineInterfaceLayout", "\uE957");
        outcomeIcons.put("OutlineMediaFastForward", "\uE92E");
        outcomeIcons.put("OutlineMediaHeadphone", "\uE930");
        outcomeIcons.put("OutlineMediaMicrophone", "\uE933");
        outcomeIcons.put("OutlineMediaMusic", "\uE934");
        outcomeIcons.put("OutlineMediaShuffle", "\uE937");
        outcomeIcons.put("OutlineMediaVolumeUp", "\uE93C");
        outcomeIcons.put("OutlineNavigationExplore", "\uE926");
        outcomeIcons.put("OutlineNavigationGlobe", "\uE927");
        outcomeIcons.put("OutlineNavigationLocation", "\uE92B");
        outcomeIcons.put("OutlineStatusAward", "\uE900");
        outcomeIcons.put("OutlineStatusBookOpen", "\uE901");
        outcomeIcons.put("OutlineStatusBookmark", "\uE902");
        outcomeIcons.put("OutlineStatusDiamond", "\uE904");
        outcomeIcons.put("OutlineStatusFire", "\uE907");
        outcomeIcons.put("OutlineStatusHeart", "\uE90A");
        outcomeIcons.put("OutlineStatusEye", "\uE906");
        outcomeIcons.put("OutlineStatusInfoCircle", "\uE90C");
        outcomeIcons.put("OutlineStatusKey", "\uE90F");
    }

    /**
     * Sends a GetMeta intent carrying the current login state and liveSessionId. The loaded model
     * reaches this class only as a Success state in renderState, which calls bindSession.
     * Swipe-to-refresh reuses this method.
     */
    private void loadSession() {
        getViewModel().onViewEvent(
                new LiveSessionIntent.GetMeta(getSessionUtility().isLoggedIn(), liveSessionId)
        );
    }

    /**
     * The static helpers take the activity explicitly. The lambdas in setupListeners and
     * bindSession capture the activity and delegate to them.
     */
    private static final void onBackClicked(LiveSessionsLandingPageActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.onBackPressed();
    }

    /**
     * Re-running loadSession leads to a fresh bind. renderState turns off the refresh spinner on
     * every state it receives.
     */
    private static final void onRefreshSession(LiveSessionsLandingPageActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.loadSession();
    }

    private void setupListeners() {
        LiveSessionsLandingPageActivity activity = this;
        binding.backButton.setOnClickListener(v -> onBackClicked(activity, v));
        binding.swipeRefresh.setOnRefreshListener(() -> onRefreshSession(activity));
    }

    /**
     * Caches the session's status, price and registration fields on the activity, then fills every
     * view. It runs on each successful load, so it resets labels it may have set before and
     * consumes the one-shot intent flags near the end.
     */
    private void bindSession(LiveSessionModel session) {
        AppUtils2 utils2 = AppUtils2.INSTANCE;
        // The cover card spans the screen minus 40 dp. For example, with a 1080 px screen and 40
        // dp equal to 110 px, the card is 970 px wide, and the image height is derived from that
        // width by sixteenNineHeight.
        float width = utils2.getScreenWidth(this) - utils2.dpToPx(this, 40f);
        float height = utils2.sixteenNineHeight(width);
        binding.coverCard.getLayoutParams().width = (int) width;
        binding.coverImage.getLayoutParams().height = (int) height;
        zoomResource resource = session.getZoomResource();
        // areEqual against true treats a null flag the same as false. A missing zoom resource or
        // an unknown recording state therefore counts as not completed.
        recordingCompleted = resource != null ? Intrinsics.areEqual(resource.getRecordingCompleted(), true) : false;
        isPaid = Intrinsics.areEqual(session.isPaid(), true);
        // Only paid sessions replace the symbol from the session currency. Free sessions keep the
        // value chosen in onCreate, and that value still feeds priceText.
        if (isPaid) {
            currency = session.getCurrency();
            currencySymbol = AppUtils.getCurrencySymbol(currency);
            Intrinsics.checkNotNullExpressionValue(currencySymbol, "getCurrencySymbol(liveSessionCurrency)");
        }
        isUserRegistered = Intrinsics.areEqual(session.getUserRegistered(), true);
        // Login state is re-read on every bind so a login that happened elsewhere is reflected
        // after a refresh.
        isLoggedIn = getSessionUtility().isLoggedIn();
        priceText = currencySymbol + session.getPrice();
        sessionStatus = session.getSessionStatus();
        // Parsed with dateFormat and kept in milliseconds for RegistrationHelper's time checks.
        startTimeMillis = AppUtils.parseIsoDateMillis(session.getStartTime(), dateFormat);
        ImagePicker imagePicker = ImagePicker.instance;
        // The same URL is loaded into the cover image and later sent as the checkout thumbnail.
        coverUrl = imagePicker.buildBaseUrl(session.getCoverPath());
        // Loads with the last two parameters left at their Kotlin defaults (mask 12)
        ImagePicker.loadCourseImage$default(imagePicker, binding.coverImage, coverUrl, 0, false, 12, null);
        Chip chip = binding.genericChip;
        Intrinsics.checkNotNullExpressionValue(chip, "binding.genericChip");
        // The batch is full when the limit is enabled and registrations have reached the size, for
        // example 50 registrations against a size of 50. A disabled limit never counts as full,
        // whatever the counts are.
        if (Intrinsics.areEqual(session.getBatchLimit(), true)
                && session.getRegistrations() >= session.getBatchSize()) {
            isBatchFull = true;
            // Registered users in a full batch are pointed to the community, and others are
            // offered a notification for a later session. handleRegisterAction matches these exact
            // strings.
            if (isUserRegistered) {
                binding.registerBtn.setText(getString(R.string.claim_invite_to_community));
                binding.hurryUpLabel.setText("Start learning with the members");
            } else {
                binding.registerBtn.setText(getString(R.string.get_notified_for_upcoming_session));
                binding.hurryUpLabel.setText("Batch size is full");
            }
            // An expired full batch shows the lapsed chip and sets isLapsed, which later hides the
            // bottom bar. A full batch that has not expired shows the closed chip only to users
            // who are not registered.
            if (SessionStatus.Companion.fromValue(sessionStatus) == SessionStatus.EXPIRED) {
                chip.setText("Session lapsed");
                chip.setTextColor(getColor(R.color.textColorPrimary));
                chip.setChipBackgroundColorResource(R.color.white);
                chip.setChipStrokeColorResource(R.color.white);
                chip.setChipIconResource(R.drawable.ic_lapsed_session);
                chip.setVisibility(View.VISIBLE);
                isLapsed = true;
            } else {
                chip.setText("Registrations closed");
                chip.setTextColor(getColor(R.color.textColorPrimary));
                chip.setChipBackgroundColorResource(R.color.white);
                chip.setChipStrokeColorResource(R.color.white);
                chip.setChipIconResource(R.drawable.ic_lapsed_session);
                if (isUserRegistered) {
                    chip.setVisibility(View.GONE);
                } else {
                    chip.setVisibility(View.VISIBLE);
                }
            }
        } else if (sessionStatus != null) {
            RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
            registrationHelper.applyRegistrationState(this, chip, recordingCompleted, sessionStatus, startTimeMillis);
        }
        // Skipped for full batches because the button text was already chosen above. priceText was
        // assigned a few lines earlier, so checkNotNull passes here.
        if (!isBatchFull && sessionStatus != null) {
            MaterialButton registerBtn = binding.registerBtn;
            Intrinsics.checkNotNullExpressionValue(registerBtn, "binding.registerBtn");
            AppCompatTextView hurryUp = binding.hurryUpLabel;
            Intrinsics.checkNotNullExpressionValue(hurryUp, "binding.hurryUpLabel");
            boolean recordingCompleted = this.recordingCompleted;
            boolean isPaid = this.isPaid;
            boolean isUserRegistered = this.isUserRegistered;
            String priceText = this.priceText;
            Intrinsics.checkNotNull(priceText);
            RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
            registrationHelper.bindButtonState(this, registerBtn, hurryUp, recordingCompleted, isPaid, isUserRegistered, priceText, sessionStatus, startTimeMillis);
        }
        LiveSessionsLandingPageActivity activity = this;
        // Replaces any listener set by a previous bind. A tap reads the button's current text, so
        // the action follows whatever label the helper or the full-batch branch wrote.
        binding.registerBtn.setOnClickListener(v -> onRegisterClicked(activity, v));
        // The registered section appears for logged-in, registered users. For an expired session,
        // their chip also opens the lapsed tooltip.
        if (getSessionUtility().isLoggedIn() && Intrinsics.areEqual(session.getUserRegistered(), true)) {
            if (SessionStatus.Companion.fromValue(sessionStatus) == SessionStatus.EXPIRED) {
                binding.genericChip.setOnClickListener(v -> onLapsedClicked(activity, v));
            }
            binding.registeredLayout.setVisibility(View.VISIBLE);
        } else {
            binding.registeredLayout.setVisibility(View.GONE);
        }
        itemTitle = session.getTitle();
        binding.titleLabel.setText(session.getTitle());
        TextView dateView = binding.dateLabel;
        String startTime = session.getStartTime();
        // A missing start time clears the date label.
        dateView.setText(startTime != null
                ? AppUtils.formatIsoDateWithPattern(startTime, "dd MMMM yyyy") : null);
        TextView timeView = binding.timeLabel;
        // The time label is built as the start time, " to ", then the end time, each formatted as
        // hh:mm a.
        StringBuilder builder = new StringBuilder();
        String sessionStart = session.getStartTime();
        builder.append(sessionStart != null
                ? AppUtils.formatIsoDateWithPattern(sessionStart, "hh:mm a") : null).append(" to ");
        String endTime = session.getEndTime();
        timeView.setText(builder
                .append(endTime != null
                        ? AppUtils.formatIsoDateWithPattern(endTime, "hh:mm a") : null)
                .toString());
        CharSequence desc = session.getDescription();
        // Null and empty descriptions both count as absent. In that case no WebView load happens,
        // and the layout update is scheduled at the end of this method instead of from
        // onPageFinished.
        boolean isDescEmpty = desc == null || desc.length() == 0;
        hasDescription = !isDescEmpty;
        if (hasDescription) {
            loadDescription(session.getDescription());
        }
        // These are reset on every bind, so a refresh that removes the discount does not leave an
        // old MRP, percentage or strikethrough. The strikethrough is cleared by ANDing with the
        // inverted flag.
        binding.mrpLabel.setText("");
        binding.discountLabel.setText("");
        binding.mrpLabel.setPaintFlags(binding.mrpLabel.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (Intrinsics.areEqual(session.isPaid(), true)) {
            discount = null;
            if (session.getMrp() != null && session.getPrice() != null) {
                discount = utils2.calculateDiscountPercent(session.getMrp().doubleValue(), session.getPrice().doubleValue());
            }
            // A discount above 0 shows a struck-through MRP beside the price. The percentage label
            // appears only from 1 upward and is rounded: 12.6 shows 13 plus the localized suffix,
            // while 0.4 shows no percentage.
            if (discount != null && discount > 0) {
                binding.priceLabel.setText(currencySymbol + session.getPrice());
                binding.mrpLabel.setText(currencySymbol + session.getMrp());
                binding.mrpLabel.setPaintFlags(binding.mrpLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (discount >= 1) {
                    binding.discountLabel.setText("" + Math.round(discount) + getApplicationLevel().getLocalizedString(R.string.percent_off_post, "percent_off_post"));
                }
            } else {
                binding.priceLabel.setText(currencySymbol + session.getPrice());
            }
            // Stored for startCheckout, which sends the price as a number and the MRP as text.
            price = session.getPrice();
            mrpText = String.valueOf(session.getMrp());
        } else {
            binding.priceLabel.setText(getApplicationLevel().getLocalizedString(R.string.free, "free"));
        }
        ArrayList<Outcome> outcomes = session.getOutcomes();
        // Icons are populated only when there are outcomes to show.
        if (outcomes == null || outcomes.isEmpty()) {
            hasOutcomes = false;
        } else {
            hasOutcomes = true;
            populateOutcomeIcons();
            // A new vertical list and adapter are built on every bind with outcomes.
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                    this, LinearLayoutManager.VERTICAL, false);
            OutcomesAdapter adapter = new OutcomesAdapter(this, outcomeIcons, outcomes);
            RecyclerView recyclerView = binding.outcomesList;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        ArrayList<Testimonial> testimonials = session.getTestimonials();
        if (testimonials == null || testimonials.isEmpty()) {
            hasTestimonials = false;
        } else {
            hasTestimonials = true;
            // Testimonials and hosts use pagers backed by the fragment manager, each paired with
            // its indicator. setClipToPadding(false) lets neighbouring pages draw into the
            // padding.
            TestimonialsPagerAdapter adapter = new TestimonialsPagerAdapter(getSupportFragmentManager(), testimonials);
            binding.testimonialSlider.setClipToPadding(false);
            binding.testimonialSlider.setAdapter(adapter);
            binding.testimonialIndicator.setViewPager(binding.testimonialSlider);
        }
        ArrayList<Host> hosts = session.getHosts();
        if (hosts == null || hosts.isEmpty()) {
            hasHosts = false;
        } else {
            hasHosts = true;
            HostsPagerAdapter adapter = new HostsPagerAdapter(getSupportFragmentManager(), hosts);
            binding.hostsSlider.setClipToPadding(false);
            binding.hostsSlider.setAdapter(adapter);
            binding.hostsIndicator.setViewPager(binding.hostsSlider);
        }
        // Deferred register action from the intent. It runs only for users who are not registered
        // when the batch has room, and it uses the label just bound to the button as if that label
        // had been tapped. sessionStatus must be non-null here or checkNotNull throws.
        if (Intrinsics.areEqual(triggerRegistration, true)
                && !isUserRegistered && !isBatchFull) {
            triggerRegistration = false;
            boolean isLoggedIn = getSessionUtility().isLoggedIn();
            boolean recordingCompleted = this.recordingCompleted;
            boolean isPaid = this.isPaid;
            boolean isUserRegistered = this.isUserRegistered;
            String priceText = this.priceText;
            Intrinsics.checkNotNull(priceText);
            String sessionStatus = this.sessionStatus;
            Intrinsics.checkNotNull(sessionStatus);
            handleRegisterAction(isLoggedIn, recordingCompleted, isPaid, isUserRegistered,
                    priceText, sessionStatus, startTimeMillis, binding.registerBtn.getText().toString());
        } else if (Intrinsics.areEqual(showBottomSheet, true)) {
            showBottomSheet = false;
            isUserRegistered = true;
            getSessionUtility().setLoginStatus("loggedIn");
            RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
            String registerLabel = registrationHelper.getRegisterLabel(
                    this, recordingCompleted, isPaid, true, priceText,
                    sessionStatus, startTimeMillis);
            binding.registeredLayout.setVisibility(View.VISIBLE);
            if (Intrinsics.areEqual(registerLabel, "hide")) {
                binding.registerBtn.setVisibility(View.GONE);
                binding.hurryUpLabel.setVisibility(View.GONE);
            } else {
                binding.registerBtn.setVisibility(View.VISIBLE);
                binding.hurryUpLabel.setVisibility(View.VISIBLE);
                if (orderId != null) {
                    showOrderSheet(orderId, registerLabel);
                }
            }
        }
        // When there is a description, onPageFinished schedules this instead, so sections appear
        // only after the page has rendered.
        if (!hasDescription) {
            scheduleLayoutUpdate();
        }
    }

    /**
     * Reads the cached state at tap time. checkNotNull throws if no session has bound yet or the
     * bound session had no status.
     */
    private static final void onRegisterClicked(LiveSessionsLandingPageActivity activity,
                                                View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean isLoggedIn = activity.getSessionUtility().isLoggedIn();
        boolean recordingCompleted = activity.recordingCompleted;
        boolean isPaid = activity.isPaid;
        boolean isUserRegistered = activity.isUserRegistered;
        String priceText = activity.priceText;
        Intrinsics.checkNotNull(priceText);
        String sessionStatus = activity.sessionStatus;
        Intrinsics.checkNotNull(sessionStatus);
        activity.handleRegisterAction(isLoggedIn, recordingCompleted, isPaid, isUserRegistered,
                priceText, sessionStatus, activity.startTimeMillis, activity.getBinding().registerBtn.getText().toString());
    }

    private static final void onLapsedClicked(LiveSessionsLandingPageActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.showLapsedTooltip();
    }

    /**
     * Chooses the action by comparing buttonLabel with localized strings, so labels written
     * elsewhere must match these resources exactly; a label that matches nothing does nothing.
     * isLoggedIn decides between registering directly and showing the payment dialog. The status,
     * price and time parameters rebuild the label after a free registration.
     */
    private void handleRegisterAction(boolean isLoggedIn, boolean recordingCompleted, boolean isPaid,
                                      boolean isUserRegistered, String priceText, String sessionStatus, long startTimeMillis, String buttonLabel) {
        MaterialButton registerBtn = binding.registerBtn;
        Intrinsics.checkNotNullExpressionValue(registerBtn, "binding.registerBtn");
        // Binds the button to the progress-button library before the showProgress and hideProgress
        // calls further down.
        ProgressButtonHolderKt.bindProgressButton(this, registerBtn);
        if (Intrinsics.areEqual(buttonLabel, getString(R.string.join_now))) {
            // "Join now" asks the store API for meeting details and opens the meeting with them,
            // but only while liveSessionId is set.
            StoreApi.INSTANCE.fetchZoomMeeting(liveSessionId, new StoreApi.ZoomMeetingInfoCallback() {

                @Override
                public void onError(ApiErrorInfo error) {
                    throw new NotImplementedError("An operation is not implemented: Not yet implemented");
                }

                @Override
                public void onResponse(ZoomMeetingResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    String id = liveSessionId;
                    if (id != null) {
                        openZoomMeeting(id, response);
                    }
                }
            });
        } else if (Intrinsics.areEqual(buttonLabel, getString(R.string.watch_recording))) {
            // Recording playback builds an HLS playlist URL from the session id, with the app's
            // session id, user id and organisation id as query parameters. The player opens with
            // downloads, discussion and forced completion off and the watermark on.
            Intent intent = new Intent(this, ExoPlayerActivity.class);
            intent.setData(Uri.parse(
                    "https://media-server.example/readerapi/livesession/" + liveSessionId
                            + "/index.m3u8?mobile=mobile&os=android&authToken="
                            + getApplicationLevel().getSessionId() + "&userId="
                            + getApplicationLevel().getUserId() + "&orgId="
                            + getApplicationLevel().getOrganisationId())
            );
            intent.putExtra("FORCE_VIDEO_COMPLETION", false);
            intent.putExtra("IS_DOWNLOADED", false);
            intent.putExtra("INDEX", "disable");
            intent.putExtra("IS_COMPLETED", false);
            intent.putExtra("COURSE_ID", "");
            intent.putExtra("COURSE_TYPE", "");
            intent.putExtra("SEEK_TO", 0);
            intent.putExtra("ITEM_TITLE", itemTitle);
            intent.putExtra("IS_SAMPLE", false);
            intent.putExtra("ALLOW_DISCUSSION", false);
            intent.putExtra("ITEM_DESCRIPTION", "");
            intent.putExtra("ALLOW_WATER_MARK", true);
            intent.putExtra("ITEM_ID", liveSessionId);
            intent.putExtra("IS_ITEM_DOWNLOADED", false);
            intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
            intent.putExtra("is_live_session", true);
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            startActivity(intent);
        } else if (Intrinsics.areEqual(buttonLabel, getString(R.string.join_waiting_room))) {
            // The waiting-room label only shows a message; nothing opens before the session
            // starts.
            Toast.makeText(
                    getApplicationContext(),
                    "You will be able to join the session, once it is started",
                    Toast.LENGTH_LONG
            ).show();
        } else if (Intrinsics.areEqual(buttonLabel, getString(R.string.claim_invite_to_community))) {
            Intent intent = new Intent(this, MessageActivity.class);
            startActivity(intent);
        } else if (Intrinsics.areEqual(buttonLabel, getString(R.string.claim_free_seat))
                || Intrinsics.areEqual(buttonLabel, getString(R.string.access_free_recording))) {
            if (isLoggedIn) {
                // The pressed state, spinner and disabled button block repeat taps until the
                // callback below restores them.
                binding.registerBtn.setPressed(true);
                MaterialButton btn = binding.registerBtn;
                Intrinsics.checkNotNullExpressionValue(btn, "binding.registerBtn");
                DrawableButtonExtensionsKt.showProgress(btn, ProgressButtonStyle.INSTANCE);
                binding.registerBtn.setEnabled(false);
                StoreApi.INSTANCE.addLiveSession(liveSessionId, getSessionUtility().getUserId(),
                        new StoreApi.KeyedStringCallback() {

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Intrinsics.checkNotNullParameter(response, "response");
                                getSessionUtility().setLoginStatus("loggedIn");
                                JSONObject jsonRes = new JSONObject(response);
                                // A response with ORDERID means registration succeeded: the user
                                // is marked registered and the label is recomputed. A "hide" label
                                // removes the button; any other label becomes the button text and
                                // opens the order sheet for that order id.
                                if (jsonRes.has("ORDERID")) {
                                    setRegistered(true);
                                    RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
                                    String registerLabel = registrationHelper.getRegisterLabel(
                                            LiveSessionsLandingPageActivity.this, recordingCompleted,
                                            isPaid, true, priceText, sessionStatus, startTimeMillis
                                    );
                                    binding.registeredLayout.setVisibility(View.VISIBLE);
                                    if (Intrinsics.areEqual(registerLabel, "hide")) {
                                        MaterialButton btn = binding.registerBtn;
                                        Intrinsics.checkNotNullExpressionValue(btn, "binding.registerBtn");
                                        DrawableButtonExtensionsKt.hideProgress(btn, "");
                                        binding.registerBtn.setVisibility(View.GONE);
                                        binding.hurryUpLabel.setVisibility(View.GONE);
                                    } else {
                                        MaterialButton btn = binding.registerBtn;
                                        Intrinsics.checkNotNullExpressionValue(btn, "binding.registerBtn");
                                        DrawableButtonExtensionsKt.hideProgress(btn, registerLabel);
                                        showOrderSheet(jsonRes.getString("ORDERID"), registerLabel);
                                    }
                                } else if (jsonRes.has("message")) {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            jsonRes.getString("message"),
                                            Toast.LENGTH_LONG
                                    ).show();
                                    MaterialButton btn = binding.registerBtn;
                                    Intrinsics.checkNotNullExpressionValue(btn, "binding.registerBtn");
                                    DrawableButtonExtensionsKt.hideProgress(btn, buttonLabel);
                                }
                                // Both response branches end here, re-enabling the button for
                                // another tap.
                                binding.registerBtn.setPressed(false);
                                binding.registerBtn.setEnabled(true);
                            }

                            @Override
                            public void onError(ApiErrorInfo error) {
                                MaterialButton btn = binding.registerBtn;
                                Intrinsics.checkNotNullExpressionValue(btn, "binding.registerBtn");
                                DrawableButtonExtensionsKt.hideProgress(btn, buttonLabel);
                                binding.registerBtn.setPressed(false);
                                binding.registerBtn.setEnabled(true);
                                Toast.makeText(
                                        getApplicationContext(),
                                        getApplicationLevel().getLocalizedString(R.string.somethingwentwrong,
                                                "somethingwentwrong"),
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        });
            } else {
                showPaymentDialog();
            }
        } else if (Intrinsics.areEqual(buttonLabel, getString(R.string.paid_registration_label, priceText))
                || Intrinsics.areEqual(buttonLabel, getString(R.string.paid_recording_label, priceText))) {
            startCheckout();
        } else if (Intrinsics.areEqual(buttonLabel, getString(R.string.get_notified_for_upcoming_session))) {
            if (isLoggedIn) {
                Intent intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
            } else {
                showPaymentDialog();
            }
        }
    }

    /**
     * The sheet title carries the order id and the body comes from RegistrationHelper for the
     * given label. This activity is set as the sheet's listener.
     */
    private void showOrderSheet(String orderId, String buttonLabel) {
        RegistrationHelper registrationHelper = RegistrationHelper.INSTANCE;
        String summary = registrationHelper.getOrderSummary(this, buttonLabel);
        OrderSummaryDialog bottomSheet = OrderSummaryDialog.Companion.newInstance(
                "Order id: " + orderId, buttonLabel, summary
        );
        bottomSheet.setListener(this);
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
    }

    /**
     * Without a session id, no dialog is created and nothing is shown.
     */
    private void showPaymentDialog() {
        String id = liveSessionId;
        PaymentDialog paymentDialog = null;
        if (id != null) {
            paymentDialog = PaymentDialog.Companion.newInstance(id, false);
        }
        if (paymentDialog != null) {
            paymentDialog.setListener(this);
        }
        if (paymentDialog != null) {
            paymentDialog.show(getSupportFragmentManager(), paymentDialog.getTag());
        }
    }

    /**
     * Shows a tooltip below the anchor view that hides after 3000 ms or on tap.
     */
    private void showLapsedTooltip() {
        ViewTooltip.on(this, binding.tooltipAnchor)
                .autoHide(true, 3000)
                .color(getResources().getColor(R.color.textColorPrimary))
                .corner(30)
                .clickToHide(true)
                .position(ViewTooltip.Position.BOTTOM)
                .withShadow(false)
                .text(getApplicationLevel().getLocalizedString(R.string.lapsed_session_tooltip_text,
                        "lapsed_session_tooltip_text"))
                .show();
    }

    /**
     * Renders the HTML description in the WebView. Colors come from resources, CSS comes from a
     * raw resource plus inline rules, and the page loads with the organisation domain as its base
     * URL, so relative links resolve against it.
     */
    private void loadDescription(String desc) {
        // Masks off alpha to get an RGB hex: 0xFF1A2B3C becomes #1a2b3c. This value sets the page
        // background and the next one sets the text color.
        String textColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary99) & 0xffffff);
        String hexColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorNeutral30) & 0xffffff);
        WebView webView = binding.txtDescription;
        Intrinsics.checkNotNullExpressionValue(webView, "binding.txtDescription");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "mShortDescriptionWebView.settings");
        // JavaScript is on while file and content access are off. LOAD_NO_CACHE makes subresources
        // load from the network each time instead of from the cache.
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLoadsImagesAutomatically(true);
        webView.setLongClickable(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // This client reports page completion back to the activity and sends every tapped link out
        // of the WebView.
        webView.setWebViewClient(new LiveSessionWebViewClient(this));
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String css = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.course_activity_css);
            Intrinsics.checkNotNullExpressionValue(is, "resources.openRawResourc….raw.course_activity_css)");
            byte[] buffer;
            int len = 0;
            try {
                // The buffer is sized from available(). The loop reads until the buffer is full or
                // read returns no more bytes, and only the first len bytes are decoded as UTF-8.
                buffer = new byte[is.available()];
                int n;
                while (len < buffer.length && (n = is.read(buffer, len, buffer.length - len)) > 0) {
                    len += n;
                }
            } finally {
                is.close();
            }
            // These inline rules come after the raw CSS in the same style tag, so they win for the
            // same selectors. They set the page background, a font bundled in app assets, 14px
            // justified text and the text color.
            String cssContent = "html, body{\nbackground-color : " + textColor + ";\n}\n"
                    + "@font-face {\n    font-family: MyFont;\n"
                    + "    src: url(\"file:///android_asset/fonts/manrope_medium.ttf\")\n}\n"
                    + "body {\n    font-family: MyFont;\n"
                    + "    font-size: 14px;\n"
                    + "    text-align: justify;"
                    + "    color: " + hexColor + ";\n}";
            String cssString = StringsKt.trimIndent("<style type=\"text/css\">"
                    + new String(buffer, 0, len, Charsets.UTF_8) + cssContent + "</style>");
            // The pattern matches a backslash followed by a double quote, and each match becomes
            // &quot;.
            Pattern pattern = Pattern.compile("\\\\\"");
            Matcher matcher = pattern.matcher(cssString);
            css = matcher.replaceAll("&quot;");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String html = "<html><head><meta name=\"viewport\" "
                + "content=\"width=device-width, user-scalable=no, initial-scale=1\"/ "
                + "http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">"
                + css + "</head><body>" + desc + "</body></html>";
        String orgDomain = getApplicationLevel().getDomainName();
        Intrinsics.checkNotNullExpressionValue(orgDomain, "orgDomain");
        if (!StringsKt.contains(orgDomain, "http", false)) {
            orgDomain = "https://" + orgDomain;
        }
        webView.loadDataWithBaseURL(orgDomain, html, "text/html", "UTF-8", null);
    }

    /**
     * Posts the reveal to the main thread after 1000 ms. It is called once per bind when there is
     * no description, and otherwise once per finished WebView page. Each post runs the same
     * visibility pass, so repeats give the same result.
     */
    public final void scheduleLayoutUpdate() {
        Runnable updateTask = () -> updateViewVisibility(LiveSessionsLandingPageActivity.this);
        new Handler(Looper.getMainLooper()).postDelayed(updateTask, 1000);
    }

    /**
     * Hides the loading view and shows each optional section only when its flag is set. The cover,
     * title, info and price blocks are always shown, and the bottom bar stays hidden for a lapsed
     * session.
     */
    private static final void updateViewVisibility(LiveSessionsLandingPageActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.binding.loadingLayout.getRoot().setVisibility(View.GONE);
        if (activity.hasDescription) {
            activity.binding.txtDescription.setVisibility(View.VISIBLE);
            activity.binding.descriptionLabel.setVisibility(View.VISIBLE);
        } else {
            activity.binding.txtDescription.setVisibility(View.GONE);
            activity.binding.descriptionLabel.setVisibility(View.GONE);
        }
        if (activity.hasOutcomes) {
            activity.binding.outcomesLabel.setVisibility(View.VISIBLE);
            activity.binding.outcomesList.setVisibility(View.VISIBLE);
        } else {
            activity.binding.outcomesLabel.setVisibility(View.GONE);
            activity.binding.outcomesList.setVisibility(View.GONE);
        }
        if (activity.hasTestimonials) {
            activity.binding.testimonialsLabel.setVisibility(View.VISIBLE);
            activity.binding.testimonialSlider.setVisibility(View.VISIBLE);
            activity.binding.testimonialIndicator.setVisibility(View.VISIBLE);
        } else {
            activity.binding.testimonialsLabel.setVisibility(View.GONE);
            activity.binding.testimonialSlider.setVisibility(View.GONE);
            activity.binding.testimonialIndicator.setVisibility(View.GONE);
        }
        if (activity.hasHosts) {
            activity.binding.hostsLabel.setVisibility(View.VISIBLE);
            activity.binding.hostsSlider.setVisibility(View.VISIBLE);
            activity.binding.hostsIndicator.setVisibility(View.VISIBLE);
        } else {
            activity.binding.hostsLabel.setVisibility(View.GONE);
            activity.binding.hostsSlider.setVisibility(View.GONE);
            activity.binding.hostsIndicator.setVisibility(View.GONE);
        }
        if (activity.isLapsed) {
            activity.binding.bottomLayout.setVisibility(View.GONE);
        } else {
            activity.binding.bottomLayout.setVisibility(View.VISIBLE);
        }
        activity.binding.coverCard.setVisibility(View.VISIBLE);
        activity.binding.titleLabel.setVisibility(View.VISIBLE);
        activity.binding.sessionInfoLayout.setVisibility(View.VISIBLE);
        activity.binding.priceLayout.setVisibility(View.VISIBLE);
        activity.binding.txtDescription.setVisibility(activity.hasDescription ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks a payment gateway and key for the session currency, builds a one-item cart entity,
     * hands it to order details and closes this page. Multi-currency settings win when the user's
     * country has an entry with a matching currency code. Otherwise the default gateway is used,
     * but only if the user's currency code equals the session currency.
     */
    private void startCheckout() {
        try {
            boolean isPaymentAvailable = false;
            String countryCode = getSessionUtility().getCountryCode();
            String paymentCurrencyCode = getSessionUtility().getCurrencyCode();
            String paymentGateway = "";
            JSONObject paymentSettingsJson = getSessionUtility().getPaymentConfig();
            String pubKey = null;
            // For example, countryCode IN whose multiCurrencyValues entry has a currencyCode equal
            // to the session currency takes this branch. A missing country entry or a different
            // code falls through to the default.
            if (paymentSettingsJson.optBoolean("multiCurrencySupport", false)
                    && paymentSettingsJson.has("multiCurrencyValues")
                    && paymentSettingsJson.getJSONObject("multiCurrencyValues").has(countryCode)
                    && Intrinsics.areEqual(
                    paymentSettingsJson.getJSONObject("multiCurrencyValues")
                            .getJSONObject(countryCode).getString("currencyCode"),
                    currency)) {
                isPaymentAvailable = true;
                paymentCurrencyCode = paymentSettingsJson.getJSONObject("multiCurrencyValues")
                        .getJSONObject(countryCode).getString("currencyCode");
                paymentGateway = paymentSettingsJson.getJSONObject("multiCurrencyValues")
                        .getJSONObject(countryCode).getString("paymentGateway");
                // With this feature flag on, keys come from the top-level settings. Otherwise they
                // come from the countryPG entry for the country, and a missing entry throws
                // JSONException.
                if (getSessionUtility().isFeatureEnabled("graphyPG")) {
                    // Gateway names are matched case-insensitively. Any other gateway leaves
                    // pubKey null.
                    if (StringsKt.equals(paymentGateway, "stripe", true)) {
                        pubKey = paymentSettingsJson.getString("stripePubKey");
                    } else if (StringsKt.equals(paymentGateway, "razorpay", true)) {
                        pubKey = paymentSettingsJson.getString("razorpayKeyId");
                    }
                } else {
                    JSONObject countryPGJson = paymentSettingsJson.getJSONObject("countryPG")
                            .getJSONObject(countryCode);
                    if (StringsKt.equals(paymentGateway, "stripe", true)) {
                        pubKey = countryPGJson != null ? countryPGJson.getString("stripePubKey") : null;
                    } else if (StringsKt.equals(paymentGateway, "razorpay", true)) {
                        pubKey = countryPGJson != null ? countryPGJson.getString("razorpayKeyId") : null;
                    }
                }
            }
            // Fallback: the default gateway name is accepted only when the user's currency code
            // equals the session currency, for example both USD.
            if (!isPaymentAvailable) {
                paymentGateway = paymentSettingsJson.optString("paymentGateway", "");
                if (Intrinsics.areEqual(paymentCurrencyCode, currency)) {
                    isPaymentAvailable = true;
                    if (StringsKt.equals(paymentGateway, "stripe", true)) {
                        pubKey = paymentSettingsJson.getString("stripePubKey");
                    } else if (StringsKt.equals(paymentGateway, "razorpay", true)) {
                        pubKey = paymentSettingsJson.getString("razorpayKeyId");
                    }
                }
            }
            // When neither path matched, a toast is shown and the user stays on this page.
            if (!isPaymentAvailable) {
                UiUtils.showShortToast("Payment gateway is not integrated.");
                return;
            }
            // One cart item with quantity "1". Its description repeats the title.
            JSONObject item = new JSONObject();
            item.put("type", "livesession");
            item.put("price", price);
            item.put("mrp", mrpText);
            item.put("discount", String.valueOf(discount));
            item.put("id", liveSessionId);
            item.put("title", itemTitle);
            item.put("description", itemTitle);
            item.put("isSubscription", false);
            item.put("quantity", "1");
            ShoppingCartOrderEntity entity = new ShoppingCartOrderEntity();
            entity.setItemJsonObject(item.toString());
            entity.setDiscount(String.valueOf(discount));
            entity.setItemName(itemTitle);
            entity.setMrp(mrpText);
            entity.setSubTotal(String.valueOf(price));
            entity.setItemId(liveSessionId);
            entity.setItemType("livesession");
            entity.setCourseType("");
            entity.setThumbnailUrl(coverUrl);
            entity.setPublisher("");
            entity.setTitle(itemTitle);
            entity.setCategory("");
            entity.setHasPhysicalGoods(false);
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            // The new intent replaces this activity's own intent before the extras are added and
            // it is launched. finish then closes the landing page.
            setIntent(intent);
            getIntent().putExtra("ITEM", entity);
            getIntent().putExtra("PAYMENT_GATEWAY", paymentGateway);
            getIntent().putExtra("currency_code", paymentCurrencyCode);
            getIntent().putExtra("CURRENCY_SYMBOL", currencySymbol);
            getIntent().putExtra("payment_gateway_key", pubKey);
            startActivity(getIntent());
            finish();
        } catch (JSONException e) {
            // The JSON lookups above throw JSONException for missing keys, and it is rethrown
            // unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original exception propagates unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // sees the path end.
        throw (T) thrown;
    }

    @Override
    public LiveSessionViewModel getViewModel() {
        // The first call creates or fetches the view model through viewModelLazy.
        return (LiveSessionViewModel) viewModelLazy.getValue();
    }

    @Override
    public void renderState(LiveSessionViewState viewState) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        // Every state stops the swipe-refresh spinner, and a null payload is ignored.
        binding.swipeRefresh.setRefreshing(false);
        ViewStateData data = viewState.getData();
        if (data == null) return;
        if (data instanceof ViewStateData.Success) {
            LiveSessionModel session = ((ViewStateData.Success) data).getSession();
            bindSession(session);
        } else if (data instanceof ViewStateData.Loading) {
            binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
            binding.coverCard.setVisibility(View.INVISIBLE);
            binding.titleLabel.setVisibility(View.INVISIBLE);
            binding.sessionInfoLayout.setVisibility(View.INVISIBLE);
            binding.priceLayout.setVisibility(View.INVISIBLE);
            binding.descriptionLabel.setVisibility(View.INVISIBLE);
            binding.txtDescription.setVisibility(View.INVISIBLE);
            binding.outcomesLabel.setVisibility(View.INVISIBLE);
            binding.outcomesList.setVisibility(View.INVISIBLE);
            binding.testimonialsLabel.setVisibility(View.INVISIBLE);
            binding.bottomLayout.setVisibility(View.INVISIBLE);
        } else if (data instanceof ViewStateData.Loaded) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
            binding.coverCard.setVisibility(View.VISIBLE);
            binding.titleLabel.setVisibility(View.VISIBLE);
            binding.sessionInfoLayout.setVisibility(View.VISIBLE);
            binding.priceLayout.setVisibility(View.VISIBLE);
            binding.descriptionLabel.setVisibility(View.VISIBLE);
            binding.txtDescription.setVisibility(View.VISIBLE);
            binding.outcomesLabel.setVisibility(View.VISIBLE);
            binding.outcomesList.setVisibility(View.VISIBLE);
            binding.testimonialsLabel.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flags depend on whether the extras are present, not on their values. ORDER_ID is read
     * only together with show_bottom_sheet.
     */
    private void init() {
        liveSessionId = getIntent().getStringExtra("ITEM_ID");
        if (getIntent() != null && getIntent().hasExtra("trigger_registration")) {
            triggerRegistration = true;
        }
        if (getIntent() != null && getIntent().hasExtra("show_bottom_sheet")) {
            showBottomSheet = true;
            orderId = getIntent().getStringExtra("ORDER_ID");
        }
    }

    @Override
    public void onButtonClick(String buttonLabel) {
        Intrinsics.checkNotNullParameter(buttonLabel, "buttonLabel");
        boolean isLoggedIn = getSessionUtility().isLoggedIn();
        boolean recordingCompleted = this.recordingCompleted;
        boolean isPaid = this.isPaid;
        boolean isUserRegistered = this.isUserRegistered;
        String priceText = this.priceText;
        Intrinsics.checkNotNull(priceText);
        String sessionStatus = this.sessionStatus;
        Intrinsics.checkNotNull(sessionStatus);
        handleRegisterAction(isLoggedIn, recordingCompleted, isPaid, isUserRegistered,
                priceText, sessionStatus, startTimeMillis, buttonLabel);
    }

    /**
     * Static nested client that holds the activity. It triggers the delayed reveal when a page
     * finishes and keeps all link taps out of the description WebView.
     */
    public static final class LiveSessionWebViewClient extends WebViewClient {
        private final LiveSessionsLandingPageActivity activity;

        public LiveSessionWebViewClient(LiveSessionsLandingPageActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.scheduleLayoutUpdate();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intrinsics.checkNotNull(url);
            if (AppUtils.openMailOrPhoneLink(activity, url)) {
                return true;
            }
            if (!StringsKt.startsWith(url, "https://", false)
                    && !StringsKt.startsWith(url, "http://", false)) {
                url = "http://" + url;
            }
            // Case-sensitive substring check. The named browser package is tried first; on
            // ActivityNotFoundException the package is cleared so the system picks any handler.
            if (StringsKt.contains(url, "zoom", false)) {
                Intent zoomIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                zoomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                zoomIntent.setPackage("com.android.chrome");
                try {
                    activity.startActivity(zoomIntent);
                } catch (ActivityNotFoundException e) {
                    zoomIntent.setPackage(null);
                    activity.startActivity(zoomIntent);
                }
            } else {
                // When buildCustomTabIntent returns null, the link opens in NewsLinkActivity with
                // an empty title and a slide transition.
                CustomTabsIntent launcher = AppUtils.buildCustomTabIntent(activity);
                if (launcher != null) {
                    launcher.launchUrl(activity, Uri.parse(url));
                } else {
                    Intent webIntent = new Intent(activity, NewsLinkActivity.class);
                    webIntent.putExtra("TITLE", "");
                    webIntent.setData(Uri.parse(url));
                    activity.startActivity(webIntent);
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
            return true;
        }
    }

    /**
     * Called after a successful free registration, so later label and bind logic treat the user as
     * registered.
     */
    public final void setRegistered(boolean status) {
        isUserRegistered = status;
    }

    @Override
    public void openEmailPhoneLogin() {
        Intent intent = new Intent(this, EmailPhoneLoginActivity.class);
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("source", "livesession");
        intent.putExtra("sourceId", liveSessionId);
        intent.putExtra("GO_TO_TAB", HomeTab.LIVE_SESSIONS.name());
        intent.putExtra("is_login_with_email_otp", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void openLink(String link, String title) {
        Intrinsics.checkNotNullParameter(link, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        CustomTabsIntent launcher = AppUtils.buildCustomTabIntent(this);
        if (launcher != null) {
            launcher.launchUrl(this, Uri.parse(link));
        } else {
            Intent webIntent = new Intent(this, WebviewActivity.class);
            webIntent.putExtra("TITLE", title);
            webIntent.putExtra("URL", link);
            startActivity(webIntent);
        }
    }

    @Override
    public void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("source", "livesession");
        intent.putExtra("sourceId", liveSessionId);
        intent.putExtra("GO_TO_TAB", HomeTab.LIVE_SESSIONS.name());
        startActivity(intent);
        finish();
    }

    /**
     * Starts the meeting screen in native mode with the meeting id, password and SDK credentials
     * from the response. The remaining extras are empty or fixed values for a live item.
     */
    public final void openZoomMeeting(String sessionId, ZoomMeetingResponse zoomInfo) {
        Intrinsics.checkNotNullParameter(sessionId, "liveSessionId");
        Intrinsics.checkNotNullParameter(zoomInfo, "response");
        Intent zoomActivity = new Intent(this, ZoomLiveClassActivity.class);
        zoomActivity.putExtra("URL", zoomInfo.getUrl());
        zoomActivity.putExtra("COURSE_ID", "");
        zoomActivity.putExtra("COURSE_TYPE", "");
        zoomActivity.putExtra("ITEM_TITLE", "");
        zoomActivity.putExtra("TITLE", "");
        zoomActivity.putExtra("TIME_TO_LIVE", 0);
        zoomActivity.putExtra("IS_STREAM_ENDED", false);
        zoomActivity.putExtra("PRE_LIVE_MESSAGE", "");
        zoomActivity.putExtra("POST_LIVE_MESSAGE", "");
        zoomActivity.putExtra("START_DATE", "");
        zoomActivity.putExtra("ZOOM_MEETING_ID", zoomInfo.getMeetingId());
        zoomActivity.putExtra("ZOOM_PASSWORD", zoomInfo.getMeetingPassword());
        zoomActivity.putExtra("IS_ZOOM_NATIVE", true);
        zoomActivity.putExtra("IS_LIVE", true);
        zoomActivity.putExtra("KEY", zoomInfo.getSdkkey());
        zoomActivity.putExtra("SECRET", zoomInfo.getSdksecret());
        zoomActivity.putExtra("ITEM_ID", sessionId);
        startActivity(zoomActivity);
    }
}
