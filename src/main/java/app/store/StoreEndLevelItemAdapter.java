/*
 * Shows a paged store listing of BookEntity items in a RecyclerView, filling price, rating,
 * thumbnail and package details into each row and sending clicks to detail screens or purchase
 * helpers. The adapter is built by StoreEndLevelItemListActivity and reads that activity's
 * itemType to choose the row layout, while its own listType decides where taps go and how course
 * rows are drawn. Each BookViewHolder passes row taps back to the single ItemClickListener created
 * in onCreateViewHolder, which looks the item up by adapter position. Binding the last row starts
 * the next page fetch through the activity, and results are appended with addBooks.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.activity.StoreEndLevelItemListActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import app.common.CourseCheckoutHelper;
import app.common.StoreCartHelper;
import app.common.UserSession;

/**
 * The books list is shared with the click listener and binder, so positions passed by view holders
 * index straight into it.
 */
public class StoreEndLevelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BookEntity> books;
    private LayoutInflater inflater;
    private StoreEndLevelItemListActivity activity;
    private String listType, currencySymbol;
    private Context context;
    private ApplicationLevel appLevel;
    private Drawable packageDrawable;
    /**
     * Static, so one flag is shared by every instance; it is set in loadMore and checked before
     * another fetch is started.
     */
    public static boolean loadingMore;
    private RequestManager imageLoader;
    private boolean showRatings;
    private NumberFormat priceFormat;

    /**
     * Reads session settings once here, so changes to the ratings flag or currency made after
     * construction are not seen by this adapter.
     */
    public StoreEndLevelItemAdapter(StoreEndLevelItemListActivity activity, ArrayList<BookEntity> books, String listType) {
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.activity = activity;
        this.listType = listType;
        this.imageLoader = Glide.with(activity);
        this.books = books;
        appLevel = ApplicationLevel.getInstance();
        // Loaded once and reused as the left icon of every package course row.
        packageDrawable = context.getResources().getDrawable(R.drawable.ic_package_gray);
        UserSession userSession = UserSession.getInstance(context);
        showRatings = userSession.getBoolean("courseRatings");
        priceFormat = NumberFormat.getInstance();
        currencySymbol = userSession.getCurrencySymbol();
        // Falls back to the app's string resource when the session holds no currency symbol.
        if (currencySymbol.isEmpty())
            currencySymbol = context.getResources().getString(R.string.currency_symbol);
    }

    /**
     * With an empty list the expression is -1, which no bound position matches, so an empty list
     * never triggers loading.
     */
    private boolean isLastItem(int position) {
        return (books.size() - 1) == position;
    }

    /**
     * Does nothing when no activity is attached or when the list is shorter than pageOffset + 12,
     * e.g. with pageOffset 12 a list of 20 stops here while 24 goes on to fetch.
     */
    private void loadMore() {
        if (activity != null) {
            // Only fetch the next page when the current one was full
            if (books.size() < StoreEndLevelItemListActivity.pageOffset + 12)
                return;
            loadingMore = true;
            // Any fetch still running is cancelled before a new FetchItemsTask(true) is started,
            // so only one task is active; without a running task the new one starts at once.
            if (activity.fetchTask != null) {
                activity.fetchTask.cancel(true);
                activity.new FetchItemsTask(true).execute("");
            } else {
                activity.new FetchItemsTask(true).execute("");
            }
        }
    }

    /**
     * The layout is chosen from the activity's itemType, not from this adapter's listType, so the
     * two can differ.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int layout;
        if (activity.itemType.equals("videos"))
            layout = R.layout.store_end_level_video_list_item;
        else if (activity.itemType.equals("courses")) {
            // The boolean switch lives in a string resource and only a case-insensitive "true"
            // picks the ebook-style course card.
            if (context.getString(R.string.show_ebooks_card_in_course_platform).equalsIgnoreCase("true"))
                layout = R.layout.store_end_level_course_list_item_ebookview;
            else
                layout = R.layout.store_end_level_course_list_item;
        } else layout = R.layout.store_end_level_list_view_item;

        View itemView = inflater.inflate(layout, parent, false);
        // One listener is created per view holder and closes over books, listType and context, so
        // it always acts on the current list contents.
        BookViewHolder bvh = new BookViewHolder(itemView, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent;
                BookEntity book = books.get(position);
                // Each known listType opens its own detail screen with the item's web URL id,
                // except assessments, which pass the whole entity under "BOOK_Entity".
                if (listType.equalsIgnoreCase("courses")) {
                    intent = new Intent(context, StoreCourseDetailActivity.class);
                    intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
                } else if (listType.equalsIgnoreCase("eBooks")) {
                    intent = new Intent(context, StoreBookDetailActivity.class);
                    intent.putExtra("BOOK_WEB_URL", book.getWebUrlId());
                } else if (listType.equalsIgnoreCase("packages")) {
                    intent = new Intent(context, StorePackageDetailActivity.class);
                    intent.putExtra("PACKAGE_URL", book.getWebUrlId());
                } else if (listType.equalsIgnoreCase("assessments")) {
                    intent = new Intent(context, StoreAssessmentDetailActivity.class);
                    intent.putExtra("BOOK_Entity", book);
                } else if (listType.equalsIgnoreCase("videos")) {
                    intent = new Intent(context, StoreVideoDetailActivity.class);
                    intent.putExtra("VIDEO_WEB_URL", book.getWebUrlId());
                } else {
                    // An unknown listType ends without starting any activity.
                    return;
                }
                context.startActivity(intent);
            }

            @Override
            public void onBuyClick(int position) {
                BookEntity book = books.get(position);

                // Course purchases take one of four paths: variant products go to the detail
                // screen with a message flag, multi-step checkout goes to subscription or cart
                // purchase, single-click paid courses go to the library-or-prompt helper, and the
                // rest go to startPurchase.
                if (listType.equalsIgnoreCase("courses")) {
                    if (book.isProductVariant()) {
                        Intent intent = new Intent(context, StoreCourseDetailActivity.class);
                        intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
                        intent.putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
                        context.startActivity(intent);
                    } else if (!book.isSingleClickCheckout()) {
                        // Because of the short-circuit, the first product variant and its first
                        // validity variant are only read when subscriptions are allowed; a
                        // recurring plan there goes to checkout directly.
                        if (book.isAllowSubscription() && book.getProductVariants().get(0).getValidityVariants().get(0).getPricingPlanType().equals("RECURRING")) {
                            StoreCartHelper.proceedToCheckout(context, book);
                        } else {
                            StoreCartHelper.startPurchase(book, context, true);
                        }
                    } else if (!book.getPrice().equals("0") && !book.getMrp().equals("0")) {
                        CourseCheckoutHelper.addToLibraryOrPrompt(book, context, true);
                    } else {
                        StoreCartHelper.startPurchase(book, context, true);
                    }
                } else {
                    // Non-course items always use the cart flow without the course flag, then the
                    // activity rebuilds its options menu.
                    StoreCartHelper.startPurchase(book, context, false);
                    activity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onOverflowClick(int position, View view) {
                BookEntity book = books.get(position);
                // Passes false and the adapter's currency symbol so the menu can show prices in
                // the same symbol as the rows.
                StoreCartHelper.showOverflowMenu(book, context, false, view, currencySymbol);
            }
        });
        return bvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Stays 0.0 when the discount string cannot be parsed, which sends the row down the
        // no-discount branches below.
        double discount = 0.0;
        BookViewHolder bvh = (BookViewHolder) holder;

        // Binding the last row is what triggers paging; the loadingMore check stops a second fetch
        // while one is flagged as in progress.
        if (isLastItem(position)) {
            if (!loadingMore) {
                loadMore();
            }
        }

        BookEntity book = books.get(position);
        bvh.titleText.setText(book.getTitle());


        // Views are recycled, so every branch sets the package label visibility and the publisher
        // drawable explicitly instead of relying on earlier values.
        if (listType.equalsIgnoreCase("courses")) {
            if (book.getCourseType().equalsIgnoreCase("package")) {
                if (book.isHidePackageRibbon()) {
                    bvh.packageLabel.setVisibility(View.GONE);
                } else {
                    bvh.packageLabel.setVisibility(View.VISIBLE);
                }
                // Package courses show the number of courses with the package icon; other courses
                // show the publisher with the icon and padding cleared.
                bvh.publisherText.setText(appLevel.getFormattedString(R.string.course_count, "course_count", book.getCoursesCountPackage()));
                bvh.publisherText.setCompoundDrawablesWithIntrinsicBounds(packageDrawable, null, null, null);
                bvh.publisherText.setCompoundDrawablePadding(5);
            } else {
                bvh.packageLabel.setVisibility(View.GONE);
                bvh.publisherText.setText(book.getPublisher());
                bvh.publisherText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                bvh.publisherText.setCompoundDrawablePadding(0);
            }
        } else {
            bvh.publisherText.setText(book.getPublisher());
            bvh.packageLabel.setVisibility(View.GONE);
        }

        try {
            // NumberFormat uses the default locale and parses a leading number, e.g. "25" gives
            // 25.0 and "12.5" gives 12.5 in an English locale; a null result throws from
            // requireNonNull.
            Number num = priceFormat.parse(book.getDiscount());
            Objects.requireNonNull(num);
            discount = num.doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When a tax-free price exists the button is always visible and shows that price; the
        // percent-off text is never filled in this branch.
        if (book.getPriceWithoutTax() != null) {
            bvh.priceButton.setVisibility(View.VISIBLE);
            if (book.getPrice().equals("0") || book.getMrp().equals("0")) {
                bvh.mrpText.setText("");
                // The strike-through flag is cleared here because a recycled view may still carry
                // it from a discounted item.
                bvh.mrpText.setPaintFlags(bvh.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                bvh.discountText.setText("");
                // Free items with a tax-free price get an "add" label rather than "free".
                bvh.priceButton.setText(appLevel.getLocalizedString(R.string.add, "add"));
            } else {
                if (discount > 0) {
                    bvh.mrpText.setText(currencySymbol + book.getMrp());
                    bvh.mrpText.setPaintFlags(bvh.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    bvh.discountText.setText("");
                    bvh.priceButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, book.getPriceWithoutTax()));
                } else {
                    bvh.mrpText.setText("");
                    bvh.discountText.setText("");
                    bvh.priceButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, book.getPriceWithoutTax()));
                }
            }
        } else {
            // Without a tax-free price, free items read "free", discounted items show struck MRP,
            // rounded percent off and price, and others show the MRP as the price.
            if (book.getPrice().equals("0") || book.getMrp().equals("0")) {
                bvh.mrpText.setText("");
                bvh.mrpText.setPaintFlags(bvh.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                bvh.discountText.setText("");
                bvh.priceButton.setText(appLevel.getLocalizedString(R.string.free, "free"));
            } else {
                if (discount > 0) {
                    bvh.mrpText.setText(currencySymbol + book.getMrp());
                    bvh.mrpText.setPaintFlags(bvh.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Math.round gives the nearest whole percent, e.g. 12.5 shows "(13% off)" and
                    // 33.3 shows "(33% off)".
                    bvh.discountText.setText("(" + java.lang.Math.round(discount) + "% off)");
                    bvh.priceButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, book.getPrice()));
                } else {
                    bvh.mrpText.setText("");
                    bvh.mrpText.setPaintFlags(bvh.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    bvh.discountText.setText("");
                    bvh.priceButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, book.getMrp()));
                }
            }
            // INVISIBLE keeps the button's space in the row, so rows line up whether or not a
            // pricing plan exists.
            if (!book.isPricingPlanAdded()) {
                bvh.priceButton.setVisibility(View.INVISIBLE);
            } else {
                bvh.priceButton.setVisibility(View.VISIBLE);
            }
        }

        // Ratings show only when the session allows them, the item accepts reviews and has at
        // least one rating; getRating must then be a number parseFloat accepts.
        if (showRatings && book.isAllowReview() && book.getTotalRatings() > 0) {
            bvh.ratingLabel.setText(appLevel.getFormattedString(R.string.rating_lable, "rating_lable", book.getRating(), book.getTotalRatings()));
            bvh.ratingBar.setRating(Float.parseFloat(book.getRating()));
            bvh.ratingsContainer.setVisibility(View.VISIBLE);
        } else {
            bvh.ratingsContainer.setVisibility(View.GONE);
        }


        // The thumbnail falls back to the default course cover when loading fails and fades in
        // when it succeeds.
        RequestBuilder<Drawable> requestBuilder = (RequestBuilder<Drawable>) imageLoader.load(book.getThumbnailUrl())
                .error(R.drawable.bg_course_cover);

        requestBuilder
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(bvh.coverImage);

        // Courses with users reuse the thumbnail text views for the user count and discussion
        // count; all other rows put the title and either a question count or the publisher there.
        if (listType.equalsIgnoreCase("courses") && book.getUserCount() > 0) {
            bvh.thumbnailTitle.setText(String.valueOf(book.getUserCount()));
            bvh.thumbnailPublisher.setText(String.valueOf(book.getDiscussionCount()));
            bvh.userCountContainer.setVisibility(View.VISIBLE);
        } else {
            bvh.userCountContainer.setVisibility(View.GONE);
            bvh.thumbnailTitle.setText(book.getTitle());

            // A null or empty question count falls back to the publisher.
            if (book.getTotalQuestionCount() != null && book.getTotalQuestionCount().length() > 0)
                bvh.thumbnailPublisher.setText(appLevel.getFormattedString(R.string.questionscount, "questionscount", book.getTotalQuestionCount()));

            else
                bvh.thumbnailPublisher.setText(book.getPublisher());
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Appends a new page and redraws all rows; a null current list is replaced first, but mBooks
     * itself must not be null since addAll would throw.
     */
    public void addBooks(ArrayList<BookEntity> mBooks) {
        if (books == null) {
            books = new ArrayList<>();
        }
        this.books.addAll(mBooks);
        notifyDataSetChanged();
    }

    /**
     * Used by each view holder to hand taps back to the adapter by adapter position, so the holder
     * needs no access to the data.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        void onBuyClick(int position);

        void onOverflowClick(int position, View view);
    }

    /**
     * Every view looked up here except the overflow icon is used without a null check in binding
     * or here, so each row layout must contain them.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView mrpText;
        private TextView publisherText;
        private TextView discountText;
        private Button priceButton;
        private TextView thumbnailTitle;
        private TextView thumbnailPublisher;
        private TextView titleText;
        private TextView packageLabel;
        public ItemClickListener listener;
        private LinearLayout userCountContainer;
        private LinearLayout ratingsContainer;
        private TextView ratingLabel;
        private RatingBar ratingBar;

        public BookViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            mrpText = (TextView) itemView.findViewById(R.id.mrp_store_item);
            publisherText = (TextView) itemView.findViewById(R.id.store_item_publisher);
            discountText = (TextView) itemView.findViewById(R.id.discount_store_item);
            priceButton = (Button) itemView.findViewById(R.id.price_store_item);
            thumbnailTitle = (TextView) itemView.findViewById(R.id.thumbnail_title);
            thumbnailPublisher = (TextView) itemView.findViewById(R.id.thumbnail_publisher);
            titleText = (TextView) itemView.findViewById(R.id.store_item_title);
            packageLabel = (TextView) itemView.findViewById(R.id.package_label);
            coverImage = (ImageView) itemView.findViewById(R.id.img_store_item);
            // Kept local because it is only needed to attach its listener, and it is checked for
            // null since some layouts may lack it.
            ImageView overflowImage = (ImageView) itemView.findViewById(R.id.store_item_overflow_menu);
            userCountContainer = itemView.findViewById(R.id.user_count_container);
            ratingsContainer = itemView.findViewById(R.id.ratings_container);
            ratingBar = itemView.findViewById(R.id.avg_rating_bar);
            ratingLabel = itemView.findViewById(R.id.rating_label);

            // Cover and row taps both open the detail screen; the price button starts the buy
            // flow.
            coverImage.setOnClickListener(this::onCoverClick);
            priceButton.setOnClickListener(this::onPriceClick);
            itemView.setOnClickListener(this::onRowClick);
            if(overflowImage != null)
                overflowImage.setOnClickListener(this::onOverflowClick);
        }

        private void onCoverClick(View view) {
            // getAdapterPosition is read at tap time, so the item matches the row's current place
            // after inserts.
            listener.onItemClick(getAdapterPosition());
        }

        private void onPriceClick(View view) {
            listener.onBuyClick(getAdapterPosition());
        }

        private void onRowClick(View view) {
            listener.onItemClick(getAdapterPosition());
        }

        private void onOverflowClick(View view) {
            // The tapped view is passed on so the overflow menu can anchor to it.
            listener.onOverflowClick(getAdapterPosition(), view);
        }
    }
}
