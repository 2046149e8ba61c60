/*
 * Concrete binding for the submit screen. mapBindings fills an eight-slot array using the id
 * table, with slot 0 as the RelativeLayout root, and the constructor hands slots 1 to 7 to
 * SubmitScreenBinding in its parameter order. Slot 1, rl_progress, becomes a nested
 * ProgressBarBinding. No variables are bindable, so the dirty flag only marks an outstanding
 * rebind between invalidateAll and executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;

public class SubmitScreenBindingImpl extends SubmitScreenBinding {

    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout root;
    private long dirtyFlags = -1L;

    public SubmitScreenBindingImpl(DataBindingComponent component, View view) {
        // 8 slots: the root plus seven mapped ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds));
    }

    private SubmitScreenBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Parameters map to indices 6 btn_submit, 5 ll_bottom, 4 ll_main, 1 rl_progress, 7
        // txt_skip, 3 txt_sub_title and 2 txt_title; progressLayout is null when slot 1 is empty.
        super(component, view, 0, (MaterialButton) objects[6], (LinearLayoutCompat) objects[5], (LinearLayoutCompat) objects[4], objects[1] != null ? ProgressBarBinding.bind((View) objects[1]) : null, (AppCompatTextView) objects[7], (AppCompatTextView) objects[3], (AppCompatTextView) objects[2]);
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
        // Requests a rebind, which leads to executeBindings clearing the flag.
        requestRebind();
    }

    static {
        // View ids mapped to their index in the bound views array
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.rl_progress, 1);
        sparseIntArray.put(R.id.txt_title, 2);
        sparseIntArray.put(R.id.txt_sub_title, 3);
        sparseIntArray.put(R.id.ll_main, 4);
        sparseIntArray.put(R.id.ll_bottom, 5);
        sparseIntArray.put(R.id.btn_submit, 6);
        sparseIntArray.put(R.id.txt_skip, 7);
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
