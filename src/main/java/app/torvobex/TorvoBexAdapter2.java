/*
 * Renders a home feed from a list of section models, one RecyclerView row per model, with a holder
 * class for each SectionType. Each model's data type is mapped to a SectionType code in
 * getItemViewType. onCreateViewHolder inflates the matching binding for that code, and
 * onBindViewHolder casts the holder back by the same code. Most holders fill a nested horizontal
 * or vertical list. Their data comes from the model, or from a StoreApi request made on first
 * bind. Each TorvoBexMain also acts as that row's cache (fetched flag, SKIP, LIMIT, LAST skip,
 * totals, responses), so a recycled holder rebinding the same position reuses what was already
 * loaded instead of asking again. The adapter-wide expandedPositions map is written when sections
 * are hidden or shown, and is read by the analytics calls.
 */
package app.torvobex;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import wh.ApiErrorInfo;
import app.binding.BlankFeedBinding;
import app.binding.CourseItemBinding2;
import app.binding.FooterBinding;
import app.binding.LoadingBinding;
import app.binding.MembershipItemBinding;
import app.binding.StoreOffersBinding;
import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.AppUtils2;
import app.common.StoreApi;
import app.common.UserSession;
import app.drawer.MembershipGate;
import app.drawer.SessionManager;
import app.livesessions.LiveSessionRequest;
import app.livesessions.LiveSessionSort;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.gdclive.courses.R;
import com.google.gson.JsonArray;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.WrapContentLinearLayoutManager;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.MembershipModel;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.home.torvobex.AllCategoryViewAllActivity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;
import com.galridex.reader.home.livesessions.ViewAllLiveSessionsActivity;
import com.galridex.reader.models.TorvoBexMain;
import com.galridex.reader.models.ContinueWatchingResponse;
import com.galridex.reader.models.LiveSessionModel;
import com.galridex.reader.models.LiveSessionsListResponse;
import com.galridex.reader.models.StoreOffersItem;
import com.galridex.reader.models.SubFilterData;
import com.galridex.reader.models.SubFilterResponse;
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the home feed. Each TorvoBexMain becomes one row whose holder is chosen by
 * SectionType, and rows fetch their own data on first bind.
 */
