/*
 * Concrete binding for a sign-up screen, passed to AccountFormBaseBinding. mapBindings fills a
 * thirteen-slot array from the id table, with slot 0 as the RelativeLayout root. Slot 1 is the
 * progress overlay, which becomes a nested ProgressBarBinding rather than being passed as a view.
 * invalidateAll raises the dirty flag and requests a rebind, executeBindings only clears it, and
 * setVariable and onFieldChange always return false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SignUpBindingImpl extends AccountFormBaseBinding {

    private static final SparseIntArray viewIds;
    private final RelativeLayout root;
    /**
     * Starts nonzero so a binding is pending from creation; executeBindings drops it to 0.
     */
    private long dirtyFlags = -1L;

    public SignUpBindingImpl(DataBindingComponent component, View view) {
        // 13 is the root plus the twelve ids rl_progress through btn_get_started at indices 1 to
        // 12.
        this(component, view, ViewDataBinding.mapBindings(component, view, 13, null, viewIds));
    }

    private SignUpBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Arguments are taken by mapped index: button 12, checkbox 11, then edit texts 6, 4, 8, 10
        // (email, name, password, referral), back button 2, and layouts 5, 3, 7, 9 in the same
        // email, name, password, referral order. The progress slot is bound only when present, so
        // the superclass receives null if rl_progress is not found in the layout.
        super(component, view, 0, (MaterialButton) objects[12], (AppCompatCheckBox) objects[11], (TextInputEditText) objects[6], (TextInputEditText) objects[4], (TextInputEditText) objects[8], (TextInputEditText) objects[10], (AppCompatImageButton) objects[2], (TextInputLayout) objects[5], (TextInputLayout) objects[3], (TextInputLayout) objects[7], (TextInputLayout) objects[9], objects[1] != null ? ProgressBarBinding.bind((View) objects[1]) : null);
        this.root = (RelativeLayout) objects[0];
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // View ids mapped to their index in the bound views array
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        // rl_progress must stay at index 1 because the constructor checks objects[1] to build the
        // nested ProgressBarBinding.
        sparseIntArray.put(R.id.rl_progress, 1);
        sparseIntArray.put(R.id.ib_back, 2);
        sparseIntArray.put(R.id.input_layout_name, 3);
        sparseIntArray.put(R.id.edt_name, 4);
        sparseIntArray.put(R.id.input_layout_email, 5);
        sparseIntArray.put(R.id.edt_email, 6);
        sparseIntArray.put(R.id.input_layout_password, 7);
        sparseIntArray.put(R.id.edt_password, 8);
        sparseIntArray.put(R.id.input_layout_referral, 9);
        sparseIntArray.put(R.id.edt_referral_code, 10);
        sparseIntArray.put(R.id.cb_marketing_consent, 11);
        sparseIntArray.put(R.id.btn_get_started, 12);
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
