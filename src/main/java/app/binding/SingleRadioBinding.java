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
     * -1 sets every bit, so l() reports pending bindings from construction until g() runs.
     */
    private long dirtyFlags = -1;

    /**
     * This is null because no view needs an id-to-slot mapping here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;


    @NonNull
    private final AppCompatRadioButton radioButton;

    public SingleRadioBinding(androidx.databinding.e_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.p(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private SingleRadioBinding(androidx.databinding.e_2 bindingComponent, @NonNull View root, Object[] bindings) {
        // Zero, because this class declares no observable fields.
        super(bindingComponent, root, 0
                );
        // Slot 0 must hold an AppCompatRadioButton, or this cast fails.
        this.radioButton = (AppCompatRadioButton) bindings[0];
        this.radioButton.setTag(null);

        t(root);
        // This runs after every field is assigned, leaving the binding pending right after
        // construction.
        markDirty();
    }

    /**
     * Clears the dirty flags.
     **/
    @Override
    protected void g() {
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
    public boolean l() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                // The Binding object has pending methods to be executed
                return true;
            } else {
                return false;
            }
        }

    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        s();
    }
}
