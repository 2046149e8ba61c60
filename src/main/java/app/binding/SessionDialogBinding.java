/*
 * Wraps an inflated session dialog layout in typed references. inflate builds it and hands the
 * root to bind, which finds five child views by id in order and either returns the binding or
 * throws, naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;

/**
 * Plain view binding for fragment_session_dialog, the register-for-session sheet that
 * app.drawer.PaymentDialog shows. The root is the content layout itself.
 */
public final class SessionDialogBinding {
    @NonNull
    private final LinearLayoutCompat rootView;
    /**
     * Never looked up: the constructor sets it to the root, so contentLayout and getRoot return
     * the same LinearLayoutCompat.
     */
    @NonNull
    public final LinearLayoutCompat contentLayout;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView messageView;
    @NonNull
    public final AppCompatTextView termsText;
    @NonNull
    public final MaterialButton confirmButton;
    @NonNull
    public final MaterialButton cancelButton;

    private SessionDialogBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView titleText,
                                 @NonNull AppCompatTextView messageView, @NonNull AppCompatTextView termsText,
                                 @NonNull MaterialButton confirmButton, @NonNull MaterialButton cancelButton) {
        this.rootView = rootView;
        this.contentLayout = rootView;
        this.titleText = titleText;
        this.messageView = messageView;
        this.termsText = termsText;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached even when attaching. parent still provides LayoutParams, and bind gets
        // the layout root; an attaching inflate would return parent instead.
        View root = inflater.inflate(R.layout.fragment_session_dialog, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionDialogBinding bind(@NonNull View rootView) {
        // Holds the id being resolved, so the message names the first of the five that is absent;
        // for example, txt_title when both it and txt_message are gone.
        int id;
        missingId:
        {
            id = R.id.txt_title;
            // Casting before the null check means a view of another class under the id throws
            // ClassCastException instead of the message below.
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;
            id = R.id.txt_message;
            AppCompatTextView messageView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) break missingId;
            id = R.id.txt_terms;
            AppCompatTextView termsText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (termsText == null) break missingId;
            id = R.id.btn_confirm;
            MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) break missingId;
            id = R.id.btn_cancel;
            MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) break missingId;
            // The root cast throws ClassCastException if bind is given anything other than a
            // LinearLayoutCompat.
            return new SessionDialogBinding((LinearLayoutCompat) rootView, titleText, messageView, termsText, confirmButton, cancelButton);
        }
        // Reached only through a break; the return inside the block skips it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
