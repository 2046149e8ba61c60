/*
 * Binds the three required children of the fragment_account_deleted layout, whose root is a
 * RelativeLayout, into final fields without data binding. inflate builds the view tree and hands
 * its root to bind. bind looks up each child by id and either builds the holder or throws, naming
 * the first id it could not find. Callers then reach the tree through getRoot and the public
 * fields, which never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class AccountDeletedBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView cancelText;

    @NonNull
    public final AppCompatTextView descriptionText;

    private AccountDeletedBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView icon,
                                  @NonNull AppCompatTextView cancelText, @NonNull AppCompatTextView descriptionText) {
        this.root = root;
        this.icon = icon;
        this.cancelText = cancelText;
        this.descriptionText = descriptionText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AccountDeletedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // so bind always receives the RelativeLayout. When attachToParent is true, the view is
        // added to the parent afterwards.
        View root = inflater.inflate(R.layout.fragment_account_deleted, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountDeletedBinding bind(@NonNull View rootView) {

        int id;
        // id is set before every lookup, so once control leaves the labeled block it names the
        // child that was missing.
        missingId:
        {
            id = R.id.ic_icon_top;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = R.id.txt_cancel;
                AppCompatTextView cancelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (cancelText != null) {
                    id = R.id.txt_description;
                    AppCompatTextView descriptionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (descriptionText != null) {
                        // The cast throws ClassCastException if the layout root is not a
                        // RelativeLayout.
                        return new AccountDeletedBinding((RelativeLayout) rootView, icon, cancelText, descriptionText);
                    }
                }
            }
            break missingId;
        }
        // Reached only after a lookup returned null. For example, if ic_icon_top and txt_cancel
        // exist but txt_description does not, id is R.id.txt_description and the message ends with
        // that full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
