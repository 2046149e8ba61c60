/*
 * Data binding for a layout with a LinearLayoutCompat root, a title text and a radio group, with
 * no variables or observed fields. The public constructor maps the tree once into an array, and
 * the private one hands the title and group to the base class. The dirty flags only record whether
 * executeBindings has run since the last invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class RadioTitleBinding extends RadioGroupBindingBase {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // Each id maps to its slot in the mapped array; slot 0 is the root, so mapBindings needs
        // three slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_title_radio, 1);
        sViewsWithIds.put(R.id.radio_group, 2);
    }

    // views
    @NonNull
    private final LinearLayoutCompat mboundView0;

    /**
     * -1 sets every bit, so hasPendingBindings() reports pending bindings from construction until executeBindings() runs.
     */
    private long dirtyFlags = -1;

    public RadioTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private RadioTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The indexes match the map: slot 2 holds radio_group and slot 1 holds txt_title_radio.
        // Swapping them would fail the casts.
        super(bindingComponent, root, 0
                , (RadioGroup) bindings[2]
                , (AppCompatTextView) bindings[1]
                );
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        // Clears the tag that mapBindings read, once the root has been mapped.
        this.mboundView0.setTag(null);

        // Attaches this binding to root, then marks it dirty; invalidateAll also requests a
        // rebind.
        setRootTag(root);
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
            // Any nonzero value makes hasPendingBindings return true until executeBindings sets it
            // back to 0.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields and no change ever triggers
        // a rebind.
        return false;
    }
}
