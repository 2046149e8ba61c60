/*
 * Abstract data-binding holder exposing a confirm dialog's cancel and continue buttons and its
 * title and description text views. A subclass locates the four views and passes them to the
 * constructor, after which the references are fixed. ViewDataBinding provides the rebind
 * machinery.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ConfirmDialogBaseBinding extends ViewDataBinding {

    public final MaterialButton cancelButton;

    public final MaterialButton continueButton;

    public final AppCompatTextView titleText;

    public final AppCompatTextView descriptionText;

    protected ConfirmDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton cancelButton,
                                       MaterialButton continueButton, AppCompatTextView titleText, AppCompatTextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.continueButton = continueButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }
}
