/*
 * Turns an inflated category row into typed references to its name and count texts, cover image,
 * card and root. inflate creates the row and passes it to bind. bind looks up the four children in
 * a fixed order, stops at the first one that is absent and throws with its resource name, so a
 * returned binding has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of item_torvobex_category_item. It has the same ids and types as the all-category
 * row, but a different layout.
 */
public final class CategoryItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView categoryName;

  @NonNull
  public final AppCompatTextView courseCount;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final MaterialCardView rootCard;

  @NonNull
  public final LinearLayout container;

  private CategoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView categoryName, @NonNull AppCompatTextView courseCount,
      @NonNull AppCompatImageView cover, @NonNull MaterialCardView rootCard,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.courseCount = courseCount;
    this.cover = cover;
    this.rootCard = rootCard;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but the row is attached only when
    // attachToParent is true, which needs a non-null parent for parent.addView.
    View root = inflater.inflate(R.layout.item_torvobex_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // Each step writes id before calling findChildViewById, which returns null when no descendant
    // has that id. Leaving the labeled block with break keeps the failing id for the message
    // below.
    int id;
    missingId: {
      id = R.id.category_name;
      AppCompatTextView categoryName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.course_count;
      AppCompatTextView courseCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (courseCount == null) {
        break missingId;
      }

      id = R.id.cover;
      AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.root_card;
      MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (rootCard == null) {
        break missingId;
      }

      // The root is cast, not searched, so container and rootView are one LinearLayout. A root of
      // another type throws ClassCastException here, after all four children were found.
      LinearLayout container = (LinearLayout) rootView;

      return new CategoryItemBinding((LinearLayout) rootView, categoryName, courseCount, cover,
          rootCard, container);
    }
    // Example: if only root_card is absent, the first three lookups succeed, id ends as
    // R.id.root_card, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
