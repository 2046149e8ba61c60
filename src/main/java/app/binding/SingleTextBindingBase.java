/*
 * Keeps one text view, label, as a public final field of a ViewDataBinding. Subclasses pass it to
 * the protected constructor.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBindingBase extends ViewDataBinding {
    public final AppCompatTextView label;
    protected SingleTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }

}
