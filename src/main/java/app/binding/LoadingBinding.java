/*
 * Wraps an item_loading view and exposes its ProgressBar, found under the id chapter_progress,
 * with the root as container. inflate makes the view and passes it to bind. bind has one required
 * child, so the outcome is a binding, a missing-view exception naming chapter_progress, or a
 * ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class LoadingBinding {
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat container;

  private LoadingBinding(@NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
      @NonNull ProgressBar progressBar,
      @NonNull androidx.appcompat.widget.LinearLayoutCompat container) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.container = container;
  }

  @NonNull
  public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params. attachToParent true
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chapter_progress;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Same object as rootView. This cast runs only after chapter_progress was found.
      androidx.appcompat.widget.LinearLayoutCompat container = (androidx.appcompat.widget.LinearLayoutCompat) rootView;

      return new LoadingBinding((androidx.appcompat.widget.LinearLayoutCompat) rootView,
          progressBar, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
