/*
 * Binds a shimmer placeholder whose ShimmerFrameLayout root contains four card views. bind finds
 * each card by id and at once wraps it in a CoverCardBinding, and the root itself becomes the
 * shimmer field. A card that is not found stops bind with an exception naming its id. The class
 * only binds an existing tree; it has no inflate method.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class ShimmerCardsBinding2 {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final CoverCardBinding card1;

  @NonNull
  public final CoverCardBinding card2;

  @NonNull
  public final CoverCardBinding card3;

  @NonNull
  public final CoverCardBinding card4;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  private ShimmerCardsBinding2(@NonNull ShimmerFrameLayout rootView,
      @NonNull CoverCardBinding card1, @NonNull CoverCardBinding card2,
      @NonNull CoverCardBinding card3, @NonNull CoverCardBinding card4,
      @NonNull ShimmerFrameLayout shimmer) {
    this.rootView = rootView;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.shimmer = shimmer;
  }

  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerCardsBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so on a break it names the missing card.
      id = R.id.card_1;
      View card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }
      // Each card is wrapped right after it is found, so card_1 is bound before card_2 is searched
      // for.
      CoverCardBinding binding_card1 = CoverCardBinding.bind(card1);

      id = R.id.card_2;
      View card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }
      CoverCardBinding binding_card2 = CoverCardBinding.bind(card2);

      id = R.id.card_3;
      View card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }
      CoverCardBinding binding_card3 = CoverCardBinding.bind(card3);

      id = R.id.card_4;
      View card4 = ViewBindings.findChildViewById(rootView, id);
      if (card4 == null) {
        break missingId;
      }
      CoverCardBinding binding_card4 = CoverCardBinding.bind(card4);

      // The root serves as shimmer; it must be a ShimmerFrameLayout, or the cast throws
      // ClassCastException.
      ShimmerFrameLayout shimmer = (ShimmerFrameLayout) rootView;

      return new ShimmerCardsBinding2((ShimmerFrameLayout) rootView, binding_card1, binding_card2,
          binding_card3, binding_card4, shimmer);
    }
    // Reached only through a break; for example, if card_3 is absent, the message carries card_3's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
