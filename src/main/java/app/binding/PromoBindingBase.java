/*
 * Holds a data-bound layout's button, price text and description text as public final fields.
 * Subclasses find the views and pass them to the protected constructor, which first hands the root
 * and observed-field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class PromoBindingBase extends ViewDataBinding {
    public final MaterialButton button;
    public final AppCompatTextView priceText;
    public final AppCompatTextView descriptionText;
    protected PromoBindingBase(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton button, AppCompatTextView priceText, AppCompatTextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
    }

}
