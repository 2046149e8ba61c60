/*
 * Binds a title row rooted at a LinearLayoutCompat to its icon, title text and view-more image.
 * bind looks up the three children in that order, recording each id first. It either returns a
 * holder with fixed references or throws a NullPointerException naming the first id not found.
 * Callers pass an already inflated view, since this class has no inflate method.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class TitleViewMoreBinding {
    @NonNull
    private final LinearLayoutCompat root;

    @NonNull
    public final AppCompatImageView titleIcon;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatImageView viewMore;

    private TitleViewMoreBinding(@NonNull LinearLayoutCompat root, @NonNull AppCompatImageView titleIcon,
                                 @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView viewMore) {
        this.root = root;
        this.titleIcon = titleIcon;
        this.titleText = titleText;
        this.viewMore = viewMore;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static TitleViewMoreBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.title_icon;
            AppCompatImageView titleIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (titleIcon != null) {
                // Lookup is scoped to this root's descendants, so a txt_title used in another
                // layout cannot be matched here.
                id = R.id.txt_title;
                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = R.id.view_more;
                    AppCompatImageView viewMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                    if (viewMore != null) {
                        // The root cast throws ClassCastException if the row is not a
                        // LinearLayoutCompat.
                        return new TitleViewMoreBinding((LinearLayoutCompat) rootView, titleIcon, titleText, viewMore);
                    }
                }
            }
            break missingId;
        }
        // For example, if title_icon exists but txt_title does not, id is still R.id.txt_title
        // here, so the message names that view even if view_more is missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
