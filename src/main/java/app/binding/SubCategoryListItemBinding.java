/*
 * Binds a sub-category list item: inflate builds the layout and bind resolves a chip container and
 * a title text by id into final fields, failing with the resource name of the first one missing.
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

public final class SubCategoryListItemBinding {

    private final LinearLayoutCompat rootView;

    public final LinearLayout chipLayout;

    public final AppCompatTextView title;

    private SubCategoryListItemBinding(LinearLayoutCompat rootView,
            LinearLayout chipLayout, AppCompatTextView title) {
        this.rootView = rootView;
        this.chipLayout = chipLayout;
        this.title = title;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static SubCategoryListItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent, if given, supplies LayoutParams only; the addView below attaches the root and
        // requires a parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_sub_category_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SubCategoryListItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.chip_layout;
            // chipLayout is typed as the platform LinearLayout while the root is a
            // LinearLayoutCompat; a chip_layout of any other class throws ClassCastException at
            // this assignment.
            LinearLayout chipLayout = ViewBindings.findChildViewById(rootView, id);
            if (chipLayout == null) {
                break missingId;
            }

            id = R.id.txt_title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only once both children exist; the root cast is the last check.
            return new SubCategoryListItemBinding((LinearLayoutCompat) rootView, chipLayout, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
