/*
 * Gives typed access to the row's cover image, heading, sub-heading and live-status texts,
 * progress bar with its text, card and inner layouts. inflate builds the row and passes it to
 * bind. bind checks nine children in field order and also casts the root, so a caller gets either
 * a binding with every field set or an exception.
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
import androidx.appcompat.widget.LinearLayoutCompat;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of item_torvobex_continue_item. Every view listed is required, and bind throws if
 * any one is absent.
 */
public final class ContinueItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView headingText;

  @NonNull
  public final AppCompatTextView liveStatusText;

  @NonNull
  public final RoundCornerProgressBar progressBar;

  @NonNull
  public final AppCompatTextView progressText;

  @NonNull
  public final MaterialCardView rootCard;

  /**
   * Not a separate child: bind casts the root into this field, so it is the same LinearLayout that
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatTextView subHeadingText;

  @NonNull
  public final LinearLayoutCompat textLayout;

  @NonNull
  public final LinearLayout watchingLayout;

  private ContinueItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView cover,
      @NonNull AppCompatTextView headingText, @NonNull AppCompatTextView liveStatusText,
      @NonNull RoundCornerProgressBar progressBar, @NonNull AppCompatTextView progressText,
      @NonNull MaterialCardView rootCard, @NonNull LinearLayout contentLayout,
      @NonNull AppCompatTextView subHeadingText, @NonNull LinearLayoutCompat textLayout,
      @NonNull LinearLayout watchingLayout) {
    this.rootView = rootView;
    this.cover = cover;
    this.headingText = headingText;
    this.liveStatusText = liveStatusText;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.rootCard = rootCard;
    this.contentLayout = contentLayout;
    this.subHeadingText = subHeadingText;
    this.textLayout = textLayout;
    this.watchingLayout = watchingLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContinueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. Attachment waits for the check
    // below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_torvobex_continue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContinueItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. The labeled block is left by break with this value
    // still set, and that is how the exception below names the missing view.
    int id;
    missingId: {
      id = R.id.cover;
      AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.heading;
      AppCompatTextView headingText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.live_status;
      AppCompatTextView liveStatusText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (liveStatusText == null) {
        break missingId;
      }

      id = R.id.progress;
      // The cast needs the view with id progress to be a RoundCornerProgressBar or subclass.
      // Otherwise a ClassCastException is thrown, not the missing-view error.
      RoundCornerProgressBar progressBar = (RoundCornerProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      AppCompatTextView progressText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.root_card;
      MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (rootCard == null) {
        break missingId;
      }

      // The root is cast between the root_card and sub_heading checks. A root that is not a
      // LinearLayout fails with ClassCastException before sub_heading, text_layout or
      // watching_layout are looked up.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.sub_heading;
      AppCompatTextView subHeadingText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subHeadingText == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayoutCompat textLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.watching_layout;
      LinearLayout watchingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (watchingLayout == null) {
        break missingId;
      }

      return new ContinueItemBinding((LinearLayout) rootView, cover, headingText, liveStatusText,
          progressBar, progressText, rootCard, contentLayout, subHeadingText, textLayout,
          watchingLayout);
    }
    // Example: with live_status and text_layout both absent, the block breaks at live_status. The
    // message names live_status, and text_layout is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
