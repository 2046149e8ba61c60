/*
 * Wraps a toolbar layout whose root is itself a Toolbar containing a title text with id txt_title.
 * bind casts the root, requires that title, and stores the same Toolbar as both rootView and
 * toolbar. A missing title ends in a NullPointerException naming txt_title.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding {
    private final Toolbar rootView;
    public final Toolbar toolbar;
    public final AppCompatTextView titleText;

    private ToolbarBinding(Toolbar rootView, Toolbar toolbar, AppCompatTextView titleText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    public static ToolbarBinding bind(View rootView) {
        // The cast happens before the lookup, so a non-Toolbar root fails with ClassCastException
        // ahead of the missing-title check.
        Toolbar toolbar = (Toolbar) rootView;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.txt_title);
        if (titleText != null) {
            return new ToolbarBinding(toolbar, toolbar, titleText);
        }
        String resourceName = rootView.getResources().getResourceName(R.id.txt_title);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
