/*
 * Wraps a progress overlay whose root RelativeLayout contains a ProgressBar with id progress_bar.
 * bind finds that child and throws a NullPointerException naming the id when it is absent.
 * Otherwise it builds the binding with the root serving as both rootView and container; other
 * bindings in this package call bind on a nested view to get this object.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class ProgressBarBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout container;
    public final ProgressBar progressBar;

    private ProgressBarBinding(RelativeLayout rootView, ProgressBar progressBar, RelativeLayout container) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.container = container;
    }

    public static ProgressBarBinding bind(View rootView) {
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.progress_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast happens only after the child is found, so a missing progress_bar is reported
        // before a wrong root type would be.
        RelativeLayout relativeLayout = (RelativeLayout) rootView;
        return new ProgressBarBinding(relativeLayout, progressBar, relativeLayout);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
