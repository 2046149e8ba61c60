/*
 * Renders a list of BookEntity course cards in a RecyclerView and supports a trailing loading row
 * for paging. showLoading sets the loading flag and appends an empty placeholder entity, so
 * getItemViewType reports the loading type for the last position; removeLastItem clears the flag
 * and drops that entry before the next page is appended with addItems. Each card holder reads the
 * list, currency symbol, session and layout flags back from this adapter when it binds. On a tap,
 * the holder writes fields into the adapter's single eventProperties object, records an analytics
 * event and opens the store detail screen.
 */
package app.torvobex;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import app.binding.CourseItemBinding;
import app.binding.LoadingBinding;

import app.common.AnalyticsTracker;
import app.common.AnalyticsTracker.AnalyticsEvent;
import app.common.AnalyticsKeys;
import app.common.ImagePicker;
import app.common.UserSession;
import app.common.AppUtils2;

public final class CourseCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag;
    /**
     * Backing list, stored without copying, so addItems and removeLastItem change the caller's
     * list until clearItems swaps in a fresh one.
     */
    private ArrayList<BookEntity> books;
    private String currencySymbol;
    private UserSession preferences;
    private final boolean horizontal;
    private final boolean lastItemPadded;
    private final BaseActivity activity;
    /**
     * True from showLoading until removeLastItem; while set, whichever entry is last is drawn as
     * the loading row.
     */
    private boolean loading;
    private final int courseViewType;
    /**
     * Not assigned in this class, so it holds the int default 0, which keeps it distinct from
     * courseViewType's 1.
     */
    private int loadingViewType;
    /**
     * One JSONObject shared by every card tap; each tap overwrites the same keys on it instead of
     * building a new object.
     */
    private JSONObject eventProperties;

    public CourseCardAdapter(BaseActivity activity, ArrayList<BookEntity> list, boolean horizontal, boolean lastItemPadded, JSONObject eventProperties) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(eventProperties, "eventProperties");
        this.activity = activity;
        this.books = list;
        this.horizontal = horizontal;
        this.lastItemPadded = lastItemPadded;
        this.eventProperties = eventProperties;
        this.tag = "TorvoBexCourseItemAdapter";
        this.courseViewType = 1;
        // The session is cached for the holders, but the currency symbol is read only once here,
        // falling back to the string resource when the session returns null.
        UserSession preferences = UserSession.getInstance(activity);
        Intrinsics.checkNotNullExpressionValue(preferences, "getInstance(activity)");
        this.preferences = preferences;
        String currencySymbol = UserSession.getInstance(activity).getCurrencySymbol();
        this.currencySymbol = currencySymbol == null ? activity.getResources().getString(R.string.currency_symbol) : currencySymbol;
    }

    public final ArrayList<BookEntity> getBooks() {
        return this.books;
    }

    public final String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public final UserSession getPreferences() {
        return this.preferences;
    }

    public final boolean getLastItemPadded() {
        return this.lastItemPadded;
    }

    public final boolean getHorizontal() {
        return this.horizontal;
    }

    /**
     * The flag is cleared first, so the last remaining entry stops being typed as a loading row
     * even if removal fails. On an empty list lastIndex is -1, get throws, and the catch returns
     * with nothing removed. With 5 entries, index 4 is removed and notifyItemRemoved(4) is sent.
     */
    public final void removeLastItem() {
        this.loading = false;
        int lastIndex = this.books.size() - 1;
        try {
            Object item = this.books.get(lastIndex);
            Intrinsics.checkNotNullExpressionValue(item, "list[position]");
            BookEntity book = (BookEntity) item;
            this.books.remove(lastIndex);
            this.notifyItemRemoved(lastIndex);
        } catch (Exception ignored) {
            return;
        }
    }

    /**
     * Replaces the list instead of clearing it, so the list passed to the constructor keeps its
     * contents; every position disappears, hence the full data-set notification.
     */
    public final void clearItems() {
        this.books = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    /**
     * insertStart is taken before addAll so the notified range begins at the first new index: 10
     * existing plus 5 new gives notifyItemRangeInserted(10, 5).
     */
    public final void addItems(ArrayList<BookEntity> newGraphyList) {
        Intrinsics.checkNotNullParameter(newGraphyList, "newGraphyList");
        int insertStart = this.books.size();
        this.books.addAll(newGraphyList);
        this.notifyItemRangeInserted(insertStart, newGraphyList.size());
    }

    @Override
    public int getItemCount() {
        return this.books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while loading, gets the loading type. This is why the
        // placeholder has to be removed before the next page is added; otherwise the new last card
        // would be typed as loading.
        return position == this.books.size() - 1 && this.loading ? this.loadingViewType : this.courseViewType;
    }

    /**
     * Keeps only the activity, the owning adapter and the inflated binding; all other data is
     * pulled from the adapter on each bind.
     */
    public static final class CourseCardViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final CourseCardAdapter adapter;
        private final CourseItemBinding binding;

        public CourseCardViewHolder(BaseActivity activity, CourseCardAdapter adapter, CourseItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        /**
         * Every view is assigned or reset on each call because holders are recycled across
         * positions, so no state from a previous card may leak through.
         */
        public final void bind(int position) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            UserSession preference = this.adapter.getPreferences();
            String currencySymbol = this.adapter.getCurrencySymbol();
            Object book = this.adapter.getBooks().get(position);
            Intrinsics.checkNotNullExpressionValue(book, "adapter.list[position]");
            BookEntity courseItem = (BookEntity) book;
            float width;
            float marginEnd = 0.0F;
            float marginBottom;
            // Horizontal lists use the full computed width. The bottom margin is 40 for every card
            // except the last, which gets it only when lastItemPadded is true: with 3 cards,
            // position 2 and lastItemPadded false give 0.
            if (this.adapter.getHorizontal()) {
                width = this.adapter.computeItemWidth();
                float cardHeight = AppUtils2.INSTANCE.sixtySixPercent(width);
                this.binding.rootLayout.getLayoutParams().width = (int) width;
                this.binding.imageRoot.getLayoutParams().height = (int) cardHeight;
                marginBottom = position != this.adapter.getBooks().size() - 1 || this.adapter.getLastItemPadded() ? 40.0F : 0.0F;
            } else {
                // With more than one book, each card gets the fixed dimensionToPixels(242) width;
                // a single book instead spans computeItemWidth. In both cases the card height is
                // derived from the width.
                if (this.adapter.getBooks().size() > 1) {
                    width = AppUtils2.INSTANCE.dimensionToPixels((float) 242);
                    float cardHeight = AppUtils2.INSTANCE.sixtySixPercent(width);
                    this.binding.rootLayout.getLayoutParams().width = (int) width;
                    this.binding.imageRoot.getLayoutParams().height = (int) cardHeight;
                } else {
                    width = this.adapter.computeItemWidth();
                    float cardHeight = AppUtils2.INSTANCE.sixtySixPercent(width);
                    this.binding.rootLayout.getLayoutParams().width = (int) width;
                    this.binding.imageRoot.getLayoutParams().height = (int) cardHeight;
                }

                marginEnd = (float) 24;
                marginBottom = (float) 0;
            }

            // The fresh LinearLayout params replace the ones whose width was just set. The margins
            // go through dpToPx, so marginEnd and marginBottom above are given in dp.
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
            AppUtils2 appUtils = AppUtils2.INSTANCE;
            rootLayoutParams.setMargins(0, 0, (int) appUtils.dpToPx(this.activity, marginEnd), (int) appUtils.dpToPx(this.activity, marginBottom));
            this.binding.rootLayout.setLayoutParams(rootLayoutParams);
            this.binding.heading.setText(courseItem.getTitle());
            // The discount defaults to 0 when the text is null or fails to parse (the failure is
            // only logged). NumberFormat uses the default locale and reads a leading number, so
            // "20" gives 20.0.
            double discount = (double) 0;

            try {
                String discountText = courseItem.getDiscount();
                if (discountText != null) {
                    Number parsedDiscount = numberFormat.parse(courseItem.getDiscount());
                    Objects.requireNonNull(parsedDiscount);
                    discount = parsedDiscount.doubleValue();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // These resets remove the previous card's discount text, strike-through and tax label;
            // the price text itself is set in every branch below.
            this.binding.discount.setText("");
            this.binding.discountPercent.setText("");
            TextView textView = this.binding.discount;
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            this.binding.excludingTaxes.setVisibility(View.GONE);
            String text;
            // When a pre-tax price exists, discountPercent shows that price and the
            // excluding-taxes label is made visible. Without it, discountPercent shows a
            // percent-off figure. In both layouts, a price or MRP exactly equal to the string "0"
            // shows the localized free label.
            if (courseItem.getPriceWithoutTax() != null) {
                if (!Intrinsics.areEqual(courseItem.getPrice(), "0") && !Intrinsics.areEqual(courseItem.getMrp(), "0")) {
                    // With a positive discount, the price shows the selling price and the MRP
                    // appears next to it, struck through.
                    if (discount > (double) 0) {
                        this.binding.price.setText(currencySymbol + courseItem.getPrice() + courseItem.getPriceEndingLabel());
                        this.binding.discount.setText(currencySymbol + courseItem.getMrp() + courseItem.getPriceEndingLabel());
                        CourseItemBinding itemBinding = this.binding;
                        itemBinding.discount.setPaintFlags(itemBinding.discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        this.binding.discountPercent.setText(currencySymbol + courseItem.getPriceWithoutTax() + courseItem.getPriceEndingLabel());
                    } else {
                        this.binding.price.setText(currencySymbol + courseItem.getMrp() + courseItem.getPriceEndingLabel());
                        this.binding.discount.setText("");
                        this.binding.discountPercent.setText(currencySymbol + courseItem.getPriceWithoutTax() + courseItem.getPriceEndingLabel());
                    }

                    this.binding.excludingTaxes.setVisibility(View.VISIBLE);
                } else {
                    textView = this.binding.price;
                    text = this.activity.getApplicationLevel().getLocalizedString(R.string.free, "free");
                    textView.setText(text);
                }
            } else if (!Intrinsics.areEqual(courseItem.getPrice(), "0") && !Intrinsics.areEqual(courseItem.getMrp(), "0")) {
                // The percent text needs a discount of at least 1. A discount of 0.5 still strikes
                // through the MRP but leaves discountPercent empty, and 12.6 shows "13" via
                // Math.round plus the localized suffix.
                if (discount > (double) 0) {
                    this.binding.price.setText(currencySymbol + courseItem.getPrice() + courseItem.getPriceEndingLabel());
                    this.binding.discount.setText(currencySymbol + courseItem.getMrp());
                    textView = this.binding.discount;
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    if (discount >= (double) 1) {
                        this.binding.discountPercent.setText(Math.round(discount) + this.activity.getApplicationLevel().getLocalizedString(R.string.percent_off_post, "percent_off_post"));
                    }
                } else {
                    textView = this.binding.price;
                    text = currencySymbol + courseItem.getMrp() + courseItem.getPriceEndingLabel();
                    textView.setText(text);
                }
            } else {
                textView = this.binding.price;
                text = this.activity.getApplicationLevel().getLocalizedString(R.string.free, "free");
                textView.setText(text);
            }

            // This visibility can be overridden just below: whenever the membership badge is
            // shown, freeLayout is forced to GONE.
            if (courseItem.isFreeTrialAvailableForHome()) {
                this.binding.freeLayout.setVisibility(View.VISIBLE);
            } else {
                this.binding.freeLayout.setVisibility(View.GONE);
            }

            ViewGroup hiddenLayout;
            // Exactly one of the two badge layouts is hidden here. When membership is shown, the
            // free badge goes; otherwise the membership badge goes and the free badge keeps its
            // state from above.
            if (courseItem.isAvailableForMembership() && preference.isMembershipAvailable()) {
                this.binding.membershipLayout.setVisibility(View.VISIBLE);
                hiddenLayout = this.binding.freeLayout;
            } else {
                hiddenLayout = this.binding.membershipLayout;
            }

            hiddenLayout.setVisibility(View.GONE);
            if (courseItem.getUserCount() > 0) {
                this.binding.courseUserCount.setVisibility(View.VISIBLE);
                this.binding.courseUserCount.setText(AppUtils2.INSTANCE.formatCompactNumber(Float.valueOf(courseItem.getUserCount())));
            } else {
                this.binding.courseUserCount.setVisibility(View.GONE);
            }

            // The rating needs the feature flag, reviews allowed and at least one rating. The
            // string is parsed and printed back as a float, so "4" is shown as "4.0".
            if (preference.isFeatureEnabled("courseRatings") && courseItem.isAllowReview() && courseItem.getTotalRatings() > 0) {
                this.binding.courseRating.setVisibility(View.VISIBLE);
                TextView ratingView = this.binding.courseRating;
                float rating = Float.parseFloat(courseItem.getRating());
                ratingView.setText(String.valueOf(rating));
            } else {
                this.binding.courseRating.setVisibility(View.GONE);
            }

            this.binding.plans.setText(this.activity.getApplicationLevel().getLocalizedString(R.string.flexible_pricing_plans, "flexible_pricing_plans"));
            // A non-empty publisher is shown after the localized "by" text and a space; null or
            // empty text is cleared and hidden.
            CharSequence publisher = courseItem.publisher;
            if (publisher != null && publisher.length() != 0) {
                this.binding.subHeading.setText(this.activity.getApplicationLevel().getLocalizedString(R.string.by_text, "by_text") + " " + courseItem.publisher);
                this.binding.subHeading.setVisibility(View.VISIBLE);
            } else {
                this.binding.subHeading.setText("");
                this.binding.subHeading.setVisibility(View.GONE);
            }

            if (courseItem.isProductVariant()) {
                this.binding.plans.setVisibility(View.VISIBLE);
            } else {
                this.binding.plans.setVisibility(View.GONE);
            }

            ImagePicker.instance.loadCourseImage(this.binding.cover, courseItem.getThumbnailUrl(), 0, false);
            // The lambda captures the position at bind time; the analytics code reports it
            // one-based.
            this.binding.rootLayout.setOnClickListener((view) -> {
                openCourseDetail(this, courseItem, position, view);
            });
            // The course type is compared ignoring case, so "Package" and "package" both show the
            // course count.
            if (StringsKt.equals(courseItem.getCourseType(), "package", true)) {
                this.binding.courseCount.setText(this.activity.getApplicationLevel().getFormattedString(R.string.course_count, "course_count", Integer.valueOf(courseItem.getCoursesCountPackage())));
                this.binding.courseCount.setVisibility(View.VISIBLE);
            } else {
                this.binding.courseCount.setVisibility(View.GONE);
            }

        }

        /**
         * Writes the tapped course's fields into the adapter's shared JSONObject, tracks one
         * event, then opens the detail screen with the course's web URL id. A JSONException thrown
         * by put stops the method before any event is tracked or screen is opened.
         */
        private static final void openCourseDetail(CourseCardViewHolder holder, BookEntity courseItem, int position, View view) {
            try {
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(courseItem, "$courseItem");

                JSONObject properties = holder.adapter.getEventProperties();
                AnalyticsKeys keys = AnalyticsKeys.instance;
                properties.put(keys.getBookIdKey(), courseItem.getBookId());
                holder.adapter.getEventProperties().put(keys.getVariantFlagKey(), courseItem.getProductVariants().size() > 1);
                holder.adapter.getEventProperties().put(keys.getPackageFlagKey(), courseItem.getCourseType().equals("package"));
                // org.json removes a key when put is given null, so for a non-package course the
                // package id from an earlier package tap is dropped rather than resent.
                holder.adapter.getEventProperties().put(keys.getPackageIdKey(), courseItem.getCourseType().equals("package") ? courseItem.bookId : null);
                holder.adapter.getEventProperties().put(keys.getUserIdKey(), UserSession.getInstance(holder.activity).getUserId());
                holder.adapter.getEventProperties().put(keys.getPriceKey(), courseItem.getPrice());
                // Reported one-based: position 0 is sent as 1.
                holder.adapter.getEventProperties().put(keys.getPositionKey(), position + 1);

                // The session's checkoutV2 flag, defaulting to false, selects which event name is
                // tracked.
                if (UserSession.getInstance(holder.activity).getBoolean("checkoutV2", false)) {
                    AnalyticsTracker.instance.track("course_card_tapped_checkout", holder.adapter.getEventProperties());
                } else {
                    AnalyticsTracker.instance.track(AnalyticsEvent.instance.courseCardTapped(), holder.adapter.getEventProperties());
                }

                Intent detailIntent = new Intent(holder.activity, StoreCourseDetailActivity.class);
                detailIntent.putExtra("COURSE_WEB_URL", courseItem.getWebUrlId());
                holder.activity.startActivity(detailIntent);
            } catch (JSONException e) {
                // The checked JSONException is rethrown unchanged as an unchecked throw, so the
                // click lambda need not declare it.
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The RuntimeException return type is never produced; it only lets callers write throw
            // sneakyThrow(e) so the branch visibly ends.
            throw (T) thrown;
        }
    }

    public final JSONObject getEventProperties() {
        return this.eventProperties;
    }

    /**
     * Screen width minus a 40 dp allowance: if dpToPx gives 120 for 40, a 1080-pixel screen yields
     * 960.
     */
    public final float computeItemWidth() {
        int screenWidth = AppUtils2.INSTANCE.getScreenWidth(this.activity);
        float margin = AppUtils2.INSTANCE.dpToPx(this.activity, (float) 40);
        return (float) screenWidth - margin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // The view type chooses the layout: loading types inflate the loading binding, and every
        // other value inflates a course card bound to this adapter.
        if (viewType == this.loadingViewType) {
            LoadingBinding loadingBinding = LoadingBinding.inflate(inflater, parent, false);
            Intrinsics.checkNotNullExpressionValue(loadingBinding, "inflate(inflater, parent, false)");
            return new LoadingViewHolder(this.activity, loadingBinding);
        } else {
            CourseItemBinding itemBinding = CourseItemBinding.inflate(inflater, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(inflater, parent, false)");
            return new CourseCardViewHolder(this.activity, this, itemBinding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        // Uses the type the holder was created with. Loading holders only get their layout
        // adjusted, with the horizontal flag and 135, and never read list data.
        if (holder.getItemViewType() == this.loadingViewType) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            loadingHolder.applyLayoutParams(this.horizontal, 135);
        } else {
            CourseCardViewHolder cardHolder = (CourseCardViewHolder) holder;
            cardHolder.bind(position);
        }

    }

    /**
     * The flag is set before addItems, so when the new last position is notified and bound it is
     * already typed as the loading row. The empty BookEntity only takes up that position.
     */
    public final void showLoading() {
        this.loading = true;
        ArrayList<BookEntity> placeholder = new ArrayList<>();
        placeholder.add(new BookEntity());
        this.addItems(placeholder);
    }

    // Falls back to false for each flag whose bit is set in the mask
    public CourseCardAdapter(BaseActivity activity, ArrayList list, boolean horizontal, boolean lastItemPadded, JSONObject eventProperties, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 covers horizontal and bit 8 covers lastItemPadded. Mask 12 forces both to false,
        // while mask 4 forces only horizontal and keeps the passed lastItemPadded.
        this(activity, list, (defaultsMask & 4) != 0 ? false : horizontal, (defaultsMask & 8) != 0 ? false : lastItemPadded, eventProperties);
    }
}
