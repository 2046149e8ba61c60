/*
 * Binds item_field_input_layout without any variables: it only finds the three views and keeps a
 * dirty flag for the data-binding framework. The public constructor maps the views into a
 * three-slot array. The private one passes slots 2 and 1 to the parent binding and keeps slot 0.
 * Then setRootTag and invalidateAll register the binding and schedule a first bind, which only
 * clears the flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.binding.TextInputBinding;

/**
 * Data-binding class for item_field_input_layout: a TextInputLayout (slot 1) holding its
 * TextInputEditText (slot 2). Slot 0 is the root layout.
 */
public class FieldInputBinding extends TextInputBinding {

    /**
     * Maps the two child view ids to their slots in the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        FieldInputBinding.sViewsWithIds.put(R.id.input_layout, 1);
        FieldInputBinding.sViewsWithIds.put(R.id.input_edit, 2);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayoutCompat rootLayout;

    public FieldInputBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, FieldInputBinding.sViewsWithIds));
    }

    private FieldInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextInputEditText) bindings[2], (TextInputLayout) bindings[1]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
