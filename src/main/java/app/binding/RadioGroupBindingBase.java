/*
 * Data-binding base that holds a radio group and its title text view as public fields, passing the
 * root and local field count up to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class RadioGroupBindingBase extends ViewDataBinding {

    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final AppCompatTextView radioTitle;

    /**
     * Subclasses pull both views out of their mapped bindings array and pass them here.
     */
    protected RadioGroupBindingBase(Object bindingComponent, @NonNull View root, int localFieldCount,
                                    RadioGroup radioGroup, AppCompatTextView radioTitle) {
        super(bindingComponent, root, localFieldCount);
        this.radioGroup = radioGroup;
        this.radioTitle = radioTitle;
    }
}
