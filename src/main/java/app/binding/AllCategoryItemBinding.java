/*
 * Wraps one inflated item_all_category_layout row and exposes its name and count texts, cover
 * image, card and root as typed fields. inflate builds the row and hands it to bind, or a caller
 * passes an already inflated view straight to bind. bind looks up each required child and returns
 * a fully filled instance, or throws.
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

public final class AllCategoryItemBinding {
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

  /**
   * The same object as rootView: bind casts the root itself instead of searching for a child, so
   * container and getRoot() return one view.
   */
  @NonNull
  public final LinearLayout container;

  private AllCategoryItemBinding(@NonNull LinearLayout rootView,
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
  public static AllCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from the parent without
    // attaching the row. Attaching happens on the next line, so attachToParent true with a null
    // parent makes parent.addView throw.
    View root = inflater.inflate(R.layout.item_all_category_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllCategoryItemBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a lookup fails and the block is left, id still
    // holds the id that was not found.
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

      LinearLayout container = (LinearLayout) rootView;

      return new AllCategoryItemBinding((LinearLayout) rootView, categoryName, courseCount, cover,
          rootCard, container);
    }
    // Reached only by a break. Checks run in field order, so if course_count and cover are both
    // absent, getResourceName gives a name of the form package:id/course_count and the exception
    // reports that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
