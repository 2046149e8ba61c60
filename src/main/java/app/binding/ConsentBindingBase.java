/*
 * Holds a data-bound layout's continue button and consent checkbox as public final fields.
 * Subclasses find the views and pass them to the protected constructor, which forwards the root
 * and observed-field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ConsentBindingBase extends ViewDataBinding {
    public final MaterialButton button;
    public final AppCompatCheckBox consentCheckBox;
    protected ConsentBindingBase(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton button, AppCompatCheckBox consentCheckBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.consentCheckBox = consentCheckBox;
    }

}
