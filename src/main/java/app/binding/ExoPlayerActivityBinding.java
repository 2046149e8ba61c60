/*
 * Binds the activity layout's LinearLayout root to three required descendants: two FrameLayout
 * sections and an inner LinearLayout. Either inflate overload builds the layout and hands its root
 * to bind. bind looks up each id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. getRoot returns the same view as the public root field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class ExoPlayerActivityBinding {

    private final LinearLayout rootView;
    public final FrameLayout bottomSection;
    public final LinearLayout rootLayout;
    public final LinearLayout root;
    public final FrameLayout topSection;

    private ExoPlayerActivityBinding(LinearLayout rootView, FrameLayout bottomSection, LinearLayout rootLayout, LinearLayout root, FrameLayout topSection) {
        this.rootView = rootView;
        this.bottomSection = bottomSection;
        this.rootLayout = rootLayout;
        this.root = root;
        this.topSection = topSection;
    }

    /**
     * missingId is set before each search, so if bottom_section is found but root_layout is not,
     * the exception names root_layout. The cast of view to LinearLayout throws ClassCastException
     * when the root is some other type.
     */
    public static ExoPlayerActivityBinding bind(View view) {
        int missingId = R.id.bottom_section;
        FrameLayout bottomSection = (FrameLayout)ViewBindings.findChildViewById(view, R.id.bottom_section);
        if(bottomSection != null) {
            missingId = R.id.root_layout;
            LinearLayout rootLayout = (LinearLayout)ViewBindings.findChildViewById(view, R.id.root_layout);
            if(rootLayout != null) {
                LinearLayout root = (LinearLayout)view;
                missingId = R.id.top_section;
                FrameLayout topSection = (FrameLayout)ViewBindings.findChildViewById(view, R.id.top_section);
                if(topSection != null) {
                    return new ExoPlayerActivityBinding(root, bottomSection, rootLayout, root, topSection);
                }
            }
        }

        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static ExoPlayerActivityBinding inflate(LayoutInflater inflater) {
        return ExoPlayerActivityBinding.inflate(inflater, null, false);
    }

    public static ExoPlayerActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout's own root rather than
        // parent. When attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_exo_player, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return ExoPlayerActivityBinding.bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
