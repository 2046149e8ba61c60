/*
 * Concrete binding for a layout that has nothing but its root: mapBindings fills a single slot,
 * index 0, which becomes the inherited root field. No variables are accepted. The dirty flag only
 * records whether a rebind is outstanding between invalidateAll and executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProgressLayoutBindingImpl extends ProgressLayoutBinding {

    // The layout has no views with ids apart from its root
    private static final SparseIntArray viewIds = null;
    private long dirtyFlags = -1L;

    public ProgressLayoutBindingImpl(DataBindingComponent component, View view) {
        // With a null id table only the root is collected, hence a count of 1.
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, null, viewIds));
    }

    private ProgressLayoutBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, 0, (RelativeLayout) objects[0]);
        // Uses the inherited root field, which the super call above has just set from objects[0].
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
