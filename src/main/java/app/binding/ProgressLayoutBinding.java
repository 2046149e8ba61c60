/*
 * Abstract data-binding base whose only view is a RelativeLayout root, stored by the constructor
 * in a public final field for subclasses to fill.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressLayoutBinding extends ViewDataBinding {

    public final RelativeLayout root;

    protected ProgressLayoutBinding(Object component, View view, int version, RelativeLayout root) {
        super(component, view, version);
        this.root = root;
    }
}
