/*
 * Binds a LinearLayout-rooted layout holding an image and an included title section. bind finds
 * the image under R.id.no_internet_layout, then finds the title_layout view and wraps it with
 * TitleLayoutBinding.bind. A missing txt_hello inside that section therefore also fails here.
 * Either missing id ends in a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class NoInternetBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView noInternetIcon;

    @NonNull
    public final TitleLayoutBinding titleLayout;

    private NoInternetBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView noInternetIcon,
                              @NonNull TitleLayoutBinding titleLayout) {
        this.root = root;
        this.noInternetIcon = noInternetIcon;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static NoInternetBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.no_internet_layout;
            AppCompatImageView noInternetIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (noInternetIcon != null) {
                id = R.id.title_layout;
                View titleLayout = ViewBindings.findChildViewById(rootView, id);
                if (titleLayout != null) {
                    // Binding the nested section can throw for its own missing child, or for a
                    // root that is not a LinearLayoutCompat, before this holder is built.
                    TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

                    return new NoInternetBinding((LinearLayout) rootView, noInternetIcon, binding_titleLayout);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
