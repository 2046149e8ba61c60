/*
 * Builds the store home screen as a vertical RecyclerView whose first row holds horizontally
 * scrolling category tags and whose later rows each show one home section with its own horizontal
 * list of items. Sections come from the app config's store filters in onActivityCreated. Each
 * bound section row gets a BookAdapter that fetches pages of 12 items on a background task and
 * appends them to that section. The tag row's CategoryAdapter fetches categories once, and goes
 * one level deeper when the top level has a single entry. onAttach, onCreateView and
 * onActivityCreated must run in that order, because the last one uses the activity, application
 * and recycler view set by the first two.
 */
package app.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.customviews.WrapContentLinearLayoutManager;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.entities.ValidityVariant;

import api.ApiClient;
import api.ApiResponse;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.CourseCheckoutHelper;
import app.common.StoreCartHelper;
import app.common.UserSession;

/**
 * Fragment showing the store home: category tags and course sections
 */

public class StoreFragment extends Fragment {

    /**
     * One entry per section row; HomeAdapter position p (p >= 1) shows homeItems.get(p - 1). It is
     * filled only while empty, so sections and their loaded items stay across view recreation
     * within the same fragment instance.
     */
    private final ArrayList<StoreHomeEntity> homeItems = new ArrayList<>();
    /**
     * Maps each section object, by reference rather than equals, to the BookAdapter bound to it
     * most recently. Rebinding a row creates a new adapter while an older adapter's task may still
     * be running, so onBooksLoaded looks up the current adapter here to notify it.
     */
    private final Map<StoreHomeEntity, BookAdapter> sectionAdapters = new IdentityHashMap<>();
    /**
     * Fragment-wide spinner; it is hidden by whichever BookLoadTask finishes first.
     */
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Activity activity;
    private UserSession session;
    /**
     * Stays null when the session has no country code, and then neither request sends a "country"
     * parameter.
     */
    private String countryCode;
    /**
     * Prefixed to every MRP and buy-button price; it falls back to a string resource when the
     * session's value is empty.
     */
    private String currencySymbol;
    /**
     * Read from the "ITEM_TYPE" argument and sent as "type" in both section and category requests;
     * only "courses" yields section rows.
     */
    private String itemType;
    private RequestManager imageLoader;
    /**
     * Drawn left of the publisher line for package items only.
     */
    private Drawable packageIcon;
    /**
     * Defaults to true, then is replaced by the session's "courseRatings" feature flag before any
     * item is bound.
     */
    private boolean showRatings = true;
    /**
     * Set in onAttach; supplies localized strings and the organisation id used in request paths.
     */
    ApplicationLevel application;

