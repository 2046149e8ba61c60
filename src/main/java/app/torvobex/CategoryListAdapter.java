/*
 * Shows store categories as square cards in a two-column grid, each with a cover image, a title
 * and a course count, and opens a course listing for the tapped category. Rows come from the
 * categories list: submitList appends to it and clear replaces it with an empty list.
 * onBindViewHolder reads the list by position and sizes each card from getItemWidth. A click
 * records an analytics event with the category's title, position and count before starting the
 * next activity with the category attached.
 */
package app.torvobex;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.binding.AllCategoryItemBinding;

import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import app.common.AppUtils2;
import app.common.ImagePicker;

public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryItemViewHolder> {
    private final BaseActivity activity;
    private ArrayList<StoreCategoryEntity> categories;
    private final String tag;

    public CategoryListAdapter(BaseActivity activity, ArrayList<StoreCategoryEntity> list) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(list, "list");
        this.activity = activity;
        this.categories = list;
        this.tag = "AllCategoryViewAllItemAdapter";
    }

    
    /**
     * Reports the tap to AnalyticsTracker under the "all_categories" source, then launches
     * TorvoBexCourseViewAllActivity with the whole entity passed as a Serializable extra under the
     * key AnalyticsKeys supplies. The position is the one captured when the row was bound.
     */
    private static final void onItemClick(StoreCategoryEntity item, int position, CategoryListAdapter adapter, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        AnalyticsTracker.trackCategoryClick$default(AnalyticsTracker.INSTANCE, item.getTitle(), Boolean.valueOf(false), position, item.getCount(), "all_categories", null, 32, null);
        Intent intent = new Intent(adapter.activity, TorvoBexCourseViewAllActivity.class);
        intent.putExtra(AnalyticsKeys.INSTANCE.getStoreCategoryEntity(), (Serializable) item);
        adapter.activity.startActivity(intent);
    }

    @Override
    public CategoryListAdapter.CategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        AllCategoryItemBinding binding = AllCategoryItemBinding.inflate(LayoutInflater.from(this.activity), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent, false)");
        return new CategoryItemViewHolder(binding);
    }

    /**
     * Assigns a new empty list instead of emptying the current one, so the list handed to the
     * constructor is left as it was; notifyDataSetChanged then makes the grid drop every row.
     */
    public final void clear() {
        this.categories = new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    /**
     * Appends rather than replaces, so callers wanting a fresh list call clear first. The inserted
     * range starts at the old size: 6 rows plus 4 new gives size 10 and a notification for
     * positions 6 to 9.
     */
    public final void submitList(List<? extends StoreCategoryEntity> newGraphyList) {
        Intrinsics.checkNotNullParameter(newGraphyList, "newGraphyList");
        this.categories.addAll(newGraphyList);
        notifyItemRangeInserted(this.categories.size() - newGraphyList.size(), newGraphyList.size());
    }

    /**
     * Splits the screen width, less 52dp, between two columns. On a 1080-pixel screen where 52dp
     * converts to 156 pixels, each card is (1080 - 156) / 2 = 462 pixels.
     */
    public final float getItemWidth() {
        AppUtils2 appUtils = AppUtils2.INSTANCE;
        return (appUtils.getScreenWidth(this.activity) - appUtils.dpToPx(this.activity, 52.0f)) / 2;
    }

    @Override
    public void onBindViewHolder(final CategoryItemViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final StoreCategoryEntity item = this.categories.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "list[position]");
        // The same value serves as width and height, giving square cards; the top margin is 12dp
        // and the other margins are zero.
        int itemWidth = (int) getItemWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        AppUtils2 appUtils = AppUtils2.INSTANCE;
        params.setMargins(0, (int) appUtils.dpToPx(this.activity, 12.0f), (int) appUtils.dpToPx(this.activity, 0.0f), 0);
        // Even positions sit against the start edge and odd positions against the end edge,
        // matching the left and right columns of a two-span grid.
        params.gravity = position % 2 == 0 ? Gravity.START : Gravity.END;
        Integer versionCover = appUtils.parseIntOrNull(item.getCourseCoverVersion());
        ImagePicker imagePicker = ImagePicker.instance;
        ImagePicker.loadCourseImage$default(imagePicker, holder.getBinding().cover, imagePicker.buildCourseCoverUrl(item.getCourseId(), versionCover, item.getDefaultCover()), 0, false, 12, null);
        holder.getBinding().categoryName.setText(item.getTitle());
        // Counts above one use the plural string; zero and one both take the singular string.
        if (item.getCount() > 1) {
            holder.getBinding().courseCount.setText(this.activity.getApplicationLevel().getFormattedString(R.string.course_count_feed, "course_count_feed", item.getCount()));
        } else {
            holder.getBinding().courseCount.setText(this.activity.getApplicationLevel().getFormattedString(R.string.course_count_feed_single, "course_count_feed_single", item.getCount()));
        }
        holder.getBinding().rootCard.setLayoutParams(params);
        holder.getBinding().rootCard.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CategoryListAdapter.onItemClick(item, position, CategoryListAdapter.this, view);
            }
        });
    }

    public static final class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        private final AllCategoryItemBinding binding;

        public CategoryItemViewHolder(AllCategoryItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final AllCategoryItemBinding getBinding() {
            return this.binding;
        }
    }
}
