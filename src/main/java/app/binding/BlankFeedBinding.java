/*
 * Wraps an item_torvobex_blank view: inflate creates it and passes it to bind, which checks the
 * root for null and casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gdclive.courses.R;

import java.util.Objects;

/**
 * Binding for item_torvobex_blank. It exposes no child views, only the root.
 */
public final class BlankFeedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private BlankFeedBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlankFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_torvobex_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlankFeedBinding bind(@NonNull View rootView) {
    // No child lookup can fail here. A null root throws NullPointerException with the message
    // rootView, and a root that is not a ConstraintLayout throws ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new BlankFeedBinding((ConstraintLayout) rootView);
  }
}