    /**
     * Runs after onAttach and onCreateView, so activity, application and recyclerView are already
     * set when it reads session data and attaches the home adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set only while the fragment is attached to an activity.
        if(getActivity() != null) {
            (getActivity()).setTitle(application.getLocalizedString(R.string.store, "store"));
        }

        // Glide requests built from this manager follow the activity's lifecycle.
        imageLoader = Glide.with(activity);
        session = UserSession.getInstance(getActivity());
        showRatings = session.isFeatureEnabled("courseRatings");
        packageIcon = getResources().getDrawable(R.drawable.ic_package_gray);
        // Without a stored country code, countryCode keeps its previous value, which starts as
        // null.
        if(session.hasCountryCode()) countryCode = session.getCountryCode();
        currencySymbol = session.getCurrencySymbol();
        if (currencySymbol.isEmpty()){currencySymbol = getResources().getString(R.string.currency_symbol);}

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Arguments can be absent; itemType then keeps its current value.
            if(bundle.containsKey("ITEM_TYPE")) itemType = bundle.getString("ITEM_TYPE");
        }

        // Load home sections
        if(homeItems.size() == 0){
            // Starts as an empty array, so for any type other than "courses" the loop below adds
            // nothing and only the tag header row is shown.
            JSONArray filters = new JSONArray();
            try {
                if(itemType.equals("courses")) {
                    filters = session.getAppConfig().getJSONObject("androidOptions").getJSONArray("storeFilters");
                }
                // Each config filter becomes one section, in config order. Any exception ends the
                // loop but keeps the sections already added.
                for (byte i = 0; i < filters.length(); i++) {
                    homeItems.add(AppUtils.parseStoreHomeItem(filters.getJSONObject(i), itemType));
                }
            } catch (Exception e) { e.printStackTrace(); }
        }

        // A fresh HomeAdapter reads the existing homeItems, so sections that already hold items
        // show them without a new request.
        HomeAdapter adapter = new HomeAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Captures the host activity and the application singleton. Later callbacks and the load tasks
     * use both for intents, toasts and localized strings.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        application = ApplicationLevel.getInstance();
    }

    /**
     * Inflates the layout and sets a vertical layout manager; the adapter is attached later in
     * onActivityCreated, once the sections are known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.store_fragment, container, false);
        progressBar = view.findViewById(R.id.store_progress_bar);
        recyclerView = view.findViewById(R.id.store_home_vertical_list);
        // Tells RecyclerView that adapter changes do not resize the list view itself, so it skips
        // a full relayout on updates.
        recyclerView.setHasFixedSize(true);

        // Set Layout Manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onDestroyView() {super.onDestroyView();}

    /**
     * Position 0 is the category tag header (view type 0), and positions 1..n are the sections
     * (view type 1). With 3 sections the count is 4, and position 2 shows homeItems.get(1).
     */
    private class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // The extra row is the tag header, so the list shows the tags even when there are no
            // sections.
            return homeItems.size()+1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeaderPosition(position)? 0:1;
        }

        /**
         * Every bind of a section row creates a new BookAdapter and binds it to the section, which
         * also registers it in sectionAdapters. Items already stored in the section are shown at
         * once, and a section with no items triggers a load. The tag header loads categories only
         * while its adapter is empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof SectionViewHolder) {
                // Shift by one to skip the header row.
                final int index = position - 1;
                SectionViewHolder viewHolder = (SectionViewHolder) holder;
                viewHolder.titleText.setText(homeItems.get(index).getTitle());
                BookAdapter bookAdapter = new BookAdapter();
                viewHolder.itemList.setAdapter(bookAdapter);
                bookAdapter.bindSection(homeItems.get(index), viewHolder.progressBar);
                viewHolder.viewMoreButton.setText(application.getLocalizedString(R.string.course_view_more, "course_view_more"));
                // The lambda captures index, so the click reads homeItems at that index when it
                // fires, not at bind time.
                viewHolder.viewMoreButton.setOnClickListener(view->onViewAllClicked(index, view));
            } else if (holder instanceof TagsViewHolder) {
                ((TagsViewHolder)holder).categoryAdapter.loadIfEmpty();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            RecyclerView.ViewHolder viewHolder = null;
            // getItemViewType only returns 0 or 1, so the null return for any other type is not
            // reached from this adapter.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_header, parent, false);
                viewHolder = new TagsViewHolder(view);
            } else if(viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.store_home_gridview_item, parent, false);
                viewHolder = new SectionViewHolder(view);
            }
            return viewHolder;
        }

        private boolean isHeaderPosition(int position) {
            return position == 0;
        }

        /**
         * Opens the category screen with the section's type, level, title and query data. The
         * empty breadcrumb list and FROM_VIEW_ALL=true mark that it came from a section's
         * view-more button.
         */
        private void onViewAllClicked(int position, View v) {
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);
            intent.putExtra("ITEM_TYPE", homeItems.get(position).getType());
            intent.putExtra("ITEM_LEVEL", homeItems.get(position).getLevel());
            intent.putExtra("ITEM_TITLE", homeItems.get(position).getTitle());
            intent.putExtra("QUERY_DATA", homeItems.get(position).getQueryData());
            intent.putExtra("FROM_VIEW_ALL", true);
            intent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<>());
            startActivity(intent);
        }

        /**
         * Holds one section row: title, view-more button, a per-row spinner that BookAdapter
         * hides, and the horizontal item list.
         */
        private class SectionViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleText;
            private final Button viewMoreButton;
            private final ProgressBar progressBar;
            private final RecyclerView itemList;

            private SectionViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                titleText = itemView.findViewById(R.id.store_category_title);
                viewMoreButton = itemView.findViewById(R.id.store_category_view_more_btn);
                progressBar = itemView.findViewById(R.id.secondary_progress_bar);

                itemList = itemView.findViewById(R.id.item_horizontal_list);
                // The horizontal list uses WrapContentLinearLayoutManager and is kept out of
                // nested scrolling with the outer vertical list.
                itemList.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                itemList.setNestedScrollingEnabled(false);
            }
        }

        /**
         * Each header holder creates its own CategoryAdapter. The fetched tags live with that
         * holder, and a newly created header starts empty and loads again.
         */
        private class TagsViewHolder extends RecyclerView.ViewHolder {

            private final CategoryAdapter categoryAdapter;

            private TagsViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                RecyclerView tagsList = itemView.findViewById(R.id.tags_horizontal_list);
                tagsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                tagsList.setNestedScrollingEnabled(false);
                categoryAdapter = new CategoryAdapter();
                tagsList.setAdapter(categoryAdapter);
            }
        }
    }

    /**
     * Lets BookLoadTask hand its results back on the main thread without knowing the adapter type.
     */
    private interface BooksCallback { void onBooksLoaded(ArrayList<BookEntity> mList); }

    /**
     * Shows one section's items and pages through them 12 at a time. Binding the last item asks
     * for the next page, and results are appended to the section, not to the adapter.
     */
    private class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BooksCallback {

        /**
         * Parses the discount string using the default locale's number format.
         */
        private final NumberFormat priceFormat = NumberFormat.getInstance();
        /**
         * Set by bindSection, which HomeAdapter calls right after setAdapter; getItemCount and
         * onBindViewHolder need it set before the list lays out.
         */
        private ArrayList<BookEntity> books;
        private StoreHomeEntity section;
        /**
         * Latest page request; starting a new one cancels the previous task.
         */
        private BookLoadTask loadTask;
        /**
         * The section row's own spinner; onBooksLoaded hides it after each load.
         */
        private ProgressBar progressBar;

        @Override
        public int getItemCount() {
            return books.size();
        }

        /**
         * Fills one item card. Holders are recycled, so every branch resets the views it touches
         * (strike-through, ribbon, icon, visibility) that an earlier item may have changed.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            BookViewHolder viewHolder = (BookViewHolder) holder;
            // Check for last item
            if(isLastPosition(position) && !section.isLoading()) {
                // Binding the last item triggers paging. loadMore may still decline, so the small
                // spinner shows only if section.isLoading() has become true.
                loadMore();
                // Show progress bar
                if (section.isLoading()) {viewHolder.smallProgress.setVisibility(View.VISIBLE);}
            } else { viewHolder.smallProgress.setVisibility(View.GONE);}

            // Display store content
            BookEntity bookEntity = books.get(position);
            viewHolder.titleText.setText(bookEntity.getTitle());
            String buyButtonText;

            // Stays 0 when parsing fails, which sends the item to the no-discount branch.
            // NumberFormat.parse reads a leading number, so "20" gives 20.0.
            double discount = 0.0;
            try {
                Number percentage = priceFormat.parse(bookEntity.getDiscount());
                Objects.requireNonNull(percentage);
                discount = percentage.doubleValue();
            } catch (ParseException e) {e.printStackTrace();}

            // When a tax-free price exists, the button shows it and no percentage label is drawn;
            // otherwise the button shows getPrice() and a discount adds "(N% off)".
            if(bookEntity.getPriceWithoutTax() != null){
                // Only the exact string "0" counts as free. "0.00" would fall through to the
                // priced branches.
                if(bookEntity.getPrice().equals("0") || bookEntity.getMrp().equals("0")) {
                    viewHolder.mrpText.setText("");
                    // Clears a strike-through that a recycled holder may still carry from a
                    // discounted item.
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.discountText.setText("");
                    buyButtonText = application.getLocalizedString(R.string.add, "add");
                } else if (discount > 0) {
                    viewHolder.mrpText.setText(currencySymbol+bookEntity.getMrp());
                    // A positive discount shows the MRP struck through next to the tax-free price
                    // on the button.
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.discountText.setText("");
                    buyButtonText = application.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, bookEntity.getPriceWithoutTax());
                } else {
                    viewHolder.mrpText.setText("");
                    viewHolder.discountText.setText("");
                    buyButtonText = application.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, bookEntity.getPriceWithoutTax());
                }
            } else {
                if(bookEntity.getPrice().equals("0")|| bookEntity.getMrp().equals("0")) {
                    viewHolder.mrpText.setText("");
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.discountText.setText("");
                    buyButtonText = application.getLocalizedString(R.string.add, "add");
                } else if (discount > 0) {
                    viewHolder.mrpText.setText(currencySymbol + bookEntity.getMrp());
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Math.round rounds half up, so a discount of 12.5 prints "(13% off)".
                    viewHolder.discountText.setText("(" + Math.round(discount) + "% off)");
                    buyButtonText = application.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, bookEntity.getPrice());
                } else {
                    // With no discount the MRP stays visible, without strike-through.
                    viewHolder.mrpText.setText(currencySymbol+bookEntity.getMrp());
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.discountText.setText("");
                    buyButtonText = application.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, bookEntity.getPrice());
                }
            }
            viewHolder.buyButton.setText(buyButtonText);

            // Show user-counts only when they exist
            if(bookEntity.getUserCount() > 0){
                // User and discussion counts appear together only when the user count is positive;
                // the discussion count is shown even when it is 0.
                viewHolder.userCountText.setText(String.valueOf(bookEntity.getUserCount()));
                viewHolder.discussionCountText.setText(String.valueOf(bookEntity.getDiscussionCount()));
                viewHolder.userCountContainer.setVisibility(View.VISIBLE);
            } else {viewHolder.userCountContainer.setVisibility(View.GONE);}

            // Show ratings based on reviews enabled
            if(showRatings && bookEntity.isAllowReview()) {
                // Needs both the ratings feature flag and the item's own review flag. With rating
                // "4.5" and 10 ratings, the bar shows 4.5 and the label is formatted from both
                // values.
                if(bookEntity.getTotalRatings() > 0){
                    viewHolder.ratingLabel.setText(application.getFormattedString(R.string.rating_lable, "rating_lable", bookEntity.getRating(), bookEntity.getTotalRatings()));
                    viewHolder.ratingBar.setRating(Float.parseFloat(bookEntity.getRating()));
                } else {
                    viewHolder.ratingLabel.setText("");
                    viewHolder.ratingBar.setRating(0.0f);
                }
                viewHolder.ratingsContainer.setVisibility(View.VISIBLE);
            } else {viewHolder.ratingsContainer.setVisibility(View.GONE);}

            // BookViewHolder.onItemClick reads this tag to find the item; it holds the position at
            // bind time. The thumbnail then loads through Glide with a cross-fade, falling back to
            // the cover drawable on error.
            viewHolder.itemView.setTag(position);
            ((RequestBuilder) imageLoader.load(bookEntity.getThumbnailUrl()).error(R.drawable.bg_course_cover)).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.thumbnail);
            // Check if this item is package or not
            if(bookEntity.getCourseType().equalsIgnoreCase("package")) {
                // Hide/Show package ribbon when enabled/disabled via product
                if(bookEntity.isHidePackageRibbon()){
                    // The course type is compared case-insensitively with "package". For packages
                    // the ribbon shows unless the item asks to hide it, and the publisher line
                    // becomes a course count with the package icon and 5 px padding.
                    viewHolder.packageLabel.setVisibility(View.GONE);
                } else {
                    viewHolder.packageLabel.setVisibility(View.VISIBLE);
                }
                viewHolder.publisherText.setText(application.getFormattedString(R.string.course_count, "course_count",
                        bookEntity.getCoursesCountPackage()));
                viewHolder.publisherText.setCompoundDrawablesWithIntrinsicBounds(packageIcon, null, null, null);
                viewHolder.publisherText.setCompoundDrawablePadding(5);
            } else {
                // Non-package items reset the ribbon, icon and padding that a recycled package
                // card may have set.
                viewHolder.packageLabel.setVisibility(View.GONE);
                viewHolder.publisherText.setText(bookEntity.getPublisher());
                viewHolder.publisherText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.publisherText.setCompoundDrawablePadding(0);
            }
            // The buy button goes through the purchase flow chosen in onBookClicked; a tap
            // elsewhere on the card opens the detail screen.
            viewHolder.buyButton.setOnClickListener(view-> onBookClicked(bookEntity, view));
        }

        /**
         * Picks the card layout from a boolean string resource, compared case-insensitively with
         * "true". Both layouts feed the same BookViewHolder, so each must provide every view id it
         * looks up.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            boolean showEbookCard = getString(R.string.show_ebooks_card_in_course_platform).equalsIgnoreCase("true");
            LayoutInflater inflater = LayoutInflater.from(context);
            if (showEbookCard) {
                View view = inflater.inflate(R.layout.store_course_ebook_grid_view_item, parent, false);
                return new BookViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.store_course_grid_view_item, parent, false);
                return new BookViewHolder(view);
            }
        }

        /**
         * If the section's row was rebound while this task ran, the adapter registered in
         * sectionAdapters is the one that gets notified; otherwise this one. An empty or null
         * result leaves the section unchanged, but the spinner is hidden in every case.
         */
        @Override
        public void onBooksLoaded(ArrayList<BookEntity> bookList) {
            BookAdapter current = sectionAdapters.get(section);
            if(current == null) current = this;
            if(bookList != null && bookList.size() > 0) {
                section.addItemList(bookList);
                current.notifyDataSetChanged();
            }

            if(current.progressBar != null) current.progressBar.setVisibility(View.GONE);
        }

        // Bind the section to adapter and set progress bar
        public void bindSection(StoreHomeEntity section, ProgressBar progressBar) {
            // Registering this adapter replaces any earlier adapter for the same section. An empty
            // section starts a load; one that already has items is redrawn from them.
            this.progressBar = progressBar;
            this.books = section.getItemList();
            this.section = section;
            sectionAdapters.put(section, this);
            // load more
            if(books.size() == 0){
                loadMore();
            } else {notifyDataSetChanged();}
        }

        /**
         * True only for the last index; an empty list never matches, so binding cannot start
         * paging there.
         */
        private boolean isLastPosition(int index) { return books.size() - 1 == index;}

        /**
         * Checks run in order: product variants open the detail screen with a variant message, and
         * non single-click items go to the cart helper. Subscriptions whose first validity plan is
         * "RECURRING" go straight to checkout. Single-click items priced "0" start a purchase, and
         * the rest go to the add-to-library flow.
         */
        private void onBookClicked(BookEntity item, View view) {
            if(item.isProductVariant()){
                Intent intent = new Intent(activity, StoreCourseDetailActivity.class);
                intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
                intent.putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
                activity.startActivity(intent);
            } else if(!item.isSingleClickCheckout()){
                if(item.isAllowSubscription()){
                    // Only the first product variant and its first validity variant decide between
                    // recurring checkout and a normal purchase.
                    List<ValidityVariant> validityVariantList = item.getProductVariants().get(0).getValidityVariants();
                    if(validityVariantList.get(0).getPricingPlanType().equals("RECURRING")) {
                        StoreCartHelper.proceedToCheckout(activity, item);
                    } else {
                        StoreCartHelper.startPurchase(item,activity, true);
                    }
                } else {StoreCartHelper.startPurchase(item,activity, true);}
            } else if(item.getPrice().equals("0")||item.getMrp().equals("0")){
                StoreCartHelper.startPurchase(item,activity, true);
            } else{
                CourseCheckoutHelper.addToLibraryOrPrompt(item, activity, true);
            }
        }

        /**
         * Proceeds only when nothing is loading and the list holds at least skip + 12 items, so it
         * stops once a page comes back short. With skip 0 and 12 items it runs, and onPreExecute
         * raises skip to 12. If only 5 more items arrive (17 in all), 17 < 24 and paging stops.
         */
        private void loadMore() {
            if(section.isLoading() || books.size() < section.getSkip()+12) return;
            // Set before the task starts, so further binds of the last item during the request do
            // not start a second one.
            section.setIsLoading(true);

            if(loadTask!=null) loadTask.cancel(true);
            loadTask = new BookLoadTask();
            loadTask.setCallback(this);
            // THREAD_POOL_EXECUTOR lets several sections load at the same time instead of waiting
            // on AsyncTask's default serial queue.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        /**
         * Looks up every card view once. A tap anywhere on the card opens the course detail
         * screen.
         */
        private class BookViewHolder extends RecyclerView.ViewHolder{

            private final TextView titleText;
            private final TextView publisherText;
            private final ImageView thumbnail;
            private final TextView buyButton;
            private final TextView mrpText;
            private final TextView discountText;
            private final ProgressBar smallProgress;
            private final TextView packageLabel;
            private final TextView userCountText;
            private final LinearLayout userCountContainer;
            private final TextView discussionCountText;
            private final LinearLayout ratingsContainer;
            private final RatingBar ratingBar;
            private final TextView ratingLabel;

            private BookViewHolder(View bookItem) {
                super(bookItem);
                mrpText = bookItem.findViewById(R.id.item_mrp);
                discountText = bookItem.findViewById(R.id.item_discount);
                titleText = bookItem.findViewById(R.id.course_item_title);
                publisherText = bookItem.findViewById(R.id.course_item_publisher);
                thumbnail = bookItem.findViewById(R.id.course_item_thumnail);
                buyButton = bookItem.findViewById(R.id.buy_button);
                smallProgress = bookItem.findViewById(R.id.small_progress_bar);
                packageLabel = bookItem.findViewById(R.id.package_label);
                userCountText = bookItem.findViewById(R.id.user_count);
                discussionCountText = bookItem.findViewById(R.id.discussion_count);
                userCountContainer = bookItem.findViewById(R.id.user_count_container);
                ratingsContainer = bookItem.findViewById(R.id.ratings_container);
                ratingBar = bookItem.findViewById(R.id.avg_rating_bar);
                ratingLabel = bookItem.findViewById(R.id.rating_label);
                bookItem.setOnClickListener(this::onItemClick);
            }

            /**
             * A position read from a stale tag that falls outside the current list is ignored
             * instead of throwing.
             */
            void onItemClick(View view) {
                final int position = (int) view.getTag();

                if(position >= 0 && position < books.size()) {
                    BookEntity entity = books.get(position);
                    Intent intent = new Intent(activity, StoreCourseDetailActivity.class);
                    intent.putExtra("COURSE_WEB_URL", entity.getWebUrlId());
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * onPreExecute runs on the main thread and advances skip by 12 before doInBackground
         * builds its request, so each request asks for the page at the new skip. onPostExecute
         * clears the loading flag and then calls back.
         */
        private class BookLoadTask extends AsyncTask<String, String, ArrayList<BookEntity>> {

            BooksCallback callback;

            void setCallback(BooksCallback callback) {
                this.callback = callback;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                section.setIsLoading(true);
                // The step of 12 matches the "limit" parameter and the threshold in loadMore.
                section.setSkip(section.getSkip() + 12);
            }

            @Override
            protected ArrayList<BookEntity> doInBackground(String... uri) {

                // This placeholder is kept when the request throws, and items are parsed only when
                // its status code is 200; otherwise the task returns an empty list.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params = new HashMap<>();
                params.put("type", itemType);
                params.put("limit", "12");
                params.put("skip", section.getSkip()+"");
                params.put("isVerticalFilters", "false");
                params.put("queryData", section.getQueryData());
                params.put("categoryLevel", section.getLevel()+"");
                params.put("apiVersion", "6");
                // Country is sent only when the session supplied one.
                if(countryCode != null) params.put("country", countryCode);

                try {
                    apiResponse = ApiClient.getApi("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3", params);
                } catch (IllegalStateException | IOException e) {e.printStackTrace();}

                ArrayList<BookEntity> bookList = new ArrayList<>();
                // Any other status code returns an empty list, so onBooksLoaded adds nothing.
                if(apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject object = new JSONObject(apiResponse.getBody());
                        // Items sit under "sub-home" then "data". A JSON error keeps the items
                        // already converted.
                        JSONArray books = object.getJSONObject("sub-home").getJSONArray("data");
                        // Each item is converted using the session, country code and store config.
                        for(int i=0; i < books.length(); i++) { bookList.add(AppUtils.toBookEntity(session, books.getJSONObject(i), countryCode, session.getStoreConfig())); }
                    }catch(JSONException e) { e.printStackTrace(); }
                }
                return bookList;
            }

            /**
             * Runs on the main thread. Loading is cleared before the callback because its
             * notifyDataSetChanged rebinds the last item, and loadMore there must see that no load
             * is running.
             */
            @Override
            protected void onPostExecute(ArrayList<BookEntity> bookList) {
                // Reveals the list and hides the fragment-wide spinner on every finished page
                // load, whatever its result.
                recyclerView.setVisibility(View.VISIBLE);
                StoreFragment.this.progressBar.setVisibility(View.GONE);
                if(bookList == null) {
                    Toast.makeText(activity, application.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }

                if(section.isLoading()) section.setIsLoading(false);
                if(callback != null) callback.onBooksLoaded(bookList);
            }
        }
    }

    /**
     * Lets CategoryLoadTask deliver its list on the main thread.
     */
    private interface CategoriesCallback { void onCategoriesLoaded(ArrayList<StoreCategoryEntity> mList); }

    /**
     * Holds the header's category tags. They are fetched once while the list is empty, and a tap
     * opens the category screen for that tag.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoriesCallback {

        private final ArrayList<StoreCategoryEntity> categories = new ArrayList<>();
        private CategoryLoadTask loadTask;

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            final StoreCategoryEntity category = categories.get(position);
            viewHolder.tagText.setText(category.getTitle());
            // The listener captures this position's category, so a click opens the one bound here.
            viewHolder.tagText.setOnClickListener(view->openCategory(category, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_category_tags_view, parent, false); return new CategoryViewHolder(view);}

        /**
         * Called on every header bind. A failed or empty fetch leaves the list empty, so the next
         * bind tries again.
         */
        public void loadIfEmpty() {if(categories.size() == 0) loadCategories();}

        /**
         * Uses the fragment's item type together with the category's level, title, query data and
         * breadcrumb.
         */
        private void openCategory(StoreCategoryEntity category, View view) {
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);
            intent.putExtra("ITEM_TYPE", itemType);
            intent.putExtra("ITEM_LEVEL", category.getLevel());
            intent.putExtra("ITEM_TITLE", category.getTitle());
            intent.putExtra("QUERY_DATA", category.getQueryData());
            intent.putStringArrayListExtra("BREAD_CRUM", category.getBreadCrum());
            getActivity().startActivity(intent);
        }

        /**
         * Cancels any earlier fetch still running before starting a new one on the thread pool.
         */
        private void loadCategories() {
            if(loadTask!=null) loadTask.cancel(true);
            loadTask = new CategoryLoadTask();
            loadTask.setCallback(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        @Override
        public void onCategoriesLoaded(ArrayList<StoreCategoryEntity> categoryList) {addCategories(categoryList);}

        /**
         * Appends to the existing tags and skips a null list, but redraws in either case.
         */
        public void addCategories(ArrayList<StoreCategoryEntity> categoryList) {
            if(categoryList != null) categories.addAll(categoryList);
            notifyDataSetChanged();
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {

            private final TextView tagText;

            public CategoryViewHolder(View tagItem) {
                super(tagItem);
                tagText = tagItem.findViewById(R.id.store_category_tag_text);
            }
        }

        /**
         * Asks for level-0 categories with queryData "{}". When exactly one comes back, it repeats
         * the request at level 1 filtered by that entry's value and builds level-2 tags from the
         * results. Otherwise, or when the second request does not return 200, it builds level-1
         * tags from the level-0 response.
         */
        private class CategoryLoadTask extends AsyncTask<String, String, ArrayList<StoreCategoryEntity>> {

            CategoriesCallback callback;

            private void setCallback(CategoriesCallback callback) { this.callback = callback; }

            @Override
            protected ArrayList<StoreCategoryEntity> doInBackground(String... uri) {

                ApiResponse apiResponse =  new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params = new HashMap<>();
                JSONObject data = new JSONObject();

                params.put("type", itemType);
                // An empty JSONObject serializes as "{}", which is the unfiltered level-0 query.
                params.put("queryData", data.toString());
                params.put("level", "0");
                if(countryCode != null) params.put("country", countryCode);

                try {
                    apiResponse = ApiClient.getApi("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/categories/level/v2", params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                ArrayList<StoreCategoryEntity> categoryList = new ArrayList<>();
                // Non-200 responses, and a placeholder kept after a failed call, give an empty
                // list.
                if(apiResponse.getStatusCode() == 200) {
                    try {
                        JSONArray response = new JSONArray(apiResponse.getBody());
                        // A single top-level category is skipped in favour of its children.
                        if(response.length() == 1) {
                            ArrayList<String> breadCrum = new ArrayList<>();
                            breadCrum.add(response.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            // The single entry's level-one value becomes both the breadcrumb and
                            // the query filter. The same data object is later written into each
                            // child tag's queryData.
                            data.put("galridex:resource.galridex:filter1", response.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));

                            params.put("queryData", data.toString());
                            params.put("level", "1");

                            // Reuses the params map with "level" and "queryData" replaced; type
                            // and country carry over.
                            ApiResponse newResponse = ApiClient.getApi("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/categories/level/v2", params);
                            if(newResponse.getStatusCode() == 200) {
                                // Response now holds the level-1 array. If it is empty, the loop
                                // at the bottom runs over nothing and the result is empty.
                                response = new JSONArray(newResponse.getBody());
                                if(response.length() >= 1) {
                                    for(int i=0; i < response.length(); i++){
                                        String title = response.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2");
                                        // Entries whose title is empty, "{}" or "null" are
                                        // dropped.
                                        if(!title.isEmpty() && !title.equals("{}") && !title.equals("null")) {
                                            StoreCategoryEntity entity = new StoreCategoryEntity();
                                            entity.setTitle(title);
                                            // Every child tag gets the one-entry breadcrumb and is
                                            // marked level 2, one deeper than the request.
                                            entity.setBreadCrum(breadCrum);
                                            entity.setQueryData(data.toString());
                                            entity.setLevel(2);
                                            entity.setCount(response.getJSONObject(i).getInt("count"));
                                            categoryList.add(entity);
                                        }
                                    }
                                    // Returns early even when every child title was filtered out,
                                    // which leaves the header empty.
                                    return categoryList;
                                }
                            }
                        }

                        // Level-0 entries become level-1 tags with an empty breadcrumb and empty
                        // query data.
                        for(int i=0; i < response.length(); i++){
                            String title = response.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter1");
                            if(!title.isEmpty() && !title.equals("{}") && !title.equals("null")){
                                StoreCategoryEntity entity = new StoreCategoryEntity();
                                entity.setTitle(title);
                                entity.setBreadCrum(new ArrayList<>());
                                entity.setQueryData("");
                                entity.setLevel(1);
                                entity.setCount(response.getJSONObject(i).getInt("count"));
                                categoryList.add(entity);
                            }
                        }
                    }catch(Exception e) { e.printStackTrace(); }
                }
                return  categoryList;
            }

            /**
             * Hands the list to the adapter on the main thread, where addCategories appends it and
             * redraws.
             */
            @Override
            protected void onPostExecute(ArrayList<StoreCategoryEntity> categoryList) { if(callback != null) callback.onCategoriesLoaded(categoryList); }
        }
    }
}
