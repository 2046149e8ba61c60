/*
 * Adapter for a list of package cards built from BookEntity items, with a loading view type for
 * the last position while more data is expected. Each card holder reads its book from the
 * adapter's shared list. In bind it sizes the card, sets prices, counts, rating and the first two
 * course previews, then wires a click that logs an analytics event and opens
 * StoreCourseDetailActivity. The fullWidth flag, fixed at construction, chooses between stacked
 * near-screen-width cards and cards with end spacing.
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
import com.galridex.reader.models.CoursePackageItem;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import app.binding.LoadingBinding;
import app.binding.PackageItemBinding;
import app.common.AnalyticsTracker;
import app.common.AnalyticsKeys;
import app.common.AppUtils2;
import app.common.ImagePicker;
import app.common.UserSession;

public final class PackageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    /**
     * Chooses the card layout in bind. True gives near-screen-width cards with bottom spacing;
     * false gives end spacing and, when there is more than one item, a fixed width.
     */
    private final boolean fullWidth;
    /**
     * While true, the last position is drawn with loadingViewType instead of as a card.
     */
    private boolean hasMore;
    /**
     * Stored by reference, so addItems also grows the list the caller passed in.
     */
    private final ArrayList<BookEntity> items;
    private final String tag = "TorvoBexPackageItemAdapter";
    private final int packageViewType = 1;
    /**
     * Left at the int default of 0, which keeps it distinct from packageViewType.
     */
    private int loadingViewType;

    public PackageItemAdapter(BaseActivity baseActivity, ArrayList<BookEntity> list, boolean fullWidth) {
        this.activity = baseActivity;
        this.items = list;
        this.fullWidth = fullWidth;
    }

    /**
     * The insert range starts at the old size. With 4 items and 3 new ones, the list grows to 7
     * and positions 4 to 6 are reported as inserted; an empty list reports a zero-length range.
     */
    public final void addItems(ArrayList<BookEntity> newGraphyList) {
        this.items.addAll(newGraphyList);
        notifyItemRangeInserted(this.items.size() - newGraphyList.size(), newGraphyList.size());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final index can be the loading type, and only while hasMore is true. The
        // loading row takes that index rather than adding one: with 5 items and hasMore true,
        // position 4 is a loading row and positions 0 to 3 are cards.
        if (position != this.items.size() - 1 || !this.hasMore) {
            return this.packageViewType;
        }
        return this.loadingViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the cast, which matches what onCreateViewHolder built
        // for that type. Loading rows get height 300, which applyLayoutParams uses only when
        // fullWidth is false.
        if (holder.getItemViewType() == this.loadingViewType) {
            ((LoadingViewHolder) holder).applyLayoutParams(this.fullWidth, 300);
        } else {
            ((PackageViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Any view type other than loadingViewType inflates a package card.
        if (viewType == this.loadingViewType) {
            LoadingBinding loadingBinding = LoadingBinding.inflate(inflater, parent, false);
            return new LoadingViewHolder(this.activity, loadingBinding);
        }
        PackageItemBinding itemBinding = PackageItemBinding.inflate(inflater, parent, false);
        return new PackageViewHolder(this.activity, this, itemBinding);
    }

    public final float computeItemWidth() {
        AppUtils2 appUtils2 = AppUtils2.INSTANCE;
        // Screen width less 40 dp. If dpToPx(40) is 110 on a 1080-pixel-wide screen, the card is
        // 970 pixels wide.
        return appUtils2.getScreenWidth(this.activity) - appUtils2.dpToPx(this.activity, 40.0f);
    }

    public final ArrayList<BookEntity> getItems() {
        return this.items;
    }

    public final boolean isFullWidth() {
        return this.fullWidth;
    }

    /**
     * Card holder that looks up its item by position in the adapter's list at bind time.
     */
    public static final class PackageViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final PackageItemAdapter adapter;
        private final PackageItemBinding binding;

        public PackageViewHolder(BaseActivity baseActivity, PackageItemAdapter packageItemAdapter, PackageItemBinding packageItemBinding) {
            super(packageItemBinding.getRoot());
            this.activity = baseActivity;
            this.adapter = packageItemAdapter;
            this.binding = packageItemBinding;
        }

        /**
         * Builds analytics properties for the tapped book, tracks one event, then opens
         * StoreCourseDetailActivity with the book's web URL id as COURSE_WEB_URL. Any throwable
         * from these steps propagates through rethrow unchanged, so the detail screen does not
         * open if tracking fails first.
         */
        private static final void onCourseClick(BookEntity courseItem, PackageViewHolder packageViewHolder, int position, View view) {
            AnalyticsTracker analyticsTracker;
            String eventName;
            try {
                JSONObject eventProperties = new JSONObject();
                AnalyticsKeys analyticsKeys = AnalyticsKeys.INSTANCE;
                eventProperties.put(analyticsKeys.getBookIdKey(), courseItem.getBookId());
                // The variant flag is true only when there is more than one product variant. The
                // package id is set only for package courses, and JSONObject.put with null drops
                // that key for other courses.
                eventProperties.put(analyticsKeys.getVariantFlagKey(), courseItem.getProductVariants().size() > 1);
                eventProperties.put(analyticsKeys.getPackageFlagKey(), courseItem.getCourseType().equals("package"));
                eventProperties.put(analyticsKeys.getPackageIdKey(), courseItem.getCourseType().equals("package") ? courseItem.bookId : null);
                eventProperties.put(analyticsKeys.getUserIdKey(), UserSession.getInstance(packageViewHolder.activity).getUserId());
                eventProperties.put(analyticsKeys.getPriceKey(), courseItem.getPrice());
                // Positions are logged one-based, so the first card is sent as 1.
                eventProperties.put(analyticsKeys.getPositionKey(), position + 1);
                // The checkoutV2 config, which defaults to false, picks the event name; the
                // properties are the same either way.
                if (UserSession.getInstance(packageViewHolder.activity).getBooleanConfig("checkoutV2", false)) {
                    analyticsTracker = AnalyticsTracker.INSTANCE;
                    eventName = "course_card_tapped_checkout";
                } else {
                    analyticsTracker = AnalyticsTracker.INSTANCE;
                    eventName = AnalyticsTracker.AnalyticsEvent.INSTANCE.getCourseCardTapped();
                }
                analyticsTracker.track(eventName, eventProperties);
                Intent intent = new Intent(packageViewHolder.activity, StoreCourseDetailActivity.class);
                intent.putExtra("COURSE_WEB_URL", courseItem.getWebUrlId());
                packageViewHolder.activity.startActivity(intent);
            } catch (Throwable throwable) {
                // JSONObject.put declares the checked JSONException. rethrow throws the original
                // throwable without wrapping it, even though this method has no throws clause.
                throw rethrow(throwable);
            }
        }

        /**
         * Binds the card at the given position. Views are recycled, so every text, paint flag and
         * visibility that differs between items must be set again here.
         */
        public final void bind(int position) {
            // NumberFormat.getInstance uses the default locale, so the discount text is parsed
            // with that locale's separators.
            NumberFormat numberFormat = NumberFormat.getInstance();
            BookEntity courseItem = this.adapter.getItems().get(position);
            String currencySymbol = UserSession.getInstance(this.activity).getCurrencySymbol();
            boolean fullWidth = this.adapter.isFullWidth();
            float endMargin = 24.0f;
            float bottomMargin = 0.0f;
            float width;
            if (fullWidth) {
                width = this.adapter.computeItemWidth();
                this.binding.container.getLayoutParams().width = (int) width;
                // With 3 full-width cards, positions 0 and 1 end up with 24 dp below them and
                // position 2 with none.
                if (position == this.adapter.getItems().size() - 1) {
                    endMargin = 0.0f;
                }
                // Full-width cards stack vertically, so the spacing moves to the bottom.
                bottomMargin = endMargin;
                endMargin = 0.0f;
            } else {
                // In this layout every card keeps a 24 dp end margin. A single item takes the full
                // computed width instead of the fixed 300.
                if (this.adapter.getItems().size() > 1) {
                    width = AppUtils2.INSTANCE.dimensionToPixels(300.0f);
                } else {
                    width = this.adapter.computeItemWidth();
                }
                this.binding.container.getLayoutParams().width = (int) width;
            }
            // These params replace the ones whose width was just set. The height is WRAP_CONTENT,
            // and the width is carried over.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
            AppUtils2 appUtils2 = AppUtils2.INSTANCE;
            layoutParams.setMargins(0, 0, (int) appUtils2.dpToPx(this.activity, endMargin), (int) appUtils2.dpToPx(this.activity, bottomMargin));
            this.binding.container.setLayoutParams(layoutParams);
            this.binding.heading.setText(courseItem.getTitle());
            double discountValue;
            try {
                // The discount becomes 0 when it is null or cannot be parsed, which later selects
                // the no-discount text. For example, "20" parses to 20.0.
                if (courseItem.getDiscount() != null) {
                    Number number = numberFormat.parse(courseItem.getDiscount());
                    Objects.requireNonNull(number);
                    discountValue = number.doubleValue();
                } else {
                    discountValue = 0.0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                discountValue = 0.0;
            }
            // Cleared up front because the priceWithoutTax branch and the no-discount paths leave
            // these views unset.
            this.binding.discount.setText("");
            this.binding.discountPercent.setText("");
            TextView discountView = this.binding.discount;
            discountView.setPaintFlags(discountView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // When priceWithoutTax is present, only the price view is used. It shows the MRP
            // struck through when a discount applies and is blank otherwise.
            if (courseItem.getPriceWithoutTax() != null) {
                TextView priceView;
                int paintFlags;
                // Free is detected by an exact string match, so a price or MRP of "0" counts but
                // "0.00" does not.
                if (!Objects.equals(courseItem.getPrice(), "0") && !Objects.equals(courseItem.getMrp(), "0")) {
                    if (!(discountValue > 0.0)) {
                        this.binding.price.setText("");
                    } else {
                        this.binding.price.setText(currencySymbol + courseItem.getMrp() + courseItem.getPriceEndingLabel());
                        priceView = this.binding.price;
                        paintFlags = priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                        priceView.setPaintFlags(paintFlags);
                    }
                } else {
                    this.binding.price.setText("");
                    priceView = this.binding.price;
                    paintFlags = priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
                    priceView.setPaintFlags(paintFlags);
                }
                this.binding.discountPercent.setText("");
            } else {
                TextView targetView;
                String text;
                // Without priceWithoutTax, the price view starts unstruck and exactly one of three
                // texts ends up in targetView.
                this.binding.price.setPaintFlags(this.binding.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                if (!Objects.equals(courseItem.getPrice(), "0") && !Objects.equals(courseItem.getMrp(), "0")) {
                    if (discountValue > 0.0) {
                        this.binding.price.setText(currencySymbol + courseItem.getPrice() + courseItem.getPriceEndingLabel());
                        this.binding.discount.setText(currencySymbol + courseItem.getMrp());
                        TextView mrpView = this.binding.discount;
                        mrpView.setPaintFlags(mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        targetView = this.binding.discountPercent;
                        // Math.round sets the percent: a discount of 33.5 shows as (34% off) and
                        // 33.4 as (33% off).
                        text = "(" + Math.round(discountValue) + "% off)";
                    } else {
                        targetView = this.binding.price;
                        text = currencySymbol + courseItem.getMrp() + courseItem.getPriceEndingLabel();
                    }
                } else {
                    targetView = this.binding.price;
                    // When the price or MRP is "0", the price view shows the localized free string
                    // from getLocalizedString.
                    text = this.activity.getApplicationLevel().getLocalizedString(R.string.free, "free");
                }
                targetView.setText(text);
            }
            // A count of zero or below hides the user count rather than showing 0.
            if (courseItem.getUserCount() > 0) {
                this.binding.userCount.setVisibility(View.VISIBLE);
                this.binding.userCount.setText(String.valueOf(courseItem.getUserCount()));
            } else {
                this.binding.userCount.setVisibility(View.GONE);
            }
            // The rating shows only when the courseRatings feature is on, reviews are allowed and
            // there is at least one rating. The rating text must then be numeric, because
            // Float.parseFloat throws otherwise; "4" is shown as 4.0.
            if (UserSession.getInstance(this.activity).isFeatureEnabled("courseRatings") && courseItem.isAllowReview()
                    && courseItem.getTotalRatings() > 0) {
                this.binding.rating.setVisibility(View.VISIBLE);
                TextView ratingView = this.binding.rating;
                String rating = courseItem.getRating();
                ratingView.setText(String.valueOf(Float.parseFloat(rating)));
            } else {
                this.binding.rating.setVisibility(View.GONE);
            }
            // The click captures this bind's item and position, so the logged position is the one
            // from the latest bind.
            this.binding.container.setOnClickListener(view -> onCourseClick(courseItem, this, position, view));
            this.binding.packageCount.setText(String.valueOf(courseItem.getCoursesCountPackage()));
            // Two courses are previewed, so the extra label counts the rest: a package of 5 shows
            // 3 more.
            if (courseItem.getCoursesCountPackage() > 2) {
                this.binding.moreCourses.setVisibility(View.VISIBLE);
                this.binding.moreCourses.setText(this.activity.getApplicationLevel()
                        .getFormattedString(R.string.more_courses, "more_courses",
                        Integer.valueOf(courseItem.getCoursesCountPackage() - 2)));
            } else {
                this.binding.moreCourses.setVisibility(View.GONE);
            }
            // This previews the first two courses of the package. A slot with no course is
            // cleared.
            try {
                ArrayList<CoursePackageItem> coursesPackage;
                CoursePackageItem firstItem;
                // A null book, a null course list or a list too short for the slot leaves that
                // slot's item null. The nulls then go into the cover URL and the title.
                if (courseItem != null && (coursesPackage = courseItem.getCoursesPackage()) != null) {
                    firstItem = coursesPackage.size() > 0 ? coursesPackage.get(0) : null;
                } else {
                    firstItem = null;
                }
                ImagePicker imagePicker = ImagePicker.instance;
                ImagePicker.loadCourseImage$default(imagePicker, this.binding.firstImage,
                        imagePicker.buildCourseCoverUrl(firstItem != null ? firstItem.getId() : null, firstItem != null ? firstItem.getVersion() : null,
                        firstItem != null ? firstItem.getDefaultCover() : null), 0, false, 12, null);
                this.binding.firstTitle.setText(firstItem != null ? firstItem.getTitle() : null);
                ArrayList<CoursePackageItem> secondCoursesPackage;
                CoursePackageItem secondItem;
                if (courseItem != null && (secondCoursesPackage = courseItem.getCoursesPackage()) != null) {
                    secondItem = secondCoursesPackage.size() > 1 ? secondCoursesPackage.get(1) : null;
                } else {
                    secondItem = null;
                }
                ImagePicker.loadCourseImage$default(imagePicker, this.binding.secondImage,
                        imagePicker.buildCourseCoverUrl(secondItem != null ? secondItem.getId() : null, secondItem != null ? secondItem.getVersion() : null,
                        secondItem != null ? secondItem.getDefaultCover() : null), 0, false, 12, null);
                this.binding.secondTitle.setText(secondItem != null ? secondItem.getTitle() : null);
            } catch (Exception e) {
                // Preview errors are ignored.
            }
        }

        /**
         * The unchecked cast to T lets a checked throwable leave a method that does not declare
         * it. The call always throws; the RuntimeException return type only lets callers write
         * throw rethrow(t).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
