/*
 * Binds a course section: its RecyclerView, the root used as container, two sub-layouts wrapped in
 * their own binding objects, and the view-all and view-more controls. bind walks the ids in a
 * fixed order. Each sub-layout's view goes to its binding's bind method, and a binding is returned
 * only when every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of item_torvobex_course: a list, two included sub-layouts, and the view-all and
 * view-more controls.
 */
public final class CourseItemBinding2 {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayoutCompat container;

  /**
   * A nested binding built from the view with id shimmer_layout, not a view itself. Its views are
   * reached through this object.
   */
  @NonNull
  public final ShimmerBinding shimmerBinding;

  @NonNull
  public final TitleViewMoreBinding titleLayout;

  @NonNull
  public final AppCompatTextView viewAllText;

  @NonNull
  public final MaterialButton viewMoreButton;

  private CourseItemBinding2(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView list,
      @NonNull LinearLayoutCompat container, @NonNull ShimmerBinding shimmerBinding,
      @NonNull TitleViewMoreBinding titleLayout, @NonNull AppCompatTextView viewAllText,
      @NonNull MaterialButton viewMoreButton) {
    this.rootView = rootView;
    this.list = list;
    this.container = container;
    this.shimmerBinding = shimmerBinding;
    this.titleLayout = titleLayout;
    this.viewAllText = viewAllText;
    this.viewMoreButton = viewMoreButton;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_torvobex_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root is cast right after list is found, so a root that is not a LinearLayoutCompat
      // throws ClassCastException before shimmer_layout or any later id is checked.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.shimmer_layout;
      // Found as a plain View because only ShimmerBinding.bind reads its type. The null check
      // comes first, so bind never gets null from this path.
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      ShimmerBinding shimmerBinding = ShimmerBinding.bind(shimmerLayout);

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Same pattern as the shimmer layout: the found view is checked for null, then wrapped, and
      // the wrapper is stored as titleLayout.
      TitleViewMoreBinding titleBinding = TitleViewMoreBinding.bind(titleLayout);

      id = R.id.view_all;
      AppCompatTextView viewAllText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (viewAllText == null) {
        break missingId;
      }

      id = R.id.view_more_btn;
      MaterialButton viewMoreButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      return new CourseItemBinding2((LinearLayoutCompat) rootView, list, container, shimmerBinding,
          titleBinding, viewAllText, viewMoreButton);
    }
    // Example: if view_all is absent, list, the shimmer layout and the title layout have already
    // been bound, id is R.id.view_all, and view_more_btn is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
