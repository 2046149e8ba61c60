/*
 * Finds the thumbnail under a card root and keeps both, so a layout without that view fails at
 * bind time rather than later.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Plain view binding for a placeholder card (layout item_card_placeholder) used inside shimmer
 * layouts: a card whose only child is the thumbnail.
 */
public final class CardItemBinding2 {
    @NonNull
    private final MaterialCardView rootView;
    @NonNull
    public final AppCompatImageView thumbnail;

    private CardItemBinding2(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView thumbnail) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding2 bind(@NonNull View rootView) {
        // The lookup searches the root's children; a missing thumbnail throws NullPointerException
        // naming its resource.
        AppCompatImageView thumbnail = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.thumbnail);
        if (thumbnail != null) {
            // The root itself must be a MaterialCardView, or the cast throws.
            return new CardItemBinding2((MaterialCardView) rootView, thumbnail);
        }
        String missingId = rootView.getResources().getResourceName(R.id.thumbnail);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
