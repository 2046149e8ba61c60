/*
 * Data-binding implementation for a dialog layout with an icon, title, description, submit button
 * and cancel text, handing those views to the LaunchBannerBinding base. The public constructor
 * asks mapBindings for six slots: slot 0 is the root and slots 1 to 5 are keyed through VIEW_IDS.
 * The private constructor then casts each slot and passes it up. The binding accepts no variables
 * and observes no fields, so dirtyFlags only records whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;

public class ActionDialogBinding extends LaunchBannerBinding {

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    // View ids mapped to their index in the bindings array
    static {
        VIEW_IDS.put(R.id.ic_icon_top, 1);
        VIEW_IDS.put(R.id.txt_title, 2);
        VIEW_IDS.put(R.id.txt_description, 3);
        VIEW_IDS.put(R.id.btn_submit, 4);
        VIEW_IDS.put(R.id.txt_cancel, 5);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starting at -1 sets every bit, so hasPendingBindings() reports pending work until executeBindings() resets it to 0.
     */
    private long dirtyFlags = -1;

    public ActionDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, VIEW_IDS));
    }

    private ActionDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots follow VIEW_IDS: 4 is btn_submit, 1 ic_icon_top, 5 txt_cancel, 3 txt_description
        // and 2 txt_title. Changing that map requires changing these casts to match.
        super(bindingComponent, view, 0, (MaterialButton) bindings[4], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2]);

        rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared once mapping has used it; setRootTag then stores this binding
        // on the view.
        rootLayout.setTag(null);

        setRootTag(view);
        // Sets the flags to 1 and calls requestRebind, so pending work is reported from
        // construction until executeBindings runs.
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
        // Returning false tells the caller no variable with that id was set, because this binding
        // accepts none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
