/*
 * Builds a binding for a layout whose only bound view is a single text view. mapBindings fills a
 * one-slot array, and that slot becomes label. With no variables or observable fields,
 * construction marks the binding dirty and requests a rebind, and executeBindings only clears the
 * flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SingleTextBindingImpl extends SingleTextBindingBase {

    /**
     * Null because no view is looked up by id. The one text view comes only from slot 0.
     */
    private static final SparseIntArray sIdMap = null;

    /**
     * Starts at -1, with every bit set. hasPendingBindings treats any non-zero value as pending.
     */
    private long mDirtyFlags = -1L;

    public SingleTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sIdMap));
    }
    private SingleTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[0]
            );
        // label is the view from slot 0, so its tag is the one cleared; there is no separate root
        // field.
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Writes the flag under the lock, then calls requestRebind() outside it.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag. There are no expressions, so the text view is never changed here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
