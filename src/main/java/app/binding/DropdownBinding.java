/*
 * Data binding for a LinearLayoutCompat layout holding a title text view, a TextInputLayout and an
 * auto-complete text view. The public constructor calls mapBindings to gather the views into an
 * array indexed through sViewsWithIds. The private constructor then hands slots 1 to 3 to
 * DropdownBaseBinding and keeps slot 0 as the root. The only state is one dirty-flag long, guarded
 * by the instance lock: invalidateAll raises it, executeBindings clears it and hasPendingBindings
 * reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class DropdownBinding extends DropdownBaseBinding {

    /**
     * Maps each child view id to its slot in the array that mapBindings returns. Slot 0 is kept
     * for the root, which the constructor reads from bindings[0], so the indices here start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        DropdownBinding.sViewsWithIds.put(R.id.txt_title_list, 1);
        DropdownBinding.sViewsWithIds.put(R.id.textInputLayout, 2);
        DropdownBinding.sViewsWithIds.put(R.id.actv, 3);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayoutCompat rootLayout;

    private DropdownBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public DropdownBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 4 is one root slot plus the three mapped ids. Any smaller size would
        // leave no slot for index 3, the auto-complete view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, DropdownBinding.sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Sets only bit 0. requestRebind() runs after the lock is released, so it is never called while this
     * binding's monitor is held.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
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
