/*
 * Binds a list of feed categories into RecyclerView cards and turns a tap into an analytics event
 * plus a navigation. onBindViewHolder fills each card from its HomeFeedCategories and attaches a
 * listener that captures that item and its position. openCategory then builds a level-1
 * StoreCategoryEntity and hands it to the view-all activity as an Intent extra. The list is held
 * by reference, so the adapter's size and contents follow the caller's list.
 */
package app.torvobex;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;
import com.galridex.reader.models.HomeCategoryItem;
import com.galridex.reader.models.HomeFeedCategories;

import app.binding.CategoryItemBinding;

import app.common.AnalyticsTracker;
import app.common.AppUtils2;
import app.common.AnalyticsKeys;
import app.common.ImagePicker;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Shows each HomeFeedCategories as a card with the first course's cover, the label and a course
 * count. A tap opens TorvoBexCourseViewAllActivity for that category.
 */
public final class TorvoBexCategoryAdapter extends RecyclerView.Adapter<TorvoBexCategoryAdapter.CategoryViewHolder> {
   /**
    * Used to inflate rows, as the Context for the Intent, and to get formatted strings through
    * getApplicationLevel.
    */
   private final BaseActivity activity;
   private final ArrayList<HomeFeedCategories> categories;
   private String title;
   private final String logTag = "TorvoBexCategoryItemAdapter";

   public TorvoBexCategoryAdapter(BaseActivity activity, ArrayList<HomeFeedCategories> list, String title) {
      super();
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(list, "list");
      this.activity = activity;
      this.categories = list;
      this.title = title;
   }

   /**
    * Runs on a card tap with the item and adapter position captured at bind time. A null label is
    * replaced by "" each time it is read, so the tracking call, the breadcrumb and the title never
    * get null. The tracking call passes the label, the captured position and the fixed value
    * "all_categories".
    */
   private static final void openCategory(HomeFeedCategories item, int position, TorvoBexCategoryAdapter adapter, View view) {
      Intrinsics.checkNotNullParameter(item, "$item");
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      AnalyticsTracker tracker = AnalyticsTracker.instance;
      String label = item.getLabel();
      if (label == null) {
         label = "";
      }

      AnalyticsTracker.trackCategoryClick$default(tracker, label, true, position, (Integer)null, "all_categories", (String)null, 32, (Object)null);
      ArrayList<String> breadcrumb = new ArrayList<>();
      label = item.getLabel();
      if (label == null) {
         label = "";
      }

      breadcrumb.add(label);
      // The entity describes a top-level category: a one-element breadcrumb holding its label, an
      // empty query, level 1, and the item's course count with null counted as 0.
      StoreCategoryEntity entity = new StoreCategoryEntity();
      String entityTitle = item.getLabel();
      label = entityTitle;
      if (entityTitle == null) {
         label = "";
      }

      entity.setTitle(label);
      entity.setBreadCrum(breadcrumb);
      entity.setQueryData("");
      entity.setLevel(1);
      Integer categoryCount;
      int count;
      if (item != null && (categoryCount = item.getCount()) != null) {
         count = categoryCount;
      } else {
         count = 0;
      }

      entity.setCount(count);
      Intent intent = new Intent(adapter.activity, TorvoBexCourseViewAllActivity.class);
      // The entity is stored in the Intent under the AnalyticsKeys key, so the receiving activity
      // must read it with that same key.
      intent.putExtra(AnalyticsKeys.instance.getStoreCategoryEntity(), entity);
      adapter.activity.startActivity(intent);
   }

   public TorvoBexCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      CategoryItemBinding binding = CategoryItemBinding.inflate(LayoutInflater.from(this.activity), parent, false);
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent, false)");
      return new TorvoBexCategoryAdapter.CategoryViewHolder(binding);
   }

   public int getItemCount() {
      return this.categories.size();
   }

   public final float getImageHeight() {
      // Height is 40% of the screen width; for example, a 1080 px wide screen gives 432.
      return AppUtils2.INSTANCE.getScreenWidth(this.activity) * 0.4F;
   }

   public void onBindViewHolder(TorvoBexCategoryAdapter.CategoryViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      HomeFeedCategories item = this.categories.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "list[position]");
      float imageHeight = this.getImageHeight();
      AppUtils2.INSTANCE.sixtySixPercent(imageHeight);
      // Only the first course supplies the cover. With a null or empty course list, every argument
      // passed to buildCourseCoverUrl is null.
      ArrayList<HomeCategoryItem> courses = item.getCourses();
      HomeCategoryItem firstCourse;
      if (courses != null && !courses.isEmpty()) {
         firstCourse = courses.get(0);
      } else {
         firstCourse = null;
      }

      ImagePicker imagePicker = ImagePicker.instance;
      ImagePicker.loadCourseImage$default(imagePicker, holder.getBinding().cover, imagePicker.buildCourseCoverUrl(firstCourse != null ? firstCourse.getId() : null, firstCourse != null ? firstCourse.getCoverVersion() : null, firstCourse != null ? firstCourse.getDefaultCover() : null), 0, false, 12, (Object)null);
      holder.getBinding().categoryName.setText(item.getLabel());
      Integer count = item.getCount();
      TextView countView;
      String countText;
      // A null count is treated as 0, so counts of 0, 1 or null use the single-course string and
      // only 2 or more use the plural one; a count of 5 picks course_count_feed. The raw getCount
      // value, which may be null, is still what gets formatted.
      if ((count != null ? count : 0) > 1) {
         countView = holder.getBinding().courseCount;
         countText = this.activity.getApplicationLevel().getFormattedString(R.string.course_count_feed, "course_count_feed", item.getCount());
      } else {
         countView = holder.getBinding().courseCount;
         countText = this.activity.getApplicationLevel().getFormattedString(R.string.course_count_feed_single, "course_count_feed_single", item.getCount());
      }

      countView.setText(countText);
      // The listener captures this bind's item and position. A recycled holder gets a new listener
      // on its next bind, which replaces this one.
      holder.getBinding().rootCard.setOnClickListener(view -> openCategory(item, position, this, view));
   }

   /**
    * Keeps the inflated binding so onBindViewHolder can reach the card's views directly.
    */
   public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
      private final CategoryItemBinding binding;

      public CategoryViewHolder(CategoryItemBinding binding) {
         super(binding.getRoot());
         Intrinsics.checkNotNullParameter(binding, "binding");
         this.binding = binding;
      }

      public final CategoryItemBinding getBinding() {
         return this.binding;
      }
   }
}
