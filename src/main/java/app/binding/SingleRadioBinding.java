package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for a layout with one radio button. There are no variables, so the dirty state is a
 * single flag.
 */
public class SingleRadioBinding extends BindingBase {

    /**
     * -1 sets every bit, so hasPendingBindings() reports pending bindings from construction until executeBindings() runs.
     */
    private long dirtyFlags = -1;

    /**
     * This is null because no view needs an id-to-slot mapping here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;


    @NonNull
    private final AppCompatRadioButton radioButton;

    public SingleRadioBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private SingleRadioBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Zero, because this class declares no observable fields.
        super(bindingComponent, root, 0
                );
        // Slot 0 must hold an AppCompatRadioButton, or this cast fails.
        this.radioButton = (AppCompatRadioButton) bindings[0];
        this.radioButton.setTag(null);

        setRootTag(root);
        // This runs after every field is assigned, leaving the binding pending right after
        // construction.
        invalidateAll();
    }

    /**
     * Clears the dirty flags.
     **/
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
            // All the dirty flags are clear
            // 0x0 There is NO data to clear
        }
    }

    /**
     * hasPendingBindings
     **/
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                // The Binding object has pending methods to be executed
                return true;
            } else {
                return false;
            }
        }

    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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
