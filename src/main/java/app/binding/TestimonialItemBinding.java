/*
 * View binding for a MaterialCardView item containing three text views and an image view. inflate
 * inflates the layout, and bind resolves the children by id, throwing a NullPointerException with
 * the resource name of the first missing one. The testimonialCard field is never looked up: it is
 * the root view itself, so it and getRoot() return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBindings;

public final class TestimonialItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView designationText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatImageView profileImage;

  @NonNull
  public final MaterialCardView testimonialCard;

  @NonNull
  public final AppCompatTextView testimonialText;

  private TestimonialItemBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView designationText, @NonNull AppCompatTextView nameText,
      @NonNull AppCompatImageView profileImage, @NonNull MaterialCardView testimonialCard,
      @NonNull AppCompatTextView testimonialText) {
    this.rootView = rootView;
    this.designationText = designationText;
    this.nameText = nameText;
    this.profileImage = profileImage;
    this.testimonialCard = testimonialCard;
    this.testimonialText = testimonialText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestimonialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, and attaching happens through the addView below.
    // That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.testimonial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestimonialItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Ids and field names differ: R.id.designation feeds designationText, R.id.name feeds
      // nameText and R.id.profile_pic feeds profileImage.
      id = R.id.designation;
      AppCompatTextView designationText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (designationText == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      AppCompatImageView profileImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // There is no lookup and no null check here, because the card is the root cast to
      // MaterialCardView. This step can fail only with ClassCastException, and id is left at
      // R.id.profile_pic.
      MaterialCardView testimonialCard = (MaterialCardView) rootView;

      id = R.id.txt_testimonial;
      AppCompatTextView testimonialText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (testimonialText == null) {
        break missingId;
      }

      return new TestimonialItemBinding((MaterialCardView) rootView, designationText, nameText,
          profileImage, testimonialCard, testimonialText);
    }
    // For example, if R.id.txt_testimonial is missing, the first three lookups and the root cast
    // succeed, and the message names txt_testimonial's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
