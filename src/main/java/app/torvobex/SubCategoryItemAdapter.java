/*
 * Shows sub-category chips for a TorvoBexCourseViewAllActivity, and the activity owns the
 * selection. The chip at getCategoryIndex is drawn selected, and its binding is reported through
 * setSubCategoryChipView. A tap on any other chip unselects the previous chip through the
 * activity, restyles the tapped one, opens a progress dialog and passes the item and position to
 * selectCategory. Unlike the category chips, no position is special and no fetch happens here.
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

import app.binding.SubCategoryListItemBinding;
import app.common.ProgressDialogHelper;

public final class SubCategoryItemAdapter extends RecyclerView.Adapter<SubCategoryItemAdapter.SubCategoryViewHolder> {
    private final TorvoBexCourseViewAllActivity activity;
    private final ArrayList<StoreCategoryEntity> items;
    private final String tag = "TorvoBexSubCategoryItemAdapter";

    public SubCategoryItemAdapter(TorvoBexCourseViewAllActivity torvoBexCourseViewAllActivity, ArrayList<StoreCategoryEntity> list) {
        this.activity = torvoBexCourseViewAllActivity;
        this.items = list;
    }

    /**
     * A tap on the position already at getCategoryIndex is ignored. Any other tap, including
     * position 0, goes straight to selectCategory with that position.
     */
    private static final void onChipClick(int position, SubCategoryItemAdapter subCategoryItemAdapter, SubCategoryViewHolder subCategoryViewHolder, StoreCategoryEntity item, View view) {
        if (position != subCategoryItemAdapter.activity.getCategoryIndex()) {
            subCategoryItemAdapter.activity.unselectSubCategoryChip();
            // The tapped chip is recorded only after unselectSubCategoryChip has been called. It
            // is then styled at once rather than on the next rebind.
            subCategoryItemAdapter.activity.setSubCategoryChipView(subCategoryViewHolder.getBinding());
            subCategoryViewHolder.getBinding().chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected);
            subCategoryViewHolder.getBinding().title.setTextColor(ContextCompat.getColor(subCategoryItemAdapter.activity, R.color.white));
            // Nothing in this adapter dismisses the dialog opened here.
            ProgressDialogHelper.show$default(ProgressDialogHelper.INSTANCE, subCategoryItemAdapter.activity, null, 2, null);
            subCategoryItemAdapter.activity.selectCategory(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder subCategoryViewHolder, int position) {
        StoreCategoryEntity item = this.items.get(position);
        // Every bind restyles the chip. The position reported by getCategoryIndex() is drawn selected
        // and is recorded as the selected chip. All other positions are drawn unselected.
        if (position == this.activity.getCategoryIndex()) {
            this.activity.setSubCategoryChipView(subCategoryViewHolder.getBinding());
            subCategoryViewHolder.getBinding().chipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected);
            subCategoryViewHolder.getBinding().title.setTextColor(ContextCompat.getColor(this.activity, R.color.white));
        } else {
            subCategoryViewHolder.getBinding().title.setTextColor(ContextCompat.getColor(this.activity, R.color.colorNeutral30));
            subCategoryViewHolder.getBinding().chipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected);
        }
        subCategoryViewHolder.getBinding().title.setText(item.getTitle());
        // The lambda captures this bind's position and item, which are refreshed only when the
        // holder is bound again.
        subCategoryViewHolder.getBinding().chipLayout.setOnClickListener(view -> onChipClick(position, this, subCategoryViewHolder, item, view));
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds item views itself.
        SubCategoryListItemBinding itemBinding = SubCategoryListItemBinding.inflate(LayoutInflater.from(this.activity), parent, false);
        return new SubCategoryViewHolder(itemBinding);
    }

    /**
     * Keeps the chip binding so the adapter and the activity can restyle the chip after binding.
     */
    public static final class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        private final SubCategoryListItemBinding binding;

        public SubCategoryViewHolder(SubCategoryListItemBinding subCategoryListItemBinding) {
            super(subCategoryListItemBinding.getRoot());
            this.binding = subCategoryListItemBinding;
        }

        public final SubCategoryListItemBinding getBinding() {
            return this.binding;
        }
    }
}
