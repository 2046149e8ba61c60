/*
 * Abstract data-binding base that stores two text views supplied by a subclass, which decides
 * which views fill firstText and secondText; version is forwarded to ViewDataBinding unchanged.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class DualTextBinding extends ViewDataBinding {
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;

    protected DualTextBinding(Object component, View view, int version, AppCompatTextView firstText, AppCompatTextView secondText) {
        super(component, view, version);
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
