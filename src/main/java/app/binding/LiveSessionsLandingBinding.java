/*
 * Gives an activity typed references to every view of the live-session landing layout, found once
 * instead of through repeated findViewById calls. inflate builds the view tree and hands its root
 * to bind. bind resolves each child view in a fixed order and either returns a binding holding
 * them all or throws, naming the first absent id. The binding only stores references; contents and
 * listeners are set by whoever holds it. Every reference is final and non-null, so a binding is
 * either complete or never created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Plain view binding for activity_live_sessions_landing_page (LiveSessionsLandingPageActivity): the
 * session's cover, details, outcomes, testimonial and host sliders, price and register button, and the
 * loading overlay. The root is a RelativeLayout holding swipeRefresh and the bottom bar.
 */
public final class LiveSessionsLandingBinding {
    /**
     * Kept private and exposed through getRoot, so the root is the one view not reached as a
     * public field; bind casts it from the View it was given.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final MaterialCardView coverCard;
    @NonNull
    public final AppCompatImageView coverImage;
    @NonNull
    public final Chip genericChip;
    @NonNull
    public final AppCompatTextView titleLabel;
    @NonNull
    public final LinearLayoutCompat sessionInfoLayout;
    @NonNull
    public final AppCompatTextView dateLabel;
    @NonNull
    public final AppCompatTextView timeLabel;
    @NonNull
    public final AppCompatImageView tooltipAnchor;
    @NonNull
    public final LinearLayoutCompat registeredLayout;
    @NonNull
    public final AppCompatTextView descriptionLabel;
    /**
     * This is a WebView, so content goes in through WebView loading calls; it has no setText.
     */
    @NonNull
    public final WebView txtDescription;
    @NonNull
    public final AppCompatTextView outcomesLabel;
    @NonNull
    public final RecyclerView outcomesList;
    @NonNull
    public final AppCompatTextView testimonialsLabel;
    /**
     * Both sliders are the support-library ViewPager, which takes a PagerAdapter rather than a
     * RecyclerView adapter. Each has its own DotsIndicator field.
     */
    @NonNull
    public final ViewPager testimonialSlider;
    @NonNull
    public final DotsIndicator testimonialIndicator;
    @NonNull
    public final AppCompatTextView hostsLabel;
    @NonNull
    public final ViewPager hostsSlider;
    @NonNull
    public final DotsIndicator hostsIndicator;
    @NonNull
    public final LinearLayoutCompat bottomLayout;
    @NonNull
    public final LinearLayoutCompat priceLayout;
    @NonNull
    public final AppCompatTextView priceLabel;
    @NonNull
    public final AppCompatTextView mrpLabel;
    @NonNull
    public final AppCompatTextView discountLabel;
    @NonNull
    public final AppCompatTextView hurryUpLabel;
    @NonNull
    public final MaterialButton registerBtn;
    /**
     * Held as the ProgressBarBinding built from the included view found under loading_layout, not
     * as a bare View.
     */
    @NonNull
    public final ProgressBarBinding loadingLayout;

