/*
 * Gives typed access to the fragment_store_offers_item layout: a LinearLayoutCompat root with one
 * required image. inflate builds the tree and calls bind, which looks up offer_image and throws if
 * it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class StoreOffersItemBinding {
  /**
   * Private and reached through getRoot, unlike the public image field.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView offerImage;

  private StoreOffersItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView offerImage) {
    this.rootView = rootView;
    this.offerImage = offerImage;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreOffersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent supplies only layout params, and the view is attached only when
    // requested.
    View root = inflater.inflate(R.layout.fragment_store_offers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreOffersItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.offer_image;
      AppCompatImageView offerImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      // The only lookup, so the exception can name only offer_image.
      if (offerImage == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new StoreOffersItemBinding((LinearLayoutCompat) rootView, offerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
