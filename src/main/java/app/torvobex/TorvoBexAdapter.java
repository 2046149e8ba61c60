/*
 * Builds a feed of mixed sections from TorvoBexMain entries, choosing a view holder for each entry
 * from its data type. getItemViewType turns the data type into a SectionType code, and
 * onCreateViewHolder turns that code back into a SectionType to inflate the matching binding.
 * onBindViewHolder then switches on the holder's view type to fill it. Only the category section
 * loads its own data: it fetches categories through StoreApi and fills a nested two-column grid
 * served by CategoryListAdapter, with a toggle between the first six categories and all of them.
 * Entries are added only through submitList.
 */
package app.torvobex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.models.TorvoBexMain;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

import app.binding.BlankFeedBinding;
import app.binding.CourseItemBinding2;
import app.binding.FooterBinding;
import app.binding.LoadingBinding;
import app.binding.TitleViewMoreBinding;

import app.common.AppUtils2;
import app.common.StoreApi;

import wh.ApiErrorInfo;

/**
 * The adapter owns the items list, which grows only through submitList; positions index straight
 * into it.
 */
public final class TorvoBexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivity activity;
    private ArrayList<TorvoBexMain> items;

    
    public TorvoBexAdapter(BaseActivity activity) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.items = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * A null entry passes a null key to SectionType.Companion.fromKey, so that method decides what
     * it maps to. The returned code is what onCreateViewHolder and onBindViewHolder receive.
     */
    @Override
    public int getItemViewType(int position) {
        return SectionType.Companion.fromKey(this.items.get(position) != null ? this.items.get(position).getDataType() : null).getCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Switches on the holder's stored view type rather than re-reading the item, so the cast
        // in each branch matches the class onCreateViewHolder built for that same code. Any type
        // without a named case reaches the default branch and ItemViewHolder.
        switch (SectionType.Companion.fromCode(holder.getItemViewType())) {
            case CATEGORY:
                ((CategoryViewHolder) holder).bind(this.items.get(position), position);
                return;
            case COURSE:
                ((CourseViewHolder) holder).bind(this.items.get(position), position);
                return;
            case LOADING:
                // Loading rows need no item; the helper is called with its default arguments to
                // set the holder's layout parameters.
                LoadingViewHolder.applyLayoutParams$default((LoadingViewHolder) holder, false, 0, 3, null);
                return;
            case FOOTER:
                ((FooterViewHolder) holder).bindFooter();
                return;
            default:
                ((ItemViewHolder) holder).bind(this.items.get(position), position);
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        switch (SectionType.Companion.fromCode(viewType)) {
            // Category and course sections inflate the same CourseItemBinding2 layout and differ
            // only in the holder that binds it; any unmatched type gets a BlankFeedBinding.
            case CATEGORY:
                CourseItemBinding2 categoryBinding = CourseItemBinding2.inflate(layoutInflater, parent, false);
                Intrinsics.checkNotNullExpressionValue(categoryBinding, "inflate(inflater, parent, false)");
                return new CategoryViewHolder(this.activity, this, categoryBinding);
            case COURSE:
                CourseItemBinding2 courseBinding = CourseItemBinding2.inflate(layoutInflater, parent, false);
                Intrinsics.checkNotNullExpressionValue(courseBinding, "inflate(inflater, parent, false)");
                return new CourseViewHolder(this.activity, this, courseBinding);
            case LOADING:
                LoadingBinding loadBinding = LoadingBinding.inflate(layoutInflater, parent, false);
                Intrinsics.checkNotNullExpressionValue(loadBinding, "inflate(inflater, parent, false)");
                return new LoadingViewHolder(this.activity, loadBinding);
            case FOOTER:
                FooterBinding commonBinding = FooterBinding.inflate(layoutInflater, parent, false);
                Intrinsics.checkNotNullExpressionValue(commonBinding, "inflate(inflater, parent, false)");
                return new FooterViewHolder(this.activity, commonBinding);
            default:
                BlankFeedBinding blankFeedBinding = BlankFeedBinding.inflate(layoutInflater, parent, false);
                Intrinsics.checkNotNullExpressionValue(blankFeedBinding, "inflate(inflater, parent, false)");
                return new ItemViewHolder(this.activity, this, blankFeedBinding);
        }
    }

    /**
     * Appends and notifies only the new range, starting at the old size: 3 entries plus 2 new give
     * size 5 and an insert at positions 3 and 4.
     */
    public final void submitList(List<TorvoBexMain> newGraphyList) {
        Intrinsics.checkNotNullParameter(newGraphyList, "newGraphyList");
        this.items.addAll(newGraphyList);
        notifyItemRangeInserted(this.items.size() - newGraphyList.size(), newGraphyList.size());
    }

    /**
     * Binds one category section, made of a title bar, a nested grid of categories, and a view-all
     * text that expands or collapses the grid.
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final TorvoBexAdapter adapter;
        private final CourseItemBinding2 binding;

        public CategoryViewHolder(BaseActivity activity, TorvoBexAdapter adapter, CourseItemBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        public final BaseActivity getActivity() {
            return this.activity;
        }

        public final CourseItemBinding2 getBinding() {
            return this.binding;
        }

        /**
         * Each call starts a new fetch and creates a new expand flag, so a rebind returns the
         * section to its collapsed state. The row is hidden first. Its title, icon, container
         * layout and 10-unit top padding are set before the request is made.
         */
        public final void bind(TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");
            // Shared by the click listener and toggleViewMore; false means the grid shows only the
            // first six categories.
            final Ref.BooleanRef isViewMore = new Ref.BooleanRef();
            this.binding.getRoot().setVisibility(View.GONE);
            String title = this.activity.getApplicationLevel().getString(R.string.all_categories_title_any_feed, "all_categories_title_any_feed");
            Integer iconRes = Integer.valueOf(R.drawable.ic_torvobex_category);
            TitleViewMoreBinding titleViewMoreBinding = this.binding.titleLayout;
            Intrinsics.checkNotNullExpressionValue(titleViewMoreBinding, "binding.titleLayout");
            FeedLayoutHelper.INSTANCE.bindTitle(this.activity, title, iconRes, titleViewMoreBinding);
            ViewGroup container = this.binding.container;
            container.setLayoutParams(FeedLayoutHelper.INSTANCE.buildLayoutParams(this.activity, 0, 0));
            this.binding.container.setPadding(0, AppUtils2.INSTANCE.dimensionToPixels(10.0f), 0, 0);
            StoreApi.fetchCategories$default(StoreApi.INSTANCE, new StoreApi.CategoryDataCallback() {
                // Flips the grid between the full response and topItems. The adapter is cleared
                // before each submitList because submitList appends; without clear, expanding
                // would add the full list after the six already shown. The text switches to
                // view-less when expanding and to view-all when collapsing, both formatted with
                // the full count. The flag is flipped last, so the next tap takes the other
                // branch.
                private final void toggleViewMore(Ref.BooleanRef isViewMoreRef, TorvoBexAdapter.CategoryViewHolder holder, List<? extends StoreCategoryEntity> categoryDataResponse, CategoryListAdapter listAdapter, Ref.ObjectRef topItems, View view) {
                    Intrinsics.checkNotNullParameter(isViewMoreRef, "$isViewMore");
                    Intrinsics.checkNotNullParameter(holder, "this$0");
                    Intrinsics.checkNotNullParameter(categoryDataResponse, "$categoryDataResponse");
                    Intrinsics.checkNotNullParameter(listAdapter, "$listAdapter");
                    Intrinsics.checkNotNullParameter(topItems, "$topItems");
                    if (!isViewMoreRef.element) {
                        holder.getBinding().viewAllText.setText(holder.getActivity().getApplicationLevel().getFormattedString(R.string.view_less_category, "view_less_category", Integer.valueOf(categoryDataResponse.size())));
                        listAdapter.clear();
                        listAdapter.submitList(categoryDataResponse);
                    } else {
                        holder.getBinding().viewAllText.setText(holder.getActivity().getApplicationLevel().getFormattedString(R.string.view_all_category, "view_all_category", Integer.valueOf(categoryDataResponse.size())));
                        listAdapter.clear();
                        listAdapter.submitList((List) topItems.element);
                    }
                    isViewMoreRef.element = !isViewMoreRef.element;
                }

                @Override
                public void onSuccess(List<? extends StoreCategoryEntity> categoryDataResponse) {
                    Intrinsics.checkNotNullParameter(categoryDataResponse, "categoryDataResponse");
                    BaseActivity baseActivity = TorvoBexAdapter.CategoryViewHolder.this.getActivity();
                    // Two spans give the left and right columns that CategoryListAdapter places by
                    // even and odd positions.
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2);
                    // The shimmer is hidden here, and onError hides it along with the row.
                    TorvoBexAdapter.CategoryViewHolder.this.getBinding().shimmerBinding.getRoot().setVisibility(View.GONE);
                    // Starts as an empty list and is replaced by the first six entries only when
                    // there are more than six; every collapse reads it again.
                    final Ref.ObjectRef topItems = new Ref.ObjectRef();
                    topItems.element = new ArrayList();
                    BaseActivity activity = TorvoBexAdapter.CategoryViewHolder.this.getActivity();
                    if (activity != null) {
                        // Each success attaches a fresh CategoryListAdapter with its own empty
                        // list to the nested RecyclerView, so no rows carry over from an earlier
                        // bind.
                        final CategoryListAdapter listAdapter = new CategoryListAdapter(activity, new ArrayList());
                        RecyclerView recyclerView = TorvoBexAdapter.CategoryViewHolder.this.getBinding().list;
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(listAdapter);
                        // With more than six categories, for example 9, the grid shows entries 0
                        // to 5, the view-all text shows the count 9, and a tap expands to all 9.
                        // With six or fewer, all are shown and the text is hidden.
                        if (categoryDataResponse.size() > 6) {
                            // subList returns a view backed by the response list, not a separate
                            // list.
                            topItems.element = categoryDataResponse.subList(0, 6);
                            TorvoBexAdapter.CategoryViewHolder.this.getBinding().viewAllText.setVisibility(View.VISIBLE);
                            TorvoBexAdapter.CategoryViewHolder.this.getBinding().viewAllText.setText(TorvoBexAdapter.CategoryViewHolder.this.getActivity().getApplicationLevel().getFormattedString(R.string.view_all_category, "view_all_category", Integer.valueOf(categoryDataResponse.size())));
                            listAdapter.submitList((List) topItems.element);
                            TextView textView = TorvoBexAdapter.CategoryViewHolder.this.getBinding().viewAllText;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public final void onClick(View view) {
                                    toggleViewMore(isViewMore, TorvoBexAdapter.CategoryViewHolder.this, categoryDataResponse, listAdapter, topItems, view);
                                }
                            });
                        } else {
                            listAdapter.submitList(categoryDataResponse);
                            TorvoBexAdapter.CategoryViewHolder.this.getBinding().viewAllText.setVisibility(View.GONE);
                        }
                        // The row is shown only once the grid has its adapter and data.
                        TorvoBexAdapter.CategoryViewHolder.this.getBinding().getRoot().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(ApiErrorInfo error) {
                    // On failure no header is left above an empty grid.
                    TorvoBexAdapter.CategoryViewHolder.this.getBinding().shimmerBinding.getRoot().setVisibility(View.GONE);
                    TorvoBexAdapter.CategoryViewHolder.this.getBinding().getRoot().setVisibility(View.GONE);
                }
            }, null, 2, null);
            // Made visible right after the fetch is started; the callbacks then decide whether the
            // row stays shown.
            this.binding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final FooterBinding binding;

        public FooterViewHolder(BaseActivity activity, FooterBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.activity = activity;
            this.binding = binding;
        }

        /**
         * Footer rows bind no item data; the layout is shown as inflated.
         */
        public final void bindFooter() {
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final TorvoBexAdapter adapter;
        private final BlankFeedBinding binding;

        public ItemViewHolder(BaseActivity activity, TorvoBexAdapter adapter, BlankFeedBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        /**
         * Blank rows keep no item state; binding only checks that the entry is not null.
         */
        public final void bind(TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");
        }
    }

    public static final class CourseViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final TorvoBexAdapter adapter;
        private final CourseItemBinding2 binding;

        public CourseViewHolder(BaseActivity activity, TorvoBexAdapter adapter, CourseItemBinding2 binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;
        }

        /**
         * Binding only checks that the entry is not null; the inflated course layout is left as
         * created.
         */
        public final void bind(TorvoBexMain torvoBexMain, int position) {
            Intrinsics.checkNotNullParameter(torvoBexMain, "torvoBexMain");
        }
    }
}
