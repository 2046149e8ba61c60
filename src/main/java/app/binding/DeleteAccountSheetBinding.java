/*
 * Gives typed access to a delete-account sheet layout: a LinearLayoutCompat root with cancel and
 * delete buttons, a description and a heading. inflate creates the tree from
 * fragment_delete_account_sheet, optionally adds it to the parent, then calls bind. bind checks
 * the four children in a fixed order and only constructs the binding when all are found. Callers
 * use getRoot for the view to display and the public fields to wire text and clicks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class DeleteAccountSheetBinding {
    private final LinearLayoutCompat rootView;
    public final MaterialButton btnCancel;
    public final MaterialButton btnDelete;
    public final AppCompatTextView description;
    public final AppCompatTextView heading;

    private DeleteAccountSheetBinding(LinearLayoutCompat rootView, MaterialButton btnCancel, MaterialButton btnDelete, AppCompatTextView description, AppCompatTextView heading) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnDelete = btnDelete;
        this.description = description;
        this.heading = heading;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static DeleteAccountSheetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach is false here so the returned view is the sheet root, not the parent; bind casts
        // that root.
        View view = layoutInflater.inflate(R.layout.fragment_delete_account_sheet, viewGroup, false);
        if (attachToParent) {
            // viewGroup may be null only when attachToParent is false, since addView is called on
            // it otherwise.
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static DeleteAccountSheetBinding bind(View rootView) {
        // Lookup order is btn_cancel, btn_delete, description, heading. viewId always holds the id
        // of the current lookup, so a failure names exactly that view.
        int viewId = R.id.btn_cancel;
        MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.btn_cancel);
        if (btnCancel != null) {
            viewId = R.id.btn_delete;
            MaterialButton btnDelete = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.btn_delete);
            if (btnDelete != null) {
                viewId = R.id.description;
                AppCompatTextView description = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.description);
                if (description != null) {
                    viewId = R.id.heading;
                    AppCompatTextView heading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.heading);
                    if (heading != null) {
                        // A root that is not a LinearLayoutCompat fails here with
                        // ClassCastException instead of the missing-view error.
                        return new DeleteAccountSheetBinding((LinearLayoutCompat) rootView, btnCancel, btnDelete, description, heading);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(viewId);
        // For example, if both buttons exist but description does not, the message ends with the
        // resource name of R.id.description, and heading is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
