/*
 * Binds a no-content layout, rooted at a LinearLayout, to its heading, image and sub-heading
 * views. bind is the only factory, so callers pass an already inflated tree; StoreOffersBinding
 * does this for its layout_no_content child. Lookups run in order, and the first absent id ends
 * binding with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class NoContentLayoutBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatTextView heading;

    @NonNull
    public final AppCompatImageView noInternetIcon;

    @NonNull
    public final AppCompatTextView subHeading;

    private NoContentLayoutBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView heading,
                                   @NonNull AppCompatImageView noInternetIcon, @NonNull AppCompatTextView subHeading) {
        this.root = root;
        this.heading = heading;
        this.noInternetIcon = noInternetIcon;
        this.subHeading = subHeading;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static NoContentLayoutBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.heading;
            AppCompatTextView heading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (heading != null) {
                id = R.id.no_internet_layout;
                // The image is looked up under R.id.no_internet_layout, so the layout must give
                // that id to an AppCompatImageView or the cast fails.
                AppCompatImageView noInternetIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (noInternetIcon != null) {
                    id = R.id.sub_heading;
                    AppCompatTextView subHeading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (subHeading != null) {
                        // Reached only when all three children exist; the root cast requires a
                        // LinearLayout.
                        return new NoContentLayoutBinding((LinearLayout) rootView, heading, noInternetIcon, subHeading);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
