/*
 * Holds the three views of a retry-state data-binding layout as public final fields for the
 * concrete binding class that extends it; it declares no variables or setters of its own.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Data-binding base for fragment_payment_failed: a title, a description and a try-again button.
 * RetryStateBinding passes the views in.
 */
public abstract class RetryStateBaseBinding extends ViewDataBinding {

    public final MaterialButton btnTryAgain;

    public final AppCompatTextView txtDescription;

    public final AppCompatTextView txtTitle;

    protected RetryStateBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    MaterialButton btnTryAgain, AppCompatTextView txtDescription,
                                    AppCompatTextView txtTitle) {
        // Passes the binding component, root and local field count straight to ViewDataBinding,
        // which uses the count to size its tracking of observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTryAgain = btnTryAgain;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }
}
