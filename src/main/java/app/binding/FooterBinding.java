/*
 * Binds the footer layout's button and trust text: inflate builds the layout and bind resolves
 * both children by id into final fields, throwing with the missing id's resource name otherwise.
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

/**
 * View binding for item_torvobex_footer. It needs exactly two children, and bind fails on the first
 * one missing.
 */
public final class FooterBinding {

    private final LinearLayoutCompat rootView;

    public final MaterialButton launchButton;

    public final AppCompatTextView trustText;

    private FooterBinding(LinearLayoutCompat rootView,
            MaterialButton launchButton, AppCompatTextView trustText) {
        this.rootView = rootView;
        this.launchButton = launchButton;
        this.trustText = trustText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static FooterBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a non-null parent only supplies LayoutParams; attaching is
        // done by addView, which requires a parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_torvobex_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FooterBinding bind(View rootView) {
        int id;
        // id is updated before each search, so a break leaves it naming the view that was missing;
        // the button is checked first, so it is the one reported when both are absent.
        missingId: {
            id = R.id.btn_launch_graphy;
            MaterialButton launchButton = ViewBindings.findChildViewById(rootView, id);
            if (launchButton == null) {
                break missingId;
            }

            id = R.id.trust_text;
            AppCompatTextView trustText = ViewBindings.findChildViewById(rootView, id);
            if (trustText == null) {
                break missingId;
            }

            // The root is cast only here, so a root that is not a LinearLayoutCompat throws
            // ClassCastException after both children were found.
            return new FooterBinding((LinearLayoutCompat) rootView, launchButton, trustText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
