/*
 * Data binding whose root is a RelativeLayout: mapBindings collects five child views into a
 * six-slot array. The private constructor passes them to ReportDialogBaseBinding in that class's
 * parameter order. With no variables or observed fields, the binding's state is a single dirty
 * flag, set by invalidateAll and cleared by executeBindings, both under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class ReportDialogBinding extends ReportDialogBaseBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        ReportDialogBinding.sViewsWithIds.put(R.id.txt_title, 1);
        // The ids here do not match the field names: R.id.ib_close fills closeBtn through slot 2,
        // and R.id.rv_report_block fills reportBlockList through slot 4.
        ReportDialogBinding.sViewsWithIds.put(R.id.ib_close, 2);
        ReportDialogBinding.sViewsWithIds.put(R.id.txt_description, 3);
        ReportDialogBinding.sViewsWithIds.put(R.id.rv_report_block, 4);
        ReportDialogBinding.sViewsWithIds.put(R.id.btn_submit, 5);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    private ReportDialogBinding(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
        // The superclass order is btnSubmit, closeBtn, reportBlockList, txtDescription, txtTitle,
        // so the slots are read as 5, 2, 4, 3, 1.
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ReportDialogBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, ReportDialogBinding.sViewsWithIds));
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

    /**
     * Also called at the end of the constructor, so every new instance starts with bit 0 set and a
     * rebind requested.
     */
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