    private LiveSessionsLandingBinding(@NonNull RelativeLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull AppCompatImageView backButton, @NonNull MaterialCardView coverCard, @NonNull AppCompatImageView coverImage, @NonNull Chip genericChip, @NonNull AppCompatTextView titleLabel, @NonNull LinearLayoutCompat sessionInfoLayout, @NonNull AppCompatTextView dateLabel, @NonNull AppCompatTextView timeLabel, @NonNull AppCompatImageView tooltipAnchor, @NonNull LinearLayoutCompat registeredLayout, @NonNull AppCompatTextView descriptionLabel, @NonNull WebView txtDescription, @NonNull AppCompatTextView outcomesLabel, @NonNull RecyclerView outcomesList, @NonNull AppCompatTextView testimonialsLabel, @NonNull ViewPager testimonialSlider, @NonNull DotsIndicator testimonialIndicator, @NonNull AppCompatTextView hostsLabel, @NonNull ViewPager hostsSlider, @NonNull DotsIndicator hostsIndicator, @NonNull LinearLayoutCompat bottomLayout, @NonNull LinearLayoutCompat priceLayout, @NonNull AppCompatTextView priceLabel, @NonNull AppCompatTextView mrpLabel, @NonNull AppCompatTextView discountLabel, @NonNull AppCompatTextView hurryUpLabel, @NonNull MaterialButton registerBtn, @NonNull ProgressBarBinding loadingLayout) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.backButton = backButton;
        this.coverCard = coverCard;
        this.coverImage = coverImage;
        this.genericChip = genericChip;
        this.titleLabel = titleLabel;
        this.sessionInfoLayout = sessionInfoLayout;
        this.dateLabel = dateLabel;
        this.timeLabel = timeLabel;
        this.tooltipAnchor = tooltipAnchor;
        this.registeredLayout = registeredLayout;
        this.descriptionLabel = descriptionLabel;
        this.txtDescription = txtDescription;
        this.outcomesLabel = outcomesLabel;
        this.outcomesList = outcomesList;
        this.testimonialsLabel = testimonialsLabel;
        this.testimonialSlider = testimonialSlider;
        this.testimonialIndicator = testimonialIndicator;
        this.hostsLabel = hostsLabel;
        this.hostsSlider = hostsSlider;
        this.hostsIndicator = hostsIndicator;
        this.bottomLayout = bottomLayout;
        this.priceLayout = priceLayout;
        this.priceLabel = priceLabel;
        this.mrpLabel = mrpLabel;
        this.discountLabel = discountLabel;
        this.hurryUpLabel = hurryUpLabel;
        this.registerBtn = registerBtn;
        this.loadingLayout = loadingLayout;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LiveSessionsLandingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout root's layout_ attributes are not turned into LayoutParams,
        // and the returned root is attached to nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LiveSessionsLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, even when attaching is asked for. A non-null parent still
        // supplies LayoutParams from the root's layout_ attributes, and the explicit addView below
        // does the attaching. This way bind always receives the layout root; inflating with attach
        // true would return the parent instead.
        View root = inflater.inflate(R.layout.activity_live_sessions_landing_page, parent, false);
        // A true attachToParent requires a non-null parent; with null, addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind sees the fresh tree, so any id absent from the layout surfaces here as the
        // exception thrown there.
        return bind(root);
    }

    @NonNull
    public static LiveSessionsLandingBinding bind(@NonNull View rootView) {
        // id holds the lookup in progress, so the exception names the first view that is absent.
        int id;
        // Labeled block used as a forward jump. Every failed lookup breaks out to the throw after
        // the block, and only a full pass reaches the return inside, so the code after the block
        // runs only on failure.
        missingId:
        {
            // Each lookup runs through ViewBindings.findChildViewById, which searches rootView's
            // descendants but not rootView itself, so an id placed on the root would count as
            // absent. Order matters only for the error: with both swipe_refresh and back_button
            // absent, id is still swipe_refresh at the first break, and that is the name reported.
            id = R.id.swipe_refresh;
            // The cast happens before the null check. A view that exists under the id but has a
            // different class throws ClassCastException here, not the missing-view exception.
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) break missingId;
            id = R.id.back_button;
            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) break missingId;
            id = R.id.cover_card;
            MaterialCardView coverCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (coverCard == null) break missingId;
            id = R.id.cover_image;
            AppCompatImageView coverImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) break missingId;
            id = R.id.generic_chip;
            Chip genericChip = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (genericChip == null) break missingId;
            id = R.id.title_label;
            AppCompatTextView titleLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) break missingId;
            id = R.id.session_info_layout;
            LinearLayoutCompat sessionInfoLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (sessionInfoLayout == null) break missingId;
            id = R.id.date_label;
            AppCompatTextView dateLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (dateLabel == null) break missingId;
            id = R.id.time_label;
            AppCompatTextView timeLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (timeLabel == null) break missingId;
            id = R.id.tooltip_anchor;
            AppCompatImageView tooltipAnchor = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (tooltipAnchor == null) break missingId;
            id = R.id.registered_layout;
            LinearLayoutCompat registeredLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (registeredLayout == null) break missingId;
            id = R.id.description_label;
            AppCompatTextView descriptionLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) break missingId;
            id = R.id.txt_description;
            WebView txtDescription = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (txtDescription == null) break missingId;
            id = R.id.outcomes_label;
            AppCompatTextView outcomesLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (outcomesLabel == null) break missingId;
            id = R.id.outcomes_list;
            RecyclerView outcomesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (outcomesList == null) break missingId;
            id = R.id.testimonials_label;
            AppCompatTextView testimonialsLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (testimonialsLabel == null) break missingId;
            id = R.id.testimonial_slider;
            ViewPager testimonialSlider = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (testimonialSlider == null) break missingId;
            id = R.id.testimonial_indicator;
            // DotsIndicator comes from the dots-indicator library. bind only finds it; nothing
            // here connects it to testimonialSlider.
            DotsIndicator testimonialIndicator = (DotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (testimonialIndicator == null) break missingId;
            id = R.id.hosts_label;
            AppCompatTextView hostsLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (hostsLabel == null) break missingId;
            id = R.id.hosts_slider;
            ViewPager hostsSlider = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (hostsSlider == null) break missingId;
            id = R.id.hosts_indicator;
            DotsIndicator hostsIndicator = (DotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (hostsIndicator == null) break missingId;
            id = R.id.bottom_layout;
            LinearLayoutCompat bottomLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) break missingId;
            id = R.id.price_layout;
            LinearLayoutCompat priceLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (priceLayout == null) break missingId;
            id = R.id.price_label;
            AppCompatTextView priceLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (priceLabel == null) break missingId;
            id = R.id.mrp_label;
            AppCompatTextView mrpLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (mrpLabel == null) break missingId;
            id = R.id.discount_label;
            AppCompatTextView discountLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (discountLabel == null) break missingId;
            id = R.id.hurry_up_label;
            AppCompatTextView hurryUpLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (hurryUpLabel == null) break missingId;
            id = R.id.register_btn;
            MaterialButton registerBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (registerBtn == null) break missingId;
            id = R.id.loading_layout;
            // The include's root is fetched as a plain View, and only after the null check is it
            // handed to ProgressBarBinding.bind.
            View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayoutView == null) break missingId;
            // Any exception from ProgressBarBinding.bind passes straight out of this method rather
            // than through the missing-view message below.
            ProgressBarBinding loadingLayout = ProgressBarBinding.bind(loadingLayoutView);
            // The root cast throws ClassCastException if the view passed in is not a
            // RelativeLayout, for instance when bind is called on a child of the landing layout
            // instead of its root.
            return new LiveSessionsLandingBinding((RelativeLayout) rootView, swipeRefresh, backButton, coverCard, coverImage, genericChip, titleLabel, sessionInfoLayout, dateLabel, timeLabel, tooltipAnchor, registeredLayout, descriptionLabel, txtDescription, outcomesLabel, outcomesList, testimonialsLabel, testimonialSlider, testimonialIndicator, hostsLabel, hostsSlider, hostsIndicator, bottomLayout, priceLayout, priceLabel, mrpLabel, discountLabel, hurryUpLabel, registerBtn, loadingLayout);
        }
        // getResourceName turns the numeric id into its package:type/entry form, such as one
        // ending in id/back_button, so the message shows the layout's id name rather than a
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
