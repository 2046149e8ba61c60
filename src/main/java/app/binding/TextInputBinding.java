/*
 * Abstract data-binding base that exposes a text input layout and its edit text as public final
 * fields. Subclasses pass the component, root and local field count straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputBinding extends ViewDataBinding {

    public final TextInputEditText inputEdit;
    public final TextInputLayout inputLayout;

    protected TextInputBinding(Object component, View root, int localFieldCount,
                               TextInputEditText inputEdit, TextInputLayout inputLayout) {
        super(component, root, localFieldCount);
        this.inputEdit = inputEdit;
        this.inputLayout = inputLayout;
    }
}
