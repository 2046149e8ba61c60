/*
 * Abstract data-binding holder exposing an account form's buttons, check box, paired text inputs
 * with their wrapping layouts, and a nested progress-bar binding. A concrete subclass locates the
 * views and passes them to the constructor, after which every reference is final. ViewDataBinding
 * supplies the rebinding machinery that such a subclass drives.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class AccountFormBaseBinding extends ViewDataBinding {

    public final MaterialButton submitButton;

    public final AppCompatCheckBox rememberCheckBox;

    public final TextInputEditText firstInput;

    public final TextInputEditText secondInput;

    public final TextInputEditText thirdInput;

    public final TextInputEditText fourthInput;

    public final AppCompatImageButton clearButton;

    public final TextInputLayout firstLayout;

    public final TextInputLayout secondLayout;

    public final TextInputLayout thirdLayout;

    public final TextInputLayout fourthLayout;

    /**
     * Nested binding for an included layout, so its views are reached through this object rather
     * than as direct fields.
     */
    public final ProgressBarBinding innerLayout;

    /**
     * Arguments are taken in the order the subclass supplies them. _localFieldCount tells
     * ViewDataBinding how many observable fields it must track for change callbacks.
     */
    protected AccountFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton submitButton,
                                     AppCompatCheckBox rememberCheckBox, TextInputEditText firstInput, TextInputEditText secondInput,
                                     TextInputEditText thirdInput, TextInputEditText fourthInput, AppCompatImageButton clearButton,
                                     TextInputLayout firstLayout, TextInputLayout secondLayout, TextInputLayout thirdLayout, TextInputLayout fourthLayout,
                                     ProgressBarBinding innerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.rememberCheckBox = rememberCheckBox;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.clearButton = clearButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.innerLayout = innerLayout;
    }
}
