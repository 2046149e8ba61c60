/*
 * Gives typed access to the views of the vertical live-session card. inflate builds the layout and
 * bind looks up sixteen required children by id, then takes the card from the root. For the views
 * both layouts share, it uses the same ids as LiveSessionItemBinding. The first child that is not
 * found ends bind with an exception naming that id, so a returned binding is always fully
 * populated.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of torvobex_live_session_item_vertical. Compared with the horizontal item, it
 * adds a divider, bottom and date-time rows, and two buttons.
 */
public final class LiveSessionItemVerticalBinding {
  /**
   * Private; getRoot returns it, and bind also passes the same object as card.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPercent;

  /**
   * Declared as a plain View, so the layout may use any view type under the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Chip genericChip;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final FrameLayout imageRoot;

  @NonNull
  public final MaterialButton joinDiscussion;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llDateTime;

  @NonNull
  public final LinearLayoutCompat llPrice;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final Chip registeredChip;

  /**
   * The same instance as rootView, exposed publicly so callers can style the card directly.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatTextView txtDate;

  @NonNull
  public final AppCompatTextView txtTime;

  @NonNull
  public final MaterialButton viewRecordingButton;

  private LiveSessionItemVerticalBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView cover, @NonNull AppCompatTextView discount,
      @NonNull AppCompatTextView discountPercent, @NonNull View divider,
      @NonNull Chip genericChip, @NonNull AppCompatTextView heading,
      @NonNull FrameLayout imageRoot, @NonNull MaterialButton joinDiscussion,
      @NonNull LinearLayoutCompat llBottom, @NonNull LinearLayoutCompat llDateTime,
      @NonNull LinearLayoutCompat llPrice, @NonNull AppCompatTextView price,
      @NonNull Chip registeredChip, @NonNull MaterialCardView card, @NonNull AppCompatTextView txtDate,
      @NonNull AppCompatTextView txtTime, @NonNull MaterialButton viewRecordingButton) {
    this.rootView = rootView;
    this.cover = cover;
    this.discount = discount;
    this.discountPercent = discountPercent;
    this.divider = divider;
    this.genericChip = genericChip;
    this.heading = heading;
    this.imageRoot = imageRoot;
    this.joinDiscussion = joinDiscussion;
    this.llBottom = llBottom;
    this.llDateTime = llDateTime;
    this.llPrice = llPrice;
    this.price = price;
    this.registeredChip = registeredChip;
    this.card = card;
    this.txtDate = txtDate;
    this.txtTime = txtTime;
    this.viewRecordingButton = viewRecordingButton;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSessionItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so parent only supplies layout params. It is added
    // afterwards only on request, which lets list adapters pass false and leave attaching to the
    // list.
    View root = inflater.inflate(R.layout.torvobex_live_session_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionItemVerticalBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, from cover through view_recording_button. Because id is assigned
    // before each lookup, a break leaves id holding the first missing view, and later lookups
    // never run.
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

      id = R.id.divider;
      // No cast is applied here, unlike every other lookup, so no ClassCastException can arise for
      // this id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      // Both buttons are looked up like the other children; a layout lacking join_discussion stops
      // bind here, before ll_bottom is searched.
      id = R.id.join_discussion;
      MaterialButton joinDiscussion = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (joinDiscussion == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayoutCompat llBottom = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_date_time;
      LinearLayoutCompat llDateTime = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llDateTime == null) {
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

      // card comes from casting the root, not from a search, because the card is the root of this
      // layout.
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

      // This is the last required child; only once it is found does bind construct the binding.
      id = R.id.view_recording_button;
      MaterialButton viewRecordingButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (viewRecordingButton == null) {
        break missingId;
      }

      // The cast root is passed twice, once as rootView and once inside card, matching the
      // constructor's parameter order.
      return new LiveSessionItemVerticalBinding((MaterialCardView) rootView, cover, discount,
          discountPercent, divider, genericChip, heading, imageRoot, joinDiscussion, llBottom,
          llDateTime, llPrice, price, registeredChip, card, txtDate, txtTime, viewRecordingButton);
    }
    // The numeric id is turned into its resource name so the NullPointerException identifies the
    // missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
