/*
 * Wraps a cover card layout whose root LinearLayout is held privately as rootView and exposed
 * publicly as container. bind is the only way in. It resolves cover, image_root and root_card in
 * that order and builds the binding once all three exist; otherwise it throws, naming the missing
 * id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBindings;

public final class CoverCardBinding {
    /**
     * Same object as container; no getter exposes it here.
     */
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final AppCompatImageView cover;
    public final RelativeLayout imageRoot;
    public final MaterialCardView rootCard;

    /**
     * Arguments arrive as root, cover, imageRoot, rootCard, container, which differs from the
     * field declaration order; call sites must follow this signature.
     */
    private CoverCardBinding(LinearLayout rootView, AppCompatImageView cover, RelativeLayout imageRoot, MaterialCardView rootCard, LinearLayout container) {
        this.rootView = rootView;
        this.cover = cover;
        this.imageRoot = imageRoot;
        this.rootCard = rootCard;
        this.container = container;
    }

    public static CoverCardBinding bind(View rootView) {
        // Tracks the id being looked up, so a failure reports the first missing view, e.g.
        // root_card when cover and image_root were found.
        int viewId = R.id.cover;
        AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.cover);
        if (cover != null) {
            viewId = R.id.image_root;
            RelativeLayout imageRoot = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.image_root);
            if (imageRoot != null) {
                viewId = R.id.root_card;
                MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.root_card);
                if (rootCard != null) {
                    LinearLayout linearLayout = (LinearLayout) rootView;
                    // The same LinearLayout fills both the root and the container slots.
                    return new CoverCardBinding(linearLayout, cover, imageRoot, rootCard, linearLayout);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
