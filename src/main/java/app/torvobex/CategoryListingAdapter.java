/*
 * Shows category chips for a TorvoBexCourseViewAllActivity, and the activity owns the selection.
 * The adapter reads getSubCategoryIndex to decide which chip is drawn selected, and reports the
 * selected chip's binding back through setCategoryChipView. A tap on any other chip unselects the
 * previous one through the activity, restyles the tapped chip and opens a progress dialog. It then
 * either calls resetToCategory with null at position 0 or fetches sub-categories for the tapped
 * item. The list passed in is stored by reference, not copied.
 */
package app.torvobex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;

import java.util.ArrayList;
import java.util.List;

import wh.ApiErrorInfo;
import app.binding.CategoryChipBinding;
import app.common.ProgressDialogHelper;
import app.common.StoreApi;

public final class CategoryListingAdapter extends RecyclerView.Adapter<CategoryListingAdapter.CategoryViewHolder> {
    private final TorvoBexCourseViewAllActivity activity;
    private final ArrayList<StoreCategoryEntity> items;
    private final String tag = "CategoryListingAdapter";

    public CategoryListingAdapter(TorvoBexCourseViewAllActivity torvoBexCourseViewAllActivity, ArrayList<StoreCategoryEntity> list) {
        this.activity = torvoBexCourseViewAllActivity;
        this.items = list;
    }

    /**
     * Tapping the chip already at getSubCategoryIndex does nothing, so no second dialog or fetch
     * starts. Position 0 never triggers a fetch: a tap on chip 0 while chip 3 is selected calls
     * resetToCategory(null, 0) at once.
     */
    private static final void onChipClick(int position, CategoryListingAdapter categoryListingAdapter, CategoryViewHolder categoryViewHolder, StoreCategoryEntity item, View view) {
        if (position != categoryListingAdapter.activity.getSubCategoryIndex()) {
            categoryListingAdapter.activity.unselectCategoryChip();
            // The tapped chip is recorded only after unselectCategoryChip has been called. It is
            // styled here at once rather than on the next rebind.
            categoryListingAdapter.activity.setCategoryChipView(categoryViewHolder.getBinding());
            categoryViewHolder.getBinding().chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected);
            categoryViewHolder.getBinding().txtTitle.setTextColor(ContextCompat.getColor(categoryListingAdapter.activity, R.color.white));
            // The dialog opens before either branch, and nothing in this adapter dismisses it.
            ProgressDialogHelper.show$default(ProgressDialogHelper.INSTANCE, categoryListingAdapter.activity, null, 2, null);
            if (position == 0) {
                categoryListingAdapter.activity.resetToCategory((StoreCategoryEntity) null, position);
            } else {
                // Load the sub-categories; without any, the category itself is shown.
                StoreApi.INSTANCE.fetchCategories(new StoreApi.CategoryDataCallback() {
                    @Override
                    public void onError(ApiErrorInfo apiErrorInfo) {
                        // A failed fetch falls back to showing the tapped category itself.
                        categoryListingAdapter.getActivity().resetToCategory(item, position);
                    }

                    @Override
                    public void onSuccess(List<? extends StoreCategoryEntity> categoryDataResponse) {
                        if (categoryDataResponse.isEmpty()) {
                            categoryListingAdapter.getActivity().resetToCategory(item, position);
                            return;
                        }
                        // Only a non-empty list reaches selectSubCategory, together with the
                        // tapped item and its position.
                        categoryListingAdapter.getActivity().selectSubCategory(item, position, categoryDataResponse);
                    }
                }, item);
            }
        }
    }

    public final TorvoBexCourseViewAllActivity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        StoreCategoryEntity item = this.items.get(position);
        // The position reported by getSubCategoryIndex() is drawn selected and recorded as the
        // selected chip. All other positions are drawn unselected.
        if (position == this.activity.getSubCategoryIndex()) {
            this.activity.setCategoryChipView(categoryViewHolder.getBinding());
            categoryViewHolder.getBinding().chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected);
            categoryViewHolder.getBinding().txtTitle.setTextColor(ContextCompat.getColor(this.activity, R.color.white));
        } else {
            categoryViewHolder.getBinding().txtTitle.setTextColor(ContextCompat.getColor(this.activity, R.color.colorNeutral30));
            categoryViewHolder.getBinding().chipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected);
        }
        categoryViewHolder.getBinding().txtTitle.setText(item.getTitle());
        // The lambda captures this bind's position and item, which change only when the holder is
        // bound again.
        categoryViewHolder.getBinding().chipLayout.setOnClickListener(view -> onChipClick(position, this, categoryViewHolder, item, view));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chip is inflated against the parent for layout params but not attached, because
        // RecyclerView adds item views itself.
        CategoryChipBinding chipBinding = CategoryChipBinding.inflate(LayoutInflater.from(this.activity), parent, false);
        return new CategoryViewHolder(chipBinding);
    }

    /**
     * Holds the chip binding so the adapter and the activity can restyle a chip after it was
     * bound.
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final CategoryChipBinding binding;

        public CategoryViewHolder(CategoryChipBinding categoryChipBinding) {
            super(categoryChipBinding.getRoot());
            this.binding = categoryChipBinding;
        }

        public final CategoryChipBinding getBinding() {
            return this.binding;
        }
    }
}
