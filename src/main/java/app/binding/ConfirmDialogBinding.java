/*
 * Data-binding implementation for a confirm dialog whose root is a LinearLayoutCompat. The public
 * constructor has mapBindings fill five slots, with the root at 0 and the four keyed views at 1 to
 * 4. The private constructor casts them into the ConfirmDialogBaseBinding fields. No variables or
 * observed fields are handled, so dirtyFlags only marks a pending rebind, set by invalidateAll and
 * cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;

public class ConfirmDialogBinding extends ConfirmDialogBaseBinding {

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    // View ids mapped to their index in the bindings array
    static {
        VIEW_IDS.put(R.id.txt_title, 1);
        VIEW_IDS.put(R.id.txt_description, 2);
        VIEW_IDS.put(R.id.btn_cancel, 3);
        VIEW_IDS.put(R.id.btn_continue, 4);
    }

    private final LinearLayoutCompat root;

    /**
     * -1 marks everything pending, so hasPendingBindings() returns true until executeBindings() clears the flags.
     */
    private long dirtyFlags = -1;

    public ConfirmDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, VIEW_IDS));
    }

    private ConfirmDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 3 is btn_cancel and slot 4 is btn_continue, matching the base's
        // cancel-then-continue order; txt_title is slot 1 and txt_description slot 2.
        super(bindingComponent, view, 0, (MaterialButton) bindings[3], (MaterialButton) bindings[4],
                (AppCompatTextView) bindings[1],
                (AppCompatTextView) bindings[2]);

        root = (LinearLayoutCompat) bindings[0];
        // Clears the root's tag after mapping, before setRootTag stores this binding on the view.
        root.setTag(null);

        setRootTag(view);
        // invalidateAll() sets the flags to 1 before requestRebind() runs, so a new binding starts with pending work.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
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
        // Returning false means no observed field change ever marks this binding dirty.
        return false;
    }
}
