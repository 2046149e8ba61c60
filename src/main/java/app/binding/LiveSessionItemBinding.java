/*
 * Resolves the views of one live-session card. inflate creates the layout under an optional
 * parent, then bind finds eleven required children by id in a fixed order, takes the card from the
 * root itself, and passes everything to the private constructor. Any missing child ends the
 * lookups at once and bind throws, instead of returning a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the torvobex_live_session_item layout. bind resolves them once, so callers
 * read fields instead of searching the tree again.
 */
public final class LiveSessionItemBinding {
  /**
   * Kept private and reached through getRoot; bind passes the same object as the public card
   * field.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPercent;

  @NonNull
  public final Chip genericChip;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final FrameLayout imageRoot;

  @NonNull
  public final LinearLayoutCompat llPrice;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final Chip registeredChip;

  /**
   * Same object as rootView, since bind passes the cast root for both parameters.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatTextView txtDate;

  @NonNull
  public final AppCompatTextView txtTime;

  private LiveSessionItemBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView cover,
      @NonNull AppCompatTextView discount, @NonNull AppCompatTextView discountPercent,
      @NonNull Chip genericChip, @NonNull AppCompatTextView heading,
      @NonNull FrameLayout imageRoot, @NonNull LinearLayoutCompat llPrice,
      @NonNull AppCompatTextView price, @NonNull Chip registeredChip,
      @NonNull MaterialCardView card, @NonNull AppCompatTextView txtDate,
      @NonNull AppCompatTextView txtTime) {
    this.rootView = rootView;
    this.cover = cover;
    this.discount = discount;
    this.discountPercent = discountPercent;
    this.genericChip = genericChip;
    this.heading = heading;
    this.imageRoot = imageRoot;
    this.llPrice = llPrice;
    this.price = price;
    this.registeredChip = registeredChip;
    this.card = card;
    this.txtDate = txtDate;
    this.txtTime = txtTime;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, with parent used only for layout params; it is added to
    // parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.torvobex_live_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first id, in declaration order,
    // whose view was not found. For example, if image_root and txt_time are both absent, the
    // exception names image_root.
    missingId: {
      id = R.id.cover;
      AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.discount;
      AppCompatTextView discount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discount_percent;
      AppCompatTextView discountPercent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discountPercent == null) {
        break missingId;
      }

      id = R.id.generic_chip;
      Chip genericChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (genericChip == null) {
        break missingId;
      }

      id = R.id.heading;
      AppCompatTextView heading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.image_root;
      FrameLayout imageRoot = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayoutCompat llPrice = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.registered_chip;
      Chip registeredChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (registeredChip == null) {
        break missingId;
      }

      // The root doubles as card and must be a MaterialCardView, or the cast throws
      // ClassCastException before txt_date is even looked up.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.txt_date;
      AppCompatTextView txtDate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_time;
      AppCompatTextView txtTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, which keeps the @NonNull promise on each
      // field.
      return new LiveSessionItemBinding((MaterialCardView) rootView, cover, discount,
          discountPercent, genericChip, heading, imageRoot, llPrice, price, registeredChip, card,
          txtDate, txtTime);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message reads,
    // for instance, Missing required view with ID: followed by the package and id/txt_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
