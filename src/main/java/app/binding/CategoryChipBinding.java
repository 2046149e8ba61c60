/*
 * Holds typed references to a chip item layout: a LinearLayoutCompat root, an inner chip layout
 * and a title text. inflate builds the view tree and hands it to bind. bind looks the children up
 * by id in a fixed order and fails fast when one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class CategoryChipBinding {
    private final LinearLayoutCompat rootView;
    public final LinearLayout chipLayout;
    public final AppCompatTextView txtTitle;

    private CategoryChipBinding(LinearLayoutCompat rootView, LinearLayout chipLayout, AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.chipLayout = chipLayout;
        this.txtTitle = txtTitle;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static CategoryChipBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach set to false returns the item's own root rather than the parent,
        // which bind needs; when asked, addView does the attaching.
        View view = layoutInflater.inflate(R.layout.item_category_list_layout, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null whenever attachToParent is true, because addView is
            // called on it.
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static CategoryChipBinding bind(View rootView) {
        // viewId is updated before each lookup, so the exception below names the first child that
        // was not found.
        int viewId = R.id.chip_layout;
        LinearLayout chipLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.chip_layout);
        if (chipLayout != null) {
            viewId = R.id.txt_title;
            AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.txt_title);
            if (txtTitle != null) {
                // The root itself is cast, so a layout whose root is not a LinearLayoutCompat
                // fails here with ClassCastException.
                return new CategoryChipBinding((LinearLayoutCompat) rootView, chipLayout, txtTitle);
            }
        }
        String resourceName = rootView.getResources().getResourceName(viewId);
        // Reached only when a required child is missing. For example, if txt_title is absent,
        // viewId holds R.id.txt_title and its resource name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
