/*
 * Data binding for a LinearLayoutCompat layout holding two text views and a MaterialButton.
 * mapBindings fills a four-slot array, and the private constructor passes slots 3, 2 and 1 to
 * RetryStateBaseBinding while keeping slot 0 as the root. The binding's work comes down to a dirty
 * flag, raised by invalidateAll and cleared by executeBindings. Every read and write of that flag
 * holds the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class RetryStateBinding extends RetryStateBaseBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The constructor reads these slots back in reverse, button (3) first and title (1) last,
        // to fit RetryStateBaseBinding's parameter order.
        RetryStateBinding.sViewsWithIds.put(R.id.txt_title, 1);
        RetryStateBinding.sViewsWithIds.put(R.id.txt_description, 2);
        RetryStateBinding.sViewsWithIds.put(R.id.btn_try_again, 3);
    }

    /**
     * Starts with all bits set, so hasPendingBindings() reports pending work until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayoutCompat rootLayout;

    private RetryStateBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind, so a newly built binding always starts
        // with work pending.
        invalidateAll();
    }

    public RetryStateBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, RetryStateBinding.sViewsWithIds));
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