public final class TorvoBexAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity shared by every holder for inflation, localized strings, screen metrics and
     * starting other activities.
     */
    private final BaseActivity activity;
    /**
     * May be null; handed only to the store carousel and category holders, and the carousel calls
     * its hooks during bind.
     */
    private final SessionManager callback;
    /**
     * Row models in display order. The holders also write paging counters and cached responses
     * back into these same objects.
     */
    private ArrayList<TorvoBexMain> items = new ArrayList<>();
    /**
     * Keys are adapter positions whose section is currently hidden. Hide helpers add a key and
     * show helpers remove it, so the set reflects what the user can see. Analytics reads it when
     * building position data.
     */
    private HashMap<Integer, Boolean> expandedPositions = new HashMap<>();

    public TorvoBexAdapter2(@NotNull BaseActivity activity, SessionManager callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Called by every hide helper and by the carousel when it has no offers. The stored value is
     * always true, so only the presence of the key carries meaning.
     */
    public final void markExpanded(int pos) {
        expandedPositions.put(pos, true);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int pos) {
        // A null row passes a null key, leaving the fallback choice to fromKey. The resulting code
        // must be one that onCreateViewHolder and onBindViewHolder both handle.
        return SectionType.Companion.fromKey(items.get(pos) != null
                ? items.get(pos).getDataType()
                : null).getCode();
    }

    @Override
    public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int pos) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Decodes the type from the holder rather than from items.get(pos). The cast below then
        // always matches the class onCreateViewHolder built for that code.
        SectionType type = SectionType.Companion.fromCode(holder.getItemViewType());

        switch (type) {
            case STORE_CAROUSEL:
                ((StoreCarouselViewHolder) holder).bind(items.get(pos), pos);
                break;

            case CONTINUE_WATCHING:
                ((ContinueWatchingViewHolder) holder).bind(items.get(pos), pos);
                break;

            case COURSE:
                ((CourseViewHolder) holder).bind(items.get(pos), pos);
                break;

            case CATEGORY:
                ((CategoryViewHolder) holder).bind(items.get(pos), pos);
                break;

            case MEMBERSHIP:
                ((MembershipViewHolder) holder).bind(items.get(pos), pos);
                break;

            case LIVE_SESSIONS:
                ((LiveSessionsViewHolder) holder).bind(items.get(pos), pos);
                break;

            // The footer shows fixed content, so it only needs its click listeners wired; no row
            // data is read.
            case FOOTER:
                ((FooterViewHolder) holder).bindClicks();
                break;

            // The loading row reads no model; it is laid out with the error flag off and a zero
            // argument.
            case LOADING:
                ((LoadingViewHolder) holder).applyLayoutParams(
                        /* isError = */ false,
                        0
                );
                break;

            case PACKAGE:
                ((PackageViewHolder) holder).bind(items.get(pos), pos);
                break;

            default:
                ((DefaultViewHolder) holder).bind(items.get(pos), pos);
                break;
        }
    }

    @NotNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // Inflates with the activity's context rather than the parent's, so themed resources
        // resolve against the host activity.
        LayoutInflater inflater = LayoutInflater.from(activity);

        SectionType type = SectionType.Companion.fromCode(viewType);

        switch (type) {
            case STORE_CAROUSEL: {

                // attachToParent is false because RecyclerView attaches holder views itself;
                // attaching here would add the view twice.
                StoreOffersBinding storeBinding = StoreOffersBinding.inflate(
                        inflater,
                        parent,
                        /* attachToParent = */ false
                );
                Intrinsics.checkNotNullExpressionValue(storeBinding, "inflate(inflater, parent, false)");

                return new StoreCarouselViewHolder(activity, callback, this, storeBinding);
            }

            // Continue watching, live sessions, category, course and package rows all share
            // CourseItemBinding2. Each bind must therefore set the visibility of the title, list,
            // shimmer and bottom button itself, rather than rely on what a previous row left
            // behind.
            case CONTINUE_WATCHING: {
                CourseItemBinding2 courseBinding = CourseItemBinding2.inflate(
                        inflater,
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(courseBinding, "inflate(inflater, parent, false)");

                return new ContinueWatchingViewHolder(activity, this, courseBinding);
            }

            case LIVE_SESSIONS: {

                CourseItemBinding2 liveBinding = CourseItemBinding2.inflate(
                        inflater,
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(liveBinding, "inflate(inflater, parent, false)");

                return new LiveSessionsViewHolder(activity, this, liveBinding);
            }

            case MEMBERSHIP: {

                MembershipItemBinding membershipBinding = MembershipItemBinding.inflate(
                        inflater,
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(membershipBinding, "inflate(inflater, parent, false)");

                return new MembershipViewHolder(activity, this, membershipBinding);
            }

            case CATEGORY: {

                CourseItemBinding2 categoryBinding = CourseItemBinding2.inflate(
                        inflater,
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(categoryBinding, "inflate(inflater, parent, false)");

                return new CategoryViewHolder(activity, callback, this, categoryBinding);
            }

            case COURSE: {

                CourseItemBinding2 courseBinding = CourseItemBinding2.inflate(
                        inflater,
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(courseBinding, "inflate(inflater, parent, false)");

                return new CourseViewHolder(activity, this, courseBinding);
            }

            case PACKAGE: {
                CourseItemBinding2 packageBinding = CourseItemBinding2.inflate(
                        inflater,
                        parent,
                        /* attachToParent = */ false
                );
                Intrinsics.checkNotNullExpressionValue(packageBinding, "inflate(inflater, parent, false)");

                return new PackageViewHolder(activity, this, packageBinding);
            }

            case LOADING: {

                LoadingBinding loadingBinding = LoadingBinding.inflate(
                        inflater,
                        parent,
                        /* attachToParent = */ false
                );
                Intrinsics.checkNotNullExpressionValue(loadingBinding, "inflate(inflater, parent, false)");

                return new LoadingViewHolder(activity, loadingBinding);
            }

            case FOOTER: {

                FooterBinding footerBinding = FooterBinding.inflate(
                        inflater,
                        parent,
                        /* attachToParent = */ false
                );
                Intrinsics.checkNotNullExpressionValue(footerBinding, "inflate(inflater, parent, false)");

                return new FooterViewHolder(activity, footerBinding);
            }

            default: {

                // Any code not matched above gets the blank layout and a DefaultViewHolder,
                // mirroring the default case in onBindViewHolder.
                BlankFeedBinding blankBinding = BlankFeedBinding.inflate(
                        inflater,
                        parent,
                        /* attachToParent = */ false
                );
                Intrinsics.checkNotNullExpressionValue(blankBinding, "inflate(inflater, parent, false)");

                return new DefaultViewHolder(activity, this, blankBinding);
            }
        }

    }

    /**
     * Appends rather than replaces. With 3 rows present and 2 submitted, insertStart is 3 and rows
     * 3 and 4 are announced as inserted; earlier rows and their cached state are untouched.
     */
    public final void submitList(@NotNull List<TorvoBexMain> newFeedList) {
        Intrinsics.checkNotNullParameter(newFeedList, "newFeedList");

        int insertStart = items.size();
        items.addAll(newFeedList);
        notifyItemRangeInserted(insertStart, newFeedList.size());
    }

    @NotNull
    public final ArrayList<TorvoBexMain> getItems() {
        // Returns the live list. Callers that change it must notify the adapter themselves.
        // fetchCourses uses its size to detect the last row.
        return items;
    }

    @NotNull
    public final HashMap<Integer, Boolean> getExpandedPositions() {
        // Returned by reference; analytics builders read it directly, so it reflects hides and
        // shows made up to the moment of the call.
        return expandedPositions;
    }

    public final void clearExpanded(int pos) {
        // Called by each show helper so a section that reappears is no longer recorded as hidden.
        if (expandedPositions.containsKey(pos)) {
            expandedPositions.remove(pos);
        }
    }

    /**
     * Shows the model's category list as a horizontal strip with a fixed title and a view-all
     * link. It does not fetch anything.
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final CourseItemBinding2 binding;
        @Nullable
        private final SessionManager callback;

        public CategoryViewHolder(@NotNull BaseActivity activity, @Nullable SessionManager callback, @NotNull TorvoBexAdapter2 adapter, @NotNull CourseItemBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.callback = callback;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            // The categories are already on the model, so the list is shown and the shimmer hidden
            // at once, with no loading phase.
            binding.list.setVisibility(View.VISIBLE);
            binding.shimmerBinding.getRoot().setVisibility(View.GONE);

            List categories = torvoBexMain.getCategories();
            // A null category list hides the whole row. An empty list still shows the title and an
            // empty strip.
            if (categories != null) {
                WrapContentLinearLayoutManager linearLayoutManager =
                        new WrapContentLinearLayoutManager(this.activity, 0, false);

                if (activity == null) return;

                // Copies the categories into a new ArrayList, so the category adapter does not
                // hold the model's list object.
                ArrayList categoryItems = new ArrayList<>(categories);

                String cloudFrontDomain = torvoBexMain.getCloudFrontDomain();

                TorvoBexCategoryAdapter categoryAdapter =
                        new TorvoBexCategoryAdapter(activity,
                                categoryItems
                                , cloudFrontDomain
                        );

                FeedLayoutHelper helper = FeedLayoutHelper.INSTANCE;

                helper.bindTitle(activity,
                        activity.getApplicationLevel().getLocalizedString(R.string.all_categories_title_any_feed, "all_categories_title_any_feed"),
                        R.drawable.ic_torvobex_category,
                        binding.titleLayout
                );

                // The view-all link is always visible here. It logs "view_all_categories" and
                // opens AllCategoryViewAllActivity.
                binding.titleLayout.viewMore.setVisibility(View.VISIBLE);
                binding.titleLayout.viewMore.setOnClickListener(v -> {
                    AnalyticsTracker.INSTANCE.trackViewAll("view_all_categories");
                    Intent intent = new Intent(activity, AllCategoryViewAllActivity.class);
                    this.activity.startActivity(intent);
                });

                // Turning off nested scrolling keeps the inner strip from joining the outer feed's
                // nested scrolling, so vertical drags move the feed.
                binding.list.setNestedScrollingEnabled(false);
                ViewGroup.LayoutParams lp = helper.buildLayoutParams(activity, 0, 0);

                // Margins come from the shared helper with zero extra values, matching the other
                // list rows.
                binding.container.setLayoutParams(lp);

                binding.list.setLayoutManager(linearLayoutManager);
                binding.list.setAdapter(categoryAdapter);

                binding.getRoot().setVisibility(View.VISIBLE);

            } else {
                binding.getRoot().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a membership upsell card with a tinted animation and a price label, for users without
     * an active membership.
     */
    public static final class MembershipViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final MembershipItemBinding binding;

        public MembershipViewHolder(@NotNull BaseActivity activity, @NotNull TorvoBexAdapter2 adapter, @NotNull MembershipItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        @NotNull
        public final MembershipItemBinding getBinding() {
            return binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            // The status is read before the active-membership check. It is wrapped in an ObjectRef
            // so the async fetch callback sees the same value.
            UserSession sessionManager = UserSession.getInstance(activity);
            ObjectRef<String> membershipStatus = new ObjectRef<>();
            if (sessionManager.getUserMembership() != null) {
                membershipStatus.element = sessionManager.getUserMembership().getStatus();
            }

            // The card starts at zero height. For active members the return below leaves it
            // collapsed, and no click listener is set.
            binding.container.getLayoutParams().height = 0;

            // tint every layer of the animation with the primary color
            int tintColor = ContextCompat.getColor(activity, R.color.colorPrimary70);
            ColorFilter colorFilter = new SimpleColorFilter(tintColor);
            KeyPath keyPath = new KeyPath("**");
            LottieValueCallback<ColorFilter> colorCallback = new LottieValueCallback<>(colorFilter);
            binding.animationView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, colorCallback);

            if (sessionManager.hasActiveMembership()) {
                return;
            }

            // With no cached model the card stays collapsed while the model is fetched. A cached
            // model from an earlier bind is shown at once, without a request.
            if (torvoBexMain.getMemberShipModel() == null) {
                binding.container.getLayoutParams().height = 0;
                fetchMembership(torvoBexMain, this, membershipStatus);
            } else {
                binding.container.setVisibility(View.VISIBLE);
                binding.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                showMembership(torvoBexMain, membershipStatus, this);
            }

            // Attached on every non-member bind, whichever branch ran above, so a card that
            // expands later is already clickable.
            binding.container.setOnClickListener(v -> openMembershipSheet(this, v));
        }

        /**
         * On success it caches the model on the row so later binds skip the network. It fills the
         * texts before restoring wrap-content height. On error the card stays at zero height.
         */
        private static final void fetchMembership(final TorvoBexMain torvoBexMain, final MembershipViewHolder holder, final ObjectRef<String> membershipStatus) {
            StoreApi.INSTANCE.fetchMembership(new StoreApi.MembershipDataCallback() {
                @Override
                public void onError(ApiErrorInfo errorInfo) {
                    holder.getBinding().container.getLayoutParams().height = 0;
                }

                @Override
                public void onResponse(@NotNull MembershipModel membershipModel) {
                    Intrinsics.checkNotNullParameter(membershipModel, "membershipModel");

                    torvoBexMain.setMemberShipModel(membershipModel);
                    showMembership(torvoBexMain, membershipStatus, holder);
                    holder.getBinding().container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            });
        }

        /**
         * Opens the membership gate sheet in the activity's fragment manager and logs the click,
         * both with the source "home_screen".
         */
        private static final void openMembershipSheet(final MembershipViewHolder holder, View view) {
            MembershipGate sheet = MembershipGate.Companion.newInstance("home_screen");
            sheet.show(holder.activity.getSupportFragmentManager(), sheet.getTag());
            AnalyticsTracker.INSTANCE.trackMembershipClick("home_screen");
        }

        /**
         * Builds the "starting at" or "renew at" label from the cached model. The price text is
         * left empty when there is no model or when any step throws; an empty price hides
         * price and skips setting its text.
         */
        private static final void showMembership(TorvoBexMain torvoBexMain, ObjectRef<String> membershipStatus, MembershipViewHolder holder) {
            // Fallback amount used when a plan, or both of its amounts, is missing; it makes that
            // plan's price 0.
            Number noAmount = 0;
            String startingPrice;

            if (torvoBexMain.getMemberShipModel() != null) {
                MembershipModel membershipModel = torvoBexMain.getMemberShipModel();
                try {
                    Subscription yearly = null;
                    // Keeps the first subscription whose recur period equals "yearly". The third
                    // argument is ignoreCase, and false makes the match exact, so "Yearly" would
                    // not match.
                    if (membershipModel != null && membershipModel.getSubscriptions() != null) {
                        for (Subscription subscription : membershipModel.getSubscriptions()) {
                            if (StringsKt.equals(subscription.getSubscriptionRecurPeriod(), "yearly", false)) {
                                yearly = subscription;
                                break;
                            }
                        }
                    }

                    Subscription monthly = null;
                    if (membershipModel != null && membershipModel.getSubscriptions() != null) {
                        for (Subscription subscription : membershipModel.getSubscriptions()) {
                            if (StringsKt.equals(subscription.getSubscriptionRecurPeriod(), "monthly", false)) {
                                monthly = subscription;
                                break;
                            }
                        }
                    }

                    // For each plan the discounted amount wins, then the full amount, then 0. For
                    // example, a monthly plan with a discounted amount of 10 and a full amount of
                    // 12 yields 10.0.
                    Number monthlyAmount = monthly != null ? monthly.getSubscriptionDiscountedAmount() : null;
                    if (monthlyAmount == null) {
                        monthlyAmount = monthly != null ? monthly.getSubscriptionAmount() : null;
                        if (monthlyAmount == null) {
                            monthlyAmount = noAmount;
                        }
                    }
                    double monthlyPrice = monthlyAmount.doubleValue();

                    Number yearlyAmount = yearly != null ? yearly.getSubscriptionDiscountedAmount() : null;
                    if (yearlyAmount == null) {
                        yearlyAmount = yearly != null ? yearly.getSubscriptionAmount() : null;
                        if (yearlyAmount == null) {
                            yearlyAmount = noAmount;
                        }
                    }
                    // Yearly cost is shown per month: a yearly amount of 96 gives 96 / 12 = 8.0.
                    double yearlyPerMonth = yearlyAmount.doubleValue() / 12;

                    // show the cheaper monthly rate when both plans are available
                    AppUtils2 appUtils2 = AppUtils2.INSTANCE;
                    // With both plans enabled, yearly is chosen unless its monthly rate is higher.
                    // For yearly 8.0 against monthly 10.0, !(8 > 10) is true, and a tie also picks
                    // yearly. With only one plan enabled that plan is used. With neither enabled,
                    // the monthly price is used, which may be 0.
                    boolean preferYearly = appUtils2.isSubscriptionEnabled(yearly) && appUtils2.isSubscriptionEnabled(monthly)
                            ? !(yearlyPerMonth > monthlyPrice)
                            : appUtils2.isSubscriptionEnabled(yearly);
                    double price = preferYearly ? yearlyPerMonth : monthlyPrice;

                    // Joins the currency symbol, one space, and the price rounded to two decimals,
                    // so 8.0 becomes the symbol followed by " 8.00".
                    startingPrice = appUtils2.getCurrencySymbol(membershipModel != null ? membershipModel.getCurrency() : null)
                            + ' ' + String.format("%.2f", price);
                } catch (Exception e) {
                    // Any exception while reading plans or formatting leaves the price empty,
                    // which hides the price view below.
                    startingPrice = "";
                }
            } else {
                startingPrice = "";
            }

            String priceLabel;
            // A null status gets the join texts, with the model's title or a localized fallback.
            // Any non-null status gets the expired heading and a renew label.
            if (membershipStatus.element == null) {
                MembershipModel membershipModel = torvoBexMain.getMemberShipModel();
                String title = membershipModel != null ? membershipModel.getTitle() : null;
                if (title == null) {
                    title = holder.activity.getApplicationLevel().getLocalizedString(R.string.become_a_member, "become_a_member");
                }
                holder.binding.heading.setText(title);
                holder.binding.subheading.setText(holder.activity.getApplicationLevel().getLocalizedString(R.string.gain_access_to_membership, "gain_access_to_membership"));

                // An empty price hides the view and returns before setText, so the hidden view
                // keeps whatever text it had.
                if (startingPrice.length() == 0) {
                    holder.binding.price.setVisibility(View.GONE);
                    return;
                }

                holder.binding.price.setVisibility(View.VISIBLE);
                priceLabel = holder.activity.getApplicationLevel().getFormattedString(R.string.starting_at_membership, "starting_at_membership", startingPrice);
            } else {
                holder.binding.heading.setText(holder.activity.getApplicationLevel().getLocalizedString(R.string.membership_expired_title, "membership_expired_title"));
                holder.binding.subheading.setText(holder.activity.getApplicationLevel().getLocalizedString(R.string.membership_expired_subhead, "membership_expired_subhead"));

                if (startingPrice.length() == 0) {
                    holder.binding.price.setVisibility(View.GONE);
                    return;
                }

                holder.binding.price.setVisibility(View.VISIBLE);
                priceLabel = holder.activity.getApplicationLevel().getFormattedString(R.string.renew_at_membership, "renew_at_membership", startingPrice);
            }

            holder.binding.price.setText(priceLabel);
        }
    }

    /**
     * Shows package entities that bundle more than one course. Rows load page by page through the
     * sub-filter API and are cached on the row model.
     */
    public static final class PackageViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final CourseItemBinding2 binding;

        public PackageViewHolder(@NotNull BaseActivity activity, @NotNull TorvoBexAdapter2 adapter, @NotNull CourseItemBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final BaseActivity getActivity() {
            return activity;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            StoreHomeEntity storeEntity = torvoBexMain.getStoreHomeEntity();

            // Each bind starts in the loading look: container visible, list hidden, shimmer shown.
            // A show helper later swaps list and shimmer.
            binding.container.setVisibility(View.VISIBLE);
            binding.list.setVisibility(View.GONE);
            binding.shimmerBinding.getRoot().setVisibility(View.VISIBLE);

            // A new flag for each bind, shared by the scroll listener and the fetch callback, so a
            // page load cannot start while one is running.
            BooleanRef loadingFlag = new BooleanRef();

            // Page size for package queries is reset to 25 on every bind.
            torvoBexMain.setLIMIT(25);

            StoreHomeEntity sectionData = torvoBexMain.getStoreHomeEntity();
            String sectionTitle = sectionData != null ? sectionData.title : null;

            // The all-courses section gets a vertical list and the bottom view-more button. Other
            // sections get a horizontal strip without it.
            boolean isAllCourses = torvoBexMain.getStoreHomeEntity() != null && torvoBexMain.getStoreHomeEntity().getStoreSection() == FeedCategory.ALL_COURSES;

            FeedLayoutHelper helper = FeedLayoutHelper.INSTANCE;

            if (activity == null) return;

            helper.bindTitle(activity,
                    sectionTitle,
                    storeEntity != null ? storeEntity.getTitleIcon() : Integer.valueOf(R.drawable.ic_courses_label),
                    binding.titleLayout
            );

            // The title icon is hidden only when an entity exists and is not curated; a missing
            // entity keeps the icon visible.
            boolean hideTitleIcon = storeEntity != null && !storeEntity.getIsGraphyCurated();

            if (hideTitleIcon) {
                binding.titleLayout.titleIcon.setVisibility(View.GONE);
            } else {
                binding.titleLayout.titleIcon.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams rvLp =
                    FeedLayoutHelper.INSTANCE.buildLayoutParams(activity, 0, 0);

            binding.container.setLayoutParams(rvLp);

            // Logs the click with the row's total and hidden-position map, then opens the course
            // view-all screen with the entity and the package flag set. Here adapter is still the
            // feed adapter field.
            binding.titleLayout.viewMore.setOnClickListener(v -> {
                AnalyticsTracker.INSTANCE.trackCourseClick(
                        sectionTitle,
                        true,
                        position,
                        torvoBexMain.getTOTAL_ITEMS(),
                        "other_categories",
                        adapter.getExpandedPositions()
                );

                Intent intent = new Intent(activity, TorvoBexCourseViewAllActivity.class);
                intent.putExtra(AnalyticsKeys.instance.getStoreHomeEntity(), (Serializable) storeEntity);
                intent.putExtra(AnalyticsKeys.instance.getPackageViewAll(), true);
                activity.startActivity(intent);
            });

            binding.titleLayout.viewMore.setVisibility(View.VISIBLE);

            if (isAllCourses) {
                binding.viewMoreButton.setVisibility(View.VISIBLE);
            } else {
                binding.viewMoreButton.setVisibility(View.GONE);
            }

            // The bottom button just triggers the title's view-more click, so both paths log and
            // navigate the same way.
            binding.viewMoreButton.setOnClickListener(v -> {
                binding.titleLayout.viewMore.callOnClick();
            });


            WrapContentLinearLayoutManager linearLayoutManager =
                    new WrapContentLinearLayoutManager(activity, isAllCourses ? 1 : 0, false);

            if (activity == null) return;

            ArrayList<BookEntity> packages =
                    storeEntity != null
                            ? storeEntity.getItemList()
                            : null;
            if (packages == null) {
                packages = new ArrayList<>();
            }

            // From here the name adapter means this package list adapter. The scroll listener
            // below uses it rather than the feed adapter.
            PackageItemAdapter adapter =
                    new PackageItemAdapter(
                            activity,
                            packages,
                            isAllCourses
                    );

            binding.list.setLayoutManager(linearLayoutManager);
            binding.list.setAdapter(adapter);

            binding.list.setNestedScrollingEnabled(false);
            // Asks for another page only on rightward scrolls (dx > 0), when no load is running
            // and the entity's item list is still shorter than TOTAL_ITEMS. A vertical all-courses
            // list scrolls with dx of 0, so it never pages from here.
            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    Intrinsics.checkNotNullParameter(rv, "recyclerView");

                    if (dx > 0) {
                        if (loadingFlag.element) {
                            return;
                        }

                        int currentListSize = 0;
                        if (storeEntity != null && storeEntity.getItemList() != null) {
                            currentListSize = storeEntity.getItemList().size();
                        }

                        if (currentListSize >= torvoBexMain.getTOTAL_ITEMS()) {
                            return;
                        }

                        loadingFlag.element = true;

                        fetchPackages(torvoBexMain, PackageViewHolder.this, adapter, loadingFlag, position);
                        Log.d("asdf", "Scrolled Right");
                    }
                }
            };
            // The holder is recycled across rows, so older listeners are dropped first. Otherwise
            // a previous row's listener could page this row's data.
            binding.list.clearOnScrollListeners();
            binding.list.addOnScrollListener(scrollListener);

            // For a row fetched before, view-more follows the package count. A positive count
            // shows the list. A TOTAL_ITEMS of -1 runs neither branch and leaves the shimmer state
            // set above, and any other value hides the row.
            if (torvoBexMain.isDataListFetched()) {
                Log.d("asdf", "poooosssss old--- " + position);

                updateViewMoreButton(PackageViewHolder.this, torvoBexMain.getTOTAL_ITEMS_PACKAGE());

                if (torvoBexMain.getTOTAL_ITEMS_PACKAGE() > 0) {
                    showPackages(PackageViewHolder.this, position);
                } else if (torvoBexMain.getTOTAL_ITEMS() != -1) {
                    hidePackages(PackageViewHolder.this, position, true);
                }

            } else {

                // The flag is set before the request, so a rebind while it is in flight does not
                // start another; onError clears it so a later bind retries.
                torvoBexMain.setDataListFetched(true);
                fetchPackages(torvoBexMain, PackageViewHolder.this, adapter, loadingFlag, position);
                Log.d("asdf", "poooosssss--- " + position);

            }

        }

        private static final void fetchPackages(final TorvoBexMain torvoBexMain, final PackageViewHolder holder, final PackageItemAdapter adapter, final BooleanRef loadingFlag, final int position) {

            // Records the skip this request uses; LastSkip is written here but not compared for
            // packages.
            torvoBexMain.setLastSkip(torvoBexMain.getSKIP());

            Map<String, String> payload =
                    StoreApi.INSTANCE.buildStoreQuery(
                            torvoBexMain.getStoreHomeEntity(),
                            torvoBexMain.getLIMIT(),
                            torvoBexMain.getSKIP(),
                            true
                    );

            StoreApi.INSTANCE.fetchSubFilters(payload, new StoreApi.SubFilterDataCallback() {
                @Override
                public void onResponse(@NotNull SubFilterResponse subFilterResponse) {
                    Intrinsics.checkNotNullParameter(subFilterResponse, "subFilterResponse");

                    BaseActivity holderActivity = holder.getActivity();
                    if (holderActivity == null) {
                        return;
                    }

                    // SKIP moves forward by one page on each success. With LIMIT 25 it goes 0, 25,
                    // 50, whatever the number of packages kept.
                    torvoBexMain.setSKIP(torvoBexMain.getSKIP() + torvoBexMain.getLIMIT());

                    int dataSize = 0;
                    SubFilterData subHome = subFilterResponse.getSubHome();
                    if (subHome != null) {
                        dataSize = subHome.getTotal();
                    }
                    // TOTAL_ITEMS is the server's total before filtering, which is what the scroll
                    // listener compares the item list size against.
                    torvoBexMain.setTOTAL_ITEMS(dataSize);

                    UserSession session = UserSession.getInstance(holder.getActivity());
                    Iterable bookItems = subHome != null ? AppUtils.parseBookEntities(session, subHome.getData()) : new ArrayList<BookEntity>();

                    ArrayList<BookEntity> filteredPackages = new ArrayList<>();
                    Iterable<BookEntity> iterable = bookItems;

                    Iterator bookIterator = iterable.iterator();
                    while (bookIterator.hasNext()) {

                        Object allItem = bookIterator.next();

                        // Keeps only entities holding two or more courses. Single-course entries
                        // are dropped from this row.
                        if (((BookEntity) allItem).getCoursesPackage().size() > 1) {
                            filteredPackages.add((BookEntity) allItem);
                        }
                    }

                    // Package count adds up across pages. A first page keeping 3 and a second
                    // keeping 2 gives 5, which drives view-more and visibility.
                    torvoBexMain.setTOTAL_ITEMS_PACKAGE(torvoBexMain.getTOTAL_ITEMS_PACKAGE() + filteredPackages.size());

                    adapter.addItems(filteredPackages);

                    updateViewMoreButton(holder, torvoBexMain.getTOTAL_ITEMS_PACKAGE());

                    // The row hides when no package has been found in any page so far, and shows
                    // once at least one exists.
                    if (torvoBexMain.getTOTAL_ITEMS_PACKAGE() < 1) {
                        hidePackages(holder, position, true);
                    } else {
                        showPackages(holder, position);
                    }

                    // Cleared only on success, letting the next rightward scroll request another
                    // page.
                    loadingFlag.element = false;
                }

                // Allows a retry on a later bind. The row is hidden only if no packages were
                // loaded before, so a failed later page keeps what is shown.
                public void onError(@NotNull ApiErrorInfo errorInfo) {
                    torvoBexMain.setDataListFetched(false);
                    loadingFlag.element = false;
                    if (torvoBexMain.getTOTAL_ITEMS_PACKAGE() < 1) {
                        hidePackages(holder, position, true);
                    }
                }
            });

        }

        /**
         * Collapses the row to zero height and records its position as hidden.
         */
        private static final void hidePackages(final PackageViewHolder holder, final int position, final boolean collapse) {

            holder.binding.container.setVisibility(View.GONE);
            holder.binding.container.getLayoutParams().height = 0;

            holder.adapter.markExpanded(position);

        }

        /**
         * Swaps shimmer for the list, restores wrap-content height and removes the position from
         * the hidden set.
         */
        private static final void showPackages(final PackageViewHolder holder, final int position) {

            holder.binding.list.setVisibility(View.VISIBLE);
            holder.binding.shimmerBinding.getRoot().setVisibility(View.GONE);

            holder.binding.container.setVisibility(View.VISIBLE);
            holder.binding.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.adapter.clearExpanded(position);
        }

        private static final void updateViewMoreButton(final PackageViewHolder holder, final int totalItems) {
            // View-more needs more than one package. A count of 1 or 0 hides it.
            holder.binding.titleLayout.viewMore
                    .setVisibility(
                            totalItems > 1
                                    ? View.VISIBLE
                                    : View.GONE
                    );
        }

    }

    /**
     * Shows a store section's courses, as a horizontal strip or a vertical list. Pages load
     * through the sub-filter API and rebinds reuse what the model caches.
     */
    public static final class CourseViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final CourseItemBinding2 binding;

        public CourseViewHolder(@NotNull BaseActivity activity, @NotNull TorvoBexAdapter2 adapter, @NotNull CourseItemBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        @NotNull
        final BaseActivity getActivity() {
            return activity;
        }

        @NotNull
        final TorvoBexAdapter2 getAdapter() {
            return adapter;
        }

        @NotNull
        public final CourseItemBinding2 getBinding() {
            return binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {

            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            StoreHomeEntity storeHomeEntity = torvoBexMain.getStoreHomeEntity();
            binding.container.setVisibility(View.VISIBLE);

            binding.list.setVisibility(View.GONE);
            binding.shimmerBinding.getRoot().setVisibility(View.VISIBLE);

            BooleanRef loadingFlag = new BooleanRef();
            StoreHomeEntity sectionData = torvoBexMain.getStoreHomeEntity();
            String title = sectionData != null ? sectionData.title : null;

            // A null entity also counts as not custom curated, since null differs from
            // CUSTOM_CURATED. The value goes to analytics.
            boolean isNotCustomCurated = (torvoBexMain.getStoreHomeEntity() != null ? torvoBexMain.getStoreHomeEntity().getStoreSection() : null) != FeedCategory.CUSTOM_CURATED;

            boolean isAllCourses = torvoBexMain.getStoreHomeEntity() != null && torvoBexMain.getStoreHomeEntity().getStoreSection() == FeedCategory.ALL_COURSES;

            boolean isAllLessCourses = torvoBexMain.getStoreHomeEntity() != null && torvoBexMain.getStoreHomeEntity().getStoreSection() == FeedCategory.ALL_COURSES_LESS_COURSE;

            // Both flags are stored on the model because fetchCourses and openCourseList read them
            // later from the model, not from locals.
            torvoBexMain.setAllCoursesSection(isAllCourses);

            torvoBexMain.setAllLessCoursesSection(isAllLessCourses);

            // The all-courses section loads 4 items per page.
            if (torvoBexMain.isAllCoursesSection()) {
                torvoBexMain.setLIMIT(4);
            }

            FeedLayoutHelper helper = FeedLayoutHelper.INSTANCE;


            if (activity == null) return;

            helper.bindTitle(activity,
                    title,
                    storeHomeEntity != null ? storeHomeEntity.getTitleIcon() : Integer.valueOf(R.drawable.ic_courses_label),
                    binding.titleLayout
            );

            if (storeHomeEntity != null && !storeHomeEntity.getIsGraphyCurated()) {
                binding.titleLayout.titleIcon.setVisibility(View.GONE);
            } else {
                binding.titleLayout.titleIcon.setVisibility(View.VISIBLE);
            }

            binding.container.setLayoutParams(helper.buildLayoutParams(activity, 0, 0));

            // The reduced all-courses section drops its title and adds 35 units of top padding,
            // converted to pixels by dimensionToPixels. Other sections reset padding to zero,
            // which matters when a recycled holder comes from that section.
            if (torvoBexMain.isAllLessCoursesSection()) {
                binding.container.setPadding(0, AppUtils2.INSTANCE.dimensionToPixels(35.0F), 0, 0);
                binding.titleLayout.getRoot().setVisibility(View.GONE);
            } else {
                binding.container.setPadding(0, 0, 0, 0);
                binding.titleLayout.getRoot().setVisibility(View.VISIBLE);
            }

            // The click target is wired on every bind but stays hidden until updateViewMoreButton
            // sees more than one item.
            binding.titleLayout.viewMore.setOnClickListener(v ->
                    openCourseList(torvoBexMain, this, title, isNotCustomCurated, position, storeHomeEntity, v));
            binding.titleLayout.viewMore.setVisibility(View.GONE);

            // Only the all-courses section shows the localized bottom button. It triggers the
            // title's click, which opens the all-categories screen for this section.
            if (torvoBexMain.isAllCoursesSection()) {
                binding.viewMoreButton.setText(activity.getApplicationLevel().getLocalizedString(R.string.view_all_btn, "view_all_btn"));
                binding.viewMoreButton.setVisibility(View.VISIBLE);
                binding.viewMoreButton.setOnClickListener(v -> clickViewAll(this, v));
            } else {
                binding.viewMoreButton.setVisibility(View.GONE);
            }

            // Both all-courses variants use a vertical list. The same choice sets the layout
            // orientation, the adapter flag and the "vertical"/"horizontal" analytics label.
            boolean isVertical = torvoBexMain.isAllCoursesSection() || torvoBexMain.isAllLessCoursesSection();

            // The layout manager and course adapter are held in ObjectRefs so the fetch callback
            // can replace them and the scroll listener sees the replacements.
            ObjectRef<WrapContentLinearLayoutManager> layoutManagerSetup = new ObjectRef<>();
            layoutManagerSetup.element = new WrapContentLinearLayoutManager(activity, isVertical ? 1 : 0, false);

            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            // The analytics payload embeds this row's position and the current hidden-position
            // map, as they are at bind time.
            JSONObject eventsObject = tracker.buildEventsObject("home_screen", title, isNotCustomCurated,
                    tracker.buildPositionMap(position, adapter.getExpandedPositions()),
                    isVertical ? "vertical" : "horizontal");

            ObjectRef<CourseCardAdapter> adapterRef = new ObjectRef<>();
            if (activity == null) return;

            ArrayList<BookEntity> courses = storeHomeEntity != null ? storeHomeEntity.getItemList() : null;
            if (courses == null) {
                courses = new ArrayList<>();
            }

            adapterRef.element = new CourseCardAdapter(activity, courses, isVertical, false, eventsObject, 8, null);

            binding.list.setLayoutManager(layoutManagerSetup.element);
            binding.list.setAdapter(adapterRef.element);
            binding.list.setNestedScrollingEnabled(false);
            binding.list.clearOnScrollListeners();
            // Listeners from the holder's earlier row are cleared first, so only this row's
            // listener can trigger fetchCourses.
            binding.list.addOnScrollListener(new CourseScrollListener(loadingFlag, storeHomeEntity, torvoBexMain, position, this, adapterRef, layoutManagerSetup, title, isNotCustomCurated));

            // A row already fetched redraws from cached totals with no request. A TOTAL_ITEMS of
            // -1 runs neither branch, so the shimmer state stays.
            if (torvoBexMain.isDataListFetched()) {

                updateViewMoreButton(torvoBexMain, this, torvoBexMain.getTOTAL_ITEMS());

                if (torvoBexMain.getTOTAL_ITEMS() > 0) {
                    showCourses(this, position);
                } else if (torvoBexMain.getTOTAL_ITEMS() != -1) {
                    hideCourses(CourseViewHolder.this, position, true);
                }
            } else {
                // Marked before the request so a rebind during loading does not send a second one;
                // onError clears the mark.
                torvoBexMain.setDataListFetched(true);
                fetchCourses(torvoBexMain, position, CourseViewHolder.this, adapterRef, layoutManagerSetup, title, isNotCustomCurated, storeHomeEntity, loadingFlag);
            }
        }

        private static final void fetchCourses(final TorvoBexMain torvoBexMain, final int position, final CourseViewHolder holder, ObjectRef<CourseCardAdapter> adapterRef, ObjectRef<WrapContentLinearLayoutManager> layoutManagerSetup, String title, boolean isNotCustomCurated, StoreHomeEntity storeEntity, BooleanRef loadingFlag) {

            // The last feed row also gets 4 items per page. With 5 rows, the row at position 4
            // does, because 4 equals 5 - 1.
            if (torvoBexMain.isAllCoursesSection() || position == holder.adapter.getItems().size() - 1) {
                torvoBexMain.setLIMIT(4);
            }

            Map<String, String> payload =
                    StoreApi.INSTANCE.buildStoreQuery(
                            torvoBexMain.getStoreHomeEntity(),
                            torvoBexMain.getLIMIT(),
                            torvoBexMain.getSKIP(),
                            false
                    );

            // this page was already requested
            if (torvoBexMain.getLastSkip() == torvoBexMain.getSKIP()) {
                return;
            }

            // Guard example: a request at SKIP 8 records 8, and its success moves SKIP to 12. The
            // next scroll passes because 8 differs from 12, while a repeat before the response
            // sees 8 == 8 and is dropped.
            torvoBexMain.setLastSkip(torvoBexMain.getSKIP());

            CourseCardAdapter loadingAdapter = adapterRef.element;
            // The adapter shows a loading item at the end. Both callbacks call removeLastItem to
            // take it away before anything else.
            if (loadingAdapter != null) {
                loadingAdapter.showLoading();
            }

            StoreApi.INSTANCE.fetchSubFilters(payload,
                    new StoreApi.SubFilterDataCallback() {
                        @Override
                        public void onResponse(@NotNull SubFilterResponse subFilterResponse) {
                            Intrinsics.checkNotNullParameter(subFilterResponse, "subFilterResponse");

                            if (holder.getActivity() == null) {
                                return;
                            }

                            CourseCardAdapter adapter = adapterRef.element;
                            if (adapter != null) {
                                adapter.removeLastItem();
                            }

                            UserSession sessionManager = UserSession.getInstance(holder.getActivity());

                            ArrayList<BookEntity> bookItems = subFilterResponse.getSubHome() != null
                                    ? AppUtils.parseBookEntities(
                                            sessionManager,
                                            subFilterResponse.getSubHome().getData()
                                    )
                                    : new ArrayList<>();

                            // SKIP advances by LIMIT only after a response. With LIMIT 4 it goes
                            // 0, 4, 8.
                            torvoBexMain.setSKIP(torvoBexMain.getSKIP() + torvoBexMain.getLIMIT());

                            SubFilterData subHome = subFilterResponse.getSubHome();
                            // A missing sub-home sets TOTAL_ITEMS to 0, which hides the row below.
                            torvoBexMain.setTOTAL_ITEMS(subHome != null ? subHome.getTotal() : 0);

                            // A section with exactly one course gets a new layout manager, built
                            // with only the activity, and a new adapter flagged vertical. The
                            // single card is then shown in the vertical card form rather than in a
                            // strip.
                            if (torvoBexMain.getTOTAL_ITEMS() == 1) {

                                layoutManagerSetup.element = new WrapContentLinearLayoutManager(holder.getActivity());

                                JSONObject eventsObject = AnalyticsTracker.INSTANCE.buildEventsObject("home_screen", title, isNotCustomCurated, AnalyticsTracker.INSTANCE.buildPositionMap(position, holder.getAdapter().getExpandedPositions()), "vertical");

                                BaseActivity holderActivity = holder.getActivity();
                                if (holderActivity == null) return;

                                ArrayList<BookEntity> courses = storeEntity != null ? storeEntity.getItemList() : null;
                                if (courses == null) {
                                    courses = new ArrayList<>();
                                }

                                CourseCardAdapter newAdapter =
                                        new CourseCardAdapter(
                                                holderActivity,
                                                courses,
                                                true,
                                                false,
                                                eventsObject,
                                                8,
                                                null
                                        );

                                adapterRef.element = newAdapter;

                                holder.getBinding().list.setLayoutManager(layoutManagerSetup.element);
                                holder.getBinding().list.setAdapter(newAdapter);
                            }

                            Intrinsics.checkNotNullExpressionValue(bookItems, "bookItems");

                            // Adds the page to whichever adapter is current, the one swapped in
                            // just above if the total was 1.
                            adapterRef.element.addItems(bookItems);

                            updateViewMoreButton(torvoBexMain, holder, torvoBexMain.getTOTAL_ITEMS());

                            if (torvoBexMain.getTOTAL_ITEMS() < 1) {
                                // Below 1 the row collapses and is recorded as hidden; otherwise
                                // the list replaces the shimmer.
                                hideCourses(holder, position, true);
                            } else {
                                showCourses(holder, position);
                            }

                            loadingFlag.element = false;
                        }

                        public void onError(@NotNull ApiErrorInfo errorInfo) {
                            // Clearing the fetched flag makes the next bind fetch again, and
                            // LastSkip of -1 lets the same SKIP pass the repeat guard.
                            torvoBexMain.setDataListFetched(false);
                            // The page was not loaded, so it may be requested again.
                            torvoBexMain.setLastSkip(-1);

                            CourseCardAdapter adapter = adapterRef.element;
                            if (adapter != null) {
                                adapter.removeLastItem();
                            }

                            // Any failure hides the whole row, even if earlier pages were already
                            // shown.
                            hideCourses(holder, position, true);
                        }

                    });

        }

        private static final void showCourses(final CourseViewHolder holder, final int position) {

            holder.binding.list.setVisibility(View.VISIBLE);
            holder.binding.shimmerBinding.getRoot().setVisibility(View.GONE);
            holder.binding.container.setVisibility(View.VISIBLE);
            holder.binding.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.adapter.clearExpanded(position);

        }

        /**
         * Collapses the row to zero height and records its position as hidden.
         */
        private static final void hideCourses(final CourseViewHolder holder, final int position, final boolean collapse) {

            holder.binding.container.setVisibility(View.GONE);
            holder.binding.container.getLayoutParams().height = 0;

            holder.adapter.markExpanded(position);

        }

        private static final void updateViewMoreButton(final TorvoBexMain torvoBexMain, final CourseViewHolder holder, final int totalItems) {

            Log.d("torvobex", "posssssss- " + torvoBexMain.getTOTAL_ITEMS());

            // Needs more than one course. The choice is also stored on the model through
            // setShouldShowViewMore.
            if (totalItems > 1) {
                torvoBexMain.setShouldShowViewMore(true);
                holder.binding.titleLayout.viewMore.setVisibility(View.VISIBLE);
            } else {
                torvoBexMain.setShouldShowViewMore(false);
                holder.binding.titleLayout.viewMore.setVisibility(View.GONE);
            }

        }

        private static final void clickViewAll(final CourseViewHolder holder, View view) {

            holder.binding.titleLayout.viewMore.callOnClick();

        }

        /**
         * All-courses rows log "view_all_courses" and open the all-categories screen. A row marked
         * as live sessions returns without navigating. Other rows log the course click and open
         * the course view-all screen with the entity.
         */
        static final void openCourseList(TorvoBexMain torvoBexMain, CourseViewHolder holder, String title, boolean isNotCustomCurated, int position, StoreHomeEntity storeEntity, View view) {

            Intent intent;
            if (torvoBexMain.isAllCoursesSection()) {
                AnalyticsTracker.INSTANCE.trackViewAll("view_all_courses");
                intent = new Intent(holder.activity, AllCategoryViewAllActivity.class);
            } else if (torvoBexMain.isLiveSessionsSection()) {
                return;
            } else {
                AnalyticsTracker.INSTANCE.trackCourseClick(
                        title,
                        isNotCustomCurated,
                        position,
                        torvoBexMain.getTOTAL_ITEMS(),
                        "other_categories",
                        holder.adapter.getExpandedPositions()
                );

                intent = new Intent(holder.activity, TorvoBexCourseViewAllActivity.class);
                intent.putExtra(AnalyticsKeys.instance.getStoreHomeEntity(), storeEntity);
            }
            holder.activity.startActivity(intent);

        }

        /**
         * Captures one row's paging state for the nested list. Its fields are the same objects the
         * bind created, so flag and adapter changes are shared.
         */
        public static class CourseScrollListener extends RecyclerView.OnScrollListener {

            final BooleanRef loadingFlag;
            final StoreHomeEntity storeHomeEntity;
            final TorvoBexMain torvoBexMain;
            final int position;
            final CourseViewHolder holder;
            final ObjectRef<CourseCardAdapter> adapterRef;
            final ObjectRef<WrapContentLinearLayoutManager> layoutManagerSetup;
            final String title;
            final boolean isNotCustomCurated;

            CourseScrollListener(BooleanRef loadingFlag, StoreHomeEntity storeHomeEntity, TorvoBexMain torvoBexMain, int position, CourseViewHolder holder, ObjectRef<CourseCardAdapter> adapterRef, ObjectRef<WrapContentLinearLayoutManager> layoutManagerSetup, String title, boolean isNotCustomCurated) {
                this.loadingFlag = loadingFlag;
                this.storeHomeEntity = storeHomeEntity;
                this.torvoBexMain = torvoBexMain;
                this.position = position;
                this.holder = holder;
                this.adapterRef = adapterRef;
                this.layoutManagerSetup = layoutManagerSetup;
                this.title = title;
                this.isNotCustomCurated = isNotCustomCurated;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");

                // Same gate as the package listener: rightward only, not while loading, and only
                // while the entity's item list is shorter than TOTAL_ITEMS.
                if (dx > 0) {
                    if (loadingFlag.element) {
                        return;
                    }

                    int currentListSize = 0;
                    if (storeHomeEntity != null && storeHomeEntity.getItemList() != null) {
                        currentListSize = storeHomeEntity.getItemList().size();
                    }

                    int totalItems = torvoBexMain.getTOTAL_ITEMS();
                    if (currentListSize >= totalItems) {
                        return;
                    }

                    // Set before the request and cleared by the fetch callback on success.
                    loadingFlag.element = true;

                    fetchCourses(torvoBexMain, position, holder, adapterRef, layoutManagerSetup, title, isNotCustomCurated, storeHomeEntity, loadingFlag);

                    Log.d("asdf", "Scrolled Right");
                }

            }

        }
    }

    /**
     * Shows the closing footer; its two views open the same external address.
     */
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        @NotNull
        private final FooterBinding binding;

        public FooterViewHolder(@NotNull BaseActivity activity, @NotNull FooterBinding binding) {
            super(binding.getRoot());

            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.binding = binding;
        }

        public final void bindClicks() {

            // openUrl receives the address with the activity as context.
            binding.launchButton.setOnClickListener(v ->
                    AppUtils2.INSTANCE.openUrl(activity,
                            "https://courses.example?utm_campaign=partner&utm_source=app&utm_medium=home&utm_device=android"
                    )
            );

            binding.trustText.setOnClickListener(v ->
                    AppUtils2.INSTANCE.openUrl(activity,
                            "https://courses.example?utm_campaign=partner&utm_source=app&utm_medium=home&utm_device=android"
                    )
            );
        }
    }

    /**
     * Shows a horizontal strip of live sessions from one request. It has no scroll listener, so no
     * further pages are requested.
     */
    public static final class LiveSessionsViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final CourseItemBinding2 binding;

        public LiveSessionsViewHolder(@NotNull BaseActivity activity, @NotNull TorvoBexAdapter2 adapter, @NotNull CourseItemBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final BaseActivity getActivity() {
            return activity;
        }

        @NotNull
        public final CourseItemBinding2 getBinding() {
            return binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            StoreHomeEntity storeHomeEntity = torvoBexMain.getStoreHomeEntity();
            binding.container.setVisibility(View.VISIBLE);

            binding.list.setVisibility(View.GONE);
            binding.shimmerBinding.getRoot().setVisibility(View.VISIBLE);

            final BooleanRef loadingFlag = new BooleanRef();
            StoreHomeEntity sectionData = torvoBexMain.getStoreHomeEntity();
            String title = sectionData != null ? sectionData.title : null;

            // Marks the model as live sessions; openCourseList checks this flag to skip
            // navigation.
            torvoBexMain.setLiveSessionsSection(true);

            FeedLayoutHelper helper = FeedLayoutHelper.INSTANCE;

            if (activity == null) return;

            helper.bindTitle(activity, title, storeHomeEntity != null ? storeHomeEntity.getTitleIcon() : Integer.valueOf(R.drawable.ic_live_session_white),
                    binding.titleLayout
            );

            binding.titleLayout.titleIcon.setVisibility(View.VISIBLE);

            binding.container.setLayoutParams(FeedLayoutHelper.INSTANCE.buildLayoutParams(activity, 0, 0));
            binding.titleLayout.getRoot().setVisibility(View.VISIBLE);

            // View-more is always shown for this section and opens the live sessions list screen.
            binding.titleLayout.viewMore.setOnClickListener(v -> openLiveSessions(this, v));

            binding.titleLayout.viewMore.setVisibility(View.VISIBLE);
            torvoBexMain.setShouldShowViewMore(true);

            binding.viewMoreButton.setVisibility(View.GONE);

            ObjectRef<WrapContentLinearLayoutManager> layoutManagerSetup = new ObjectRef<>();
            layoutManagerSetup.element = new WrapContentLinearLayoutManager(activity, 0, false);

            ObjectRef<LiveSessionAdapter> adapterRef = new ObjectRef<>();
            if (activity == null) return;

            ArrayList<LiveSessionModel> sessions =
                    storeHomeEntity != null
                            ? storeHomeEntity.getLiveSessionsList()
                            : null;
            if (sessions == null) {
                sessions = new ArrayList<>();
            }

            LiveSessionAdapter adapter =
                    new LiveSessionAdapter(
                            activity,
                            sessions,
                            false,
                            false,
                            false
                    );

            adapterRef.element = adapter;

            binding.list.setLayoutManager(layoutManagerSetup.element);
            binding.list.setAdapter(adapter);

            binding.list.setNestedScrollingEnabled(false);

            // A fetched row redraws from cached totals. A TOTAL_ITEMS of -1 leaves the shimmer
            // state, as for courses.
            if (torvoBexMain.isDataListFetched()) {

                if (torvoBexMain.getTOTAL_ITEMS() > 0) {
                    showSessions(this, position);
                } else if (torvoBexMain.getTOTAL_ITEMS() != -1) {
                    hideSessions(LiveSessionsViewHolder.this, position, true);
                }
            } else {
                // Marked before the request; onError clears it so a later bind retries.
                torvoBexMain.setDataListFetched(true);

                loadSessions(this, adapterRef, torvoBexMain, layoutManagerSetup, storeHomeEntity, loadingFlag, position);
            }

        }

        private static final void loadSessions(final LiveSessionsViewHolder holder, ObjectRef<LiveSessionAdapter> adapterRef, final TorvoBexMain torvoBexMain, ObjectRef<WrapContentLinearLayoutManager> layoutManagerSetup, StoreHomeEntity storeHomeEntity, BooleanRef loadingFlag, int position) {

            // A fixed request sorted by startTime in descending order. The model's SKIP and LIMIT
            // are not used for this section.
            LiveSessionRequest request = new LiveSessionRequest(
                    new Object(),
                    0,
                    null,
                    20,
                    null,
                    new LiveSessionSort(
                            "startTime",
                            "descend"
                    ),
                    null
            );

            UserSession sessionManager = UserSession.getInstance(holder.activity);
            Intrinsics.checkNotNullExpressionValue(sessionManager, "getInstance(activity)");

            StoreApi.INSTANCE.fetchLiveSessions(
                    sessionManager,
                    request,
                    new StoreApi.LiveSessionsDataCallback() {
                        public void onResponse(@NotNull LiveSessionsListResponse liveSessionResponse) {
                            Intrinsics.checkNotNullParameter(liveSessionResponse, "liveSessionsListResponse");

                            if (holder.getActivity() == null) {
                                return;
                            }

                            LiveSessionAdapter currentAdapter = adapterRef.element;
                            if (currentAdapter != null) {
                                currentAdapter.removeLastItem();
                            }

                            // hasMore is true only when the response value is exactly
                            // Boolean.TRUE; null counts as false.
                            torvoBexMain.setHasMore(
                                    Intrinsics.areEqual(liveSessionResponse.getHasMore(),
                                            Boolean.TRUE)
                            );

                            Integer total = liveSessionResponse.getTotal();
                            torvoBexMain.setTOTAL_ITEMS(total != null ? total.intValue() : 0);

                            // A single session gets a new layout manager built with only the
                            // activity and a new adapter, as the course row does for one course.
                            if (torvoBexMain.getTOTAL_ITEMS() == 1) {

                                layoutManagerSetup.element =
                                        new WrapContentLinearLayoutManager(holder.getActivity());

                                BaseActivity holderActivity = holder.getActivity();
                                if (holderActivity == null) return;

                                ArrayList<LiveSessionModel> sessions =
                                        storeHomeEntity != null
                                                ? storeHomeEntity.getLiveSessionsList()
                                                : null;
                                if (sessions == null) {
                                    sessions = new ArrayList<>();
                                }

                                LiveSessionAdapter adapter =
                                        new LiveSessionAdapter(
                                                holderActivity,
                                                sessions,
                                                false,
                                                false,
                                                false
                                        );

                                adapterRef.element = adapter;

                                holder.getBinding().list.setLayoutManager(layoutManagerSetup.element);
                                holder.getBinding().list.setAdapter(adapter);
                            }

                            ArrayList<LiveSessionModel> sessions = liveSessionResponse.getData();
                            // Null data adds nothing; visibility then rests on the reported total
                            // alone.
                            if (sessions != null) {
                                adapterRef.element.addItems(sessions);
                            }

                            if (torvoBexMain.getTOTAL_ITEMS() < 1) {
                                hideSessions(holder, position, true);
                            } else {
                                showSessions(holder, position);
                            }

                            loadingFlag.element = false;
                        }

                        public void onError(@NotNull ApiErrorInfo errorInfo) {
                            // Clears the fetched flag for a retry on the next bind, removes the
                            // trailing item and hides the row.
                            torvoBexMain.setDataListFetched(false);

                            LiveSessionAdapter adapter = adapterRef.element;
                            if (adapter != null) {
                                adapter.removeLastItem();
                            }

                            hideSessions(holder, position, true);
                        }
                    }
            );

        }

        /**
         * Collapses the row to zero height and records its position as hidden.
         */
        private static final void hideSessions(final LiveSessionsViewHolder holder, final int position, final boolean collapse) {

            final ViewGroup container = holder.binding.container;

            container.setVisibility(View.GONE);
            container.getLayoutParams().height = 0;

            holder.adapter.markExpanded(position);

        }

        /**
         * Swaps shimmer for the list, restores wrap-content height and removes the position from
         * the hidden set.
         */
        private static final void showSessions(final LiveSessionsViewHolder holder, final int position) {
            holder.binding.list.setVisibility(View.VISIBLE);
            holder.binding.shimmerBinding.getRoot().setVisibility(View.GONE);

            ViewGroup container = holder.binding.container;
            container.setVisibility(View.VISIBLE);
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.adapter.clearExpanded(position);

        }

        private static final void openLiveSessions(final LiveSessionsViewHolder holder, View view) {

            Intent intent = new Intent(holder.activity, ViewAllLiveSessionsActivity.class);
            holder.activity.startActivity(intent);

        }
    }

    /**
     * Holder for any unrecognized section type; binding leaves the blank layout as inflated.
     */
    public static final class DefaultViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final BlankFeedBinding binding;

        public DefaultViewHolder(@NotNull BaseActivity activity, @NotNull TorvoBexAdapter2 adapter, @NotNull BlankFeedBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

        }
    }

    /**
     * Shows items the user has in progress, from a response cached on the model or fetched on
     * first bind.
     */
    public static final class ContinueWatchingViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final CourseItemBinding2 binding;

        public ContinueWatchingViewHolder(@NotNull BaseActivity activity, @NotNull TorvoBexAdapter2 adapter, @NotNull CourseItemBinding2 binding) {
            super(binding.getRoot());

            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        final BaseActivity getActivity() {
            return activity;
        }

        @NotNull
        public final CourseItemBinding2 getBinding() {
            return binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            binding.getRoot().setVisibility(View.GONE);

            BaseActivity act = activity;
            ApplicationLevel appLevel;
            String sectionTitle;

            // Falls back to a null title when there is no activity or application level.
            if (act != null && (appLevel = act.getApplicationLevel()) != null) {
                sectionTitle = appLevel.getLocalizedString(
                        R.string.your_courses_title_torvobex,
                        "your_courses_title_torvobex"
                );
            } else {
                sectionTitle = null;
            }
            FeedLayoutHelper helper = FeedLayoutHelper.INSTANCE;

            BaseActivity a = activity;
            if (a == null) return;

            helper.bindTitle(a, sectionTitle, R.drawable.ic_courses_label, binding.titleLayout);

            binding.shimmerBinding.getRoot().setVisibility(View.GONE);
            binding.titleLayout.titleIcon.setVisibility(View.VISIBLE);
            binding.container.setLayoutParams(helper.buildLayoutParams(activity, 0, 0));

            // Starts collapsed. View-more and the bottom button stay hidden for this section in
            // every case.
            binding.container.getLayoutParams().height = 0;
            binding.titleLayout.viewMore.setVisibility(View.GONE);
            binding.viewMoreButton.setVisibility(View.GONE);



            WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(activity, 0, false);

            ArrayList<BookEntity> bookItems;

            ContinueWatchingResponse response = torvoBexMain.getContinueWatchingResponse();
            JsonArray dataArray = response != null ? response.getData() : null;

            // Without a cached response the adapter starts empty and is filled by
            // fetchContinueWatching.
            if (dataArray != null) {

                ArrayList<BookEntity> parsed = AppUtils.parseContinueWatchingResponse(dataArray);
                bookItems = parsed;
                Intrinsics.checkNotNullExpressionValue(bookItems, "parseContinueWatchingResponse(listData)");

            } else {
                bookItems = new ArrayList<>();
            }

            if (activity == null) return;

            LessonContentAdapter lessonAdapter = new LessonContentAdapter(activity, bookItems);

            binding.list.setLayoutManager(linearLayoutManager);
            binding.list.setAdapter(lessonAdapter);

            binding.list.setNestedScrollingEnabled(false);

            // A cached response decides visibility from its parsed items: an empty list hides the
            // row, any items show it.
            if (torvoBexMain.getContinueWatchingResponse() != null) {

                if (bookItems.isEmpty()) {
                    hideContinueWatching(this, position, true);
                } else {
                    showContinueWatching(this, position);
                }

            } else {
                // The row stays hidden until the fetch returns items.
                hideContinueWatching(this, position, false);
                fetchContinueWatching(this, torvoBexMain, lessonAdapter, position);
            }

        }

        /**
         * On success it caches the response on the model so later binds skip the request. An empty
         * result only zeroes the height and does not record the position as hidden. Items are
         * submitted as a copied ArrayList before the row is shown.
         */
        private static final void fetchContinueWatching(final ContinueWatchingViewHolder holder, final TorvoBexMain torvoBexMain, final LessonContentAdapter adapter, final int position) {
            StoreApi.INSTANCE.fetchContinueWatching(
                    new StoreApi.ContinueWatchingDataCallback() {
                        public void onResponse(@NotNull ContinueWatchingResponse watchingResponse) {
                            Intrinsics.checkNotNullParameter(watchingResponse, "watchingResponse");

                            BaseActivity holderActivity = holder.getActivity();
                            if (holderActivity == null) {
                                return;
                            }

                            torvoBexMain.setContinueWatchingResponse(watchingResponse);

                            Collection<BookEntity> parsedBooks =
                                    AppUtils.parseContinueWatchingResponse(watchingResponse.getData());

                            boolean isEmpty =
                                    parsedBooks == null || parsedBooks.isEmpty();

                            if (isEmpty) {
                                holder.getBinding().container.getLayoutParams().height = 0;
                            } else {

                                ArrayList<BookEntity> ne = new ArrayList<>(parsedBooks);
                                adapter.submitList(ne);

                                showContinueWatching(holder, position);
                            }
                        }

                        public void onError(@NotNull ApiErrorInfo errorInfo) {
                            // A failed fetch hides the row and records its position. The response
                            // stays null, so the next bind fetches again.
                            hideContinueWatching(holder, position, true);
                        }
                    }
            );
        }

        /**
         * Collapses the row to zero height and records its position as hidden.
         */
        private static final void hideContinueWatching(final ContinueWatchingViewHolder holder, final int position, final boolean collapse) {
            holder.binding.container.setVisibility(View.GONE);
            holder.binding.container.getLayoutParams().height = 0;

            holder.adapter.markExpanded(position);

        }

        /**
         * Restores wrap-content height and removes the position from the hidden set.
         */
        private static final void showContinueWatching(final ContinueWatchingViewHolder holder, final int position) {

            holder.binding.container.setVisibility(View.VISIBLE);
            holder.binding.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.adapter.clearExpanded(position);

        }

    }

    /**
     * Shows the greeting header, a terms text and a paged offers carousel with dot indicators.
     */
    public static final class StoreCarouselViewHolder extends RecyclerView.ViewHolder {

        private final BaseActivity activity;
        @Nullable
        private final SessionManager callback;
        private final TorvoBexAdapter2 adapter;
        @NotNull
        private final StoreOffersBinding binding;

        public StoreCarouselViewHolder(@NotNull BaseActivity activity, @Nullable SessionManager callback, @NotNull TorvoBexAdapter2 adapter, @NotNull StoreOffersBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");

            this.activity = activity;
            this.callback = callback;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final void bind(@NotNull TorvoBexMain torvoBexMain, final int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");

            UserSession sessionManager = UserSession.getInstance(activity);

            // Callback hooks run in a fixed order on each bind: onOffersBound with the binding,
            // onWelcomeText with the greeting view, then onOffersShown.
            if (callback != null) {
                callback.onOffersBound(binding);
            }

            AppUtils2 appUtils2 = AppUtils2.INSTANCE;

            if (activity == null) return;

            AppCompatTextView tv = binding.layoutNoContent.subHeading;
            Intrinsics.checkNotNullExpressionValue(tv, "binding.layoutNoContent.subHeading");

            appUtils2.setTermsPrivacyText(activity, tv);


            if (callback != null) {
                callback.onWelcomeText(
                        binding.titleLayout.txtHello
                );
            }

            if (callback != null) {
                callback.onOffersShown();
            }

            // A null session counts as logged out, so the greeting is hidden.
            if (sessionManager != null ? sessionManager.isLoggedIn() : false) {
                binding.titleLayout.txtHello.setVisibility(View.VISIBLE);
            } else {
                binding.titleLayout.txtHello.setVisibility(View.GONE);
            }

            ArrayList<StoreOffersItem> offersItems = AppUtils.getOfferItems(UserSession.getInstance(activity));

            // With no offers the carousel is hidden and the position recorded as hidden; the rest
            // of the row stays.
            if (offersItems == null || offersItems.isEmpty()) {

                binding.offerContainer.setVisibility(View.GONE);
                adapter.markExpanded(position);

            } else {

                binding.offerContainer.setVisibility(View.VISIBLE);

                // The pager adapter uses the child fragment manager of the callback. A non-null
                // callback must therefore be a Fragment, because of this cast, and a null callback
                // passes a null manager.
                Fragment fragment = (Fragment) callback;
                FragmentManager fragmentManager = fragment != null ? fragment.getChildFragmentManager() : null;

                StoreOffersPagerAdapter pagerAdapter = new StoreOffersPagerAdapter(fragmentManager, offersItems);

                binding.storeOffersPager.setClipToPadding(false);

                if (activity == null) return;

                int screenWidth = appUtils2.getScreenWidth(activity);
                int padding = appUtils2.dimensionToPixels(52.0F);
                // Page width is the screen width minus 52 units converted by dimensionToPixels.
                // The pager height is derived from that width by sixteenNineHeight.
                int width = screenWidth - padding;

                binding.storeOffersPager.getLayoutParams().height = appUtils2.sixteenNineHeight(width);

                int pageMargin = appUtils2.dimensionToPixels(8.0F);

                binding.storeOffersPager.setPageMargin(pageMargin);

                binding.storeOffersPager.setAdapter(pagerAdapter);

                // Keeps two pages on each side of the current one alive in the ViewPager.
                binding.storeOffersPager.setOffscreenPageLimit(2);

                BaseDotsIndicator dotsIndicator = binding.dotsIndicator;

                ViewPager viewPager = binding.storeOffersPager;
                Intrinsics.checkNotNullExpressionValue(viewPager, "binding.storeOffersPager");

                // Binding the indicator after the adapter is set lets it read the page count.
                dotsIndicator.setViewPager(viewPager);

                // When offline the carousel is hidden again, even though the pager has just been
                // set up.
                if (!AppUtils.isNetworkConnected(activity)) {
                    binding.offerContainer.setVisibility(View.GONE);
                } else {
                    binding.offerContainer.setVisibility(View.VISIBLE);
                }

            }

        }
    }
}
