/*
 * View binding for a LinearLayout panel holding three LinearLayoutCompat containers, each with an
 * AppCompatTextView. inflate inflates the layout, optionally adds it to the parent, and delegates
 * to bind. bind resolves all six children by id in a fixed order and throws a NullPointerException
 * naming the first one it cannot find. Only the three-argument inflate is offered, so callers must
 * always pass parent and attachToParent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class PlayerSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutCompat captionsLabel;

  @NonNull
  public final AppCompatTextView captionsLabelText;

  @NonNull
  public final LinearLayoutCompat qualityLabel;

  @NonNull
  public final AppCompatTextView qualityLabelText;

  @NonNull
  public final LinearLayoutCompat speedLabel;

  @NonNull
  public final AppCompatTextView speedLabelText;

  private PlayerSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat captionsLabel, @NonNull AppCompatTextView captionsLabelText,
      @NonNull LinearLayoutCompat qualityLabel, @NonNull AppCompatTextView qualityLabelText,
      @NonNull LinearLayoutCompat speedLabel, @NonNull AppCompatTextView speedLabelText) {
    this.rootView = rootView;
    this.captionsLabel = captionsLabel;
    this.captionsLabelText = captionsLabelText;
    this.qualityLabel = qualityLabel;
    this.qualityLabelText = qualityLabelText;
    this.speedLabel = speedLabel;
    this.speedLabelText = speedLabelText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root is attached at most once, by the addView below.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_player_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.captions_label;
      LinearLayoutCompat captionsLabel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (captionsLabel == null) {
        break missingId;
      }

      id = R.id.captions_label_text;
      AppCompatTextView captionsLabelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionsLabelText == null) {
        break missingId;
      }

      // Field names and ids differ here: qualityLabel is looked up by R.id.quality and
      // qualityLabelText by R.id.quality_text. Renaming either field therefore does not change its
      // lookup.
      id = R.id.quality;
      LinearLayoutCompat qualityLabel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (qualityLabel == null) {
        break missingId;
      }

      id = R.id.quality_text;
      AppCompatTextView qualityLabelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (qualityLabelText == null) {
        break missingId;
      }

      // The same mismatch applies to the speed pair: R.id.speed feeds speedLabel and
      // R.id.speed_text feeds speedLabelText.
      id = R.id.speed;
      LinearLayoutCompat speedLabel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (speedLabel == null) {
        break missingId;
      }

      id = R.id.speed_text;
      AppCompatTextView speedLabelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (speedLabelText == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The root is cast to LinearLayout,
      // which throws ClassCastException if the inflated root is another type.
      return new PlayerSettingsBinding((LinearLayout) rootView, captionsLabel, captionsLabelText,
          qualityLabel, qualityLabelText, speedLabel, speedLabelText);
    }
    // If, say, R.id.speed is absent, the first four lookups succeed and id stays at R.id.speed.
    // The message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
