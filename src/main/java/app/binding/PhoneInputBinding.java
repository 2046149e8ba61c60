/*
 * Data binding for a phone entry layout: mapBindings collects the title text, the country code
 * picker and the phone edit text from under a LinearLayoutCompat root. The private constructor
 * passes these three views to PhoneInputBaseBinding. No variables or observable fields are bound,
 * so the binding's only state is a dirty flag that invalidateAll raises and executeBindings
 * clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class PhoneInputBinding extends PhoneInputBaseBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The slot order here (title 1, picker 2, edit text 3) differs from the superclass
        // parameter order. That is why the constructor passes bindings[2], bindings[3] and
        // bindings[1], in that order.
        PhoneInputBinding.sViewsWithIds.put(R.id.txt_title_phone, 1);
        PhoneInputBinding.sViewsWithIds.put(R.id.ccp, 2);
        PhoneInputBinding.sViewsWithIds.put(R.id.edt_phone_number, 3);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayoutCompat rootLayout;

    private PhoneInputBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.rilixtech.widget.countrycodepicker.CountryCodePicker) bindings[2]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        // Slot 0 is the root itself. setRootTag records this binding on the root view, and
        // invalidateAll then schedules the first executeBindings pass.
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public PhoneInputBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, PhoneInputBinding.sViewsWithIds));
    }

    /**
     * executeBindings() clears every dirty bit. hasPendingBindings() then reports false until invalidateAll() sets bit 0 again.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
    /**
     * Every access to mDirtyFlags holds the instance lock, so a change made on one thread is seen
     * by hasPendingBindings() on another.
     */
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
        // Returns false for every variable id, reporting that this binding has no variable that
        // can be set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
