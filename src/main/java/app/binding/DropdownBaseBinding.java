/*
 * Only stores the views. The binding component, root and local field count go unchanged to
 * ViewDataBinding, which does the binding work.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Data-binding base for item_field_list_picker: the list title, the TextInputLayout and its
 * drop-down text view. DropdownBinding passes the views in.
 */
public abstract class DropdownBaseBinding extends ViewDataBinding {

    public final AppCompatAutoCompleteTextView actv;

    public final TextInputLayout textInputLayout;

    public final AppCompatTextView txtTitleList;

    /**
     * The views are assigned after super returns, so they are still null while ViewDataBinding's
     * own constructor runs.
     */
    protected DropdownBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatAutoCompleteTextView actv, TextInputLayout textInputLayout,
                                  AppCompatTextView txtTitleList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actv = actv;
        this.textInputLayout = textInputLayout;
        this.txtTitleList = txtTitleList;
    }
}
