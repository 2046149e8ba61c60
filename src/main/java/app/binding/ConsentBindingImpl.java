/*
 * Builds a consent-layout binding from an inflated root. mapBindings collects the views listed in
 * sIdMap into a three-slot array, and the checkbox and button go to ConsentBindingBase. No
 * variables or observable fields are bound, so the dirty flag is the only state: construction
 * marks it, requestRebind schedules a pass, and executeBindings just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class ConsentBindingImpl extends ConsentBindingBase {

    // Maps view ids to their index in the bindings array
    private static final SparseIntArray sIdMap = new SparseIntArray();
    static {
        // Slot 0 holds mboundView0, so cb_consent fills slot 1 and btn_continue slot 2, which the
        // private constructor reads back as consentCheckBox and button.
        sIdMap.put(R.id.cb_consent, 1);
        sIdMap.put(R.id.btn_continue, 2);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    /**
     * Non-zero means dirty to hasPendingBindings(). It stays so until executeBindings() runs.
     */
    private long mDirtyFlags = -1L;

    public ConsentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the array size: slot 0 plus the two mapped ids. The localFieldCount passed on
        // is 0 because nothing is observed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sIdMap));
    }
    private ConsentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Once the view is held in a field, its tag is no longer needed to find it, so the tag is
        // cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is set inside the lock, and requestRebind() is called after it is released.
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
        // Clears the flag without touching any view, since this binding has no variables or
        // expressions to apply.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable is ever accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
