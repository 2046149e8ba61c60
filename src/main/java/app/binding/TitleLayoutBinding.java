/*
 * Binds a LinearLayoutCompat-rooted title section to its single txt_hello text view. bind is the
 * only way to build it, and NoInternetBinding and StoreOffersBinding call it on their included
 * title_layout views. No getRoot is offered, so callers keep their own reference to the section's
 * view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class TitleLayoutBinding {
    @NonNull
    private final LinearLayoutCompat root;

    @NonNull
    public final AppCompatTextView txtHello;

    private TitleLayoutBinding(@NonNull LinearLayoutCompat root, @NonNull AppCompatTextView txtHello) {
        this.root = root;
        this.txtHello = txtHello;
    }

    @NonNull
    public static TitleLayoutBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.txt_hello;
            AppCompatTextView txtHello = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtHello != null) {
                // With only one lookup, the throw below can only name R.id.txt_hello; control
                // reaches it by falling out of the labeled block.
                return new TitleLayoutBinding((LinearLayoutCompat) rootView, txtHello);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
